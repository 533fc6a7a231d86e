/*
 * Shows the app's general settings in the stored theme and leaves by starting the starter screen
 * again. onCreate reads the theme once to decide on night mode and again in applyTheme to pick a
 * settings style. It then replaces the content with a preference fragment whose XML depends on a
 * stored premium state. Back and the toolbar home button both lead to returnToStarter.
 */
package com.talmelio.v2.basecal.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.talmelio.basecal.AnimIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.XmlIds;
import com.talmelio.widgets.FontManager;

import app.settings.AppPreferences;
import app.settings.ThemeColors;

public class SettingsActivity extends AppCompatActivity {

    private boolean isDarkTheme = false;

    /**
     * Falls back to the theme named by the default_theme resource when no id is stored under the
     * key, then maps that id to its settings style; setTheme must run before any view is created
     * for the style to apply.
     */
    private void applyTheme() {
        int defaultTheme = ThemeColors.getInstance().themeStyleFromName(
                getString(StringResources.default_theme)
        );
        int current = AppPreferences.getInstance().getThemeId(this,
                "com.talmelio.cal.theme.current.03", defaultTheme);
        setTheme(ThemeColors.getInstance().settingsStyleFor(this, current));
    }

    private void returnToStarter() {
        // finish is called before the new start so this screen is not kept beneath the starter.
        finish();
        Intent intent = new Intent(this, StarterActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        startActivity(intent);
        overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);
    }

    @Override
    public void onBackPressed() {
        returnToStarter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Night mode is set process-wide only when the theme is dark; a light theme leaves the
        // previous default mode unchanged.
        isDarkTheme = ThemeColors.getInstance().isDarkTheme(
                this, "com.talmelio.cal.theme.current.03");
        if (isDarkTheme) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        applyTheme();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The fragment replaces the whole content view, so this screen has no layout of its own.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new GeneralPreferenceFragment())
                .commit();
        // The action bar title uses a styled title built with the default typeface rather than
        // plain text.
        Typeface headerTypeface = FontManager.getInstance().getDefaultTypeface(this);
        actionBar.setTitle(FontManager.getInstance().createStyledTitle(getString(
                StringResources.title_activity_settings), headerTypeface));
        overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @TargetApi(11)
    public static class GeneralPreferenceFragment extends PreferenceFragment {

        /**
         * Reads a stored int under a fixed key and reports premium only when it equals 6; any
         * other value selects the plain preference XML.
         */
        public boolean isPremium() {
            int state = AppPreferences.getInstance().getInt2(getActivity(), "DnRqkxLK");
            return state == 6;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(isPremium() ? XmlIds.pref_general_premium : XmlIds.pref_general);
        }
    }
}
