/*
 * Shows two buttons: one has a camera app write a new photo into a temporary file under the
 * cache's images folder, the other lets the user pick any image and copies its content into such a
 * file. Both requests start through this fragment, so each answer reaches onActivityResult, which
 * tells them apart by request code. photoFile holds the camera's target file from takePhoto until
 * that answer arrives. When a usable file comes back, it goes to the listener and the dialog
 * dismisses itself; otherwise the dialog stays open.
 */
package com.mivodor.android.dilangolibrary.captureimages

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.DialogFragment
import android.support.v4.content.FileProvider
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import java.io.File

/**
 * Lets the user take a photo (through the app's FileProvider, authority "<package>.provider") or
 * pick one from the gallery, hands the picture on to the listener as a file and closes.
 */
class ChooseImageDialog : DialogFragment() {

    /**
     * Set only by newInstance; with none set, a found file is dropped but the dialog still closes.
     */
    private var listener: OnMediaFoundListener? = null
    private var photoFile: File? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(Button(context).apply {
                text = "Camera"
                setOnClickListener { takePhoto() }
            })
            addView(Button(context).apply {
                text = "Gallery"
                setOnClickListener {
                    // Qualified: inside apply, a bare call would bind to the Button's own
                    // View.startActivityForResult and the result would never reach this dialog.
                    this@ChooseImageDialog.startActivityForResult(
                            Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY)
                }
            })
        }
    }

    private fun takePhoto() {
        val file = File.createTempFile("photo_", ".jpg", imagesDir())
        photoFile = file
        val uri = FileProvider.getUriForFile(context!!, context!!.packageName + ".provider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        val file = when (requestCode) {
            // An OK result with an empty file, where the camera app wrote nothing, is treated like
            // a cancel.
            REQUEST_CAMERA -> photoFile?.takeIf { it.length() > 0 }
            REQUEST_GALLERY -> data?.data?.let { copyToImages(it) }
            else -> null
        }
        if (file != null) {
            listener?.onPicFileFound(file)
            dismiss()
        }
    }

    private fun copyToImages(uri: Uri): File? {
        // A null stream returns null, which keeps the dialog open; the temp file is created only
        // after the stream has opened.
        val input = context!!.contentResolver.openInputStream(uri) ?: return null
        val file = File.createTempFile("picked_", ".jpg", imagesDir())
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file
    }

    private fun imagesDir() = File(context!!.cacheDir, "images").apply { mkdirs() }

    companion object {
        private const val REQUEST_CAMERA = 1
        private const val REQUEST_GALLERY = 2

        fun newInstance(listener: OnMediaFoundListener) = ChooseImageDialog().apply { this.listener = listener }
    }
}
