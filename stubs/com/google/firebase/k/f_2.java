// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: the context a value encoder writes to; a is the encoder shape a value encoder has.
package com.google.firebase.k;

import java.io.IOException;

public interface f_2 {
    interface a<T, C> { void a(T value, C context) throws IOException; }

    void d(String value) throws IOException;

    void e(boolean value) throws IOException;
}
