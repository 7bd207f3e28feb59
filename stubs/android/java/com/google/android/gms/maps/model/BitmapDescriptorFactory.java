// Stand-in for the Google Maps SDK's BitmapDescriptorFactory: wraps a bitmap as a BitmapDescriptor stand-in.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
