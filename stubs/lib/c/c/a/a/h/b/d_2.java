// Stand-in for Google Maps' Marker (a renderer, not rebuilt): a marker the map keeps, with its values.
package c.c.a.a.h.b;

import c.c.a.a.h.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public final class d_2 {
    private final GoogleMap map;
    private LatLng position;
    private final String title, snippet;
    private final BitmapDescriptor icon;
    private final boolean flat;
    private final float zIndex;

    public d_2(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.a;
        this.title = options.b;
        this.snippet = options.c_3;
        this.icon = options.d;
        this.flat = options.i;
        this.zIndex = options.n;
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng latLng) { position = latLng; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public BitmapDescriptor getIcon() { return icon; }
    public boolean isFlat() { return flat; }
    public float getZIndex() { return zIndex; }

    public void remove() {
        map.getMarkers().remove(this);
    }
}
