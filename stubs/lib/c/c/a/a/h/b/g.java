// Stand-in for Google Maps' Polyline (a renderer, not rebuilt): a line the map keeps, with its colour;
// remove() takes it off the map.
package c.c.a.a.h.b;

import c.c.a.a.h.GoogleMap;

public final class g {
    private final GoogleMap map;
    private final int color;

    public g(GoogleMap map, h options) {
        this.map = map;
        this.color = options.c_3;
    }

    public int getColor() { return color; }

    public void remove() {
        map.getPolylines().remove(this);
    }
}
