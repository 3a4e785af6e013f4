// Stand-in for Google Maps' BitmapDescriptorFactory (a renderer, not rebuilt): a marker image from a resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
