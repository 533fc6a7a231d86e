// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: the global registry of library versions (one shared instance).
package com.google.firebase.p;

import java.util.*;

public final class d_2 {
    private static final d_2 b = new d_2();
    private final Set<f_2> a = new HashSet<>();

    public static d_2 a() { return b; }

    public Set<f_2> b() {
        synchronized (a) { return Collections.unmodifiableSet(new HashSet<>(a)); }
    }
}
