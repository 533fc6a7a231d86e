// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: the container a component factory reads its dependencies from.
package com.google.firebase.components;

import java.util.Set;

public interface e_2 {
    <T> T a(Class<T> cls);

    <T> Set<T> d(Class<T> cls);
}
