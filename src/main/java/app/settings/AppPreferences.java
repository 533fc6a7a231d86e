/*
 * Reads and writes app settings in the default SharedPreferences of the given Context, through one
 * lazily created shared instance. Keys mostly come from string resources in StringIds, and
 * fallbacks come from hard-coded values or integer resources in IntegerIds. Most save methods use
 * commit, which writes synchronously and reports success, while saveStringNoCommit uses apply,
 * which returns at once. The panjika setting is one string key read by several methods, each
 * assuming its own default when the key is absent.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Helper class to save and retrieve Shared Preferences.
 *
 */

public class AppPreferences {
    /**
     * Created on the first getInstance call; the class keeps no other state, so every method reads
     * preferences afresh.
     */
    private static AppPreferences instance;
    private AppPreferences(){}
    public static AppPreferences getInstance(){
        if (instance == null)
            instance = new AppPreferences();
        return instance;
    }
    public boolean saveBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.putBoolean(key, value);
        return e.commit();
    }
    public boolean saveInt(Context context, String key, int value) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.putInt(key, value);
        return e.commit();
    }

    /**
     * apply returns before the write reaches disk and gives no success flag, though a read right
     * after already sees the new value in memory.
     */
    public void saveStringNoCommit(Context context, String key, String value){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
    public boolean saveLong(Context context, String key, long value) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.putLong(key, value);
        return e.commit();
    }
    /**
     * The result of commit is dropped here, unlike the save methods that return a boolean.
     */
    public void savePanjika(Context context, String value) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.putString(context.getString(StringIds.key_pref_panjika), value);
        e.commit();
    }
    public boolean saveStringCommit(Context context, String key, String value) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.putString(key, value);
        return e.commit();
    }

    /**
     * Stores the resource's entry name rather than its id, with dots turned into underscores, e.g.
     * entry name "a.b" is stored as "a_b"; getThemeId later reads such a name back. An id with no
     * matching resource makes getResourceEntryName throw.
     */
    public boolean saveResourceName(Context context, String key, int value) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Log.d("THERR", "SAVETHM:"+value);
        String name = context.getResources().getResourceEntryName(value);
        Log.d("THERR", "Name:"+name.replaceAll("\\.","_"));
        e.putString(key, name.replaceAll("\\.","_"));
        return e.commit();
    }
    public void savePanjikaWarn(Context context, boolean value) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.putBoolean(context.getString(StringIds.key_pref_panjika_warn), value);
        e.commit();
    }
    /**
     * Resolves stringId to its key text first, then reads it with a false default through
     * getBoolean2.
     */
    public boolean getBooleanResource(Context context, int stringId) {
        String key = context.getString(stringId);
        return getBoolean2(context, key);
    }
    public boolean getBoolean2(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(key, false);
    }
    public int getDefaultFont(Context context){
        String key = context.getString(StringIds.pref_key_font);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getInt(key, context.getResources().getInteger(IntegerIds.default_base_font));
    }
    /**
     * Both values are opaque ARGB ints (alpha 0xFF); which one is returned depends only on
     * isBlueText.
     */
    public int getTextColor(Context c){
        boolean isBlueText = isBlueText(c);
        int blueTextColor = 0xFF01579B;
        int defaultDarkColor = 0xFF424242;
        return isBlueText ? blueTextColor : defaultDarkColor;
    }
    public boolean isSecondsForSat(Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(context.getString(StringIds.pref_sec_for_sat), false);
    }
    public boolean isPanjikaWarn(Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so the warning counts as on until savePanjikaWarn stores false.
        return sharedPref.getBoolean(context.getString(StringIds.key_pref_panjika_warn), true);
    }
    public int getInt2(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // -404 is returned when the key is absent, so callers can tell a missing value from 0;
        // getLong2 uses the same fallback.
        return sharedPref.getInt(key, -404);
    }
    public int getIntWithDefault(Context context, String key, int defaultValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getInt(key, defaultValue);
    }
    public String getString2(Context context, String key, String defaultValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString(key, defaultValue);
    }
    public long getLong2(Context context, String key) {
        return getLongWithDefault(context, key, -404);
    }
    public long getLongWithDefault(Context context, String key, long defaultValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getLong(key, defaultValue);
    }

    /**
     * A stored "1" gives the drik name; an absent key (read as "X") defers to the default_panjika
     * integer, where 1 means drik; any other stored value, "0" included, gives the surya name.
     */
    public String getPanjikaName(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        String key = c.getString(StringIds.key_pref_panjika);
        String type = sharedPref.getString(key, "X");

        if("1".equals(type)){
            return c.getString(StringIds.panji_space_drik);
        }else if("X".equals(type)){
            int default_panjika = c.getResources().getInteger(IntegerIds.default_panjika);
            return c.getString(default_panjika == 1 ? StringIds.panji_space_drik : StringIds.panji_space_surya);
        }
        return c.getString(StringIds.panji_space_surya);
    }
    public String getPanjikaNameFor(Context c, boolean drik) {
        return c.getString(drik ? StringIds.panji_space_drik : StringIds.panji_space_surya);
    }
    /**
     * Absent or unknown values (read as "-") return the default_panjika integer itself, so only a
     * stored "1" or "0" overrides the resource.
     */
    public int getPanjikaType(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        String key = c.getString(StringIds.key_pref_panjika);
        String type = sharedPref.getString(key, "-");
        if ("1".equals(type)) {
            return 1;
        } else if ("0".equals(type)) {
            return 0;
        }
        return c.getResources().getInteger(IntegerIds.default_panjika);
    }
    /**
     * Text size index in array of attr.pref_text_size_values
     *
     * @param c context
     * @return
     * <ul>
     * <li>0 => Large</li>
     * <li>1 => Medium</li>
     * <li>2 => Small</li>
     * </ul>
     */
    public int getTextSizeIndex(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        String key = c.getString(StringIds.pref_text_size_key);
        // An absent value counts as medium, and a stored value matching none of the three resource
        // strings keeps index 1.
        String value = sharedPref.getString(key, c.getString(StringIds.text_medium));
        int index = 1;
        if (c.getString(StringIds.text_small).equals(value)) {
            index = 2;
        }
        if (c.getString(StringIds.text_medium).equals(value)) {
            index = 1;
        }
        if (c.getString(StringIds.text_large).equals(value)) {
            index = 0;
        }
        return index;
    }

    public boolean isSkipHome(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        String key = c.getString(StringIds.key_skip_home);
        return sharedPref.getBoolean(key, false);
    }

    public String getStringOrEmpty(Context c, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPref.getString(key, "");
    }
    public int getThemeId(Context c, String key, int defaultId) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        // The fallback theme name comes from the default_theme string resource; defaultId is only
        // passed on to styleFromName.
        int default_theme = StringIds.default_theme;
        String theme = sharedPref.getString(key, c.getString(default_theme));
        return ThemeColors.getInstance().styleFromName(theme, defaultId);
    }

    public boolean hasAgreedTerms(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        String key1 = c.getString(StringIds.key_terms_agree);
        boolean agreeTerms = sharedPref.getBoolean(key1, false);
        return agreeTerms;
    }

    public boolean isModernCalendar(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        String key1 = c.getString(StringIds.pref_use_modern_cal);
        return sharedPref.getBoolean(key1, true);
    }

    public boolean isBlueText(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        String key = c.getString(StringIds.pref_text_color_key);
        String blue = c.getString(StringIds.text_blue);
        // Defaulting to the blue string means text stays blue until another value is saved.
        String value = sharedPref.getString(key, blue);
        return blue.equals(value);
    }

    /**
     * Same decision as getPanjikaName: "1" is drik, an absent key uses default_panjika == 1,
     * anything else is false.
     */
    public boolean isPanjikaDrik(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        String key = c.getString(StringIds.key_pref_panjika);
        String type = sharedPref.getString(key, "X");

        if ("1".equals(type)) {
            return true;
        } else if ("X".equals(type)) {
            int default_panjika = c.getResources().getInteger(IntegerIds.default_panjika);
            if (default_panjika == 1) {
                return true;
            }
        }
        return false;
    }

    public boolean isNotiSoundEnabled(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        String keyPref = c.getString(StringIds.pref_noti_sound_key);
        return sharedPref.getBoolean(keyPref, true);
    }

    public boolean isPanjikaDisabled(Context c) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        String key = c.getString(StringIds.key_pref_panjika);
        // Reads with default "NO", so an absent key counts as disabled here, while isPanjikaDrik
        // and getPanjikaName treat absence as the resource default; case is ignored, so "no" also
        // disables.
        String type = sharedPref.getString(key, "NO");

        return "NO".equalsIgnoreCase(type);
    }
    /**
     * hasAgreedTerms reads this same key with a false default.
     */
    public void saveTermsAgree(Context c, boolean agreed) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = sharedPref.edit();
        String keyAgreeTerms = c.getString(StringIds.key_terms_agree);
        editor.putBoolean(keyAgreeTerms, agreed);
        editor.commit();
    }
}
