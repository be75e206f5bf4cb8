package com.mivodor.android.dilangolibrary.captureimages;

import java.io.File;

/**
 * Receives the picture that {@link ChooseImageDialog} took or picked.
 */
public interface OnMediaFoundListener {
    void onPicFileFound(File file);
}
