// Stand-in for Google Maps' Polyline (a renderer, not rebuilt): a line the map keeps, with its colour;
// remove() takes it off the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Polyline {
    private final GoogleMap map;
    private final int color;

    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.color = options.color;
    }

    public int getColor() { return color; }

    public void remove() {
        map.getPolylines().remove(this);
    }
}
