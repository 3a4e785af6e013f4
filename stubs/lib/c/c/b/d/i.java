// Stand-in for Firebase Database's FirebaseDatabase (database service, not rebuilt): keeps the tree in
// memory; valueAt(path) lets a test read it.
package c.c.b.d;

import c.c.b.d.d.Repo;
import c.c.b.d.d.n;

public class i {
    private static final i INSTANCE = new i();

    /** the repository, made by a() */
    public Repo c_3;
    public boolean persistenceEnabled;

    /** getInstance */
    public static i b() {
        return INSTANCE;
    }

    /** setPersistenceEnabled */
    public synchronized void a(boolean enabled) {
        persistenceEnabled = enabled;
    }

    /** ensureRepo */
    public synchronized void a() {
        if (c_3 == null) {
            c_3 = new Repo();
        }
    }

    /** Value at "a/b/c" in the default database: a leaf, a Map for a node, or null. */
    public static Object valueAt(String path) {
        INSTANCE.a();
        return INSTANCE.c_3.get(new n(path));
    }
}
