/*
 * A process-wide singleton that resolves typefaces and spreads them over views. A string resource
 * decides whether the device's system fonts or the bundled asset fonts are used. Asset typefaces
 * are loaded once and kept in a cache keyed by asset path. createStyledTitle and
 * applyTypefaceToView wrap text in TypefaceSpan or walk a view tree. The Talmelio widgets call
 * these from their constructors or view-creation hooks.
 */
package com.talmelio.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.res.StringResources;

import com.google.android.material.navigation.NavigationView;

import java.util.HashMap;
import java.util.Map;

public class FontManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static FontManager instance = new FontManager();
    /**
     * Keys are asset paths such as "fonts/unidefault.ttf"; entries live as long as the singleton.
     */
    private Map<String, Typeface> typefaceCache = new HashMap<>();

    private FontManager() {
    }

    /**
     * Reads the font choice from a string resource on each call, so the choice follows the
     * Context's resources.
     */
    private String getFontSetting(Context context) {
        return context.getString(StringResources.app_font_default);
    }

    public static FontManager getInstance() {
        return instance;
    }

    /**
     * If the setting equals "DEVICE", ignoring case, it returns the system Typeface.DEFAULT and
     * caches nothing. Otherwise it loads the regular asset font on first use and returns the
     * cached copy after that.
     */
    public Typeface getDefaultTypeface(Context context) {
        if ("DEVICE".equalsIgnoreCase(getFontSetting(context))) {
            return Typeface.DEFAULT;
        }
        if (this.typefaceCache.containsKey("fonts/unidefault.ttf")) {
            return this.typefaceCache.get("fonts/unidefault.ttf");
        }
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/unidefault.ttf");
        this.typefaceCache.put("fonts/unidefault.ttf", typeface);
        return typeface;
    }

    /**
     * Same flow as getDefaultTypeface, but with Typeface.DEFAULT_BOLD and the bold asset under its
     * own cache key.
     */
    public Typeface getBoldTypeface(Context context) {
        if ("DEVICE".equalsIgnoreCase(getFontSetting(context))) {
            return Typeface.DEFAULT_BOLD;
        }
        if (this.typefaceCache.containsKey("fonts/unidefault-bold.ttf")) {
            return this.typefaceCache.get("fonts/unidefault-bold.ttf");
        }
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/unidefault-bold.ttf");
        this.typefaceCache.put("fonts/unidefault-bold.ttf", typeface);
        return typeface;
    }

    /**
     * Flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE, so text later inserted at either end of the
     * span also takes the typeface.
     */
    public CharSequence createStyledTitle(String str, Typeface typeface) {
        SpannableString span = new SpannableString(str);
        span.setSpan(new TypefaceSpan(typeface), 0, span.length(), 18);
        return span;
    }

    /**
     * The cache is checked before the "DEFAULT" case. Because getDefaultTypeface caches under its
     * asset path, "DEFAULT" never becomes a key and goes to getDefaultTypeface on every call. Any
     * other string is opened as an asset path and cached.
     */
    public Typeface loadTypeface(Context context, String fontPath) {
        if (this.typefaceCache.containsKey(fontPath)) {
            return this.typefaceCache.get(fontPath);
        }
        if ("DEFAULT".equals(fontPath)) {
            return getDefaultTypeface(context);
        }
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        this.typefaceCache.put(fontPath, typeface);
        return typeface;
    }

    /**
     * Acts only on a ViewGroup; a lone TextView or a null view passed directly is left unchanged.
     */
    public void applyTypefaceToView(View v, Typeface typeface) {
        if (v != null && (v instanceof ViewGroup)) {
            ViewGroup vg = (ViewGroup) v;
            // Navigation views also get each menu item title rewrapped in the typeface span.
            if (vg instanceof NavigationView) {
                Menu menu = ((NavigationView) vg).getMenu();
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    SpannableString spannableString = new SpannableString(item.getTitle());
                    spannableString.setSpan(new TypefaceSpan(typeface), 0, spannableString.length(), 18);
                    item.setTitle(spannableString);
                }
            }
            // Nested groups recurse, and TextView leaves, including Button subclasses, get the
            // typeface; other leaf views are skipped.
            for (int i2 = 0; i2 < vg.getChildCount(); i2++) {
                View c = vg.getChildAt(i2);
                if (c instanceof ViewGroup) {
                    applyTypefaceToView(c, typeface);
                } else if (c instanceof TextView) {
                    ((TextView) c).setTypeface(typeface);
                }
            }
        }
    }
}
