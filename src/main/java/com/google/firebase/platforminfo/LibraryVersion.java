/*
 * Abstract base type for a library name and version value.
 */
package com.google.firebase.platforminfo;

public abstract class LibraryVersion {
}
