// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: a library name and version.
package com.google.firebase.p;

public final class f_2 {
    private final String a, b;

    private f_2(String name, String version) { a = name; b = version; }

    public static f_2 a(String name, String version) { return new f_2(name, version); }

    public String b() { return a; }

    public String c() { return b; }
}
