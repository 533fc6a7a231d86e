// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: a provider of a value.
package com.google.firebase.n;

public interface a<T> {
    T get();
}
