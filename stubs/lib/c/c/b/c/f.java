// Stand-in for Firebase's ComponentContainer (Firebase components, not rebuilt): hands out registered components.
package c.c.b.c;

import java.util.Set;

public interface f {
    /** setOf */
    <T> Set<T> d(Class<T> type);
}
