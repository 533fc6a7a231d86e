// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: the heartbeat info: which heartbeat (if any) is due for a name.
package com.google.firebase.m;

public interface d_2 {
    enum a { NONE, SDK, GLOBAL, COMBINED }

    a a(String name);
}
