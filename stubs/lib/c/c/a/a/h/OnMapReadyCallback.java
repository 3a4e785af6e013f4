// Stand-in for Google Maps' OnMapReadyCallback (maps library not served): told when the map can be used.
package c.c.a.a.h;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
