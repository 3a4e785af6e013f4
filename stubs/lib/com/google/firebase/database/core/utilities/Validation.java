// Stand-in for Firebase Database's Validation (database service, not rebuilt): checks path strings.
package com.google.firebase.database.core.utilities;

public final class Validation {
    /** No '.', '#', '$', '[' or ']'. */
    public static void validateRootPathString(String path) {
        if (path == null || path.matches(".*[.#$\\[\\]].*")) {
            // Firebase's own throws DatabaseException instead.
            throw new IllegalArgumentException("Invalid Firebase Database path: " + path
                    + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
        }
    }
}
