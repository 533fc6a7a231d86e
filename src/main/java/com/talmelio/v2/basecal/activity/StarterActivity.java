/*
 * Drives the home screen. On each resume it rebuilds either a legacy panel of text dates or a
 * modern panel, whose month pager is sized from HomeGuide measurements, then loads today's images
 * off the main thread. Taps on pager days leave the fragments as a broadcast, which the receiver
 * registered in onCreate turns into a day-screen intent. Ad-gated launches go through
 * launchWithAd, which either starts the intent after a delay or shows the interstitial;
 * InterstitialAdCallback writes the shared ad flags and posts the launch to uiHandler. onCreate
 * must run first, since it sets calMeta, firstYear and bottomBar, which the resume-time binding
 * reads.
 */
package com.talmelio.v2.basecal.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.ads.AdRequest;

import app.core.ads.AdGate;
import app.calendar.CalendarUtil;
import app.almanac.BengaliCalendar;
import app.lanvomex.model.DayEntry;
import app.core.graphics.BlurUtil;
import app.ads.InterstitialWrapper;
import app.settings.AppPreferences;
import app.settings.DensityUtil;
import app.settings.TextBitmapFactory;
import app.settings.ThemeColors;
import app.services.AppServices.AppActions;
import app.settings.keys.CalendarKeys;
import app.bitmap.BitmapCache;
import app.bitmap.HijriCalendar;
import app.bitmap.HijriSyncManager;
import app.bitmap.LanvomexFormatter;
import app.calendar.lunar.CalendarFormatter;
import app.services.AppServices;
import app.jobs.JobScheduler;
import app.calendar.store.CalendarDatabase;

import com.talmelio.basecal.AnimIds;
import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.DimenIds;
import com.talmelio.basecal.LayoutIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.ViewIds;
import com.talmelio.v2.basecal.ads.AdUnitProvider;
import com.talmelio.v2.basecal.ads.InterstitialAd;
import com.talmelio.v2.basecal.ads.InterstitialAdWrapper;
import com.talmelio.v2.basecal.service.TalmelioJobService;
import com.talmelio.v2.basecal.widget.HomeButton;
import com.talmelio.v2.basecal.widget.HomeDateSection;
import com.talmelio.v2.basecal.widget.HomeEngCal;
import com.talmelio.v2.basecal.widget.HomeGuide;
import com.talmelio.v2.basecal.widget.HomeTitleBar;
import com.talmelio.v2.basecal.widget.HomeWeekBar;
import com.talmelio.v2.basecal.widget.TopRoundShadow;
import com.talmelio.v2.basecal.workers.HomeCalDotWorker;
import com.talmelio.v2.basecal.workers.RangeDotWorker;
import com.talmelio.v2.help.database.model.CalMeta;
import com.talmelio.v2.help.database.model.CellData;
import com.talmelio.v3.basecal.workers.HolidayColorWorker;
import com.talmelio.widgets.FontManager;
import com.talmelio.widgets.TalmelioTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class StarterActivity extends BaseThemeActivity implements View.OnClickListener, AdUnitProvider {

    /**
     * Created by the first loadInterstitial call and reused for every later load. While it is
     * still null, launchWithAd launches without an ad.
     */
    private InterstitialAd interstitial;

    private View calendarButton;
    private HomeButton todayButton;

    private TextView asamDateView;
    private TextView engDateView;
    private ImageView dailyImage;
    private TextView hijriDateView;

    private View adMask;
    /**
     * Set by launchWithAd to ignore repeated taps. Only resetAdState clears it, so after one
     * launch further ad-gated launches are dropped until the next onResume.
     */
    private boolean launching;
    /**
     * Package-visible so InterstitialAdCallback can set it when the ad closes. launchIntent clears
     * it, and while it is true resetAdState leaves the ad mask as it is.
     */
    boolean adClosed;

    /**
     * Set by InterstitialAdCallback when the ad opens or fails to load.
     */
    boolean adOpened;
    boolean adFailed;

    /**
     * Loaded in onCreate. Its getCount() divided by 12 gives the span in years that setupPager
     * pages over.
     */
    private CalMeta calMeta;
    /**
     * Year the pager range is built from. setupPager uses it directly as the start for CALODI and
     * converts it with toGregorianYear for the other app codes.
     */
    private int firstYear;
    private BroadcastReceiver clickReceiver;
    private MenuBottomSheet menuSheet = new MenuBottomSheet();
    /**
     * Kept so a rebind can remove the previous listener before adding a new one. Without that,
     * each resume would stack another listener on the same pager.
     */
    private ViewPager.OnPageChangeListener pageListener;

    private CalendarFormatter formatter;
    private View bottomBar;

    /**
     * Package-visible so InterstitialAdCallback can post the delayed launch; it also carries the
     * delayed menu actions, launches and highlights here.
     */
    Handler uiHandler = new Handler();

    /**
     * Index into dailyImages of the next image to show; it wraps to 0 after the last entry.
     */
    private int imageIndex = 0;
    /**
     * Drawable resource ids for today, replaced as a whole by loadDailyImagesAsync; the list stays
     * empty until that finishes.
     */
    private List<Integer> dailyImages = new ArrayList<>(0);

    /**
     * Shows the current image, advances the index with wrap-around and re-posts itself every 3000
     * ms. With 3 images and the index at 2, it shows the third image; the index goes to 3, exceeds
     * 2 and resets to 0. An empty list ends the cycle because nothing is re-posted.
     */
    final Runnable imageRotator = new Runnable() {
        @Override
        @SuppressLint("RestrictedApi")
        public void run() {
            if (dailyImages.size() > 0) {
                Drawable drawable = null;
                // A failed drawable lookup is logged and the view keeps its previous image, but
                // the index still advances.
                try {
                    drawable = AppCompatDrawableManager.get().getDrawable(StarterActivity.this, dailyImages.get(imageIndex));
                } catch (Exception e) {
                    AppServices.logError(e);
                }
                if (drawable != null) {
                    dailyImage.setImageDrawable(drawable);
                }
                imageIndex++;
                if (imageIndex > dailyImages.size() - 1) {
                    imageIndex = 0;
                }
                rotatorHandler.postDelayed(imageRotator, 3000);
            }
        }
    };
    /**
     * Carries only imageRotator; refreshDailyImage and onDestroy remove its pending run.
     */
    final Handler rotatorHandler = new Handler();

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof HomeCalFragment) {
            Log.d("HomeCalFragment", "Attached:");
        }
    }

    /**
     * Serves one month per position over range.pageCount positions. Returning POSITION_NONE makes
     * a data-set change rebuild every page instead of keeping existing fragments.
     */
    public static class HomePagerAdapter extends FragmentStatePagerAdapter {

        PagerRange range;

        public HomePagerAdapter(FragmentManager fm, int limit, PagerRange range) {
            super(fm, limit);
            this.range = range;
        }

        @Override
        public int getCount() {
            return range.pageCount;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Only the range's start year, end year and height reach the fragment, through its
            // arguments bundle.
            return HomeCalFragment.newInstance(position, range);
        }
    }

    /**
     * One month of the pager: position p shows month p % 12 of year startYear + p / 12, and day
     * taps leave it as a broadcast.
     */
    public static class HomeCalFragment extends Fragment implements HomeEngCal.DateClickListener {
        private int position;
        private int startYear;
        private int endYear;
        private double height;


        public static HomeCalFragment newInstance(int position, PagerRange range) {
            HomeCalFragment f = new HomeCalFragment();
            Bundle b = new Bundle();
            b.putInt("position", position);
            b.putInt("sy", range.startYear);
            b.putInt("ey", range.endYear);
            b.putDouble("h", range.height);
            f.setArguments(b);
            return f;
        }

        @Override
        public void onDateClick(Context context, int eYear, int eMonth, int eDay) {
            // The extra keys must match what the receiver registered in StarterActivity.onCreate
            // reads; that receiver passes the month straight to Calendar.set. A null context sends
            // nothing.
            Intent message = new Intent("com.talmelio.ACTION_HOME_CAL_CLICK");
            message.putExtra("EXTRA_ENG_DATE", eDay);
            message.putExtra("EXTRA_ENG_MONTH", eMonth);
            message.putExtra("EXTRA_ENG_YEAR", eYear);
            message.putExtra("TIMETICK", System.currentTimeMillis());
            if (context != null) {
                context.sendBroadcast(message);
            }
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Missing arguments leave all four fields at 0, which onCreateView treats as having no
            // range.
            position = getArguments() != null ? getArguments().getInt("position") : 0;
            startYear = getArguments() != null ? getArguments().getInt("sy") : 0;
            endYear = getArguments() != null ? getArguments().getInt("ey") : 0;
            height = getArguments() != null ? getArguments().getDouble("h") : 0;
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(LayoutIds.home_cal_frag, null);
            HomeEngCal engCal = root.findViewById(ViewIds.ecal_child);
            // Any zero field falls back to the current month, with no click listener attached and
            // the visibility left as inflated.
            if (startYear == 0 || endYear == 0 || height == 0) {
                engCal.setUpWith(Calendar.getInstance(Locale.ENGLISH));
                return root;
            }
            // For position 14 and startYear 2020 this gives year 2021 and month 2, which Calendar
            // treats as March; the view opens on the first of that month.
            int year = startYear + (position / 12);

            int month = position % 12;
            Calendar cal = Calendar.getInstance(Locale.ENGLISH);
            cal.set(year, month, 1);
            engCal.setUpWith(cal);
            engCal.setVisibility(View.VISIBLE);
            engCal.setDateClickListener(this);
            return root;
        }
    }

    /**
     * Starts this activity over itself with CLEAR_TOP and no animation, then finishes the current
     * instance, so onCreate runs again and applies the saved theme through setTheme.
     */
    private void restartActivity() {
        Intent restart = new Intent(getApplicationContext(), StarterActivity.class);
        restart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        restart.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(restart);
        finish();
    }

    @SuppressLint("RestrictedApi")
    private void refreshDailyImage() {

        if (dailyImages.size() > 0) {
            findViewById(ViewIds.title_image).setVisibility(View.INVISIBLE);
            findViewById(ViewIds.app_title_imgday).setVisibility(View.VISIBLE);
        } else {
            findViewById(ViewIds.title_image).setVisibility(View.VISIBLE);
            findViewById(ViewIds.app_title_imgday).setVisibility(View.INVISIBLE);
        }
        if (dailyImages.size() == 1) {
            Drawable drawable = null;
            try {
                drawable = AppCompatDrawableManager.get().getDrawable(StarterActivity.this, dailyImages.get(imageIndex));
            } catch (Exception e) {
                AppServices.logError(e);
            }
            if (drawable != null) {
                dailyImage.setImageDrawable(drawable);
            }
        }
        if (dailyImages.size() > 1) {
            rotatorHandler.removeCallbacks(imageRotator);
            imageRotator.run();
        }
    }

    /**
     * Sizes the top panel to the screen height divided by the golden ratio, then picks a layout by
     * the space left below it: a 1920 px tall screen gives a 1186 px panel and about 733 px left.
     * Next it binds the modern or legacy panel, records which one as a user property, and starts
     * the image load. Runs on every resume, so each step is repeated on the same views.
     */
    private void bindLayout() {

        formatter = new CalendarFormatter(this);
        Typeface face = FontManager.getInstance().getDefaultTypeface(this);

        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        float heightPixels = getResources().getDisplayMetrics().heightPixels;
        float goldenWidth = heightPixels / 1.618f;

        View topPanel = findViewById(ViewIds.top_panel);
        ViewGroup.LayoutParams params = topPanel.getLayoutParams();
        params.height = (int) goldenWidth;

        AppCompatImageView imgView = findViewById(ViewIds.title_image);
        // The app name is rendered as a square bitmap whose side equals the panel height.
        imgView.setImageBitmap(TextBitmapFactory.renderTextBitmap(getString(StringResources.app_name), (int) goldenWidth, (int) goldenWidth, Color.WHITE, true, face));

        float heightFor150 = DensityUtil.dpToPixels(getResources(), 150);
        float heightFor50 = DensityUtil.dpToPixels(getResources(), 60);
        float diff = heightPixels - goldenWidth;

        // When less than 150 dp remains, the panel takes all but 48 dp of the height and the three
        // bottom-bar buttons replace share. Otherwise the bar shrinks to 60 dp, shows only share,
        // and the starter view gets the theme's gradient.
        if (diff < heightFor150) {
            float topPound = DensityUtil.dpToPixels(getResources(), 48);
            topPanel.getLayoutParams().height = (int) (heightPixels - topPound);
            topPanel.setVisibility(View.VISIBLE);
            bottomBar.findViewById(ViewIds.start_calendar_b).setVisibility(View.VISIBLE);
            bottomBar.findViewById(ViewIds.start_today_b).setVisibility(View.VISIBLE);
            bottomBar.findViewById(ViewIds.start_utility_b).setVisibility(View.VISIBLE);
            bottomBar.findViewById(ViewIds.btn_share).setVisibility(View.GONE);
            TopRoundShadow panelBack = findViewById(ViewIds.action_panel_back);
            panelBack.setDisplayMode(33);
        } else {
            bottomBar.findViewById(ViewIds.start_calendar_b).setVisibility(View.GONE);
            bottomBar.findViewById(ViewIds.start_today_b).setVisibility(View.GONE);
            bottomBar.findViewById(ViewIds.start_utility_b).setVisibility(View.GONE);
            bottomBar.findViewById(ViewIds.btn_share).setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params_bar = bottomBar.getLayoutParams();
            params_bar.height = (int) heightFor50;

            View view = findViewById(ViewIds.starter_view);
            TopRoundShadow panelBack = findViewById(ViewIds.action_panel_back);
            panelBack.setDisplayMode(27);
            view.setBackgroundResource(ThemeColors.getInstance().homeGradientFor(getCurrentThemeId()));
            view.requestLayout();
        }

        boolean expandedHome = isModernPanelEnabled();

        // The user property records the panel in use; for the modern panel it also records 'E' or
        // 'B', following the English-calendar preference.
        if (expandedHome) {
            bindModernPanel();
            String branch = "B";
            if (AppPreferences.getInstance().getBooleanResource(this, StringResources.pref_home_engcal_eng_key)) {
                branch = "E";
            }
            AppServices.setUserProperty(getApplicationContext(), "home_opt", "cal_" + branch);
        } else {
            AppServices.setUserProperty(getApplicationContext(), "home_opt", "legacy");
            bindLegacyPanel();
        }
        showPanels();
        loadDailyImagesAsync();
    }

    private void showPanels() {
        findViewById(ViewIds.top_panel).setVisibility(View.VISIBLE);
        fadeIn(findViewById(ViewIds.action_panel_back));
        fadeIn(findViewById(ViewIds.home_actions));
    }

    /**
     * Fills the text dates: the day-and-month line; the secondary line, which is a long formatted
     * date for CALODI; a Hijri line for CALBD; and, for CALIND and CALASM, a blinking line for the
     * other panjika type when the date has changed.
     */
    private void bindLegacyPanel() {

        boolean bengaliRegion = "CALBD".equalsIgnoreCase(getString(StringResources.default_app_code));
        boolean indianRegion = "CALIND".equalsIgnoreCase(getString(StringResources.default_app_code));
        boolean indianAssam = "CALASM".equalsIgnoreCase(getString(StringResources.default_app_code));
        boolean oriyaRegion = "CALODI".equalsIgnoreCase(getString(StringResources.default_app_code));

        String eDate = formatter.getDayNameFull() +
                ", " + formatter.getPaddedDay()
                + " " + formatter.getAssameseMonth() +
                " " + formatter.getYear();

        engDateView.setText(eDate);

        String aDate = formatter.getPaddedTithi() + " " + formatter.getSecondaryMonth() + " " + formatter.getVikramYear();

        if ("CALODI".equalsIgnoreCase(getString(StringResources.default_app_code))) {
            aDate = formatter.formatLongDate(this);
        }


        if (bengaliRegion) {
            Calendar cal = CalendarUtil.getCalendarForRegion(getString(StringResources.default_country));
            DayEntry dayInfo = HijriSyncManager.getInstance().getDayInfo(this, cal);
            if (dayInfo != null) {
                hijriDateView.setText(formatHijriDate(dayInfo));
                hijriDateView.setVisibility(View.VISIBLE);
            }
        }


        if (indianRegion || indianAssam) {

            if (HijriCalendar.getInstance().isDateChanged(this)) {

                // The formatter receives the negated saved Drik flag, and the label names the type
                // opposite to the saved one, so the line and its label describe the panjika not
                // currently chosen.
                CalendarFormatter formatterCh = new CalendarFormatter(this, !AppPreferences.getInstance().isPanjikaDrik(this));
                String panjikaType = getString(!AppPreferences.getInstance().isPanjikaDrik(this) ? StringResources.panji_drik : StringResources.panji_surya);
                String drikDate = formatterCh.getPaddedTithi() + " " + formatterCh.getSecondaryMonth() + " " + formatterCh.getVikramYear() + " (" + panjikaType + ")";

                hijriDateView.setText(drikDate);
                hijriDateView.setVisibility(View.VISIBLE);
                // The cast requires hijri_date to be an TalmelioTextView in the layout.
                TalmelioTextView txtSued = (TalmelioTextView) hijriDateView;
                txtSued.startBlink();
            }
        }


        asamDateView.setText(aDate);
        View startToday = findViewById(ViewIds.start_today);

        startToday.setOnClickListener(this);
        // After 200 ms, blurs the content view into blur_home. A failure is logged and the panel
        // stays without the blur.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    View v1 = getWindow().getDecorView().findViewById(android.R.id.content);
                    ImageView hview = findViewById(ViewIds.blur_home);
                    Bitmap b = BlurUtil.blur(v1);
                    hview.setImageBitmap(b);
                } catch (Exception e) {
                    AppServices.logError(e);
                }
            }
        }, 200);

        findViewById(ViewIds.legacy_panel).setVisibility(View.VISIBLE);
    }

    /**
     * Each retry repeats the clear and the visibility change. There is no retry limit, so this
     * re-posts, one try a frame (16 ms), until HomeGuide has been drawn and returns measurements.
     */
    private void bindModernPanel() {
        View root = findViewById(ViewIds.modern_cal_panel);
        root.setVisibility(View.VISIBLE);

        HomeGuide guide = root.findViewById(ViewIds.guide);
        guide.clearMeasurements();
        guide.setVisibility(View.VISIBLE);
        guide.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeGuide.Measurements m = guide.getMeasurements();
                if (m != null) {
                    bindModernLayout(m, root);
                } else {
                    // Not measured yet, try again on the next pass
                    bindModernPanel();
                }
            }
        }, 16);
    }

    /**
     * Sizes the modern panel from the guide: the date bar takes m.startY, the title and week bars
     * take m.innerRadius each, and the refresh and verify buttons take a sixth of m.bottomY, so a
     * bottomY of 900 px gives 150 px. It then fills the date lines, builds the pager and wires
     * month tracking.
     */
    private void bindModernLayout(HomeGuide.Measurements m, View modern_root) {

        boolean bengaliRegion = "CALBD".equalsIgnoreCase(getString(StringResources.default_app_code));
        boolean indianRegion = "CALIND".equalsIgnoreCase(getString(StringResources.default_app_code));
        boolean indianAssam = "CALASM".equalsIgnoreCase(getString(StringResources.default_app_code));
        boolean oriyaRegion = "CALODI".equalsIgnoreCase(getString(StringResources.default_app_code));


        HomeDateSection dateBar = modern_root.findViewById(ViewIds.date_bar);
        ViewGroup.LayoutParams dateBarParams = dateBar.getLayoutParams();
        dateBarParams.height = (int) m.startY;

        HomeTitleBar titleBar = modern_root.findViewById(ViewIds.title_bar);
        ViewGroup.LayoutParams titleBarParams = titleBar.getLayoutParams();
        titleBarParams.height = (int) m.innerRadius;

        HomeWeekBar weekBar = modern_root.findViewById(ViewIds.week_bar);
        ViewGroup.LayoutParams weekBarParams = weekBar.getLayoutParams();
        weekBarParams.height = (int) m.innerRadius;
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        weekBar.setupWith(cal);

        View refresh = modern_root.findViewById(ViewIds.home_cal_refresh);
        ViewGroup.LayoutParams refreshParams = refresh.getLayoutParams();
        refreshParams.height = (int) (m.bottomY / 6f);

        modern_root.findViewById(ViewIds.verify_btn).getLayoutParams().height = (int) (m.bottomY / 6f);

        String eDate = formatter.getDayNameFull() +
                ", " + formatter.getPaddedDay()
                + " " + formatter.getAssameseMonth() +
                " " + formatter.getYear();
        String secondaryDate = formatter.getPaddedTithi() + " " + formatter.getSecondaryMonth() + " " + formatter.getVikramYear();

        if ("CALODI".equalsIgnoreCase(getString(StringResources.default_app_code))) {
            secondaryDate = formatter.formatLongDate(this);
        }

        // When the region's date differs from the device's date, the English line is marked as
        // local time.
        if (!LanvomexFormatter.getInstance().isSameDay(CalendarUtil.getCalendarForRegion(getString(StringResources.default_country)), Calendar.getInstance(Locale.ENGLISH))) {
            eDate = eDate + " (" + getString(StringResources.time_at_local) + ")";
        }

        String hijriDate = "";

        if (bengaliRegion) {
            Calendar cal1 = CalendarUtil.getCalendarForRegion(getString(StringResources.default_country));
            DayEntry dayInfo = HijriSyncManager.getInstance().getDayInfo(this, cal1);
            if (dayInfo != null) {
                hijriDate = formatHijriDate(dayInfo);
            }
        }

        boolean hasHighlight = false;
        // For CALIND and CALASM, a changed date sets the third line to the other panjika's date
        // and requests a highlight.
        if (indianRegion || indianAssam) {

            if (HijriCalendar.getInstance().isDateChanged(this)) {
                CalendarFormatter formatterCh = new CalendarFormatter(this, !AppPreferences.getInstance().isPanjikaDrik(this));
                String panjikaType = getString(!AppPreferences.getInstance().isPanjikaDrik(this) ? StringResources.panji_drik : StringResources.panji_surya);
                hijriDate = formatterCh.getPaddedTithi() + " " + formatterCh.getSecondaryMonth() + " " + formatterCh.getVikramYear() + " (" + panjikaType + ")";
                hasHighlight = true;
            }
        }

        // Lines go secondary date first and English date second; the third line is added only when
        // non-empty, so an empty Hijri result leaves two lines.
        List<String> lines = new ArrayList<>();
        lines.add(secondaryDate);
        lines.add(eDate);
        if (!hijriDate.isEmpty()) {
            lines.add(hijriDate);
        }

        dateBar.setLines(lines);

        ViewPager pager = modern_root.findViewById(ViewIds.ecal);
        // setupPager already moves the pager to today's month, so the listener added below only
        // sees later moves.
        PagerRange range = setupPager(m, modern_root);

        titleBar.setCalendar(Calendar.getInstance(Locale.ENGLISH));

        if (pageListener != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pageListener = new ViewPager.OnPageChangeListener() {

            int lastPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Only partial offsets drive the title; at rest the callback just records the
                // pixel offset for the next comparison.
                if (positionOffset > 0 && positionOffset < 0.999f) {

                    // A rising pixel offset gives direction -1 and sends -positionOffset; a
                    // falling one sends 1 - positionOffset. Swiping forward through 0.3 sends
                    // -0.3, and dragging back through 0.3 sends 0.7.
                    int direction = ((positionOffsetPixels - lastPosition) > 0) ? -1 : 1;

                    if (direction > 0) {
                        positionOffset = 1 - positionOffset;
                    }
                    float offset = positionOffset * direction;
                    titleBar.setScrollOffset(offset);
                }
                lastPosition = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Month state is refreshed only after the pager settles, so the title, week bar
                // and refresh button change once per swipe.
                if (i == ViewPager.SCROLL_STATE_IDLE) {
                    int currentItem = pager.getCurrentItem();
                    updateMonthView(range, currentItem, titleBar, weekBar, refresh);
                }
            }
        };
        pager.addOnPageChangeListener(pageListener);

        // Hidden at start because the pager opens on the current month; updateMonthView shows it
        // once another month settles.
        refresh.setVisibility(View.GONE);

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // After 400 ms, jumps back to today's month: in 2024, with startYear 2000 and
                // month index 4, the position is (24 * 12) + 4 = 292.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                        int y = calendar.get(Calendar.YEAR) - range.startYear;
                        int positionForMonth = (y * 12) + calendar.get(Calendar.MONTH);
                        pager.setCurrentItem(positionForMonth);
                        titleBar.setCalendar(Calendar.getInstance(Locale.ENGLISH));
                        refresh.setVisibility(View.GONE);
                    }
                }, 400);
            }
        });

        fadeIn(titleBar);
        fadeIn(dateBar);
        fadeIn(weekBar);
        fadeIn(pager);

        // The highlight is posted 150 ms after the fades begin.
        if (hasHighlight) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dateBar.highlightLine(3);
                }
            }, 150);
        }


    }

    /**
     * Reverses the page mapping: position 292 with startYear 2000 gives 2024 and month index 4.
     * The 15th exists in every month, so set never rolls into the next month. Refresh is shown
     * whenever the settled page is not the device's current month.
     */
    private void updateMonthView(PagerRange range, int currentItem, HomeTitleBar titleBar, HomeWeekBar weekBar, View refresh) {

        int y = (currentItem / 12);
        int displayYear = range.startYear + y;
        int displayMonth = (currentItem % 12);

        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.set(displayYear, displayMonth, 15);

        titleBar.setCalendar((Calendar) cal.clone());
        weekBar.setupWith((Calendar) cal.clone());

        Calendar today = Calendar.getInstance(Locale.ENGLISH);
        refresh.setVisibility(LanvomexFormatter.getInstance().isSameMonth(cal, today) ? View.GONE : View.VISIBLE);
    }

    /**
     * Paged span shared by the adapter and its fragments: pageCount months counted from startYear,
     * plus the pager height.
     */
    public static class PagerRange {
        float height;
        int startYear;
        int pageCount;
        int endYear;
    }

    /**
     * Called on every resume. Hides the ad mask unless an ad has closed and its launch is still
     * pending, re-arms launchWithAd, and without a license requests another interstitial.
     */
    private void resetAdState() {
        if (!adClosed) {
            if (adMask.getVisibility() == View.VISIBLE) {
                adMask.setVisibility(View.GONE);
            }
        }
        launching = false;

        if (!isLicenseActive()) {
            loadInterstitial();
        }
    }

    /**
     * Builds the range and adapter and opens on today's month. For CALODI, firstYear is the start
     * year as is: firstYear 2000 and a count of 600 give an end of 2050 and 600 pages. Otherwise
     * firstYear is converted by toGregorianYear and two years are trimmed from each end: a start
     * of 1980 and a count of 720 give 1982 to 2038 and 672 pages, the last being December 2037.
     */
    private PagerRange setupPager(HomeGuide.Measurements m, View modern_root) {

        boolean oriyaRegion = "CALODI".equalsIgnoreCase(getString(StringResources.default_app_code));
        if (oriyaRegion) {
            PagerRange pagerRange = new PagerRange();
            pagerRange.height = m.bottomY;
            pagerRange.startYear = firstYear;
            pagerRange.endYear = pagerRange.startYear + (calMeta.getCount() / 12);
            pagerRange.pageCount = (pagerRange.endYear - pagerRange.startYear) * 12;
            ViewPager modernPager = modern_root.findViewById(ViewIds.ecal);
            HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager(), -2, pagerRange);
            modernPager.setAdapter(adapter);
            ViewGroup.LayoutParams pagerParams = modernPager.getLayoutParams();
            pagerParams.height = (int) m.bottomY;
            Calendar cal1 = Calendar.getInstance(Locale.ENGLISH);
            modernPager.setCurrentItem(((cal1.get(Calendar.YEAR) - firstYear) * 12) + cal1.get(Calendar.MONTH));
            return pagerRange;
        }
        int startEng = HijriCalendar.getInstance().toGregorianYear(firstYear, 0);
        int endEng = startEng + (calMeta.getCount() / 12);

        Calendar startC = CalendarUtil.getDefaultCalendar();
        startC.set(startEng + 2, 0, 1);

        int startGreg = startC.get(Calendar.YEAR);

        Calendar endC = CalendarUtil.getDefaultCalendar();
        endC.set(endEng - 2, 11, 31);

        int endGreg = endC.get(Calendar.YEAR);
        ViewPager modernPager = modern_root.findViewById(ViewIds.ecal);
        // ViewPager raises an offscreen limit below 1 to 1, so neighbours are still kept.
        modernPager.setOffscreenPageLimit(0);

        PagerRange pagerRange = new PagerRange();
        pagerRange.height = m.bottomY;
        pagerRange.endYear = endGreg;
        pagerRange.startYear = startGreg;
        pagerRange.pageCount = (endGreg - startGreg) * 12;

        HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager(), -2, pagerRange);
        modernPager.setAdapter(adapter);
        ViewGroup.LayoutParams pagerParams = modernPager.getLayoutParams();
        pagerParams.height = (int) m.bottomY;
        Calendar cal1 = Calendar.getInstance(Locale.ENGLISH);
        modernPager.setCurrentItem(((cal1.get(Calendar.YEAR) - startGreg) * 12) + cal1.get(Calendar.MONTH));
        return pagerRange;

    }

    /**
     * One-shot background job, enqueued again on every onCreate.
     */
    private void scheduleColorWorker() {
        OneTimeWorkRequest holiday_worker = new OneTimeWorkRequest.Builder(HolidayColorWorker.class).build();
        WorkManager.getInstance(this).enqueue(holiday_worker);
    }

    /**
     * Two separate one-shot jobs, enqueued with no ordering between them.
     */
    private void scheduleDotWorkers() {
        OneTimeWorkRequest holiday_worker = new OneTimeWorkRequest.Builder(HomeCalDotWorker.class).build();
        WorkManager.getInstance(this).enqueue(holiday_worker);
        OneTimeWorkRequest range_worker = new OneTimeWorkRequest.Builder(RangeDotWorker.class).build();
        WorkManager.getInstance(this).enqueue(range_worker);
    }

    /**
     * Order matters here: the theme is set before setContentView, views are found before listeners
     * attach, and calMeta is loaded before firstYear is read from its first key. bottomBar is
     * assigned here and read by onResume's delayed bind.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The CALODI build always forces the English home-calendar preference on.
        if ("CALODI".equalsIgnoreCase(getString(StringResources.default_app_code))) {
            AppPreferences.getInstance().saveBoolean(getApplicationContext(), getString(StringResources.pref_home_engcal_eng_key), true);
        }

        BitmapCache.getInstance().initDiskCache(this, getResources().getInteger(DimenIds.app_cache_version));
        setTheme(getCurrentThemeId());
        setContentView(LayoutIds.activity_starter_v2);
        calendarButton = findViewById(ViewIds.start_calendar);
        todayButton = findViewById(ViewIds.start_today);
        asamDateView = findViewById(ViewIds.asam_date);
        engDateView = findViewById(ViewIds.eng_date);
        dailyImage = findViewById(ViewIds.daily_image);

        hijriDateView = findViewById(ViewIds.hijri_date);
        calendarButton.setOnClickListener(this);
        todayButton.setOnClickListener(this);

        adMask = findViewById(ViewIds.ad_mask);

        findViewById(ViewIds.start_utility).setOnClickListener(this);
        findViewById(ViewIds.start_calendar_b).setOnClickListener(this);
        findViewById(ViewIds.start_today_b).setOnClickListener(this);
        findViewById(ViewIds.start_utility_b).setOnClickListener(this);

        CalendarDatabase db = CalendarDatabase.getInstance(getApplicationContext());
        calMeta = loadCalMeta(db);

        boolean bengaliRegion = "CALBD".equalsIgnoreCase(getString(StringResources.default_app_code));

        // CALBD starts fifty years before the current Bengali year, so 1431 gives 1381. Other
        // builds read a stored start year, and localFlavor chooses which stored value.
        if (bengaliRegion) {
            int bYear = BengaliCalendar.getInstance().getBengaliYear(CalendarUtil.getCalendarForRegion(getString(StringResources.default_country)));
            firstYear = bYear - 50;
        } else {
            firstYear = localFlavor ? prefs.getLocalStartYear(calMeta.getFirstKey()) : prefs.getStartYear(calMeta.getFirstKey());
        }
        // Receives date taps from HomeCalFragment. -1 marks a missing extra, and any missing extra
        // drops the tap. The date is applied to the region's calendar and launched through the ad
        // gate.
        clickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int date = intent.getIntExtra("EXTRA_ENG_DATE", -1);
                int month = intent.getIntExtra("EXTRA_ENG_MONTH", -1);
                int year = intent.getIntExtra("EXTRA_ENG_YEAR", -1);
                if (month != -1 && date != -1 && year != -1) {
                    Log.d("CALCLICK", "Received: " + year + " " + month + " " + date);
                    Calendar cal = CalendarUtil.getCalendarForRegion(getString(StringResources.default_country));
                    cal.set(year, month, date);
                    Log.d("CALCLICK", "Received: " + cal.getTime());
                    Intent launch = buildIntentForDate(cal);
                    launchWithAd(launch);
                }
            }
        };
        registerReceiver(clickReceiver, new IntentFilter("com.talmelio.ACTION_HOME_CAL_CLICK"));
        scheduleColorWorker();

        // A licensed user with the skip-home setting goes straight to the calendar screen; the
        // rest of onCreate still runs afterwards.
        if (isLicenseActive()) {
            if (AppPreferences.getInstance().isSkipHome(this)) {
                launchIntent(new Intent(this, CalendarActivity.class));
                finish();
                overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);
            }
        }

        findViewById(ViewIds.btn_settings).setOnClickListener(this);
        findViewById(ViewIds.btn_menu_more).setOnClickListener(this);
        findViewById(ViewIds.btn_share).setOnClickListener(this);
        menuSheet.setMenuClickListener(this);

        Bundle toSend = new Bundle();
        JobScheduler.getInstance().schedule(StarterActivity.this, TalmelioJobService.class, toSend);

        this.bottomBar = findViewById(ViewIds.bottom_bar);
        overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);
        // Without a license, an interstitial is requested at start so one may be ready by the
        // first launch.
        if (!isLicenseActive()) {
            loadInterstitial();
        }
        scheduleDotWorkers();

    }

    /**
     * Stops the image rotation and unregisters the date receiver. Any exception here, including
     * one from super.onDestroy, is caught and ignored.
     */
    @Override
    protected void onDestroy() {
        try {
            rotatorHandler.removeCallbacks(imageRotator);
            unregisterReceiver(clickReceiver);
            super.onDestroy();
        } catch (Exception e) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The full bind waits 300 ms and repeats on every resume, and failures are logged.
        // resetAdState runs at once, before that bind.
        bottomBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    bindLayout();
                } catch (Exception e) {
                    AppServices.logError(e);
                }
            }
        }, 300);
        resetAdState();
    }

    @Override
    public void onThemeChanged(int newTheme) {
        AppPreferences.getInstance().saveResourceName(this, "com.talmelio.cal.theme.current.03", newTheme);
        restartActivity();
    }

    @Override
    public void onThemeDialogDismissed() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A hidden view fades from 0 to 1 over 300 ms. An already visible view just gets full alpha,
     * so repeated binds do not replay the fade.
     */
    private void fadeIn(View target) {
        if (target.getVisibility() != View.VISIBLE) {
            target.setAlpha(0);
            target.setVisibility(View.VISIBLE);
            target.animate().setDuration(300).alpha(1f).start();
        } else {
            target.setAlpha(1);
        }
    }

    /**
     * The wrapper type is chosen once by app code, with a mediation key read from remote config
     * and cast to int; every call issues a fresh load on the same wrapper.
     */
    private void loadInterstitial() {
        if (interstitial == null) {
            boolean oriyaRegion = "CALODI".equalsIgnoreCase(getString(StringResources.default_app_code));
            if (oriyaRegion) {
                int key = (int) AppServices.getLongConfig("full_mediation_strategy");
                interstitial = new InterstitialWrapper(this, this, key);
            } else {
                int key = (int) AppServices.getLongConfig("full_mediation_strategy");
                interstitial = new InterstitialAdWrapper(this, this, key);
            }

        }
        AdRequest f_request = new AdRequest.Builder().build();
        interstitial.loadAd(f_request);
    }

    @Override
    protected void onRemoteConfigLoaded() {
        // The ad-blocker menu entry shows only when there is no license and the remote flag is on.
        boolean isMenuAdBlockerVisible = !isLicenseActive() && AppServices.getBooleanConfig(getString(StringResources.remote_in_app_enabled_key));
        menuSheet.setAdBlockerVisible(isMenuAdBlockerVisible);
    }

    @Override
    public String getAdUnitId(int index) {
        // Index 0 selects one unit id resource; any other index selects the other.
        return getString(index == 0 ? StringResources.starter_inter_fb : StringResources.interstitial_unit_id);
    }

    /**
     * With localFlavor, the same extras go out with a different start-mode value. The month is a
     * Calendar month index.
     */
    public Intent buildDailyIntent(int date, int month, int year, String secondary, String Obdo) {

        Intent launch;
        if (localFlavor) {
            launch = buildLocalIntent(date, month, year, secondary, Obdo);
        } else {
            launch = new Intent(this, DailyActivity.class);
            launch.putExtra("EXTRA_ENG_DATE", date);
            launch.putExtra("EXTRA_ENG_MONTH", month);
            launch.putExtra("EXTRA_ENG_YEAR", year);
            launch.putExtra("EXTRA_SECONDARY_DATE", secondary);
            launch.putExtra("EXTRA_OBDO", Obdo);
            launch.putExtra("com.talmelio.basecal.v2.date.startmode", 777);
        }
        return launch;
    }

    /**
     * The secondary and year text come from a formatter for cal itself, so the day screen shows the
     * regional date of the date asked for.
     */
    private Intent buildIntentForDate(Calendar cal) {

        boolean oriyaRegion = "CALODI".equalsIgnoreCase(getString(StringResources.default_app_code));
        CalendarFormatter formatter = new CalendarFormatter(this, cal);

        // The secondary text is tithi plus month, or a day line for CALODI. The year text becomes
        // a Shaka or full-date line when shakabdaEnabled is set.
        String aDate = formatter.getPaddedTithi() + " " + formatter.getSecondaryMonth();
        if (oriyaRegion) {
            aDate = formatter.formatDayLine(this);
        }
        String Odo = formatter.getVikramYear();
        if (shakabdaEnabled) {
            Odo = oriyaRegion ? formatter.formatShakaLine(this) : formatter.formatFullDate(this);
        }
        return buildDailyIntent(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), aDate, Odo);
    }

    private Intent buildLocalIntent(int date, int month, int year, String secondary, String Obdo) {
        Intent launch = new Intent(StarterActivity.this, DailyActivity.class);
        launch.putExtra("EXTRA_ENG_DATE", date);
        launch.putExtra("EXTRA_ENG_MONTH", month);
        launch.putExtra("EXTRA_ENG_YEAR", year);
        launch.putExtra("EXTRA_SECONDARY_DATE", secondary);
        launch.putExtra("EXTRA_OBDO", Obdo);
        launch.putExtra("com.talmelio.basecal.v2.date.startmode", 666);
        return launch;
    }

    /**
     * Chooses how to launch, in this order. Licensed users launch after 200 ms. If AdGate refuses,
     * the last ad was under two minutes ago, or no ad object exists, the launch follows after 1000
     * ms. A loaded ad is shown. A loading ad gets 1000 ms more, then is shown if ready, or the
     * intent launches without it. An ad shown 90 s ago means no ad this time.
     */
    public void launchWithAd(final Intent launch) {

        if (launching) {
            return;
        }
        launching = true;
        AppPreferences prefs = AppPreferences.getInstance();
        long lastAdTime = prefs.getLong2(this, getString(StringResources.pref_key_last_ad_load_time));
        // -404 stands for a missing stored time
        boolean adTimeIsOlder = lastAdTime == -404L || (System.currentTimeMillis() - lastAdTime) > DateUtils.MINUTE_IN_MILLIS * 2;

        if (isLicenseActive()) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    launchIntent(launch);
                }
            }, 200);
        } else if (!AdGate.isAdAllowed(this)) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    launchIntent(launch);
                }
            }, 1000);
        } else if (!adTimeIsOlder || interstitial == null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    launchIntent(launch);
                }
            }, 1000);
        } else if (interstitial.isLoaded()) {
            showInterstitial(launch);
        } else if (interstitial.isLoading()) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (interstitial.isLoaded()) {
                        showInterstitial(launch);
                    } else {
                        launchIntent(launch);
                    }
                }
            }, 1000);
        } else {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    launchIntent(launch);
                }
            }, 1000);
        }
    }

    /**
     * Sets the callback so that closing the ad launches the intent. After 1000 ms it covers the
     * screen with the mask; 500 ms later it stores the show time and shows the ad. That stored
     * time feeds the two-minute check in launchWithAd.
     */
    private void showInterstitial(final Intent launch) {
        interstitial.setListener(new InterstitialAdCallback(this, launch));
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adMask.setVisibility(View.VISIBLE);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppPreferences.getInstance().saveLong(StarterActivity.this, getString(StringResources.pref_key_last_ad_load_time), System.currentTimeMillis());
                        interstitial.show();
                    }
                }, 500);
            }
        }, 1000);
    }

    /**
     * Shared end point for launchWithAd and the ad callback. Clearing adClosed lets the next
     * resetAdState hide the mask.
     */
    final void launchIntent(Intent launchIntent) {
        startActivity(launchIntent);
        adClosed = false;
        overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);
    }

    private boolean isModernPanelEnabled() {
        return AppPreferences.getInstance().getBoolean2(this, getString(StringResources.pref_home_engcal_key));
    }

    @Override
    public void onClick(final View v) {

        // Each id matches at most one branch below. Menu entries dismiss the sheet, then act
        // after a short delay.
        if (isFinishing()) {
            return;
        }
        // Calendar and utility go through the ad gate, while settings and today start directly.
        // Each menu entry first dismisses the sheet, then acts after 300 ms, or 200 ms for the ad
        // blocker.
        if (v.getId() == ViewIds.start_calendar || v.getId() == ViewIds.start_calendar_b) {
            launchWithAd(new Intent(StarterActivity.this, CalendarActivity.class));
        }

        if (v.getId() == ViewIds.start_utility || v.getId() == ViewIds.start_utility_b) {
            launchWithAd(new Intent(StarterActivity.this, UtilityActivity.class));
        }

        if (v.getId() == ViewIds.btn_settings) {
            Intent launch = new Intent(this, SettingsActivity.class);
            startActivity(launch);
        }

        if (v.getId() == ViewIds.nav_setting_b) {
            menuSheet.dismiss();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent launch = new Intent(StarterActivity.this, SettingsActivity.class);
                    startActivity(launch);
                }
            }, 300);
        }
        if (v.getId() == ViewIds.btn_menu_more) {
            menuSheet.show(getSupportFragmentManager(), menuSheet.getTag());
        }

        if (v.getId() == ViewIds.nav_theme_b) {
            menuSheet.dismiss();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showThemeDialog();
                }
            }, 300);
        }
        if (v.getId() == ViewIds.btn_share) {
            AppActions.getInstance().recordShare(this);
            String url = AppServices.getStoreUrl(getApplicationContext());
            DensityUtil.getInstance().share(this, getString(StringResources.app_name),
                    getString(StringResources.share_details_start) +
                            url +
                            getString(StringResources.share_details_end), getString(StringResources.select));
        }
        if (v.getId() == ViewIds.nav_share_b) {
            menuSheet.dismiss();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppActions.getInstance().recordShare(StarterActivity.this);
                    String url = AppServices.getStoreUrl(getApplicationContext());
                    DensityUtil.getInstance().share(StarterActivity.this, getString(StringResources.app_name),
                            getString(StringResources.share_details_start) +
                                    url +
                                    getString(StringResources.share_details_end), getString(StringResources.select));
                }
            }, 300);
        }
        if (v.getId() == ViewIds.nav_contact_b) {
            menuSheet.dismiss();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DensityUtil.getInstance().contactUs(StarterActivity.this,
                            getString(StringResources.app_name), getString(StringResources.select));
                }
            }, 300);
        }

        if (v.getId() == ViewIds.nav_rating_b) {
            menuSheet.dismiss();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppActions.getInstance().openRating(StarterActivity.this);
                    DensityUtil.getInstance().rateApp(StarterActivity.this);
                }
            }, 300);
        }

        if (v.getId() == ViewIds.nav_ad_blocker_b) {
            menuSheet.dismiss();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppActions.getInstance().openPurchase(StarterActivity.this, "CALENDAR");
                    openPurchaseScreen(null);
                }
            }, 200);
        }

        // Today's date is built from the region's calendar after 300 ms and started without the ad
        // gate.
        if (v.getId() == ViewIds.start_today || v.getId() == ViewIds.start_today_b) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Calendar today = CalendarUtil.getCalendarForRegion(getString(StringResources.default_country));
                    Intent launch = buildIntentForDate(today);
                    startActivity(launch);
                }
            }, 300);
        }
    }

    @Override
    protected void showThemeDialog() {
        if (themeDialog == null) {
            themeDialog = new ThemePickerDialog(this);
        }
        AppActions.getInstance().recordThemeOpen(this);
        themeDialog.show();
    }

    /**
     * Clears the stored cancel flag before starting verification again.
     */
    public void verifyPurchase(View v) {
        AppPreferences.getInstance().saveBoolean(this, getString(StringResources.key_user_cancel_verify), false);
        startVerification();
    }

    /**
     * The verify button in whichever panel is enabled shows only when the stored int equals 555;
     * any other value hides it.
     */
    private void updateVerifyButton() {
        int skip_state = AppPreferences.getInstance().getInt2(this, "fPJEcenZ");
        int verifyVisibility = View.GONE;
        if (skip_state == 555) verifyVisibility = View.VISIBLE;
        View verify = findViewById(isModernPanelEnabled() ? ViewIds.modern_cal_panel : ViewIds.legacy_panel);
        View verifyButton = verify.findViewById(ViewIds.verify_btn);
        verifyButton.setVisibility(verifyVisibility);
    }

    /**
     * After a purchase result, the menu entry and the verify button are recomputed from the new
     * license state.
     */
    @Override
    protected void onPurchaseResult() {
        boolean isMenuAdBlockerVisible = !isLicenseActive() && AppServices.getBooleanConfig(getString(StringResources.remote_in_app_enabled_key));
        menuSheet.setAdBlockerVisible(isMenuAdBlockerVisible);
        updateVerifyButton();
    }

    /**
     * Loads image ids in the background and applies them on the main thread, skipping the update
     * if the activity is already destroyed. With the modern panel, after 300 ms the frames go to
     * the today button in dark theme, otherwise to the date bar. With the legacy panel, dark theme
     * also uses the today button, otherwise refreshDailyImage.
     */
    private void loadDailyImagesAsync() {
        new AsyncTask<Integer, Void, List<Integer>>() {
            @Override
            protected List<Integer> doInBackground(Integer... integers) {
                return loadDailyImages();
            }

            @Override
            protected void onPostExecute(List<Integer> images) {
                if (isDestroyed()) {
                    return;
                }
                dailyImages = images;

                boolean expandedHome = isModernPanelEnabled();
                if (expandedHome) {
                    final View root = findViewById(ViewIds.modern_cal_panel);
                    final HomeDateSection dateBar = root.findViewById(ViewIds.date_bar);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("PREMX", "Images size :" + dailyImages.size());
                            if (darkTheme) {
                                todayButton.setFrames(dailyImages);
                            } else {
                                dateBar.setFrames(dailyImages);
                            }
                        }
                    }, 300);

                } else {
                    calendarButton.setVisibility(View.VISIBLE);
                    if (darkTheme) {
                        todayButton.setFrames(dailyImages);
                    } else {
                        refreshDailyImage();
                    }
                }
            }
        }.execute(Integer.MIN_VALUE);
    }

    /**
     * Runs off the main thread. Collects today's message keys, filtered by the skip ids and, for
     * the local flavor, by the panjika name. Each key's cell data, from the cell table or else the
     * stored object, contributes its image. Entries with getMu() equal to 1, no image name, or a
     * name matching no drawable are skipped.
     */
    private List<Integer> loadDailyImages() {

        Calendar cal = CalendarUtil.getCalendarForRegion(getString(StringResources.default_country));
        int date = cal.get(Calendar.DAY_OF_MONTH);
        CalendarDatabase db = CalendarDatabase.getInstance(getApplicationContext());
        // dateKey is the year-month key with the day appended; recurringKey appends the day to the
        // month key alone, without the year.
        String dateKey = CalendarKeys.getInstance().yearMonthKey(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)) + date;
        String recurringKey = CalendarKeys.getInstance().monthKey(cal.get(Calendar.MONTH)) + date;
        String panjikaRegion = "";
        if (isLocalFlavorActive()) {
            panjikaRegion = AppPreferences.getInstance().getPanjikaName(this);
        }
        List<String> keys = db.loadDayMessages(dateKey, recurringKey, getResources().getStringArray(ArrayIds.event_skip_ids), panjikaRegion);

        List<Integer> images = new ArrayList<>();

        for (String key : keys) {
            CellData cellData = db.getCellData(key);
            if (cellData == null) {
                // Fall back to the stored object for this key
                cellData = db.getObject(key, "data", CellData.class);
            }
            if (cellData != null) {
                if (cellData.getMu() == 1) {
                    continue;
                }
                String imageName = cellData.getI();
                int imageId = 0;
                if (imageName != null) {
                    // getIdentifier returns 0 when no drawable has that name, and such entries are
                    // dropped below.
                    imageId = getResources().getIdentifier(imageName, "drawable", getPackageName());
                }
                if (imageId != 0) {
                    images.add(imageId);
                }
            }
        }
        return images;
    }
}
