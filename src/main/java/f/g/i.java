package f.g;

import java.util.List;

class i extends h_2 {

    public static final <T> List<T> b() {

        return (List<T>) s.b;

    }

    public static final <T> List<T> d(List<? extends T> $this$optimizeReadOnlyList) {
        f.i.b.d_2.d($this$optimizeReadOnlyList, "$this$optimizeReadOnlyList");
        int size = $this$optimizeReadOnlyList.size();
        // 0 elements give the shared empty list and 1 element a new single-element list. Larger
        // lists are returned unchanged, so they are not copied.
        return (List<T>) (size != 0 ? (size != 1 ? $this$optimizeReadOnlyList : g_2.a($this$optimizeReadOnlyList.get(0))) : b());
    }


    public static <T> int c(List<? extends T> $this$lastIndex) {
        f.i.b.d_2.d($this$lastIndex, "$this$lastIndex");
        // For an empty list this returns -1.
        return $this$lastIndex.size() - 1;
    }

    public static void e() {
        // Always throws, so this method never returns normally.
        throw new ArithmeticException("Index overflow has happened.");
    }
}
