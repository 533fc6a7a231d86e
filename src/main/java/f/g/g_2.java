/*
 * Gathers static list and iterable helpers under one public class, each forwarding to a helper in
 * this package. a goes to h_2; c, d and e go to i; f goes to j; and h, i and j go to q.
 */
package f.g;

import java.util.List;

public final class g_2 extends q {


    public static <T> List<T> a(T element) {
        return h_2.a(element);
    }

    public static final <T> int c(List<? extends T> list) {
        return i.c(list);
    }

    public static final <T> List<T> d(List<? extends T> list) {
        return i.d(list);
    }

    public static final void e() {
        i.e();
        // This line is never reached, because i.e always throws.
        throw null;
    }

    public static <T> int f(Iterable<? extends T> iterable, int count) {
        return j.f(iterable, count);
    }

    public static Appendable h(Iterable iterable, Appendable appendable, CharSequence text, CharSequence text1, CharSequence text2, int count, CharSequence text3, f.i.a.a function, int flags, Object extra) {
        q.h(iterable, appendable, text, text1, text2, count, text3, function, flags, extra);
        return appendable;
    }

    public static <T extends Comparable<? super T>> T i(Iterable<? extends T> iterable) {
        return q.i(iterable);
    }

    public static <T> T j(Iterable<? extends T> iterable) {
        return q.j(iterable);
    }
}
