package c.c.b.j;

public abstract class e {
}
