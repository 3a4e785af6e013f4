// Stand-in for Google Maps' BitmapDescriptor (a renderer, not rebuilt): holds the marker image's resource id.
package c.c.a.a.h.b;

public final class BitmapDescriptor {
    private final int resourceId;

    public BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
