/*
 * Builds one user-agent string from a set of library versions once, at construction, and keeps it
 * next to the global registrar.
 */
package com.google.firebase.platforminfo;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {
    public final String userAgent;
    public final GlobalLibraryVersionRegistrar registrar;

    // Joins all libraries as "name/version" separated by spaces
    public static String toUserAgent(Set<LibraryVersion> set) {
        // Every element must be an AutoValue_LibraryVersion or the cast throws. The output order
        // follows the set's iterator, so entries (n1, v1) and (n2, v2) give "n1/v1 n2/v2".
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<LibraryVersion> it = set.iterator();
        while (it.hasNext()) {
            AutoValue_LibraryVersion libraryVersion = (AutoValue_LibraryVersion) it.next();
            stringBuilder.append(libraryVersion.libraryName);
            stringBuilder.append('/');
            stringBuilder.append(libraryVersion.version);
            // The space is added only when another entry follows, so the string never ends in a
            // separator.
            if (it.hasNext()) {
                stringBuilder.append(' ');
            }
        }
        return stringBuilder.toString();
    }

    public DefaultUserAgentPublisher(Set<LibraryVersion> set, GlobalLibraryVersionRegistrar registry) {
        this.userAgent = toUserAgent(set);
        this.registrar = registry;
    }
}
