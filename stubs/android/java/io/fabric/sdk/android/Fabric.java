// Stand-in for Fabric's SDK entry point (io.fabric.sdk.android, the crash-report service's client).
// Not the real library: it only accepts the kits and starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    /** Does nothing: no crash reports are collected or sent. */
    public static void with(Context context, Kit... kits) {
    }
}
