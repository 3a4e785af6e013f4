// Stand-in for Firebase Messaging's RemoteMessage (push service, not rebuilt): a push message built from a data map.
package c.c.b.i;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class b_2 {
    private final Map<String, String> data;

    public b_2(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    /** getData */
    public Map<String, String> c() {
        return data;
    }
}
