// Stand-in for Google Mobile Ads (no registry serves it): initialising does nothing; no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
