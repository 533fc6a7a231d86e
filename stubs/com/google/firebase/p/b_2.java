// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: the factory of the user-agent publisher component.
package com.google.firebase.p;

import com.google.firebase.components.e_2;

final class b_2 implements com.google.firebase.components.d_2.c<i> {
    private static final b_2 a = new b_2();

    static b_2 b() { return a; }

    @Override
    public i a(e_2 container) { return c_2.access$900(container); }
}
