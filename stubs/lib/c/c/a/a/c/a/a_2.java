// Stand-in for Google Play services' Api (a device service, not rebuilt): names an API a client uses.
package c.c.a.a.c.a;

public final class a_2 {
    public final String name;

    public a_2(String name) {
        this.name = name;
    }
}
