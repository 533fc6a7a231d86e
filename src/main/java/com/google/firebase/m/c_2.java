/*
 * Reports, for a given string, which of two time-based checks on the e_2 store pass at the current
 * time. Both passing gives COMBINED, only the global check gives GLOBAL, only the per-string check
 * gives SDK, and neither gives NONE. The component registration needs a Context, from which the
 * store provider is built.
 */
package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.components.n;
import com.google.firebase.components.s;

public class c_2 implements d_2 {
    private com.google.firebase.n.a<e_2> a_4;

    private c_2(Context context) {
        this(new s(com.google.firebase.m.a.a(context)));
    }

    c_2(com.google.firebase.n.a<e_2> provider) {
        this.a_4 = provider;
    }

    public static com.google.firebase.components.d_2<d_2> b() {
        com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.a(d_2.class);
        builder.b(n.g(Context.class));
        builder.f(b_2.b());
        return builder.d();
    }

    static d_2 access$900(com.google.firebase.components.e_2 container) {
        return new c_2(container.a(Context.class));
    }

    static e_2 access$1200(Context context) {
        return e_2.a(context);
    }

    @Override
    public a a(String str) {
        // One timestamp is taken and used for both checks, so both are judged at the same moment.
        long currentTimeMillis = System.currentTimeMillis();
        boolean c = this.a_4.get().c(str, currentTimeMillis);
        boolean b = this.a_4.get().b(currentTimeMillis);
        if (c && b) {
            return a.COMBINED;
        }
        if (b) {
            return a.GLOBAL;
        }
        return c ? a.SDK : a.NONE;
    }
}
