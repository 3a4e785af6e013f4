// Stand-in for Firebase's ComponentContainer (Firebase components, not rebuilt): hands out registered components.
package com.google.firebase.components;

import java.util.Set;

public interface ComponentContainer {
    <T> Set<T> setOf(Class<T> type);
}
