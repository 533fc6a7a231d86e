/*
 * Provides a shared base activity for the calendar screens. On creation it initialises Firebase,
 * turns on night mode for the dark theme, may launch TermsActivity for a result, connects billing
 * and sets the share flag. On every resume it clears notifications and refetches remote config.
 * Theme changes run through ThemePickerDialog, which uses the activity's cached colour-picker view
 * and, after two 500 ms delays, passes the chosen style id to the subclass through
 * onThemeDialogDismissed and then onThemeChanged. Subclasses implement the four abstract hooks;
 * billing and remote-config results reach them through onPurchaseResult and onRemoteConfigLoaded.
 */
package com.talmelio.v2.basecal.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.FirebaseApp;
import com.talmelio.basecal.AnimIds;
import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.BoolIds;
import com.talmelio.basecal.DrawableIds;
import com.talmelio.basecal.EsahcrupHelper;
import com.talmelio.basecal.LayoutIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.StyleIds;
import com.talmelio.basecal.ViewIds;
import com.talmelio.basecal.callback.StringCallback;
import com.talmelio.basecal.web.BrowserUtil;
import com.talmelio.v2.basecal.widget.ColorPickerPill;
import com.talmelio.v2.help.database.model.CalMeta;

import app.billing.PurchaseManager;
import app.calendar.CalendarUtil;
import app.lanvomex.model.DayEntry;
import app.calendar.store.CalendarDatabase;
import app.bitmap.HijriCalendar;
import app.services.AppServices;
import app.settings.AppPreferences;
import app.settings.DigitFormatter;
import app.settings.ThemeColors;
import app.settings.keys.CalendarKeys;
import app.services.AppServices.AppDialogs;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements StringCallback so that a URL delivered through onLoaded opens in a Custom Tab, while
 * onFailed ignores its message.
 */
public abstract class BaseThemeActivity extends AppCompatActivity implements StringCallback {

    /**
     * Holds a click listener and an ad-blocker flag that must be set before the sheet's dialog is
     * set up, because setupDialog reads both only once while inflating the menu layout.
     */
    public static class MenuBottomSheet extends BottomSheetDialogFragment {
        private boolean adBlockerVisible;
        private View.OnClickListener clk;
        private View view;

        @Override
        public void setupDialog(final Dialog dialog, int variant) {
            // One listener handles all six buttons, so it must tell them apart by view id; if no
            // listener was set, the buttons stay unwired.
            final View inflate = View.inflate(getContext(), LayoutIds.bottom_menu, null);
            if (this.clk != null) {
                inflate.findViewById(ViewIds.nav_ad_blocker_b).setOnClickListener(this.clk);
                inflate.findViewById(ViewIds.nav_contact_b).setOnClickListener(this.clk);
                inflate.findViewById(ViewIds.nav_rating_b).setOnClickListener(this.clk);
                inflate.findViewById(ViewIds.nav_theme_b).setOnClickListener(this.clk);
                inflate.findViewById(ViewIds.nav_setting_b).setOnClickListener(this.clk);
                inflate.findViewById(ViewIds.nav_share_b).setOnClickListener(this.clk);
            }
            // Only ever turns the ad-blocker button on; when the flag is false the button keeps
            // whatever visibility the layout gives it.
            if (this.adBlockerVisible) {
                inflate.findViewById(ViewIds.nav_ad_blocker_b).setVisibility(View.VISIBLE);
            }
            dialog.setContentView(inflate);
            this.view = inflate;
        }

        public void setAdBlockerVisible(final boolean adBlockerVisible) {
            this.adBlockerVisible = adBlockerVisible;
        }

        public void setMenuClickListener(final View.OnClickListener clk) {
            this.clk = clk;
        }
    }

    /**
     * Is an inner class so it can reach the activity's cached picker view, current theme id and
     * abstract theme hooks, and it acts as the click listener for every swatch.
     */
    public class ThemePickerDialog extends AlertDialog implements View.OnClickListener {

        // Hides the dialog, then applies the chosen theme after a short delay.
        private class ThemeSwitchRunnable implements Runnable {
            /**
             * Style id chosen in onClick, carried through both delayed steps.
             */
            private final int themeId;

            ThemeSwitchRunnable(final int themeId) {
                this.themeId = themeId;
            }

            @Override
            public void run() {
                // Hides the dialog and notifies the subclass first; the new theme reaches
                // onThemeChanged only after a further 500 ms, so about one second passes between
                // the tap and the theme change.
                hide();
                onThemeDialogDismissed();
                new Handler().postDelayed(new ThemeApplyRunnable(), 500L);
            }

            private class ThemeApplyRunnable implements Runnable {
                ThemeApplyRunnable() {
                }

                @Override
                public void run() {
                    onThemeChanged(themeId);
                }
            }
        }

        private View contentView;
        /**
         * View id of the swatch currently shown as selected; highlightThemeSwatch sets it and
         * onClick reads it to clear that swatch's highlight.
         */
        private int selectedSwatchId;

        public ThemePickerDialog(Context context) {
            super(context);
            contentView = null;
            selectedSwatchId = 0;
        }

        /**
         * @param themeId A Theme ID as an integer
         */
        private void highlightThemeSwatch(int themeId) {
            // Any theme id not matched below, including the plain AppTheme_NoActionBar, falls back
            // to highlighting the purple swatch. Each test is independent, so the last matching
            // test decides.
            int mSelectedSwatchId = ViewIds.th_purple;

            if (themeId == StyleIds.AppTheme_NoActionBar_Blue)
                mSelectedSwatchId = ViewIds.th_blue;
            if (themeId == StyleIds.AppTheme_NoActionBar_BlueGrey)
                mSelectedSwatchId = ViewIds.th_blue_grey;
            if (themeId == StyleIds.AppTheme_NoActionBar_Purple)
                mSelectedSwatchId = ViewIds.th_purple;
            if (themeId == StyleIds.AppTheme_NoActionBar_Indigo)
                mSelectedSwatchId = ViewIds.th_indi;
            if (themeId == StyleIds.AppTheme_NoActionBar_Green)
                mSelectedSwatchId = ViewIds.th_green;
            if (themeId == StyleIds.AppTheme_NoActionBar_Orange)
                mSelectedSwatchId = ViewIds.th_orange;
            if (themeId == StyleIds.AppTheme_NoActionBar_Red)
                mSelectedSwatchId = ViewIds.th_red;

            if (themeId == StyleIds.AppTheme_NoActionBar_Brown)
                mSelectedSwatchId = ViewIds.th_brown;
            if (themeId == StyleIds.AppTheme_NoActionBar_Teal)
                mSelectedSwatchId = ViewIds.th_teal;
            if (themeId == StyleIds.AppTheme_NoActionBar_Grey)
                mSelectedSwatchId = ViewIds.th_grey;
            if (themeId == StyleIds.AppTheme_NoActionBar_Cyan)
                mSelectedSwatchId = ViewIds.th_cyan;
            if (themeId == StyleIds.AppTheme_NoActionBar_Pink)
                mSelectedSwatchId = ViewIds.th_pink;
            if (themeId == StyleIds.DarkAppTheme_NoActionBar_Darkest)
                mSelectedSwatchId = ViewIds.th_dark;

            // The dark swatch is a ColorPickerPill and is marked with setActive; every other
            // swatch id must point at an ImageView, or the cast throws ClassCastException.
            if (contentView != null) {
                View swatch = this.contentView.findViewById(mSelectedSwatchId);
                if (mSelectedSwatchId == ViewIds.th_dark) {
                    ((ColorPickerPill) swatch).setActive(true);
                } else {
                    ((ImageView) swatch).setImageResource(DrawableIds.ic_plain_circle_selected_v);
                }

                // Removes the click listener from the current theme's swatch, so tapping the theme
                // already in use starts no switch.
                this.contentView.findViewById(mSelectedSwatchId).setOnClickListener(null);
            }
            // Recorded even when contentView is null, so onClick still knows which swatch to
            // clear.
            selectedSwatchId = mSelectedSwatchId;
        }

        @Override
        public void onClick(View view) {
            // A view id that matches none of the swatches leaves the plain AppTheme_NoActionBar
            // style.
            int themeId = StyleIds.AppTheme_NoActionBar;

            int id = view.getId();
            if (id == ViewIds.th_blue)
                themeId = StyleIds.AppTheme_NoActionBar_Blue;
            if (id == ViewIds.th_blue_grey)
                themeId = StyleIds.AppTheme_NoActionBar_BlueGrey;
            if (id == ViewIds.th_purple)
                themeId = StyleIds.AppTheme_NoActionBar_Purple;
            if (id == ViewIds.th_indi)
                themeId = StyleIds.AppTheme_NoActionBar_Indigo;
            if (id == ViewIds.th_green)
                themeId = StyleIds.AppTheme_NoActionBar_Green;
            if (id == ViewIds.th_orange)
                themeId = StyleIds.AppTheme_NoActionBar_Orange;
            if (id == ViewIds.th_red)
                themeId = StyleIds.AppTheme_NoActionBar_Red;

            if (id == ViewIds.th_brown)
                themeId = StyleIds.AppTheme_NoActionBar_Brown;
            if (id == ViewIds.th_teal)
                themeId = StyleIds.AppTheme_NoActionBar_Teal;
            if (id == ViewIds.th_grey)
                themeId = StyleIds.AppTheme_NoActionBar_Grey;
            if (id == ViewIds.th_cyan)
                themeId = StyleIds.AppTheme_NoActionBar_Cyan;
            if (id == ViewIds.th_pink)
                themeId = StyleIds.AppTheme_NoActionBar_Pink;
            if (id == ViewIds.th_dark)
                themeId = StyleIds.DarkAppTheme_NoActionBar_Darkest;

            // Clears the highlight on the swatch recorded by highlightThemeSwatch before marking
            // the tapped one; the instanceof checks let either swatch kind be handled without a
            // cast error.
            View mSelectedSwatch = this.contentView.findViewById(this.selectedSwatchId);
            if (mSelectedSwatch instanceof ImageView) {
                ((ImageView) mSelectedSwatch).setImageResource(DrawableIds.ic_plain_circle_v);
            }
            if (mSelectedSwatch instanceof ColorPickerPill) {
                ((ColorPickerPill) mSelectedSwatch).setActive(false);
            }

            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(DrawableIds.ic_plain_circle_selected_v);
            }
            if (view instanceof ColorPickerPill) {
                ((ColorPickerPill) view).setActive(true);
            }

            android.os.Handler handler = new android.os.Handler();
            // Waits 500 ms so the new highlight is visible before ThemeSwitchRunnable hides the
            // dialog. For example, tapping the teal swatch posts a runnable carrying
            // AppTheme_NoActionBar_Teal.
            handler.postDelayed(new ThemeSwitchRunnable(themeId), 500L);
        }

        @Override
        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // Builds the activity's picker view, or reuses it, with this dialog as the listener;
            // on reuse the listener bound at first creation stays in place.
            View createColorPickerView = BaseThemeActivity.this.createColorPickerView(this);
            setContentView(createColorPickerView);
            setTitle(getString(StringResources.change_theme));
            this.contentView = createColorPickerView;
            // Runs after contentView is set so highlightThemeSwatch can find and mark the swatch
            // for the stored theme.
            highlightThemeSwatch(BaseThemeActivity.this.getCurrentThemeId());
        }
    }

    static {
        // Lets AppCompat inflate vector drawables from resources on older platform versions; it
        // runs in the static initialiser, before any instance of this class exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // localTimeZone starts as a fixed +5:30 offset and is replaced by a region zone when the
        // device lists one. Asia/Calcutta is checked last, so it wins when both ids are present.
        localTimeZone = TimeZone.getTimeZone("GMT+5:30");
        List<String> ids = Arrays.asList(TimeZone.getAvailableIDs());
        if (ids.contains("Asia/Kolkata"))
            localTimeZone = TimeZone.getTimeZone("Asia/Kolkata");
        if (ids.contains("Asia/Calcutta"))
            localTimeZone = TimeZone.getTimeZone("Asia/Calcutta");
    }

    /**
     * Assigned in onCreate and null before that.
     */
    protected CalendarKeys prefs;
    /**
     * Read from a resource in onCreate and false until then; loadCalMeta and isLocalFlavorActive
     * depend on it.
     */
    protected boolean localFlavor = false;
    protected boolean darkTheme;
    /**
     * loadRemoteConfig sets this straight from remote config, while updateShareFlag adds an
     * even-second filter, so its value depends on which of the two ran last.
     */
    protected boolean shareEnabled;
    protected boolean shakabdaEnabled = false;
    protected double maxHeight = 500;
    protected double maxWidth = 500;
    /**
     * Public and static, so all instances share it; the static initialiser sets it once.
     */
    public static TimeZone localTimeZone;
    /**
     * Cached picker view, returned unchanged by every later call to createColorPickerView.
     */
    private View colorPickerView;
    protected ThemePickerDialog themeDialog;
    protected static boolean debugMode = false;
    /**
     * Created with the activity on the main thread and used to post the refresh after resume.
     */
    private Handler handler = new Handler();

    /**
     * Returns the cached view if one exists and then ignores the listener it is given. On the
     * first call it inflates the picker, resets the twelve circle swatches to the unselected
     * drawable and wires all thirteen swatches, the dark pill included, to the listener.
     */
    private View createColorPickerView(final View.OnClickListener onClickListener) {
        if (this.colorPickerView != null) {
            return this.colorPickerView;
        }
        final View inflate = LayoutInflater.from(this).inflate(LayoutIds.color_picker, null);
        ((AppCompatImageView) inflate.findViewById(ViewIds.th_blue)).setImageResource(DrawableIds.ic_plain_circle_v);
        ((AppCompatImageView) inflate.findViewById(ViewIds.th_blue)).setImageResource(DrawableIds.ic_plain_circle_v);
        ((AppCompatImageView) inflate.findViewById(ViewIds.th_blue_grey)).setImageResource(DrawableIds.ic_plain_circle_v);
        ((AppCompatImageView) inflate.findViewById(ViewIds.th_purple)).setImageResource(DrawableIds.ic_plain_circle_v);
        ((AppCompatImageView) inflate.findViewById(ViewIds.th_indi)).setImageResource(DrawableIds.ic_plain_circle_v);
        ((AppCompatImageView) inflate.findViewById(ViewIds.th_green)).setImageResource(DrawableIds.ic_plain_circle_v);
        ((AppCompatImageView) inflate.findViewById(ViewIds.th_orange)).setImageResource(DrawableIds.ic_plain_circle_v);
        ((AppCompatImageView) inflate.findViewById(ViewIds.th_red)).setImageResource(DrawableIds.ic_plain_circle_v);
        ((AppCompatImageView) inflate.findViewById(ViewIds.th_brown)).setImageResource(DrawableIds.ic_plain_circle_v);
        ((AppCompatImageView) inflate.findViewById(ViewIds.th_teal)).setImageResource(DrawableIds.ic_plain_circle_v);
        ((AppCompatImageView) inflate.findViewById(ViewIds.th_grey)).setImageResource(DrawableIds.ic_plain_circle_v);
        ((AppCompatImageView) inflate.findViewById(ViewIds.th_cyan)).setImageResource(DrawableIds.ic_plain_circle_v);
        ((AppCompatImageView) inflate.findViewById(ViewIds.th_pink)).setImageResource(DrawableIds.ic_plain_circle_v);
        inflate.findViewById(ViewIds.th_blue).setOnClickListener(onClickListener);
        inflate.findViewById(ViewIds.th_blue_grey).setOnClickListener(onClickListener);
        inflate.findViewById(ViewIds.th_purple).setOnClickListener(onClickListener);
        inflate.findViewById(ViewIds.th_indi).setOnClickListener(onClickListener);
        inflate.findViewById(ViewIds.th_green).setOnClickListener(onClickListener);
        inflate.findViewById(ViewIds.th_orange).setOnClickListener(onClickListener);
        inflate.findViewById(ViewIds.th_red).setOnClickListener(onClickListener);
        inflate.findViewById(ViewIds.th_brown).setOnClickListener(onClickListener);
        inflate.findViewById(ViewIds.th_teal).setOnClickListener(onClickListener);
        inflate.findViewById(ViewIds.th_grey).setOnClickListener(onClickListener);
        inflate.findViewById(ViewIds.th_cyan).setOnClickListener(onClickListener);
        inflate.findViewById(ViewIds.th_pink).setOnClickListener(onClickListener);
        inflate.findViewById(ViewIds.th_dark).setOnClickListener(onClickListener);
        return this.colorPickerView = inflate;
    }

    private void applyDefaultAppSettings() {
    }

    private void loadRemoteConfig() {
        // Writes the verify-URL key from string resources, then copies two remote-config booleans:
        // the movable-cell-text flag into preferences and the share flag into shareEnabled,
        // without the even-second filter that updateShareFlag adds.
        AppPreferences.getInstance().saveStringCommit(this, getString(StringResources.pref_key_verify_url), getString(StringResources.purchase_verifier));

        String remote_cell_text_movable = getString(StringResources.remote_cell_text_movable);
        boolean isMovable = AppServices.INSTANCE.getBooleanConfig(remote_cell_text_movable);
        AppPreferences.getInstance().saveBoolean(this, getString(StringResources.pref_cell_text_move), isMovable);

        String remote_share_personal = getString(StringResources.remote_share_personal);
        shareEnabled = AppServices.INSTANCE.getBooleanConfig(remote_share_personal);

        String defaultAppCode = getString(StringResources.default_app_code);
        // Matches the default app code without regard to case.
        if ("CALBD".equalsIgnoreCase(defaultAppCode)) {
            applyDefaultAppSettings();
        }
    }

    private void openInCustomTab(String url) {
        // When a default browser package is found, the tab is pinned to it; null leaves the choice
        // to the system.
        String browsePackage = BrowserUtil.getDefaultBrowser(this);

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_arrow_back_white_24dp);
        builder.setCloseButtonIcon(decodeResource);
        // Both toolbar colours follow the current theme id, so the tab matches the activity's
        // colours.
        builder.setToolbarColor(ThemeColors.getInstance().primaryColorFor(this, getCurrentThemeId()));
        builder.setSecondaryToolbarColor(ThemeColors.getInstance().primaryDarkColorFor(this, getCurrentThemeId()));
        builder.setStartAnimations(this, AnimIds.fade_in, AnimIds.fade_out);
        builder.setExitAnimations(this, AnimIds.fade_in, AnimIds.fade_out);
        CustomTabsIntent customTab = builder.build();

        if (browsePackage != null)
            customTab.intent.setPackage(browsePackage);

        customTab.launchUrl(this, Uri.parse(url));
    }

    protected abstract void onRemoteConfigLoaded();

    protected abstract void onPurchaseResult();

    /**
     * onCreate reads the same preference key to decide dark mode; the two strings must stay
     * identical, or the dark flag and the theme id can disagree.
     */
    protected int getCurrentThemeId() {
        String key = "com.talmelio.cal.theme.current.03";
        return ThemeColors.getInstance().resolveThemeId(this, key);
    }

    public void modifyTheme(View view) {

    }

    public abstract void onThemeChanged(int themeId);

    public abstract void onThemeDialogDismissed();

    protected void refreshRemoteSettings() {
        // When the fetch calls back, loadRemoteConfig runs before onRemoteConfigLoaded, so
        // subclasses see the updated preferences and shareEnabled.
        AppServices.INSTANCE.fetchRemoteConfig(this, new Runnable() {
            @Override
            public void run() {
                loadRemoteConfig();
                onRemoteConfigLoaded();
            }
        });
    }

    @Override
    public void onLoaded(String url) {
        // A URL delivered through StringCallback opens in a Custom Tab themed like the activity.
        openInCustomTab(url);
    }

    @Override
    public void onFailed(String message) {

    }

    protected String formatHijriDate(DayEntry entry) {
        // Builds "day month year" using DigitFormatter for the digits and the hijri_months array
        // for the month name. Days up to 9 get a formatted 0 in front; day 7 with month index 2
        // gives the formatted 07 followed by months[2] and the year. A month index outside the
        // array throws ArrayIndexOutOfBoundsException.
        String[] months = getResources().getStringArray(ArrayIds.hijri_months);
        int day = entry.getDay();
        return (entry.getDay() <= 9 ? DigitFormatter.format(0, this) : "") +
                DigitFormatter.format(day, this) +
                " " +
                months[entry.getMonthIndex()] +
                " " +
                DigitFormatter.format(entry.getYear(), this);
    }

    public boolean isLicenseValid() {
        // True only when the int stored under that key equals 6; isLicenseActive performs the
        // identical check.
        return AppPreferences.getInstance().getInt2(this, "DnRqkxLK") == 6;
    }

    protected boolean isLocalFlavorActive() {
        String defaultAppCode = getString(StringResources.default_app_code);
        // False when local flavor is off or the app code matches exactly. Unlike the
        // equalsIgnoreCase checks elsewhere, this comparison is case-sensitive.
        if (!localFlavor || "CALBD".equals(defaultAppCode)) return false;
        return true;
    }

    public boolean isLicenseActive() {
        return AppPreferences.getInstance().getInt2(this, "DnRqkxLK") == 6;
    }

    protected CalMeta loadCalMeta(CalendarDatabase calendarDatabase) {
        String defaultAppCodeKey = getString(StringResources.default_app_code);
        // For this app code a fixed CalMeta is returned and the database is not consulted.
        if ("CALBD".equalsIgnoreCase(defaultAppCodeKey)) {
            return new CalMeta("x", 1200);
        }

        System.currentTimeMillis();

        // With local flavor on, the stored panjika name selects the month metadata; otherwise an
        // empty key is passed.
        String key = localFlavor ? AppPreferences.getInstance().getPanjikaName(this) : "";

        return calendarDatabase.loadMonthMeta(key);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 348 is the request code for every TermsActivity launch in onCreate, so backing out of
        // that screen closes this activity too.
        if (348 == requestCode && resultCode == RESULT_CANCELED) {
            finish();
        }

        // Every result is also forwarded to PurchaseManager, including the terms result and the
        // 2424 verification request, and PurchaseManager may then call onPurchaseResult.
        PurchaseManager.INSTANCE.onActivityResult(requestCode, resultCode, intent, new Runnable() {
            @Override
            public void run() {
                onPurchaseResult();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Runs right after the superclass call, ahead of all AppServices and PurchaseManager calls
        // below.
        FirebaseApp.initializeApp(this);
        darkTheme = ThemeColors.getInstance().isDarkTheme(this, "com.talmelio.cal.theme.current.03");
        // Only switches night mode on; a light theme leaves the default as it was, and
        // AppCompatDelegate's default night mode applies to the whole process.
        if (darkTheme) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }

        AppServices.INSTANCE.setUserProperty(this, "dark_theme", String.valueOf(darkTheme));
        try {
            boolean darkMode = this.darkTheme;
        } catch (Exception ignore) {

        }
        // At most one TermsActivity is launched per onCreate. It launches if the terms are not
        // agreed, or if they are agreed but the panji-set feature is on and panjika is disabled;
        // otherwise the panji-warning branch may launch it.
        boolean termsShown = false;
        if (AppPreferences.getInstance().hasAgreedTerms(this)) {
            if (getResources().getBoolean(BoolIds.feature_panji_set) && AppPreferences.getInstance().isPanjikaDisabled(this)) {
                startActivityForResult(new Intent(getApplicationContext(), TermsActivity.class), 348);
                termsShown = true;
            }
        } else {
            startActivityForResult(new Intent(getApplicationContext(), TermsActivity.class), 348);
            termsShown = true;
        }
        if (!termsShown && getResources().getBoolean(BoolIds.feature_panji_warning)) {
            boolean panjiWarnEnabled = AppPreferences.getInstance().isPanjikaWarn(this);
            if (panjiWarnEnabled && HijriCalendar.getInstance().hasDiffDates(this)) {
                Calendar today = CalendarUtil.getDefaultCalendar();
                // -1 never equals a day of year (1 to 366) or a year, so the warning shows when no
                // dismissal day has been stored.
                int warnDismissDay = AppPreferences.getInstance().getIntWithDefault(this, "panjiwarnshowdate.one", -1);
                int warnDismissYear = AppPreferences.getInstance().getIntWithDefault(this, "panjiwarnshowdate.year", -1);
                // Launches unless both stored values match today; for example, a stored day 45
                // differs from a current day of year of 46, so the screen is launched.
                if (warnDismissDay != today.get(Calendar.DAY_OF_YEAR) || warnDismissYear != today.get(Calendar.YEAR)) {
                    // Reached only when no TermsActivity was launched above.
                    startActivityForResult(new Intent(getApplicationContext(), TermsActivity.class), 348);
                }
            }
        }
        // These steps run even after TermsActivity was started, because startActivityForResult
        // returns at once and onCreate keeps going.
        prefs = CalendarKeys.getInstance();
        localFlavor = getResources().getBoolean(BoolIds.calendar_local_flavor);

        if (getResources().getBoolean(BoolIds.in_app_purchase_enabled)) {
            // Connects billing only when the resource flag allows it; completion reports through
            // onPurchaseResult, the same hook onActivityResult uses.
            PurchaseManager.INSTANCE.startConnection(this, new Runnable() {
                @Override
                public void run() {
                    onPurchaseResult();
                }
            });
        }

        shakabdaEnabled = getResources().getBoolean(BoolIds.feature_shakabda);

        updateShareFlag();
    }

    /**
     * Reads the remote share flag and, when it is true, keeps it only if the current clock second
     * is even, so at second 14 it stays true and at second 15 it becomes false. An exception from
     * getBooleanConfig leaves shareEnabled unchanged.
     */
    protected boolean updateShareFlag() {
        try {
            String remote_share_personal = getString(StringResources.remote_share_personal);
            shareEnabled = AppServices.INSTANCE.getBooleanConfig(remote_share_personal);

            if (shareEnabled) {
                shareEnabled = Calendar.getInstance().get(Calendar.SECOND) % 2 == 0;
            }
        } catch (Exception e) {
        }

        return shareEnabled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the reused theme dialog so its window does not outlive the activity.
        if (themeDialog != null) {
            themeDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.w("MainActivity", "onPause");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Posts the remote refresh 5 ms later instead of calling it inline, so each resume, the
        // first one included, starts a config fetch after resuming finishes.
        this.handler.postDelayed(new Runnable() {
            public final void run() {
                refreshRemoteSettings();
            }
        }, 5);
    }

    @Override
    protected void onResume() {
        // Each time the activity comes to the foreground, every notification this app has posted
        // is cancelled.
        super.onResume();
        // onClearNotification
        ((NotificationManager) getSystemService("notification")).cancelAll();
        Log.w("MainActivity", "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void openPurchaseScreen(View view) {
        PurchaseManager.INSTANCE.showPurchaseDialog(this);
    }

    protected void showThemeDialog() {
        // Creates the dialog once and reuses it. Its onCreate, and with it the highlight of the
        // current theme, runs only on the first show.
        if (this.themeDialog == null) {
            this.themeDialog = new ThemePickerDialog(this);
        }
        // AppDialogs is shown before the theme dialog on every call.
        AppDialogs.getInstance().show(this);
        this.themeDialog.show();
    }

    public void startVerification() {
        // The result arrives in onActivityResult with request code 2424 and is passed on to
        // PurchaseManager.
        Intent intent = new Intent(this, EsahcrupHelper.class);
        intent.setAction(getString(StringResources.action_esahcrup_verify));
        startActivityForResult(intent, 2424);
    }
}
