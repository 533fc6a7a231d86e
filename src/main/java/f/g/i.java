/*
 * Supplies list helpers for an empty or one-element replacement, the last index, and an index
 * overflow error.
 */
package f.g;

import java.util.List;

class i extends h_2 {

    public static final <T> List<T> b() {

        return kotlin.collections.CollectionsKt.emptyList();

    }

    public static final <T> List<T> d(List<? extends T> $this$optimizeReadOnlyList) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$optimizeReadOnlyList, "$this$optimizeReadOnlyList");
        int size = $this$optimizeReadOnlyList.size();
        // Returns the empty list for size 0 and a new one-element list for size 1. Any larger
        // list, such as one with three items, is returned unchanged.
        return (List<T>) (size != 0 ? (size != 1 ? $this$optimizeReadOnlyList : h_2.a($this$optimizeReadOnlyList.get(0))) : b());
    }


    public static <T> int c(List<? extends T> $this$lastIndex) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$lastIndex, "$this$lastIndex");
        // An empty list gives -1.
        return $this$lastIndex.size() - 1;
    }

    public static void e() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
