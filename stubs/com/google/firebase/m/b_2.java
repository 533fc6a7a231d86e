// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: the factory of the heartbeat-info component.
package com.google.firebase.m;

import com.google.firebase.components.e_2;

final class b_2 implements com.google.firebase.components.d_2.c<d_2> {
    private static final b_2 a = new b_2();

    static b_2 b() { return a; }

    @Override
    public d_2 a(e_2 container) { return c_2.access$900(container); }
}
