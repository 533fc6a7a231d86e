/*
 * Builds a space-separated list of name/value pairs. The set of f_2 entries gathered by the
 * component container is formatted once at construction. On each call to a(), pairs from d_2's
 * current set are appended to it.
 */
package com.google.firebase.p;

import com.google.firebase.components.n;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements i {
    private final d_2 b;
    private final String a;

    c_2(Set<f_2> set, d_2 info) {
        this.a = d(set);
        this.b = info;
    }

    public static com.google.firebase.components.d_2<i> b() {
        com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.a(i.class);
        builder.b(n.h(f_2.class));
        builder.f(b_2.b());
        return builder.d();
    }

    static i access$900(com.google.firebase.components.e_2 container) {
        return new c_2(container.d(f_2.class), d_2.a());
    }

    private static String d(Set<f_2> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<f_2> it = set.iterator();
        while (it.hasNext()) {
            f_2 entry = it.next();
            sb.append(entry.b());
            sb.append('/');
            sb.append(entry.c());
            // The separator is added only between entries, so there is no trailing space: {a/1,
            // b/2} gives "a/1 b/2", and an empty set gives "".
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String a() {
        // With no extra entries, the cached string is returned as is, without a dangling space.
        if (this.b.b().isEmpty()) {
            return this.a;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(this.a);
        sb.append(" ");
        sb.append(d(this.b.b()));
        return sb.toString();
    }
}
