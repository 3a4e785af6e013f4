package c.c.b.j;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements f {
    public final String a;
    public final d_2 b;

    // Joins all libraries as "name/version" separated by spaces
    public static String a(Set<e> set) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<e> it = set.iterator();
        while (it.hasNext()) {
            a_2 libraryVersion = (a_2) it.next();
            stringBuilder.append(libraryVersion.a);
            stringBuilder.append('/');
            stringBuilder.append(libraryVersion.b);
            if (it.hasNext()) {
                stringBuilder.append(' ');
            }
        }
        return stringBuilder.toString();
    }

    public c_2(Set<e> set, d_2 registry) {
        this.a = a(set);
        this.b = registry;
    }
}
