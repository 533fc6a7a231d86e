// Stand-in for a Firebase internal class (no registry serves Firebase), named as the copied code in src/main/java/com/google/firebase names it: the heartbeat storage: the last heartbeat per name and the global one, as timestamps in SharedPreferences; each is due once a day.
package com.google.firebase.m;

import android.content.Context;
import android.content.SharedPreferences;

final class e_2 {
    private static e_2 c;
    private final SharedPreferences a;

    private e_2(Context context) { a = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE); }

    static synchronized e_2 a(Context context) {
        if (c == null) c = new e_2(context);
        return c;
    }

    synchronized boolean c(String name, long millis) { return d(name, millis); }

    synchronized boolean b(long millis) { return d("fire-global", millis); }

    // Due when none was stored or the stored one is a day old or more; a due one stores millis.
    private boolean d(String key, long millis) {
        if (a.contains(key) && millis - a.getLong(key, 0) < 86400000L) return false;
        a.edit().putLong(key, millis).apply();
        return true;
    }
}
