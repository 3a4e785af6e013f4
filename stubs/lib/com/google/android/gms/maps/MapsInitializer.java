// Stand-in for Google Maps' MapsInitializer (a renderer, not rebuilt): there is nothing to initialise.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    /** Returns 0 (success). */
    public static int initialize(Context context) {
        return 0;
    }
}
