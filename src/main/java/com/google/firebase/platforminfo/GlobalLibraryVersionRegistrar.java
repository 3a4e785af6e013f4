/*
 * Process-wide holder of a set of library versions, created lazily once and read back as an
 * unmodifiable view.
 */
package com.google.firebase.platforminfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GlobalLibraryVersionRegistrar {
    public static volatile GlobalLibraryVersionRegistrar INSTANCE;
    public final Set<LibraryVersion> infos = new HashSet<>();

    public static GlobalLibraryVersionRegistrar getInstance() {
        // Double-checked locking: the volatile field is read once outside the lock and again
        // inside it, so two racing threads cannot both create an instance.
        GlobalLibraryVersionRegistrar registry = INSTANCE;
        if (registry == null) {
            synchronized (GlobalLibraryVersionRegistrar.class) {
                registry = INSTANCE;
                if (registry == null) {
                    registry = new GlobalLibraryVersionRegistrar();
                    INSTANCE = registry;
                }
            }
        }
        return registry;
    }

    public Set<LibraryVersion> getRegisteredVersions() {
        Set<LibraryVersion> unmodifiableSet;
        // The result is a view of the live set, not a copy, so later changes show through it; the
        // lock covers only the wrapping.
        synchronized (this.infos) {
            unmodifiableSet = Collections.unmodifiableSet(this.infos);
        }
        return unmodifiableSet;
    }
}
