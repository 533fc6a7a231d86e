package app.core.settings.panjika;

import android.content.Context;

import app.services.AppServices;

/**
 * Records the panjika the user picks on the terms screen (the "panjika" user property); saving the
 * choice is the caller's.
 */
public final class PanjikaSelector {
    private static final PanjikaSelector instance = new PanjikaSelector();

    private PanjikaSelector() {
    }

    public static PanjikaSelector getInstance() {
        return instance;
    }

    public void selectDrik(Context context) {
        AppServices.setUserProperty(context, "panjika", "drik");
    }

    public void selectSurya(Context context) {
        AppServices.setUserProperty(context, "panjika", "surya");
    }
}
