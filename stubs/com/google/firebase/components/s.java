// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: a provider that asks its source once and keeps the value.
package com.google.firebase.components;

public final class s<T> implements com.google.firebase.n.a<T> {
    private com.google.firebase.n.a<T> a;
    private T b;

    public s(com.google.firebase.n.a<T> source) { a = source; }

    @Override
    public synchronized T get() {
        if (a != null) { b = a.get(); a = null; }
        return b;
    }
}
