// Stand-in for Facebook Audience Network (no registry serves it): banner sizes.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
