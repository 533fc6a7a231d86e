// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: an encoder config: registers its encoders on a b_2.
package com.google.firebase.k.g;

public interface a {
    void a(b_2 config);
}
