// Stand-in for Google Maps' CameraUpdate (a renderer, not rebuilt): holds where the camera should go.
package c.c.a.a.h;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class a_2 {
    /** Target, or null to keep the current one. */
    public final LatLng target;
    /** Zoom level, or NaN to keep the current one (or, with bounds, to fit them). */
    public final float zoom;
    public final LatLngBounds bounds;
    public final int width, height, padding;

    public a_2(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }
}
