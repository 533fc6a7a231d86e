/*
 * Exposes an array as a List by passing it to f_2.a and returning that list.
 */
package f.g;

import java.util.List;

class d_2 extends c_2 {
    public static final <T> List<T> a(T[] $this$asList) {
        f.i.b.d_2.d($this$asList, "$this$asList");
        List list = f_2.a($this$asList);
        f.i.b.d_2.c(list, "ArraysUtilJVM.asList(this)");
        return list;
    }
}
