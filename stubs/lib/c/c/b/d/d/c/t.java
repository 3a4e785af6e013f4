// Stand-in for Firebase Database's Validation (database service, not rebuilt): checks path strings.
package c.c.b.d.d.c;

public final class t {
    /** validateRootPathString: no '.', '#', '$', '[' or ']'. */
    public static void b(String path) {
        if (path == null || path.matches(".*[.#$\\[\\]].*")) {
            throw new IllegalArgumentException("Invalid Firebase Database path: " + path
                    + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
        }
    }
}
