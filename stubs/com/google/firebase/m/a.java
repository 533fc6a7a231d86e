// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: the provider of the heartbeat storage for a Context.
package com.google.firebase.m;

import android.content.Context;

final class a implements com.google.firebase.n.a<e_2> {
    private final Context b;

    private a(Context context) { b = context; }

    static com.google.firebase.n.a<e_2> a(Context context) { return new a(context); }

    @Override
    public e_2 get() { return c_2.access$1200(b); }
}
