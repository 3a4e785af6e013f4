// Stand-in for Play services' OnCompleteListener (Tasks library not served): told when a Task completes.
package c.c.a.a.j;

public interface c_2<T> {
    void a(g<T> task);
}
