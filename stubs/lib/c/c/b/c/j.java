// Stand-in for Firebase's ComponentFactory (Firebase components, not rebuilt): makes a component from a container.
package c.c.b.c;

public interface j {
    Object a(f container);
}
