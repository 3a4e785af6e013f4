// Stand-in for Play services' LocationServices (a device service, not rebuilt): the location API and
// the fused-location entry point.
package c.c.a.a.g;

public final class a_2 {
    /** LocationServices.API */
    public static final c.c.a.a.c.a.a_2 c_3 = new c.c.a.a.c.a.a_2("LocationServices.API");
    /** LocationServices.FusedLocationApi */
    public static final FusedLocationProviderApi d = new FusedLocationProviderApi();
}
