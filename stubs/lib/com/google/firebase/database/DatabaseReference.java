// Stand-in for Firebase Database's DatabaseReference (database service, not rebuilt): a location in the
// in-memory tree; child, updateChildren and removeValue change that tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;

import java.util.Map;

public class DatabaseReference {
    public final Repo repo;
    public final Path path;

    public DatabaseReference(Repo repo, Path path) {
        this.repo = repo;
        this.path = path;
    }

    public DatabaseReference child(String child) {
        return new DatabaseReference(repo, path.child(child));
    }

    /** Each key (may hold '/') is set below this location; a null value removes it. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        // Unlike Firebase, keys go unvalidated and no server write is awaited.
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            repo.set(path.child(entry.getKey()), entry.getValue());
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        repo.set(path, null);
        return Tasks.forResult(null);
    }
}
