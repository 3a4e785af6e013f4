// Stand-in for Firebase Database's FirebaseDatabase (database service, not rebuilt): keeps the tree in
// memory; valueAt(path) lets a test read it.
package com.google.firebase.database;

import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** the repository, made by ensureRepo() */
    public Repo repo;
    public boolean persistenceEnabled;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike Firebase, accepted even after the database was used.
     */
    public synchronized void setPersistenceEnabled(boolean enabled) {
        persistenceEnabled = enabled;
    }

    public synchronized void ensureRepo() {
        if (repo == null) {
            repo = new Repo();
        }
    }

    /** Value at "a/b/c" in the default database: a leaf, a Map for a node, or null. */
    public static Object valueAt(String path) {
        INSTANCE.ensureRepo();
        return INSTANCE.repo.get(new Path(path));
    }
}
