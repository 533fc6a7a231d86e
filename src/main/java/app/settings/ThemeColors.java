/*
 * Maps theme style ids to colours, home gradient drawables and settings styles, and turns theme
 * names into style ids. resolveThemeId reads the saved choice: it parses the default_theme string
 * with themeStyleFromName, then asks AppPreferences for the id stored under the given key, using
 * that parsed value as the fallback. isDarkTheme compares the result with the dark style. The
 * other instance methods are plain lookups through chains of comparisons, each with its own
 * fallback, and the static helpers build opaque or translucent greys. One shared instance is
 * created at class load and reached through getInstance.
 */
package app.settings;

import android.content.Context;
import android.graphics.Color;

import com.talmelio.basecal.DrawableIds;
import com.talmelio.basecal.StyleIds;

public class ThemeColors {

    /**
     * The instance is created eagerly when the class loads, so getInstance never returns null and
     * needs no locking. The private constructor stops other classes from creating more instances.
     */
    private static ThemeColors instance = new ThemeColors();
    private ThemeColors () {

    }

    /**
     * These are the roles colorFor accepts. The two DARK_ roles are computed greys, while the two
     * LIST_ roles are fixed packed ARGB values.
     */
    public enum ColorRole {
        DARK_ACTION_BAR,
        DARK_SUB_ACTION_BAR,
        LIST_DARK_ITEM,
        LIST_LITE_ITEM
    }

    /**
     * Builds an opaque grey with the same value in red, green and blue; value is expected in
     * 0..255. For example, grey(24) packs to 0xFF181818.
     */
    public static int grey(int value) {
        return Color.rgb(value, value, value);
    }

    /**
     * Works like grey but puts alpha in the top byte. For example, argbGrey(33, 128) gives
     * 0x80212121.
     */
    public static int argbGrey(int value, int alpha) {
        return Color.argb(alpha, value, value, value);
    }

    /**
     * The action bar roles break out of the switch to share the final grey call, while the list
     * roles return their constants directly. DARK_ACTION_BAR gives grey(24) = 0xFF181818 and
     * DARK_SUB_ACTION_BAR gives grey(36) = 0xFF242424. A null role throws NullPointerException at
     * the switch.
     */
    public static int colorFor(ColorRole role) {
        int greyValue;
        switch (role) {
            case DARK_ACTION_BAR:
                greyValue = 24;
                break;
            case DARK_SUB_ACTION_BAR:
                greyValue = 36;
                break;
            case LIST_DARK_ITEM:
                return 0xFF212121;
            case LIST_LITE_ITEM:
                return 0xFF272727;
            // No current ColorRole value reaches this case. A constant added to the enum without
            // its own case here gets opaque black.
            default:
                return Color.BLACK;
        }
        return grey(greyValue);
    }

    public static ThemeColors getInstance() {
        return instance;
    }

    /**
     * The default always comes from themeStyleFromName, so it is one of the four styles that
     * method returns. It goes to AppPreferences as the fallback, and a returned 0 is treated as
     * unset and replaced by the same default.
     */
    public int resolveThemeId(Context context, String prefKey) {
        String defTheme = context.getString(StringIds.default_theme);
        int defThemeId = getInstance().themeStyleFromName(defTheme);
        int saved = AppPreferences.getInstance().getThemeId(context, prefKey, defThemeId);
        return saved != 0 ? saved : defThemeId;
    }

    /**
     * Compares names without regard to case and recognises only Red, Purple, Green and Indigo. Any
     * other name, including null, gets the red style; styleFromName is the wider, case-sensitive
     * variant.
     */
    public int themeStyleFromName(String themeName) {
        if ("AppTheme_NoActionBar_Red".equalsIgnoreCase(themeName))
            return StyleIds.AppTheme_NoActionBar_Red;
        if ("AppTheme_NoActionBar_Purple".equalsIgnoreCase(themeName))
            return StyleIds.AppTheme_NoActionBar_Purple;
        if ("AppTheme_NoActionBar_Green".equalsIgnoreCase(themeName))
            return StyleIds.AppTheme_NoActionBar_Green;
        if ("AppTheme_NoActionBar_Indigo".equalsIgnoreCase(themeName))
            return StyleIds.AppTheme_NoActionBar_Indigo;
        return StyleIds.AppTheme_NoActionBar_Red;
    }

    /**
     * Maps each of the thirteen theme styles to its home gradient drawable. An id not listed gets
     * the grey gradient.
     */
    public int homeGradientFor(int themeId) {
        if (themeId == StyleIds.AppTheme_NoActionBar_Blue) return DrawableIds.home_grad_blue;
        if (themeId == StyleIds.AppTheme_NoActionBar_BlueGrey) return DrawableIds.home_grad_bluegrey;
        if (themeId == StyleIds.AppTheme_NoActionBar_Purple) return DrawableIds.home_grad_purple;
        if (themeId == StyleIds.AppTheme_NoActionBar_Indigo) return DrawableIds.home_grad_indigo;
        if (themeId == StyleIds.AppTheme_NoActionBar_Green) return DrawableIds.home_grad_green;
        if (themeId == StyleIds.AppTheme_NoActionBar_Orange) return DrawableIds.home_grad_orange;
        if (themeId == StyleIds.AppTheme_NoActionBar_Red) return DrawableIds.home_grad_red;
        if (themeId == StyleIds.AppTheme_NoActionBar_Brown) return DrawableIds.home_grad_brown;
        if (themeId == StyleIds.AppTheme_NoActionBar_Teal) return DrawableIds.home_grad_teal;
        if (themeId == StyleIds.AppTheme_NoActionBar_Grey) return DrawableIds.home_grad_grey;
        if (themeId == StyleIds.AppTheme_NoActionBar_Cyan) return DrawableIds.home_grad_cyan;
        if (themeId == StyleIds.AppTheme_NoActionBar_Pink) return DrawableIds.home_grad_pink;
        if (themeId == StyleIds.DarkAppTheme_NoActionBar_Darkest) return DrawableIds.home_grad_darktheme;
        return DrawableIds.home_grad_grey;
    }

    public int primaryColorFor(Context context, int themeId) {
        // The chain is tested from top to bottom and the first matching id wins. Other ids fall
        // through to the defaultPrimary string, which Color.parseColor must accept or the call
        // throws IllegalArgumentException. For the dark style the result is
        // Color.parseColor("#424242") = 0xFF424242.
        String hex = themeId == StyleIds.AppTheme_NoActionBar_Blue ? "#1976D2" :
                themeId == StyleIds.AppTheme_NoActionBar_BlueGrey ? "#607d8b" :
                        themeId == StyleIds.AppTheme_NoActionBar_Purple ? "#9c27b0" :
                                themeId == StyleIds.AppTheme_NoActionBar_Indigo ? "#0288D1" :
                                        themeId == StyleIds.AppTheme_NoActionBar_Green ? "#388e3c" :
                                                themeId == StyleIds.AppTheme_NoActionBar_Orange ? "#ef6c00" :
                                                        themeId == StyleIds.AppTheme_NoActionBar_Red ? "#e53935" :
                                                                themeId == StyleIds.AppTheme_NoActionBar_Brown ? "#795548" :
                                                                        themeId == StyleIds.AppTheme_NoActionBar_Teal ? "#009688" :
                                                                                themeId == StyleIds.AppTheme_NoActionBar_Grey ? "#757575" :
                                                                                        themeId == StyleIds.AppTheme_NoActionBar_Cyan ? "#0097a7" :
                                                                                                themeId == StyleIds.AppTheme_NoActionBar_Pink ? "#d81b60" :
                                                                                                        themeId == StyleIds.DarkAppTheme_NoActionBar_Darkest ? "#424242" :
                                                                                                                context.getString(StringIds.defaultPrimary);
        return Color.parseColor(hex);
    }

    public int primaryDarkColorFor(Context context, int themeId) {
        // Mirrors primaryColorFor with a darker shade per theme and defaultPrimaryDark as the
        // fallback. Keep both chains covering the same ids, so a theme never takes its primary and
        // dark colours from different sources.
        String hex = themeId == StyleIds.AppTheme_NoActionBar_Blue ? "#0D47A1" :
                themeId == StyleIds.AppTheme_NoActionBar_BlueGrey ? "#37474f" :
                        themeId == StyleIds.AppTheme_NoActionBar_Purple ? "#7b1fa2" :
                                themeId == StyleIds.AppTheme_NoActionBar_Indigo ? "#01579B" :
                                        themeId == StyleIds.AppTheme_NoActionBar_Green ? "#1b5e20" :
                                                themeId == StyleIds.AppTheme_NoActionBar_Orange ? "#e65100" :
                                                        themeId == StyleIds.AppTheme_NoActionBar_Red ? "#b71c1c" :
                                                                themeId == StyleIds.AppTheme_NoActionBar_Brown ? "#4e342e" :
                                                                        themeId == StyleIds.AppTheme_NoActionBar_Teal ? "#00695c" :
                                                                                themeId == StyleIds.AppTheme_NoActionBar_Grey ? "#616161" :
                                                                                        themeId == StyleIds.AppTheme_NoActionBar_Cyan ? "#006064" :
                                                                                                themeId == StyleIds.AppTheme_NoActionBar_Pink ? "#880e4f" :
                                                                                                        themeId == StyleIds.DarkAppTheme_NoActionBar_Darkest ? "#212121" :
                                                                                                                context.getString(StringIds.defaultPrimaryDark);
        return Color.parseColor(hex);
    }

    /**
     * Reads the saved theme afresh on every call through resolveThemeId. It is true only when that
     * resolves to the dark style.
     */
    public boolean isDarkTheme(Context context, String prefKey) {
        return resolveThemeId(context, prefKey) == StyleIds.DarkAppTheme_NoActionBar_Darkest;
    }

    /**
     * Compares names case-sensitively and covers all thirteen styles. A null or unknown name
     * returns the caller's fallback, because String.equals(null) is false.
     */
    public int styleFromName(String name, int fallback) {
        if ("AppTheme_NoActionBar_Blue".equals(name)) return StyleIds.AppTheme_NoActionBar_Blue;
        if ("AppTheme_NoActionBar_BlueGrey".equals(name)) return StyleIds.AppTheme_NoActionBar_BlueGrey;
        if ("AppTheme_NoActionBar_Purple".equals(name)) return StyleIds.AppTheme_NoActionBar_Purple;
        if ("AppTheme_NoActionBar_Indigo".equals(name)) return StyleIds.AppTheme_NoActionBar_Indigo;
        if ("AppTheme_NoActionBar_Green".equals(name)) return StyleIds.AppTheme_NoActionBar_Green;
        if ("AppTheme_NoActionBar_Orange".equals(name)) return StyleIds.AppTheme_NoActionBar_Orange;
        if ("AppTheme_NoActionBar_Red".equals(name)) return StyleIds.AppTheme_NoActionBar_Red;
        if ("AppTheme_NoActionBar_Brown".equals(name)) return StyleIds.AppTheme_NoActionBar_Brown;
        if ("AppTheme_NoActionBar_Teal".equals(name)) return StyleIds.AppTheme_NoActionBar_Teal;
        if ("AppTheme_NoActionBar_Grey".equals(name)) return StyleIds.AppTheme_NoActionBar_Grey;
        if ("AppTheme_NoActionBar_Cyan".equals(name)) return StyleIds.AppTheme_NoActionBar_Cyan;
        if ("AppTheme_NoActionBar_Pink".equals(name)) return StyleIds.AppTheme_NoActionBar_Pink;
        if ("DarkAppTheme_NoActionBar_Darkest".equals(name)) return StyleIds.DarkAppTheme_NoActionBar_Darkest;
        return fallback;
    }

    /**
     * The dark theme maps to Settings_DarkGrey, not to a colour-named style. Unlike
     * homeGradientFor, which falls back to grey, any unlisted id here falls back to the purple
     * settings style.
     */
    public int settingsStyleFor(Context context, int themeId) {
        if (themeId == StyleIds.AppTheme_NoActionBar_Blue) return StyleIds.Settings_Blue;
        if (themeId == StyleIds.AppTheme_NoActionBar_BlueGrey) return StyleIds.Settings_BlueGrey;
        if (themeId == StyleIds.AppTheme_NoActionBar_Purple) return StyleIds.Settings_Purple;
        if (themeId == StyleIds.AppTheme_NoActionBar_Indigo) return StyleIds.Settings_Indigo;
        if (themeId == StyleIds.AppTheme_NoActionBar_Green) return StyleIds.Settings_Green;
        if (themeId == StyleIds.AppTheme_NoActionBar_Orange) return StyleIds.Settings_Orange;
        if (themeId == StyleIds.AppTheme_NoActionBar_Red) return StyleIds.Settings_Red;
        if (themeId == StyleIds.AppTheme_NoActionBar_Brown) return StyleIds.Settings_Brown;
        if (themeId == StyleIds.AppTheme_NoActionBar_Teal) return StyleIds.Settings_Teal;
        if (themeId == StyleIds.AppTheme_NoActionBar_Grey) return StyleIds.Settings_Grey;
        if (themeId == StyleIds.DarkAppTheme_NoActionBar_Darkest) return StyleIds.Settings_DarkGrey;
        if (themeId == StyleIds.AppTheme_NoActionBar_Cyan) return StyleIds.Settings_Cyan;
        if (themeId == StyleIds.AppTheme_NoActionBar_Pink) return StyleIds.Settings_Pink;
        return StyleIds.Settings_Purple;
    }
}
