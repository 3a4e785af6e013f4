// Stand-in for Play services' LocationRequest (a device service, not rebuilt): holds the requested rates.
package com.google.android.gms.location;

public final class LocationRequest {
    public long interval = 3600000L;
    public long fastestInterval = 600000L;
    public int priority = 102;
    public long maxWaitTime = 0L;

    /** setInterval */
    public LocationRequest b(long millis) {
        interval = millis;
        return this;
    }

    /** setFastestInterval */
    public LocationRequest a(long millis) {
        fastestInterval = millis;
        return this;
    }

    /** setPriority */
    public LocationRequest a(int value) {
        priority = value;
        return this;
    }

    /** setMaxWaitTime */
    public LocationRequest c(long millis) {
        maxWaitTime = millis;
        return this;
    }
}
