/*
 * Singleton value encoder that writes a String by casting both arguments and passing the string
 * unchanged to the context's d method.
 */
package com.google.firebase.k.h;

import com.google.firebase.k.f_2;

import java.io.IOException;

final class b_2 implements com.google.firebase.k.e_2 {
    private static final b_2 a = new b_2();

    private b_2() {
    }

    public static com.google.firebase.k.e_2 b() {
        return a;
    }

    @Override
    public void a(Object obj, Object obj2) throws IOException {
        ((f_2) obj2).d((String) obj);
    }
}
