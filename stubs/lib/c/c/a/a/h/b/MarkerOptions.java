// Stand-in for Google Maps' MarkerOptions (a renderer, not rebuilt): holds a marker's values until it is added.
package c.c.a.a.h.b;

import com.google.android.gms.maps.model.LatLng;

public final class MarkerOptions {
    public LatLng a;
    /** title */
    public String b;
    /** snippet */
    public String c_3;
    /** icon */
    public BitmapDescriptor d;
    /** flat */
    public boolean i;
    /** zIndex */
    public float n;

    public MarkerOptions position(LatLng latLng) {
        if (latLng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        a = latLng;
        return this;
    }
}
