package c.c.b.j;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class d_2 {
    public static volatile d_2 a;
    public final Set<e> b = new HashSet<>();

    public static d_2 a() {
        d_2 registry = a;
        if (registry == null) {
            synchronized (d_2.class) {
                registry = a;
                if (registry == null) {
                    registry = new d_2();
                    a = registry;
                }
            }
        }
        return registry;
    }

    public Set<e> b() {
        Set<e> unmodifiableSet;
        synchronized (this.b) {
            unmodifiableSet = Collections.unmodifiableSet(this.b);
        }
        return unmodifiableSet;
    }
}
