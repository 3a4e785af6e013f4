/*
 * Keeps header fields in the order they were added while also indexing them by lower-cased name,
 * so lookups ignore case but iteration and toString still follow insertion order. addField updates
 * both collections together, findField reads only the name index, and iterator reads only the
 * ordered list through a read-only view. A null field or name is ignored by addField and makes
 * findField return null.
 */
package app.http.form;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.entity.mime.MinimalField;

public class HeaderList implements Iterable<MinimalField> {
    public final List<MinimalField> entries = new LinkedList<MinimalField>();
    public final Map<String, List<MinimalField>> entriesByName = new HashMap<String, List<MinimalField>>();

    public HeaderList() {
    }

    public void addField(MinimalField field) {
        if (field == null) {
            return;
        }

        // Locale.US keeps lower-casing independent of the device locale, so names such as
        // Content-Type and content-type share one bucket, and findField returns whichever was
        // added first.
        String key = field.getName().toLowerCase(Locale.US);
        List<MinimalField> values = entriesByName.get(key);
        if (values == null) {
            values = new LinkedList<MinimalField>();
            entriesByName.put(key, values);
        }
        values.add(field);
        entries.add(field);
    }

    public MinimalField findField(String name) {
        if (name == null) {
            return null;
        }

        String key = name.toLowerCase(Locale.US);
        List<MinimalField> values = entriesByName.get(key);
        if (values == null || values.isEmpty()) {
            return null;
        }
        return values.get(0);
    }

    public Iterator<MinimalField> iterator() {
        return Collections.unmodifiableList(entries).iterator();
    }

    public String toString() {
        return entries.toString();
    }

}
