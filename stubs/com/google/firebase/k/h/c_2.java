// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: the Boolean value encoder.
package com.google.firebase.k.h;

import com.google.firebase.k.e_2;
import com.google.firebase.k.f_2;
import java.io.IOException;

final class c_2 implements e_2<Boolean> {
    private static final c_2 a = new c_2();

    static e_2<Boolean> b() { return a; }

    @Override
    public void a(Boolean value, f_2 context) throws IOException { d_2.access$2000(value, context); }
}
