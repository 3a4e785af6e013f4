// Stand-in for Google Play services' merged internals (not served): the obfuscated name the app uses for
// BitmapDescriptorFactory, CameraUpdateFactory and Preconditions at once; each overload does that one job.
package c.c.a.a.c.b;

import c.c.a.a.h.a_2;
import c.c.a.a.h.b.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class s {
    /** BitmapDescriptorFactory.fromResource */
    public static BitmapDescriptor a(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }

    /** CameraUpdateFactory.newLatLngZoom */
    public static a_2 a(LatLng target, float zoom) {
        return new a_2(target, zoom, null, 0, 0, 0);
    }

    /** CameraUpdateFactory.zoomTo */
    public static a_2 a(float zoom) {
        return new a_2(null, zoom, null, 0, 0, 0);
    }

    /** CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding) */
    public static a_2 a(LatLngBounds bounds, int width, int height, int padding) {
        return new a_2(null, Float.NaN, bounds, width, height, padding);
    }

    /** Preconditions.checkNotNull(reference, message) */
    public static <T> T a(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /** Preconditions.checkArgument(expression, message) */
    public static void a(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /** Preconditions.checkNotEmpty */
    public static String a(String text) {
        if (text == null || text.length() == 0) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return text;
    }

    /** Preconditions.checkNotNull */
    public static <T> T b(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
