/*
 * Gates the app's first screens. The terms card shows until the user agrees. After that comes a
 * panjika choice card, or a once-a-day warning when today's date differs between the two panjika
 * systems. When none of these applies, the activity finishes with RESULT_OK.
 * proceedAfterPanjiCheck makes this decision. It runs in onStart, after the terms card slides away
 * and after each panjika button. The warning card shares its button and text fields with
 * updateCountdown, which enables the choices after a five-step countdown.
 */
package com.talmelio.v2.basecal.activity;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.talmelio.basecal.AnimIds;
import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.BoolIds;
import com.talmelio.basecal.DrawableIds;
import com.talmelio.basecal.LayoutIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.ViewIds;
import com.talmelio.basecal.web.BrowserUtil;
import com.talmelio.v2.basecal.widget.DelayBar;
import com.talmelio.v2.basecal.workers.HijriWorker;

import app.calendar.lunar.CalendarFormatter;
import app.calendar.lunar.DateFields;
import app.bitmap.HijriCalendar;
import app.calendar.CalendarUtil;
import app.settings.AppPreferences;
import app.settings.DigitFormatter;
import app.settings.ThemeColors;
import app.core.settings.panjika.PanjikaSelector;

import java.util.Calendar;

public class TermsActivity extends AppCompatActivity {

    /**
     * Handler and Runnable that drive the warning countdown; both are created only when the
     * warning card is shown.
     */
    private Handler handler;
    private Runnable runnable;

    /**
     * The fields below are filled by setupPanjiWarning and read later by updateCountdown.
     */
    private View panjiWarnCard;
    private View selectedPanjiButton;
    private AppCompatButton otherPanjiButton;
    private AppCompatButton continueButton;
    private View continuePanel;

    private String otherPanjiName;
    private String continueText;


    /**
     * Decides which card to show or whether to finish, from the terms agreement, the panjika
     * feature flags and preferences, and whether the warning already ran today.
     */
    private void proceedAfterPanjiCheck() {

        // When the selection feature is off and the panjika is marked disabled, the second list
        // value is stored as the panjika.
        if(!getResources().getBoolean(BoolIds.feature_panji_set)) {
            if(AppPreferences.getInstance().isPanjikaDisabled(this)) {
                String[] pl = getResources().getStringArray(ArrayIds.pref_panjika_list_values);
                savePanjika(pl[1]);
            }
        }

        Calendar ce = CalendarUtil.getDefaultCalendar();
        // The stored values are a day of year (1 to 366) and its year. The default -1 never
        // matches, so a first run always counts as not shown.
        boolean warnShownToday = AppPreferences.getInstance().getIntWithDefault(this,
                "panjiwarnshowdate.one", -1) == ce.get(Calendar.DAY_OF_YEAR)
                && AppPreferences.getInstance().getIntWithDefault(this,
                "panjiwarnshowdate.year", -1) == ce.get(Calendar.YEAR);

        boolean warnEnabled = getResources().getBoolean(BoolIds.feature_panji_warning);
        View cardPanjiWarn = null;
        if(warnEnabled) {
            // Built whenever the warning feature is on, even before the terms are agreed, because
            // it also fills the fields the countdown uses; it is null when both systems agree on
            // today.
            cardPanjiWarn = setupPanjiWarning(ce);
        }

        // Terms come first: until they are agreed, nothing else is shown and the activity stays
        // open.
        if(!AppPreferences.getInstance().hasAgreedTerms(this)) {
            findViewById(ViewIds.card_tc).setVisibility(View.VISIBLE);
        } else if(!getResources().getBoolean(BoolIds.feature_panji_set)
                || !AppPreferences.getInstance().isPanjikaDisabled(this)){

            if(!warnShownToday && getResources().getBoolean(BoolIds.feature_panji_warning)) {
                // The warning also needs the user's warn preference on and a differing date;
                // otherwise the activity finishes at once.
                if(AppPreferences.getInstance().isPanjikaWarn(this)
                        && cardPanjiWarn != null) {
                    cardPanjiWarn.setVisibility(View.VISIBLE);
                    handler = new Handler();
                    runnable = new Runnable() {

                        int secondsLeft = 5;

                        @Override
                        public void run()
                        {
                            updateCountdown(secondsLeft);
                            secondsLeft--;
                        }
                    };

                    // The first run shows 05 at once and posts itself every 1100 ms down to 01;
                    // the sixth run, with 0 left, enables the buttons, about 5.5 seconds in all.
                    runnable.run();
                    // The day and year are stored when the card is shown, not when it closes. Any
                    // later pass through proceedAfterPanjiCheck today skips the warning and finishes.
                    int dayOfYear = ce.get(Calendar.DAY_OF_YEAR);
                    AppPreferences.getInstance().saveInt(this, "panjiwarnshowdate.one",
                            dayOfYear);
                    AppPreferences.getInstance().saveInt(this, "panjiwarnshowdate.year",
                            ce.get(Calendar.YEAR));
                } else {
                    setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);
                }
            }else {
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);
            }
        }else {
            // Selection feature on and panjika still disabled: show the card for the first choice
            // between the two systems.
            findViewById(ViewIds.card_f_pnj).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a link in a custom tab styled with the stored theme colours and the fade animations.
     */
    private void openUrl(String url) {
        String pakageName = BrowserUtil.getDefaultBrowser(this);

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        // Style the custom tab after the current theme
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(),
                DrawableIds.ic_arrow_back_white_24dp));

        builder.setToolbarColor(ThemeColors.getInstance().primaryColorFor(this,
                getStoredThemeId()));
        builder.setSecondaryToolbarColor(ThemeColors.getInstance().primaryDarkColorFor(this,
                getStoredThemeId()));

        builder.setStartAnimations(this, AnimIds.fade_in, AnimIds.fade_out);
        builder.setExitAnimations(this, AnimIds.fade_in, AnimIds.fade_out);

        CustomTabsIntent tabIntent = builder.build();

        // With no default browser package found, the intent is left unpinned and the system picks
        // the handler.
        if(pakageName != null) {
            tabIntent.intent.setPackage(pakageName);
        }

        tabIntent.launchUrl(this, Uri.parse(url));
    }

    /**
     * Compares today under the user's panjika with today under the other one and fills the warning
     * card. It returns the card, or null when both the tithi and the month code match.
     */
    private View setupPanjiWarning(Calendar ce) {
        panjiWarnCard = findViewById(ViewIds.card_pnj_warn);
        boolean panjiDrik = AppPreferences.getInstance().isPanjikaDrik(this);
        TextView todayPnj = (TextView) panjiWarnCard.findViewById(ViewIds.today_pnj_date);

        String name = getString(panjiDrik? StringResources.panji_drik:StringResources.panji_surya);
        HijriCalendar hc = HijriCalendar.getInstance();
        DateFields fields;
        // The fields are taken from the other system: getSsDate when the user is on drik,
        // getDkDate otherwise.
        if(panjiDrik) {
            fields = hc.getSsDate(this, (Calendar)ce.clone());
        } else {
            fields = hc.getDkDate(this, (Calendar)ce.clone());
        }
        CalendarFormatter cfAnother = new CalendarFormatter((Calendar)ce.clone(),
                this,
                fields,
                true);
        CalendarFormatter cf = new CalendarFormatter(this);

        // codes[0] belongs to the user's calendar and codes[1] to the other one; both are read
        // below.
        int[] codes = HijriCalendar.getInstance().getMonthStartCodesForRange(this,
                cf,
                cfAnother,
                !panjiDrik);
        boolean monthSame = codes[0] == codes[1];

        boolean tithiSame = cf.getTithiNumber() == cfAnother.getTithiNumber();

        // A tithi difference takes priority over a month difference when choosing the wording.
        if(!tithiSame || !monthSame) {
            String date;
            if(!tithiSame){
                date = cf.getPaddedTithi()+" "+cf.getSecondaryMonth() +" "+cf.getVikramYear();
                String dateYear = getString(StringResources.today_asm)
                        +"\n"+date;
                dateYear = dateYear + "\n("+name+")";
                todayPnj.setText(dateYear);
            } else if(!monthSame) {
                // In the month case both lines use the user's year and month and differ only in
                // the zero-padded code, for example 05 against 06.
                String tithi = DigitFormatter.format(codes[0], "%02d", this);
                date = cf.getVikramYear()+" "+cf.getSecondaryMonth()
                        +" "+getString(StringResources.month)+" "+tithi+" "+getString(StringResources.days);
                String dateYear = date;
                dateYear = dateYear + "\n("+name+")";
                todayPnj.setText(dateYear);
            }

        } else {
            return null;
        }

        TextView otherPnj = (TextView) panjiWarnCard.findViewById(ViewIds.today_other_pnj_date);
        String panjiName = getString(!panjiDrik?StringResources.panji_drik
                :StringResources.panji_surya);

        if(!tithiSame) {
            String date = cfAnother.getPaddedTithi() + " " + cfAnother.getSecondaryMonth()
                    + " " + cfAnother.getVikramYear();
            otherPnj.setText(date+" ("+panjiName+")");
        } else if(!monthSame) {
            String tithi = DigitFormatter.format(codes[1], "%02d", this);
            String date = cf.getVikramYear() + " " + cf.getSecondaryMonth()
                    + " " + getString(StringResources.month)+" "+tithi+" "+getString(StringResources.days);
            otherPnj.setText(date+" ("+panjiName+")");
        }

        View btnToSurya = null;
        View btnToDrik = null;
        AppCompatButton defaultPanji = null;

        btnToDrik = panjiWarnCard.findViewById(ViewIds.btn_to_drik_p);
        btnToSurya = panjiWarnCard.findViewById(ViewIds.btn_to_surya_p);

        // Only the panel for switching to the other system is shown, and its button stays disabled
        // until the countdown ends.
        if(panjiDrik) {
            btnToSurya.setVisibility(View.VISIBLE);
            btnToDrik.setVisibility(View.GONE);
            defaultPanji = (AppCompatButton) panjiWarnCard.findViewById(ViewIds.btn_to_surya);
            defaultPanji.setEnabled(false);
            selectedPanjiButton = btnToSurya;
        } else {
            btnToDrik.setVisibility(View.VISIBLE);
            btnToSurya.setVisibility(View.GONE);
            defaultPanji = (AppCompatButton) panjiWarnCard.findViewById(ViewIds.btn_to_drik);
            defaultPanji.setEnabled(false);
            selectedPanjiButton = btnToDrik;
        }
        otherPanjiButton = defaultPanji;
        otherPanjiButton.setEnabled(false);
        continueButton = (AppCompatButton) findViewById(ViewIds.btn_continue);
        continueButton.setEnabled(false);

        continuePanel = findViewById(ViewIds.btn_continue_p);
        // The continue panel and the switch panel start with the disabled background;
        // updateCountdown restores the normal ones.
        continuePanel.setBackgroundResource(DrawableIds.btn_tsp_positive_disabled);

        selectedPanjiButton.setBackgroundResource(DrawableIds.btn_tsp_positive_disabled);

        otherPanjiName = getString(panjiDrik?StringResources.panji_surya
                :StringResources.panji_drik);
        continueText = getString(StringResources.continue_as_it_is);

        return panjiWarnCard;
    }

    /**
     * Sets up the terms text and the welcome title, and wires agree and cancel. Cancel finishes
     * with the RESULT_CANCELED set in onCreate.
     */
    private void setupTermsText() {
        TextView text = findViewById(ViewIds.terms_text);
        Spanned spannedTxt = Html.fromHtml("By using this application you agree to our <a href=\"https://www.calendar-app.example/terms.html\">Terms & Conditions</a>");
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(spannedTxt);

        // Loop below gets all the links from the html string and makes them clickable
        URLSpan[] urls = strBuilder.getSpans(0, spannedTxt.length(), URLSpan.class);
        // Loop through the URLSpan array
        for (final URLSpan span: urls) {
            // Replace the URLSpan with ClickableSpan
            replaceUrlSpan(strBuilder, span);
        }
        text.setText(strBuilder); // Set-up text
        // Without LinkMovementMethod the clickable spans would not receive taps.
        text.setMovementMethod(LinkMovementMethod.getInstance()); // Make it active
        String wellcome_ind = getString(StringResources.app_name_e);
        String wellcomTxt = "Welcome to Almanac Studio\n"+wellcome_ind;
        TextView wellcome = (TextView)findViewById(ViewIds.welcome_title);
        wellcome.setText(wellcomTxt);
        AppCompatButton buttonOK = (AppCompatButton) findViewById(ViewIds.btn_tc);
        buttonOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                agreedToTerms(v);
            }
        });

        View btnCancel = findViewById(ViewIds.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * Called by the countdown runnable. At 1 or more it shows the zero-padded seconds on both
     * buttons and posts the runnable again. Below 1 it restores the backgrounds and labels,
     * enables both buttons and removes any pending callbacks.
     */
    private void updateCountdown(int secondsLeft)
    {
        if(secondsLeft < 1) {
            continuePanel.setBackgroundResource(DrawableIds.btn_tsp_neutral);
            selectedPanjiButton.setBackgroundResource(DrawableIds.btn_tsp_positive);
            continueButton.setText(continueText);
            otherPanjiButton.setText(otherPanjiName);
            continueButton.setEnabled(true);
            otherPanjiButton.setEnabled(true);
            handler.removeCallbacks(runnable);
        } else {
            // Show the seconds left on both buttons
            String secs = DigitFormatter.format(secondsLeft, "%02d", this);
            continueButton.setText(continueText + " ("+secs+")");
            otherPanjiButton.setText(otherPanjiName + " ("+secs+")");
            handler.postDelayed(runnable, 1100);
        }
    }

    private void scheduleHijriWorker() {
        // Only for one app code: queues a one-time HijriWorker run that waits for a network
        // connection.
        if("CALBD".equals(getString(StringResources.default_app_code))) {
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            OneTimeWorkRequest getHijri =
                    new OneTimeWorkRequest.Builder(HijriWorker.class)
                            .setConstraints(constraints)
                            .build();
            WorkManager.getInstance(this).enqueue(getHijri);
        }
    }

    private void savePanjika(String panjika) {
        AppPreferences.getInstance().savePanjika(this, panjika);
    }

    /**
     * The dialog cannot be cancelled until the DelayBar animation, started with 200 and 4000,
     * calls back. The callback makes it cancellable and enables both buttons. Only the positive
     * button runs the given action, after dismissing.
     */
    private void showPanjiInfoDialog(@StringRes int title, @StringRes int message, final Runnable runnable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(LayoutIds.panji_info_dialog, null);
        TextView msg = (TextView) v.findViewById(ViewIds.message);
        msg.setText(message);

        TextView t = (TextView)v.findViewById(ViewIds.title);
        t.setText(title);

        Button positive = (Button) v.findViewById(ViewIds.ok_action);
        Button negative = (Button) v.findViewById(ViewIds.cancel_action);
        DelayBar dl = (DelayBar) v.findViewById(ViewIds.delay_bar);
        builder.setView(v);

        final AlertDialog dialog = builder.create();
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                runnable.run();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        dl.startAnimation(200, 4000, new Runnable() {
            @Override
            public void run() {
                dialog.setCancelable(true);
                positive.setEnabled(true);
                negative.setEnabled(true);
            }
        });
    }

    /**
     * Called from the agree button. It stores the agreement and the default text colour and size,
     * then slides the terms card out. proceedAfterPanjiCheck re-runs only when the animation ends,
     * and by then hasAgreedTerms is true.
     */
    public void agreedToTerms(View view) {

        scheduleHijriWorker();

        AppPreferences.getInstance().saveTermsAgree(this, true);

        AppPreferences.getInstance().saveStringCommit(this, getString(StringResources.pref_text_color_key),
                getString(StringResources.text_blue));

        AppPreferences.getInstance().saveStringCommit(this, getString(StringResources.pref_text_size_key),
                getString(StringResources.text_medium));

        Animation slideLeft = AnimationUtils.loadAnimation(this, AnimIds.slide_right_to_left);
        slideLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                proceedAfterPanjiCheck();
            }
        });

        findViewById(ViewIds.card_tc).startAnimation(slideLeft);
    }

    /**
     * The theme comes from preferences, falling back to the style named by the default_theme
     * resource.
     */
    protected int getStoredThemeId() {
        String cc = getString(StringResources.default_theme);
        int def = ThemeColors.getInstance().themeStyleFromName(cc);
        return AppPreferences.getInstance().getThemeId(this, "com.talmelio.cal.theme.current.03", def);
    }

    /**
     * Puts a ClickableSpan over the same range and with the same flags as the URLSpan, then
     * removes the original.
     */
    protected void replaceUrlSpan(SpannableStringBuilder builder,
                                  final URLSpan span) {
        int startIndexOfLink = builder.getSpanStart(span);
        int endIndexOfLink = builder.getSpanEnd(span);

        int flags = builder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                openUrl(span.getURL());
            }
        };
        builder.setSpan(clickable, startIndexOfLink, endIndexOfLink, flags);
        builder.removeSpan(span);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTheme(getStoredThemeId());
        setContentView(LayoutIds.activity_terms);
        // The default result is cancelled; only the paths in proceedAfterPanjiCheck set RESULT_OK
        // before finishing.
        setResult(RESULT_CANCELED);
        findViewById(ViewIds.base_content).setBackgroundResource(ThemeColors.getInstance().homeGradientFor(getStoredThemeId()));

        // First-choice buttons. When panjika info is enabled, the choice is saved and the check
        // re-runs only after the dialog's positive button. Drik saves list value 1 and surya saves
        // value 0.
        findViewById(ViewIds.btn_drik).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PanjikaSelector.getInstance().selectDrik(TermsActivity.this);
                if(getResources().getBoolean(BoolIds.feature_panji_info)) {
                    showPanjiInfoDialog(StringResources.panji_drik, StringResources.drik_sel_msg, new Runnable() {
                        @Override
                        public void run() {
                            String[] pl = getResources().getStringArray(ArrayIds.pref_panjika_list_values);
                            savePanjika(pl[1]);
                            proceedAfterPanjiCheck();
                        }
                    });
                } else {
                    String[] pl = getResources().getStringArray(ArrayIds.pref_panjika_list_values);
                    savePanjika(pl[1]);
                    proceedAfterPanjiCheck();
                }
            }
        });
        findViewById(ViewIds.btn_surya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                PanjikaSelector.getInstance().selectSurya(TermsActivity.this);

                if(getResources().getBoolean(BoolIds.feature_panji_info)) {

                    showPanjiInfoDialog(StringResources.panji_surya, StringResources.sury_sel_msg, new Runnable() {
                        @Override
                        public void run() {
                            String[] pl = getResources().getStringArray(ArrayIds.pref_panjika_list_values);
                            savePanjika(pl[0]);
                            proceedAfterPanjiCheck();
                        }
                    });
                } else {
                    String[] pl = getResources().getStringArray(ArrayIds.pref_panjika_list_values);
                    savePanjika(pl[0]);
                    proceedAfterPanjiCheck();
                }
            }
        });
        // Warning-card switch buttons save the other system at once and re-run the check. The
        // warning date is already stored, so that check finishes.
        findViewById(ViewIds.btn_to_drik).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                PanjikaSelector.getInstance().selectDrik(TermsActivity.this);
                String[] pl = getResources().getStringArray(ArrayIds.pref_panjika_list_values);
                savePanjika(pl[1]);
                proceedAfterPanjiCheck();
            }
        });
        findViewById(ViewIds.btn_to_surya).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                PanjikaSelector.getInstance().selectSurya(TermsActivity.this);
                String[] pl = getResources().getStringArray(ArrayIds.pref_panjika_list_values);
                savePanjika(pl[0]);
                proceedAfterPanjiCheck();
            }
        });
        // Continue keeps the current panjika; the re-run check finishes because today's warning
        // was already recorded.
        findViewById(ViewIds.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                proceedAfterPanjiCheck();
            }
        });

        final CheckBox checkBox = findViewById(ViewIds.check_do_not_warn_again);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored warn flag is the inverse of the box, so a ticked box turns the daily
                // warning off.
                AppPreferences.getInstance().savePanjikaWarn(TermsActivity.this, !checkBox.isChecked());
            }
        });

        setupTermsText();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this activity re-evaluates which card to show or
        // finishes it.
        proceedAfterPanjiCheck();
    }
}
