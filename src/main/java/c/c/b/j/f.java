package c.c.b.j;

public interface f {
}
