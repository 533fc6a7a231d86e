// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: a data encoder: writes an object as JSON to a Writer or a String.
package com.google.firebase.k;

import java.io.IOException;
import java.io.Writer;

public interface a {
    void a(Object obj, Writer writer) throws IOException;

    String b(Object obj);
}
