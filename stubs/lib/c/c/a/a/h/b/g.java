// Stand-in for Google Maps' Polyline (a renderer, not rebuilt): a line the map keeps, with its values.
package c.c.a.a.h.b;

import c.c.a.a.h.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class g {
    private final GoogleMap map;
    private final List<LatLng> points;
    private final float width;
    private final int color;

    public g(GoogleMap map, h options) {
        this.map = map;
        this.points = new ArrayList<>(options.a);
        this.width = options.b;
        this.color = options.c_3;
    }

    public List<LatLng> getPoints() { return points; }
    public float getWidth() { return width; }
    public int getColor() { return color; }

    public void remove() {
        map.getPolylines().remove(this);
    }
}
