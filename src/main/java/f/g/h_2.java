/*
 * Wraps one element, which may be null, in an immutable one-element list.
 */
package f.g;

import java.util.Collections;
import java.util.List;

class h_2 {
    public static <T> List<T> a(T element) {
        List list = Collections.singletonList(element);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(list, "java.util.Collections.singletonList(element)");
        return list;
    }
}
