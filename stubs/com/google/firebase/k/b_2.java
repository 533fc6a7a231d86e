// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: the encoding error.
package com.google.firebase.k;

public class b_2 extends RuntimeException {
    public b_2(String message) { super(message); }
}
