// Stand-in for Google Maps' MapsInitializer (a renderer, not rebuilt): there is nothing to initialise.
package c.c.a.a.h;

import android.content.Context;

public final class c_2 {
    /** initialize: returns 0 (success). */
    public static int a(Context context) {
        return 0;
    }
}
