/*
 * Immutable value that pairs a library name with its version. Both fields are required at
 * construction, and equality, hashing and the text form all use both of them.
 */
package com.google.firebase.platforminfo;

public final class AutoValue_LibraryVersion extends LibraryVersion {
    public final String libraryName;
    public final String version;

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any LibraryVersion passes the check, but the cast then needs this concrete class, so
        // another subclass would throw ClassCastException here.
        if (o instanceof LibraryVersion) {
            AutoValue_LibraryVersion other = (AutoValue_LibraryVersion) o;
            return this.libraryName.equals(other.libraryName) && this.version.equals(other.version);
        }
        return false;
    }

    public AutoValue_LibraryVersion(String libraryName, String version) {
        // Each null field is refused with an exception that names it, so equals and hashCode can
        // call methods on both fields without checks.
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public int hashCode() {
        // Equal objects hash alike because both fields take part, as they do in equals; int
        // overflow in the multiplication wraps silently.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("LibraryVersion{libraryName=");
        stringBuilder.append(this.libraryName);
        stringBuilder.append(", version=");
        stringBuilder.append(this.version);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
