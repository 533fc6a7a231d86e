// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: the user-agent publisher.
package com.google.firebase.p;

public interface i {
    String a();
}
