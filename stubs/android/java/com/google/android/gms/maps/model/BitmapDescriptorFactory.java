// Stand-in for Google Maps' BitmapDescriptorFactory (com.google.android.gms.maps.model). Not the
// real library. A resource id is checked when a marker using it is added to a GoogleMap, which
// throws Resources.NotFoundException if the id names no resource.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) {
            throw new NullPointerException("image must not be null");
        }
        return new BitmapDescriptor(0, image);
    }
}
