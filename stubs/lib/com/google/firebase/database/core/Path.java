// Stand-in for Firebase Database's Path (database service, not rebuilt): a slash-separated location in the tree.
package com.google.firebase.database.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Path {
    public final List<String> segments;

    public Path(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (part.length() > 0) {
                parts.add(part);
            }
        }
        segments = Collections.unmodifiableList(parts);
    }

    public Path child(String name) {
        return new Path(toString() + "/" + name);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (String part : segments) {
            text.append('/').append(part);
        }
        return text.length() == 0 ? "/" : text.toString();
    }
}
