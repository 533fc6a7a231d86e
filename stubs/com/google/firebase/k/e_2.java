// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: a value encoder.
package com.google.firebase.k;

public interface e_2<T> extends f_2.a<T, f_2> {
}
