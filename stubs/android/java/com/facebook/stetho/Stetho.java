// Stand-in for Facebook Stetho (com.facebook.stetho, a debug bridge to Chrome DevTools).
// Not the real library: it opens no debug bridge.
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {

    private Stetho() {
    }

    /** Does nothing. */
    public static void initializeWithDefaults(Context context) {
    }
}
