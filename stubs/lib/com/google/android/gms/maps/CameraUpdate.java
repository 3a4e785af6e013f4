// Stand-in for Google Maps' CameraUpdate (a renderer, not rebuilt): holds where the camera should go.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    /** Target, or null to keep the current one. */
    public final LatLng target;
    /** Zoom level, or NaN to keep the current one (or, with bounds, to fit them). */
    public final float zoom;
    public final LatLngBounds bounds;
    public final int width, height, padding;

    public CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
