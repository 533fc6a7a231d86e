// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: the JSON writer: writes a value with the encoder registered for its class (value encoders first), else with the fallback object encoder; objects in braces.
package com.google.firebase.k.h;

import com.google.firebase.k.c_2;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;

final class e_2 implements com.google.firebase.k.d_2, com.google.firebase.k.f_2 {
    private final Writer a;
    private final Map<Class<?>, c_2<?>> b;
    private final Map<Class<?>, com.google.firebase.k.e_2<?>> c;
    private final c_2<Object> d;

    e_2(Writer writer, Map<Class<?>, c_2<?>> objectEncoders, Map<Class<?>, com.google.firebase.k.e_2<?>> valueEncoders,
            c_2<Object> fallback, boolean ignoreNulls) {
        a = writer; b = objectEncoders; c = valueEncoders; d = fallback;
    }

    @SuppressWarnings("unchecked")
    e_2 i(Object value, boolean inline) throws IOException {
        if (value == null || value instanceof Number) { a.write(String.valueOf(value)); return this; }
        com.google.firebase.k.e_2<Object> v = (com.google.firebase.k.e_2<Object>) c.get(value.getClass());
        if (v != null) { v.a(value, this); return this; }
        c_2<Object> o = (c_2<Object>) b.get(value.getClass());
        a.write('{');
        (o != null ? o : d).a(value, this);
        a.write('}');
        return this;
    }

    void r() throws IOException { a.flush(); }

    @Override
    public void d(String value) throws IOException {
        a.write('"');
        for (char ch : value.toCharArray()) {
            if (ch == '"' || ch == '\\') a.write('\\');
            if (ch < 0x20) a.write(String.format("\\u%04x", (int) ch)); else a.write(ch);
        }
        a.write('"');
    }

    @Override
    public void e(boolean value) throws IOException { a.write(String.valueOf(value)); }
}
