// Stand-in for Google Maps' PolylineOptions (a renderer, not rebuilt): holds a line's points, width and colour.
package c.c.a.a.h.b;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class h {
    /** points */
    public final List<LatLng> a = new ArrayList<>();
    /** width in pixels */
    public float b = 10.0f;
    /** colour (ARGB) */
    public int c_3 = 0xff000000;
}
