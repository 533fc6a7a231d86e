/*
 * A singleton that turns each daily list item into a card view. createItemView inflates a layout
 * picked by the numeric view type and a dark-theme check, and bindItem casts the item to the
 * interface tied to the same code and fills the card, so the two switches must agree on every
 * code. DailyAdapter reaches both through getInstance. RecyclerView reuses views, so several
 * binders set visibility on both branches rather than only showing things. The only instance field
 * is pagerCache, keyed by a number built from the item's year and day of year.
 */
package app.daily.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.tabs.TabLayout;
import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.LayoutIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.ViewIds;
import com.talmelio.v2.basecal.activity.DailyActivity;
import com.talmelio.v2.basecal.widget.LocalTimeWheel;

import app.calendar.api.ClickableDay;
import app.calendar.api.DateAware;
import app.calendar.api.DayItem;
import app.calendar.api.EventInfo;
import app.calendar.api.ItemType;
import app.calendar.api.ReminderInfo;
import app.calendar.api.SubtitleItem;
import app.calendar.api.TitledItem;
import app.calendar.api.ViewHolderItem;
import app.calendar.api.WidgetItem;
import app.services.NativeAdHelper;
import app.settings.AppPreferences;
import app.settings.ThemeColors;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DailyCardBinder {
  /**
   * Keyed by computeDayKey; each entry pairs a page listener with a city adapter.
   */
  private SparseArray<CityPagerEntry> pagerCache = new SparseArray<>();
  private static final DailyCardBinder instance = new DailyCardBinder();

  private DailyCardBinder() {
    //Private Constructor
  }
  // Binds the item according to its numeric view type code.
  void bindItem(View view, ItemType item) {
    // A code with no case binds nothing and leaves the view as it was. A code paired with the
    // wrong item class throws ClassCastException at the cast.
    switch (item.getViewType()) {
      case 1000:
        bindEnglishDate(view, (DayItem) item);
        break;
      case 1001:
        bindHijriDate(view, (SubtitleItem) item);
        break;
      case 6000:
        bindSunriseCity(view, (DateAware) item);
        break;
      case 6003:
        bindLocationSunrise(view, (ClickableDay) item);
        break;
      case 6002:
        bindLocationGetButton(view, (ClickableDay) item);
        break;
      case 6004:
        bindLocationPermission(view, (ClickableDay) item);
        break;
      case 3000:
        bindPanjikaItem(view, (EventInfo) item);
        break;
      case 3002:
        bindPanjikaOtherItem(view, (TitledItem) item);
        break;
      case 3001:
        bindRashiItem(view, (ReminderInfo) item);
        break;
      case 6001:
        bindLocationClick(view, (ClickableDay) item);
        break;
      case 4000:
      case 4001:
        bindAdItem(view, (WidgetItem) item);
        break;
      case 2000:
      case 8000:
      case 8001:
        bindCustomView(view, (ViewHolderItem) item);
        break;
    }
  }

  View createItemView(ViewGroup parent, int viewType) {
    View itemView;
    // The theme is read when a view is created, not when it is bound. Reused views keep the light
    // or dark layout they were inflated with until new ones are created.
    boolean isDark = ThemeColors.getInstance().isDarkTheme(parent.getContext(), "com.talmelio.cal.theme.current.03");
    switch (viewType) {
      case 1000:
        itemView = inflateEnglishDate(isDark, LayoutInflater.from(parent.getContext()), parent);
        break;
      case 1001:
        itemView = inflateHijriDate(isDark, LayoutInflater.from(parent.getContext()), parent);
        break;
      case 6000:
        itemView = inflateSunriseCity(isDark, LayoutInflater.from(parent.getContext()), parent);
        break;
      // All four location codes share one layout; their binders differ only in which parts they
      // show.
      case 6001:
      case 6002:
      case 6003:
      case 6004:
        itemView = inflateSunsetRise(isDark, LayoutInflater.from(parent.getContext()), parent);
        break;
      case 3000:
        itemView = inflatePanjikaItem(isDark, LayoutInflater.from(parent.getContext()), parent);
        break;
      case 3002:
        itemView = inflatePanjikaOtherItem(isDark, LayoutInflater.from(parent.getContext()), parent);
        break;
      case 3001:
        itemView = inflateRashiItem(isDark, LayoutInflater.from(parent.getContext()), parent);
        break;
      case 4000:
        // Ad layouts come from the helper and ignore isDark.
        itemView = NativeAdHelper.INSTANCE.inflateAdView(LayoutInflater.from(parent.getContext()), parent);
        break;
      case 4001:
        itemView = NativeAdHelper.INSTANCE.inflateAdLayout(LayoutInflater.from(parent.getContext()), parent);
        break;
      case 2000:
      case 8000:
      case 8001:
        itemView = inflateCardHolder(LayoutInflater.from(parent.getContext()), parent);
        break;
      // Unknown codes fall back to the English date layout, but bindItem binds nothing for them.
      default:
        itemView = inflateEnglishDate(isDark, LayoutInflater.from(parent.getContext()), parent);
    }
    return itemView;
  }

  private View inflateSunriseCity(boolean isDark, LayoutInflater framgentLayoutInflater, ViewGroup container) {
    return framgentLayoutInflater.inflate(isDark ? LayoutIds.daily_sunrise_by_city_dark : LayoutIds.daily_sunrise_by_city, container, false);
  }

  private View inflateEnglishDate(boolean isDark, LayoutInflater framgentLayoutInflater, ViewGroup container) {
    return framgentLayoutInflater.inflate(isDark ? LayoutIds.daily_eng_date_dark : LayoutIds.daily_eng_date, container, false);
  }

  private View inflateCardHolder(LayoutInflater framgentLayoutInflater, ViewGroup container) {
    return framgentLayoutInflater.inflate(LayoutIds.daily_card_holder, container, false);
  }

  private View inflateHijriDate(boolean isDark, LayoutInflater framgentLayoutInflater, ViewGroup container) {
    return framgentLayoutInflater.inflate(isDark ? LayoutIds.daily_hijri_cal_dark : LayoutIds.daily_hijri_cal, container, false);
  }

  private View inflateSunsetRise(boolean isDark, LayoutInflater framgentLayoutInflater, ViewGroup container) {
    return framgentLayoutInflater.inflate(isDark ? LayoutIds.daily_sunset_rise_by_location_dark : LayoutIds.daily_sunset_rise_by_location, container, false);
  }

  private View inflatePanjikaItem(boolean isDark, LayoutInflater framgentLayoutInflater, ViewGroup container) {
    return framgentLayoutInflater.inflate(isDark ? LayoutIds.daily_panjika_item_dark : LayoutIds.daily_panjika_item, container, false);
  }

  private View inflatePanjikaOtherItem(boolean isDark, LayoutInflater framgentLayoutInflater, ViewGroup container) {
    return framgentLayoutInflater.inflate(isDark ? LayoutIds.daily_panjika_oth_item_dark : LayoutIds.daily_panjika_oth_item, container, false);
  }

  private View inflateRashiItem(boolean isDark, LayoutInflater framgentLayoutInflater, ViewGroup container) {
    return framgentLayoutInflater.inflate(isDark ? LayoutIds.daily_rashi_item_dark : LayoutIds.daily_rashi_item, container, false);
  }

  private void bindNativeAd(View view, UnifiedNativeAd d) {
    // The item view must be a FrameLayout whose first child is the UnifiedNativeAdView; any other
    // structure fails at the casts.
    UnifiedNativeAdView rootView = (UnifiedNativeAdView) ((FrameLayout) view).getChildAt(0);
    // Asset views are registered before any text is set, because the getters used below return the
    // views registered here.
    rootView.setMediaView((MediaView) rootView.findViewById(ViewIds.ad_media));

    // Register the view used for each individual asset.
    rootView.setHeadlineView(rootView.findViewById(ViewIds.ad_headline));
    rootView.setBodyView(rootView.findViewById(ViewIds.ad_body));
    rootView.setCallToActionView(rootView.findViewById(ViewIds.ad_call_to_action));
    rootView.setIconView(rootView.findViewById(ViewIds.ad_app_icon));
    rootView.setPriceView(rootView.findViewById(ViewIds.ad_price));
    rootView.setStarRatingView(rootView.findViewById(ViewIds.ad_stars));
    rootView.setStoreView(rootView.findViewById(ViewIds.ad_store));
    rootView.setAdvertiserView(rootView.findViewById(ViewIds.ad_advertiser));

    ((TextView) rootView.getHeadlineView()).setText(d.getHeadline());

    // Missing assets are hidden instead of shown empty.
    if (d.getBody() == null) {
      rootView.getBodyView().setVisibility(View.INVISIBLE);
    } else {
      rootView.getBodyView().setVisibility(View.VISIBLE);
      ((TextView) rootView.getBodyView()).setText(d.getBody());
    }

    if (d.getCallToAction() == null) {
      rootView.getCallToActionView().setVisibility(View.INVISIBLE);
    } else {
      rootView.getCallToActionView().setVisibility(View.VISIBLE);
      ((Button) rootView.getCallToActionView()).setText(d.getCallToAction());
    }

    if (d.getIcon() == null) {
      // The icon is GONE so its space collapses; the other missing assets are INVISIBLE and keep
      // their space.
      rootView.getIconView().setVisibility(View.GONE);
    } else {
      ((ImageView) rootView.getIconView()).setImageDrawable(d.getIcon().getDrawable());
      rootView.getIconView().setVisibility(View.VISIBLE);
    }

    if (d.getPrice() == null) {
      rootView.getPriceView().setVisibility(View.INVISIBLE);
    } else {
      rootView.getPriceView().setVisibility(View.VISIBLE);
      ((TextView) rootView.getPriceView()).setText(d.getPrice());
    }

    if (d.getStore() == null) {
      rootView.getStoreView().setVisibility(View.INVISIBLE);
    } else {
      rootView.getStoreView().setVisibility(View.VISIBLE);
      ((TextView) rootView.getStoreView()).setText(d.getStore());
    }

    if (d.getStarRating() == null) {
      rootView.getStarRatingView().setVisibility(View.INVISIBLE);
    } else {
      ((RatingBar) rootView.getStarRatingView()).setRating(d.getStarRating().floatValue());
      rootView.getStarRatingView().setVisibility(View.VISIBLE);
    }

    if (d.getAdvertiser() == null) {
      rootView.getAdvertiserView().setVisibility(View.INVISIBLE);
    } else {
      ((TextView) rootView.getAdvertiserView()).setText(d.getAdvertiser());
      rootView.getAdvertiserView().setVisibility(View.VISIBLE);
    }

    // Called after every asset view is populated so the ad is attached to the finished layout.
    rootView.setNativeAd(d);

    MediaContent mediaContent = d.getMediaContent();

    if (mediaContent != null) {

      // Attach lifecycle callbacks to the ad's video controller.
      VideoController vc = mediaContent.getVideoController();
      // Callbacks are attached only when the media actually carries video.
      if (vc != null && vc.hasVideoContent()) {
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
          @Override
          public void onVideoStart() {
            super.onVideoStart();
          }

          @Override
          public void onVideoMute(boolean isMuted) {
            super.onVideoMute(isMuted);
          }

          @Override
          public void onVideoPlay() {
            super.onVideoPlay();
          }

          @Override
          public void onVideoPause() {
            super.onVideoPause();
          }

          @Override
          public void onVideoEnd() {
            super.onVideoEnd();
          }
        });
      }
    }
  }


  private void bindCustomView(View view, ViewHolderItem d) {
    // Clears whatever a previous bind left in this recycled holder.
    FrameLayout layout = (FrameLayout) view;
    layout.removeAllViews();
    // A View can have only one parent, and addView throws if it still has one. The whole old
    // parent is cleared, not just this child.
    if (d.getView().getParent() != null) {
      ((ViewGroup) d.getView().getParent()).removeAllViews();
    }
    layout.addView(d.getView());
  }

  private void bindSunriseCity(View view, DateAware d) {
    ViewPager viewPag = view.findViewById(ViewIds.sunrise_city_pager);
    final Context ctx = view.getContext();
    // Pagers are cached per day, so dates in different years share no key.
    int id = computeDayKey(d.getDate());
    CityPagerEntry entry = pagerCache.get(id);
    // Integer division happens before the density term is added: width 1080 at density 3 gives 360
    // + 45.0, so 405 pixels.
    int imgMaxHeight = (int) (ctx.getResources().getDisplayMetrics().widthPixels / 3 + ctx.getResources().getDisplayMetrics().density * 15);

    ViewPager.OnPageChangeListener pageListener;
    DailyActivity.CityPagerAdapter cityPagerAdapter;

    // Default is the first page. The listener below writes the same key, so the chosen city
    // carries over between binds and days.
    int prevFlipperPos = AppPreferences.getInstance().getIntWithDefault(ctx, "CURR_CITY_SUNRISE_INDEX", 0);

    if (entry != null) {
      pageListener = entry.listener;
      cityPagerAdapter = entry.adapter;
    } else {
      pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageSelected(int position) {
          // Remember the selected city page.
          AppPreferences.getInstance().saveInt(ctx, "CURR_CITY_SUNRISE_INDEX", position);
        }
      };

      // The page count is the length of the default_cities array. The TypedArray is recycled as
      // soon as its length is read.
      TypedArray aCities = ctx.getResources().obtainTypedArray(ArrayIds.default_cities);
      cityPagerAdapter = new DailyActivity.CityPagerAdapter(aCities.length(), 0, d.getFragmentManager());
      aCities.recycle();
      // Gives the adapter the item's date.
      cityPagerAdapter.setCalendar(d.getDate());

      evictOldestPager(id, cityPagerAdapter, pageListener);
    }

    // The recycled pager drops the listener of its earlier bind before this one is added.
    viewPag.clearOnPageChangeListeners();
    viewPag.addOnPageChangeListener(pageListener);
    // The adapter is set before setCurrentItem so the saved index can be resolved against its
    // pages.
    viewPag.setAdapter(cityPagerAdapter);
    viewPag.setCurrentItem(prevFlipperPos);
    viewPag.getLayoutParams().height = imgMaxHeight;

    final TabLayout tabLayout = view.findViewById(ViewIds.tab_layout);
    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    // Tabs are built from the adapter just set, so this must follow setAdapter.
    tabLayout.setupWithViewPager(viewPag, true);

    final TabLayout.Tab tab = tabLayout.getTabAt(prevFlipperPos);
    // The saved index can exceed the tab count, for example when the city array is shorter;
    // getTabAt then returns null and no tab is selected.
    if (tab != null) {
      tab.select();
    }
  }

  private void bindEnglishDate(View view, DayItem dateData) {
    ((TextView) view.findViewById(ViewIds.eng_date)).setText(dateData.getName());
    ((TextView) view.findViewById(ViewIds.bar_text)).setText(dateData.getSubtitle());

    TextView obdoView = view.findViewById(ViewIds.obdo_text);
    // The note line is shown only for holidays and collapsed otherwise, so a reused view drops an
    // earlier holiday note.
    if (dateData.isHoliday()) {
      obdoView.setVisibility(View.VISIBLE);
      obdoView.setText(dateData.getNote());
    } else {
      obdoView.setVisibility(View.GONE);
    }
  }

  private void bindHijriDate(View view, SubtitleItem hijDate) {
    ((TextView) view.findViewById(ViewIds.hij_date_text)).setText(hijDate.getSubtitle());
  }

  private void bindLocationSunrise(final View view, final ClickableDay d) {
    Button locationButton = (AppCompatButton) view.findViewById(ViewIds.btn_location_get);
    View progress = view.findViewById(ViewIds.location_progress);
    // Null-checked so the progress and button are hidden only when the layout has them.
    if (progress != null)
      progress.setVisibility(View.GONE);

    if (locationButton != null)
      locationButton.setVisibility(View.GONE);

    ViewFlipper sunFlipper = view.findViewById(ViewIds.local_sunrise_flipper);
    Context ctx = view.getContext();

    // Slot 0 is a label chosen below; slots 1 and 2 carry latitude and longitude as text.
    String lbls[] = {"", String.valueOf(d.getLatitude()), String.valueOf(d.getLongitude())};
    String defaultTz = ctx.getString(StringResources.sunriset_country_default_timezone);
    // If the device zone ID matches the resource's default zone, ignoring case, the standard-time
    // label is used; otherwise the local-time label.
    if (defaultTz.equalsIgnoreCase(TimeZone.getDefault().getID())) {
      lbls[0] = ctx.getString(StringResources.according_to_standard_time);
    } else {
      lbls[0] = ctx.getString(StringResources.according_to_local_time);
    }

    LocalTimeWheel timeWeel = new LocalTimeWheel(ctx, lbls, d.getDate().get(Calendar.YEAR), d.getDate().get(Calendar.DAY_OF_YEAR), true);
    // A fresh wheel replaces the old one so a recycled flipper holds exactly one.
    sunFlipper.removeAllViews();
    sunFlipper.addView(timeWeel);
    // Same sizing rule as the city pager, so both cards are the same height.
    int imgMaxHeight = (int) (ctx.getResources().getDisplayMetrics().widthPixels / 3 + ctx.getResources().getDisplayMetrics().density * 15);
    sunFlipper.getLayoutParams().height = imgMaxHeight;
  }

  private void bindLocationClick(View view, ClickableDay d) {
    Button locationButton = (AppCompatButton) view.findViewById(ViewIds.btn_location_get);
    // Only sets the listener and shows the button container; progress and button visibility are
    // left as the reused view had them.
    locationButton.setOnClickListener(d.getClickListener());
    view.findViewById(ViewIds.location_btn_p).setVisibility(View.VISIBLE);
  }

  private void bindLocationGetButton(final View view, final ClickableDay d) {
    Button locationButton = (AppCompatButton) view.findViewById(ViewIds.btn_location_get);
    // Bind starts in the idle state: progress hidden, button shown below. This undoes what an
    // earlier click did to a reused view.
    view.findViewById(ViewIds.location_progress).setVisibility(View.GONE);
    locationButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Progress is shown and the button container hidden before the item's listener runs, so
        // the card already shows loading while it works.
        view.findViewById(ViewIds.location_progress).setVisibility(View.VISIBLE);
        view.findViewById(ViewIds.location_btn_p).setVisibility(View.GONE);
        d.getClickListener().onClick(v);
      }
    });
    locationButton.setVisibility(View.VISIBLE);
    view.findViewById(ViewIds.location_btn_p).setVisibility(View.VISIBLE);
  }

  private void bindLocationPermission(final View view, final ClickableDay d) {
    Button permButton = (AppCompatButton) view.findViewById(ViewIds.btn_location_perm);
    // Same idle reset as the location button, applied to the permission button.
    view.findViewById(ViewIds.location_progress).setVisibility(View.GONE);
    permButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        view.findViewById(ViewIds.location_progress).setVisibility(View.VISIBLE);
        view.findViewById(ViewIds.location_perm_btn_p).setVisibility(View.GONE);
        // The button is hidden on its own as well as its container; the next bind shows both
        // again.
        view.findViewById(ViewIds.btn_location_perm).setVisibility(View.GONE);

        d.getClickListener().onClick(v);
      }
    });

    permButton.setVisibility(View.VISIBLE);
    view.findViewById(ViewIds.location_perm_btn_p).setVisibility(View.VISIBLE);
  }

  private void bindPanjikaItem(View view, EventInfo d) {
    ((TextView) view.findViewById(ViewIds.item_title)).setText(d.getTitle());
    ((TextView) view.findViewById(ViewIds.item_name)).setText(d.getSubtitle());
    TextView itemTime = view.findViewById(ViewIds.item_time);
    View diffView = view.findViewById(ViewIds.panji_diff_msg);
    // The notice needs both flags: important and highlighted.
    diffView.setVisibility(d.isImportant() && d.isHighlighted() ? View.VISIBLE : View.GONE);
    itemTime.setVisibility(!d.isImportant() ? View.GONE : View.VISIBLE);
    // Text is written only when the time is shown; a hidden time view keeps whatever text it had.
    if (d.isImportant()) {
      itemTime.setText(d.getDescription());
    }
  }

  private void bindPanjikaOtherItem(View view, TitledItem d) {
    ((TextView) view.findViewById(ViewIds.item_title)).setText(d.getTitle());
    ((TextView) view.findViewById(ViewIds.details_info)).setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(d.getDetails(),
        Html.FROM_HTML_MODE_COMPACT
    ) : Html.fromHtml(d.getDetails()));

    View diffView = view.findViewById(ViewIds.panji_diff_msg);
    // Shown or collapsed on every bind, so reused views do not keep an earlier state.
    diffView.setVisibility(d.isActive() ? View.VISIBLE : View.GONE);
  }

  private void bindRashiItem(View view, ReminderInfo d) {
    ((TextView) view.findViewById(ViewIds.rashi_name_title)).setText(d.getTitle());
    ((TextView) view.findViewById(ViewIds.rashi_name_text)).setText(d.getName());
    AppCompatImageView rashiMoon = view.findViewById(ViewIds.rashi_moon);
    rashiMoon.setImageResource(d.getMoonImage());
    // Square image half the screen width: a 1080 pixel screen gives 540 by 540.
    int size = view.getContext().getResources().getDisplayMetrics().widthPixels / 2;
    rashiMoon.getLayoutParams().width = size;
    rashiMoon.getLayoutParams().height = size;

    TextView itemTime = view.findViewById(ViewIds.rashi_time_text);
    View diffView = view.findViewById(ViewIds.panji_diff_msg);
    diffView.setVisibility(!d.isActive() ? View.GONE : View.VISIBLE);
    itemTime.setVisibility(!d.isActive() ? View.GONE : View.VISIBLE);
    // As in bindPanjikaItem, the note is written only while the time view is visible.
    if (d.isActive()) {
      itemTime.setText(d.getNote());
    }
  }

  private void bindAdItem(View view, WidgetItem d) {
    // Today's widget carries a UnifiedNativeAd payload bound here. A selected widget goes to the
    // helper instead. A widget that is neither leaves the view unchanged.
    if (d.getWidget().isToday()) {
      bindNativeAd(view, (UnifiedNativeAd) d.getWidget().getPayload());
    } else if (d.getWidget().isSelected()) {
      NativeAdHelper.INSTANCE.bindNativeAd(view, d.getWidget());
    }
  }

  /**
   * Cached per day key so a rebind of the same date can reuse the same adapter and listener.
   */
  private static class CityPagerEntry {
    ViewPager.OnPageChangeListener listener;
    DailyActivity.CityPagerAdapter adapter;
  }

  public static DailyCardBinder getInstance() {
    return instance;
  }

  // Builds a key like 2024005 from the year and the zero-padded day of year.
  private int computeDayKey(Calendar c) {
    // Pads the day of year to three digits, so day 5 becomes 005 and the year is prefixed.
    String year = String.format(Locale.ENGLISH, "%03d", c.get(Calendar.DAY_OF_YEAR));
    year = String.valueOf(c.get(Calendar.YEAR)) + year;
    int retVal = 0;
    try {
      retVal = Integer.parseInt(year);
    } catch (Exception ignored) {
    }

    return retVal;
  }

  private void evictOldestPager(int id, DailyActivity.CityPagerAdapter cityPagerAdapter, ViewPager.OnPageChangeListener pageListener) {
    // Once more than three entries exist, index 0 is dropped. SparseArray keeps keys sorted, so
    // that is the smallest key, the earliest day.
    if (pagerCache.size() > 3) {
      pagerCache.removeAt(0);
    }
  }
}
