/*
 * Configures and builds an encoder that serializes objects to a Writer. Per-class encoders are
 * kept in two maps, c_2 encoders in a_4 and e_2 value encoders in b. Registering a class in one
 * map removes it from the other, so each class has at most one encoder. The constructor
 * pre-registers value encoders for String, Boolean and Date. f() returns an encoder that, on every
 * call, builds a new e_2 writer from both maps, the fallback c and the flag d, then calls i(obj,
 * false) and r() on it.
 */
package com.google.firebase.k.h;

import com.google.firebase.k.f_2;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class d_2 implements com.google.firebase.k.g.b_2 {
    private static final com.google.firebase.k.c_2<Object> e = a.b();
    private static final com.google.firebase.k.e_2<String> f = com.google.firebase.k.h.b_2.b();
    private static final com.google.firebase.k.e_2<Boolean> g = c_2.b();
    private static final b_2 h = new b_2();
    private final Map<Class<?>, com.google.firebase.k.c_2<?>> a_4 = new HashMap();
    private final Map<Class<?>, com.google.firebase.k.e_2<?>> b = new HashMap();
    /**
     * Starts as the shared static encoder e; it is handed to every e_2 writer built by f().
     */
    private com.google.firebase.k.c_2<Object> c = e;
    private boolean d = false;

    private static final class b_2 implements com.google.firebase.k.e_2<Date> {
        private static final DateFormat a =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        static {
            // UTC is set once here so the literal 'Z' in the pattern is correct; for example,
            // epoch 0 formats as 1970-01-01T00:00:00.000Z.
            a.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void a(Date date, f_2 context) throws IOException {
            context.d(a.format(date));
        }
    }

    public d_2() {
        m(String.class, f);
        m(Boolean.class, g);
        m(Date.class, h);
    }

    // Used when no encoder is registered for the value's type.
    static void access$1800(Object value, com.google.firebase.k.d_2 context) {
        throw new com.google.firebase.k.b_2("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }

    static void access$2000(Boolean value, f_2 context) throws IOException {
        context.e(value);
    }

    @Override
    public com.google.firebase.k.g.b_2 a(Class cls, com.google.firebase.k.c_2 encoder) {
        l(cls, encoder);
        return this;
    }

    public com.google.firebase.k.a f() {
        return new com.google.firebase.k.a() {
            @Override
            public void a(Object obj, Writer writer) throws IOException {
                e_2 objectWriter = new e_2(writer, d_2.this.a_4,
                        d_2.this.b, d_2.this.c, d_2.this.d);
                objectWriter.i(obj, false);
                objectWriter.r();
            }

            @Override
            public String b(Object obj) {
                StringWriter stringWriter = new StringWriter();
                // An IOException is swallowed, so b returns whatever was written before the
                // failure, possibly an empty string.
                try {
                    a(obj, stringWriter);
                } catch (IOException unused) {
                }
                return stringWriter.toString();
            }
        };
    }

    public d_2 g(com.google.firebase.k.g.a config) {
        // Lets a config object register its encoders on this builder; returns this so calls can be
        // chained.
        config.a(this);
        return this;
    }

    /**
     * Stored and passed to each e_2 writer that f() creates; its effect lies in e_2.
     */
    public d_2 h(boolean value) {
        this.d = value;
        return this;
    }

    public <T> d_2 l(Class<T> cls, com.google.firebase.k.c_2<? super T> encoder) {
        this.a_4.put(cls, encoder);
        // Clearing the class from the other map keeps one encoder per class, so the last
        // registration of either kind wins.
        this.b.remove(cls);
        return this;
    }

    public <T> d_2 m(Class<T> cls, com.google.firebase.k.e_2<? super T> encoder) {
        this.b.put(cls, encoder);
        this.a_4.remove(cls);
        return this;
    }
}
