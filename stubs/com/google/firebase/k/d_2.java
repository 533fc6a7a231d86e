// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: the context an object encoder writes to.
package com.google.firebase.k;

public interface d_2 {
}
