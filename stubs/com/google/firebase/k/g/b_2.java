// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: the target an encoder config registers object encoders on.
package com.google.firebase.k.g;

public interface b_2 {
    <T> b_2 a(Class<T> cls, com.google.firebase.k.c_2<? super T> encoder);
}
