// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: the object encoder used when no encoder is registered for a type (it fails).
package com.google.firebase.k.h;

import com.google.firebase.k.c_2;

final class a implements c_2<Object> {
    private static final a b = new a();

    static c_2<Object> b() { return b; }

    @Override
    public void a(Object value, com.google.firebase.k.d_2 context) { d_2.access$1800(value, context); }
}
