// Stand-in for Google Maps' PolylineOptions (a renderer, not rebuilt): holds a line's points, width and colour.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    public final List<LatLng> points = new ArrayList<>();
    /** width in pixels */
    public float width = 10.0f;
    /** colour (ARGB) */
    public int color = 0xff000000;
}
