// Stand-in for Google Mobile Ads (no registry serves it): a native ad's media (never served here).
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}
