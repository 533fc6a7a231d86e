package com.talmelio.basecal.web;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * The browser that Custom Tabs open in (also called BrowserPackages).
 */
public final class BrowserUtil {
    private BrowserUtil() {
    }

    /**
     * The package of the default browser if it supports Custom Tabs, else of another one that does,
     * else null.
     */
    public static String getDefaultBrowser(Context context) {
        return CustomTabsClient.getPackageName(context, null);
    }
}
