// Stand-in for Google Play services' GooglePlayServicesUtilLight (a device service, not rebuilt).
package c.c.a.a.c;

public final class h {
    /** isUserResolvableError: missing (1), update required (2), disabled (3) or invalid (9). */
    public static boolean b(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }
}
