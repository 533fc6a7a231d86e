// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: the factory of a library-version component whose version is read from the Context.
package com.google.firebase.p;

import android.content.Context;
import com.google.firebase.components.e_2;

final class g_2 implements com.google.firebase.components.d_2.c<f_2> {
    private final String a;
    private final h_2.a<Context> b;

    private g_2(String name, h_2.a<Context> extractor) { a = name; b = extractor; }

    static g_2 b(String name, h_2.a<Context> extractor) { return new g_2(name, extractor); }

    @Override
    public f_2 a(e_2 container) { return h_2.access$900(a, b, container); }
}
