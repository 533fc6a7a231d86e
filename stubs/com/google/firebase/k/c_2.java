// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: an object encoder.
package com.google.firebase.k;

import java.io.IOException;

public interface c_2<T> {
    void a(T value, d_2 context) throws IOException;
}
