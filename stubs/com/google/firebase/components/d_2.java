// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: a component: the types it provides, its dependencies and its factory.
package com.google.firebase.components;

import java.util.*;

public final class d_2<T> {
    public interface c<T> { T a(e_2 container); }

    final Set<Class<? super T>> a = new HashSet<>();
    final List<n> b = new ArrayList<>();
    c<T> c;
    boolean d;

    public static <T> b_2<T> a(Class<T> cls) { return new b_2<>(cls, false); }

    public static <T> b_2<T> h(Class<T> cls) { return new b_2<>(cls, true); }

    public static <T> d_2<T> g(T value, Class<T> cls) { return h(cls).f(x -> value).d(); }

    public static final class b_2<T> {
        private final d_2<T> e = new d_2<>();

        b_2(Class<T> cls, boolean set) { e.a.add(cls); e.d = set; }

        public b_2<T> b(n dependency) { e.b.add(dependency); return this; }

        public b_2<T> f(c<T> factory) { e.c = factory; return this; }

        public d_2<T> d() { return e; }
    }
}
