/*
 * Base screen for picking a colour and for storing per-widget appearance settings. The colour
 * comes either from thirteen preset theme swatches or from a custom RGB mix on three seek bars.
 * Static helpers read and write SharedPreferences keys made of a fixed prefix plus the widget id,
 * so each widget's theme, transparency, columns, custom-colour and edition flags sit side by side
 * in one file. Swatch clicks reach modifyTheme through onClick and seek-bar moves reach
 * onProgressChanged; both store the result in currentColor and pass it to the subclass's
 * applyColor. A subclass must set its content view and call initViews before
 * updateColorPickerVisibility runs.
 */
package com.talmelio.basecal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;

import app.services.AppServices;
import app.settings.AppPreferences;
import app.settings.ThemeColors;

import com.talmelio.v2.basecal.activity.TermsActivity;
import com.talmelio.v2.basecal.widget.ColorPickerPill;

public abstract class BaseThemeActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Found by initViews and null until then, so anything touching the seek bars must run after
     * it.
     */
    private SeekBar blueSeek;
    private SeekBar greenSeek;
    private SeekBar redSeek;
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
            BaseThemeActivity.this.finish();
        }
    };
    /**
     * Channel values from 0 to 255, cached from the seek bars. onProgressChanged combines all
     * three, so each must hold its bar's current position, not just the one that moved.
     */
    private int redValue = 0;
    private int greenValue = 0;
    private int blueValue = 0;
    /**
     * Id of the swatch clicked last; 0 means none yet, which makes modifyTheme skip resetting a
     * previous swatch.
     */
    protected int selectedViewId = 0;
    /**
     * -16777216 is 0xFF000000, opaque black. onCreate replaces it with the default theme's dark
     * primary colour.
     */
    protected int currentColor = -16777216;
    /**
     * Set from the matching switches by manageCustomColor, manageTransparency and manageEdition;
     * of the three, only customColorEnabled is read in this class, by updateColorPickerVisibility.
     */
    protected boolean customColorEnabled = false;
    protected boolean transparencyEnabled = false;
    protected boolean editionEnabled = false;

    /**
     * Removes the theme, transparency, column, custom-colour and edition entries for this widget
     * id.
     */
    static void clearWidgetPrefs(String fileName, Context context, int appWidgetId) {
        // Mode 0 is Context.MODE_PRIVATE. apply() queues the removals and writes them in the
        // background, and removing a key that was never stored does nothing.
        SharedPreferences.Editor prefs = context.getSharedPreferences(fileName, 0).edit();
        prefs.remove("appwidget_" + appWidgetId);
        prefs.remove("appwidgettrans_" + appWidgetId);
        prefs.remove("appwidgetcols_" + appWidgetId);
        prefs.remove("appwidgetcustcol_" + appWidgetId);
        prefs.remove("appwidgetvers_" + appWidgetId);
        prefs.apply();
    }

    /**
     * Falls back to the dark primary colour of the theme named by the default_theme string, which
     * is the same value onCreate puts in currentColor. The fallback is computed on every call,
     * even when a value is stored.
     */
    static int getWidgetTheme(String fileName, Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, 0);
        int theme = ThemeColors.getInstance().primaryDarkColorFor(context, ThemeColors.getInstance().themeStyleFromName(context.getString(StringResources.default_theme)));
        return prefs.getInt("appwidget_" + appWidgetId, theme);
    }

    static int getWidgetCols(String fileName, Context context, int appWidgetId, int defWidth) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, 0);
        return prefs.getInt("appwidgetcols_" + appWidgetId, defWidth);
    }

    /**
     * This and the two readers below return false when nothing is saved for the widget id.
     */
    static boolean isWidgetCustomColor(String fileName, Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, 0);
        return prefs.getBoolean("appwidgetcustcol_" + appWidgetId, false);
    }

    static boolean isWidgetTransparent(String fileName, Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, 0);
        return prefs.getBoolean("appwidgettrans_" + appWidgetId, false);
    }

    static boolean isWidgetVersion(String fileName, Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, 0);
        return prefs.getBoolean("appwidgetvers_" + appWidgetId, false);
    }

    /**
     * The writers use the same key prefixes as the readers and clearWidgetPrefs, so renaming a
     * prefix in one place must be done in all of them.
     */
    static void saveWidgetTheme(String fileName, Context context, int appWidgetId, int theme) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(fileName, 0).edit();
        prefs.putInt("appwidget_" + appWidgetId, theme);
        prefs.apply();
    }

    static void saveWidgetCols(String fileName, Context context, int appWidgetId, int widthCols) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(fileName, 0).edit();
        prefs.putInt("appwidgetcols_" + appWidgetId, widthCols);
        prefs.apply();
    }

    static void saveWidgetCustomColor(String fileName, Context context, int appWidgetId, boolean cusColor) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(fileName, 0).edit();
        prefs.putBoolean("appwidgetcustcol_" + appWidgetId, cusColor);
        prefs.apply();
    }

    static void saveWidgetTransparent(String fileName, Context context, int appWidgetId, boolean transparent) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(fileName, 0).edit();
        prefs.putBoolean("appwidgettrans_" + appWidgetId, transparent);
        prefs.apply();
    }

    static void saveWidgetVersion(String fileName, Context context, int appWidgetId, boolean isBengali) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(fileName, 0).edit();
        prefs.putBoolean("appwidgetvers_" + appWidgetId, isBengali);
        prefs.apply();
    }

    /**
     * Caches the channel, then tints the bar's progress drawable by multiplying it with the pure
     * channel colour; value 128, for example, gives Color.rgb(0, 0, 128). Any exception from
     * tinting is swallowed after the value is cached, so the colour still updates even if the bar
     * cannot be tinted.
     */
    private void setBlueValue(SeekBar seekBar, int value) {
        this.blueValue = value;
        try {
            seekBar.getProgressDrawable().setColorFilter(Color.rgb(0, 0, value), PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
        }
    }

    private void setGreenValue(SeekBar seekBar, int value) {
        this.greenValue = value;
        try {
            seekBar.getProgressDrawable().setColorFilter(Color.rgb(0, value, 0), PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
        }
    }

    private void setRedValue(SeekBar seekBar, int value) {
        this.redValue = value;
        try {
            seekBar.getProgressDrawable().setColorFilter(Color.rgb(value, 0, 0), PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
        }
    }

    /**
     * Subclass hook that shows the chosen colour. It is called after every swatch click, seek-bar
     * change and edition or transparency toggle, each time with the value held in currentColor.
     */
    public abstract void applyColor(int i);

    /**
     * Channels are copied from currentColor before any setProgress call. setProgress fires
     * onProgressChanged when the position changes, and that callback rebuilds the colour from all
     * three cached channels, so with stale green and blue the first callback would apply a wrong
     * mix. Color.rgb there also makes the colour opaque, dropping any alpha.
     */
    protected void updateColorPickerVisibility() {
        if (this.customColorEnabled) {
            this.redValue = Color.red(this.currentColor);
            this.greenValue = Color.green(this.currentColor);
            this.blueValue = Color.blue(this.currentColor);
            this.redSeek.setProgress(this.redValue);
            this.greenSeek.setProgress(this.greenValue);
            this.blueSeek.setProgress(this.blueValue);
            findViewById(ViewIds.new_picker).setVisibility(View.VISIBLE);
            findViewById(ViewIds.old_picker).setVisibility(View.GONE);
            AppServices.INSTANCE.logEvent(this, "CUSTOM_WIG_COLOR", null);
            return;
        }
        findViewById(ViewIds.new_picker).setVisibility(View.GONE);
        findViewById(ViewIds.old_picker).setVisibility(View.VISIBLE);
    }

    /**
     * Expects a SwitchCompat, so a click from any other view type throws ClassCastException; a
     * null view is ignored.
     */
    public void manageCustomColor(View view) {
        if (view != null) {
            this.customColorEnabled = ((SwitchCompat) view).isChecked();
            updateColorPickerVisibility();
        }
    }

    /**
     * Re-applies the unchanged currentColor so the subclass redraws with the new flag;
     * manageTransparency does the same for its flag.
     */
    public void manageEdition(View view) {
        if (view != null) {
            this.editionEnabled = ((SwitchCompat) view).isChecked();
            applyColor(this.currentColor);
        }
    }

    public void manageTransparency(View view) {
        if (view != null) {
            this.transparencyEnabled = ((SwitchCompat) view).isChecked();
            applyColor(this.currentColor);
        }
    }

    /**
     * Maps the clicked view's id to a theme style and falls back to AppTheme_NoActionBar when no
     * swatch id matches. The checks are separate ifs, so a later match would override an earlier
     * one.
     */
    public void modifyTheme(View view) {
        int theme = StyleIds.AppTheme_NoActionBar;
        int viewId = view.getId();
        if (viewId == ViewIds.th_blue) {
            theme = StyleIds.AppTheme_NoActionBar_Blue;
        }
        if (viewId == ViewIds.th_blue_grey) {
            theme = StyleIds.AppTheme_NoActionBar_BlueGrey;
        }
        if (viewId == ViewIds.th_purple) {
            theme = StyleIds.AppTheme_NoActionBar_Purple;
        }
        if (viewId == ViewIds.th_indi) {
            theme = StyleIds.AppTheme_NoActionBar_Indigo;
        }
        if (viewId == ViewIds.th_green) {
            theme = StyleIds.AppTheme_NoActionBar_Green;
        }
        if (viewId == ViewIds.th_orange) {
            theme = StyleIds.AppTheme_NoActionBar_Orange;
        }
        if (viewId == ViewIds.th_red) {
            theme = StyleIds.AppTheme_NoActionBar_Red;
        }
        if (viewId == ViewIds.th_brown) {
            theme = StyleIds.AppTheme_NoActionBar_Brown;
        }
        if (viewId == ViewIds.th_teal) {
            theme = StyleIds.AppTheme_NoActionBar_Teal;
        }
        if (viewId == ViewIds.th_grey) {
            theme = StyleIds.AppTheme_NoActionBar_Grey;
        }
        if (viewId == ViewIds.th_cyan) {
            theme = StyleIds.AppTheme_NoActionBar_Cyan;
        }
        if (viewId == ViewIds.th_pink) {
            theme = StyleIds.AppTheme_NoActionBar_Pink;
        }
        if (viewId == ViewIds.th_dark) {
            theme = StyleIds.DarkAppTheme_NoActionBar_Darkest;
        }
        // selectedViewId still holds the previous swatch at this point, because onClick stores the
        // new id only after this method returns. That previous swatch is switched back to its
        // plain look.
        View prevView = findViewById(this.selectedViewId);
        if (this.selectedViewId != 0) {
            if (prevView instanceof ImageView) {
                ((ImageView) prevView).setImageResource(DrawableIds.ic_plain_circle_v);
            }
            if (prevView instanceof ColorPickerPill) {
                ((ColorPickerPill) prevView).setActive(false);
            }
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(DrawableIds.ic_plain_circle_selected_v);
        }
        if (view instanceof ColorPickerPill) {
            ((ColorPickerPill) view).setActive(true);
        }
        // Presets use the theme's primary colour, while the start value set in onCreate is the
        // primary dark colour.
        int selColor = ThemeColors.getInstance().primaryColorFor(this, theme);
        this.currentColor = selColor;
        applyColor(selColor);
    }

    /**
     * Must run after the subclass's setContentView: each findViewById result is used at once, and
     * a missing view throws NullPointerException. The activity itself listens to every swatch and
     * seek bar.
     */
    public void initViews() {
        findViewById(ViewIds.th_blue).setOnClickListener(this);
        findViewById(ViewIds.th_blue_grey).setOnClickListener(this);
        findViewById(ViewIds.th_purple).setOnClickListener(this);
        findViewById(ViewIds.th_indi).setOnClickListener(this);
        findViewById(ViewIds.th_green).setOnClickListener(this);
        findViewById(ViewIds.th_orange).setOnClickListener(this);
        findViewById(ViewIds.th_red).setOnClickListener(this);
        findViewById(ViewIds.th_brown).setOnClickListener(this);
        findViewById(ViewIds.th_teal).setOnClickListener(this);
        findViewById(ViewIds.th_grey).setOnClickListener(this);
        findViewById(ViewIds.th_cyan).setOnClickListener(this);
        findViewById(ViewIds.th_pink).setOnClickListener(this);
        findViewById(ViewIds.th_dark).setOnClickListener(this);
        this.redSeek = (SeekBar) findViewById(ViewIds.red_seek);
        this.greenSeek = (SeekBar) findViewById(ViewIds.green_seek);
        this.blueSeek = (SeekBar) findViewById(ViewIds.blue_seek);
        this.redSeek.setOnSeekBarChangeListener(this);
        this.greenSeek.setOnSeekBarChangeListener(this);
        this.blueSeek.setOnSeekBarChangeListener(this);
    }

    /**
     * Request 348 matches the startActivityForResult call in onCreate, and result code 0 is
     * Activity.RESULT_CANCELED. Any other result or request code leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Leave when the terms screen was cancelled
        if (348 == requestCode && resultCode == 0) {
            finish();
        }
    }

    /**
     * modifyTheme must run first, since it reads selectedViewId as the previous selection; only
     * then is the clicked id stored.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        modifyTheme(v);
        this.selectedViewId = v.getId();
    }

    /**
     * The terms screen starts when the terms are not yet agreed, or when the feature_panji_set
     * flag is on and panjika is disabled. Creation continues underneath it, and onActivityResult
     * closes this screen if the user cancels there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppPreferences.getInstance().hasAgreedTerms(this) || (getResources().getBoolean(BoolIds.feature_panji_set) && AppPreferences.getInstance().isPanjikaDisabled(this))) {
            Intent i = new Intent(getApplicationContext(), TermsActivity.class);
            startActivityForResult(i, 348);
        }
        int theme = ThemeColors.getInstance().themeStyleFromName(getString(StringResources.default_theme));
        this.currentColor = ThemeColors.getInstance().primaryDarkColorFor(this, theme);
    }

    /**
     * Updates the channel of whichever bar moved, then rebuilds the colour from all three cached
     * channels. fromUser is ignored, so programmatic setProgress calls also repaint. For example,
     * red 255, green 128 and blue 0 give 0xFFFF8000.
     */
    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == ViewIds.red_seek) {
            setRedValue(seekBar, progress);
        }
        if (seekBar.getId() == ViewIds.green_seek) {
            setGreenValue(seekBar, progress);
        }
        if (seekBar.getId() == ViewIds.blue_seek) {
            setBlueValue(seekBar, progress);
        }
        this.currentColor = Color.rgb(this.redValue, this.greenValue, this.blueValue);
        applyColor(Color.rgb(this.redValue, this.greenValue, this.blueValue));
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
