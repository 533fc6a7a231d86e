/*
 * Helpers that create container components providing f_2 entries. One is built from a fixed pair
 * of strings. The other computes its value from the app Context, through the given extractor, when
 * the component is created.
 */
package com.google.firebase.p;

import android.content.Context;

import com.google.firebase.components.n;

public class h_2 {

    public interface a<T> {
        String a(T t);
    }

    public static com.google.firebase.components.d_2<?> a(String str, String str2) {
        return com.google.firebase.components.d_2.g(f_2.a(str, str2), f_2.class);
    }

    public static com.google.firebase.components.d_2<?> b(String str, a<Context> extractor) {
        com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.h(f_2.class);
        builder.b(n.g(Context.class));
        builder.f(g_2.b(str, extractor));
        return builder.d();
    }

    static f_2 access$900(String name, a extractor, com.google.firebase.components.e_2 container) {
        // The name is fixed at registration, while the value is read from the Context when the
        // container builds the component.
        return f_2.a(name, extractor.a((Context) container.a(Context.class)));
    }
}
