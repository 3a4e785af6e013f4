// Stand-in for Firebase Database's Repo (database service, not rebuilt): the whole tree, kept in memory.
package com.google.firebase.database.core;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Repo {
    private final Map<String, Object> root = new LinkedHashMap<>();

    /** Value at a path: a String/Number/Boolean leaf, a Map for a node, or null. */
    @SuppressWarnings("unchecked")
    public synchronized Object get(Path path) {
        Object node = root;
        for (String key : path.segments) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    /** Sets (or, with null, removes) the value at a path; empty parents are dropped. */
    @SuppressWarnings("unchecked")
    public synchronized void set(Path path, Object value) {
        // Changes apply at once and notify no listeners, unlike Firebase's Repo, which raises
        // events.
        if (path.segments.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
            return;
        }
        setIn(root, path, 0, value);
    }

    @SuppressWarnings("unchecked")
    private static void setIn(Map<String, Object> node, Path path, int index, Object value) {
        String key = path.segments.get(index);
        if (index == path.segments.size() - 1) {
            if (value == null) {
                node.remove(key);
            } else {
                node.put(key, value);
            }
            return;
        }
        Object child = node.get(key);
        if (!(child instanceof Map)) {
            if (value == null) {
                return;
            }
            child = new LinkedHashMap<String, Object>();
            node.put(key, child);
        }
        Map<String, Object> childMap = (Map<String, Object>) child;
        setIn(childMap, path, index + 1, value);
        if (childMap.isEmpty()) {
            node.remove(key);
        }
    }
}
