// Stand-in for Firebase Database's DatabaseReference (database service, not rebuilt): a location in the
// in-memory tree; child, updateChildren and removeValue change that tree.
package c.c.b.d;

import c.c.a.a.j.g;
import c.c.b.d.d.Repo;
import c.c.b.d.d.n;

import java.util.Map;

public class f_2 {
    public final Repo repo;
    public final n path;

    public f_2(Repo repo, n path) {
        this.repo = repo;
        this.path = path;
    }

    /** child */
    public f_2 a(String child) {
        return new f_2(repo, path.child(child));
    }

    /** updateChildren: each key (may hold '/') is set below this location; a null value removes it. */
    public g<Void> a(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            repo.set(path.child(entry.getKey()), entry.getValue());
        }
        g<Void> task = new g<>();
        task.setResult(null);
        return task;
    }

    /** removeValue */
    public g<Void> b() {
        repo.set(path, null);
        g<Void> task = new g<>();
        task.setResult(null);
        return task;
    }
}
