// Stand-in for Google Play services' ConnectionResult (a device service, not rebuilt): the type and
// its SUCCESS code.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
