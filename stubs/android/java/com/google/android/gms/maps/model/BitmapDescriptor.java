// Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model). Not the real
// library: it holds either a drawable resource id or a bitmap; the two getters are stand-in
// read-backs.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The resource id given to fromResource; 0 for a descriptor made from a bitmap. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap given to fromBitmap; null for a descriptor made from a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
