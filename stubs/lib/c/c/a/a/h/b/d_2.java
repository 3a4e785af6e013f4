// Stand-in for Google Maps' Marker (a renderer, not rebuilt): a marker the map keeps, with its position and icon.
package c.c.a.a.h.b;

import com.google.android.gms.maps.model.LatLng;

public final class d_2 {
    private LatLng position;
    private final BitmapDescriptor icon;

    public d_2(MarkerOptions options) {
        this.position = options.a;
        this.icon = options.d;
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng latLng) { position = latLng; }
    public BitmapDescriptor getIcon() { return icon; }
}
