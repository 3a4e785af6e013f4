// Stand-in for Play services' LocationRequest (a device service, not rebuilt): the fused-location
// stand-in delivers every fix it is given, so the requested rates are taken and not kept.
package com.google.android.gms.location;

public final class LocationRequest {

    /** setInterval */
    public LocationRequest b(long millis) {
        return this;
    }

    /** setFastestInterval */
    public LocationRequest a(long millis) {
        return this;
    }

    /** setPriority */
    public LocationRequest a(int value) {
        return this;
    }

    /** setMaxWaitTime */
    public LocationRequest c(long millis) {
        return this;
    }
}
