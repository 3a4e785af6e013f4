package c.c.b.j;

import c.c.b.c.j;

public final class b_2 implements j {
    public static final b_2 a = new b_2();

    @Override
    public Object a(c.c.b.c.f componentContainer) {
        return new c_2(componentContainer.d(e.class), d_2.a());
    }
}
