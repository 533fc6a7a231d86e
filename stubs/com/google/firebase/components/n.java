// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: a dependency: the class a component needs, one instance (g) or the set of all (h).
package com.google.firebase.components;

public final class n {
    final Class<?> a;
    final boolean b;

    private n(Class<?> cls, boolean set) { a = cls; b = set; }

    public static n g(Class<?> cls) { return new n(cls, false); }

    public static n h(Class<?> cls) { return new n(cls, true); }
}
