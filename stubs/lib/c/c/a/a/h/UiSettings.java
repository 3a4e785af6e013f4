// Stand-in for Google Maps' UiSettings (a renderer, not rebuilt): keeps the two switches the app sets.
package c.c.a.a.h;

public final class UiSettings {
    public boolean zoomControlsEnabled;
    public boolean myLocationButtonEnabled = true;

    /** setZoomControlsEnabled */
    public void b(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    /** setMyLocationButtonEnabled */
    public void a(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
