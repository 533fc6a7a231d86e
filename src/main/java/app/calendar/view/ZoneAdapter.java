/*
 * Shows a card per time zone with city and country names, the current time as a 24-hour clock in
 * app digits and as a 12-hour English clock, and a favorite star. ZoneHolder derives card and text
 * sizes from the screen width with the golden ratio, rows alternate background colors, and layout
 * and colors follow the darkTheme flag fixed at construction. Tapping the star flips the zone's
 * favorite flag in place and reports the zone to the listener.
 */
package app.calendar.view;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.DigitFormatter;
import app.settings.ThemeColors;
import com.talmelio.basecal.DrawableIds;
import com.talmelio.basecal.LayoutIds;
import com.talmelio.basecal.ViewIds;
import com.talmelio.v2.help.database.model.ZoneData;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ZoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Golden ratio used to split the screen width into card and text sizes.
     */
    private static final float PHI = 1.618F;
    /**
     * Light-theme row backgrounds for even and odd positions, as ARGB ints.
     */
    private static final int COLOR_EVEN_LITE = -328966;
    private static final int COLOR_ODD_LITE = -657931;
    /**
     * Star tints for favorite and non-favorite zones.
     */
    private static final int FAVORITE_STAR_ACTIVE = -10929;
    private static final int FAVORITE_STAR_INACTIVE = -2039584;

    private List<ZoneData> zones;
    private FavoriteListener favoriteListener;
    private final boolean darkTheme;

    public interface FavoriteListener
    {
        void onFavoriteChanged(String id);
    }

    public ZoneAdapter(List<ZoneData> zones,
                       FavoriteListener listener, boolean darkTheme)
    {
        this.zones = zones;
        this.favoriteListener = listener;
        this.darkTheme = darkTheme;
    }

    public static class ZoneHolder extends RecyclerView.ViewHolder
    {
        public TextView countryText;
        public TextView localTimeText;
        public TextView englishTimeText;
        public TextView cityNameText;
        public AppCompatImageView favoriteButton;
        public View itemView;

        public ZoneHolder(View view)
        {
            super(view);
            this.itemView = view;
            this.countryText = view.findViewById(ViewIds.name);

            // The display width, not height, is the base, so every size scales with screen width;
            // at 1080 px width the card is 1080 - 1080/1.618, about 412.5 px tall.
            float baseHeight = this.itemView.getContext().getResources().getDisplayMetrics().widthPixels;
            float refHeight = baseHeight / PHI;
            float cardHeight = baseHeight - refHeight;

            View mainContent = this.itemView.findViewById(ViewIds.main_content);
            mainContent.getLayoutParams().height = (int) cardHeight;
            // One fifth of the card is a row (82.5 px at 1080 width) and the country label uses
            // 80% of it, 66 px.
            float rowHeight = cardHeight / 5.0f;
            this.countryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.8f * rowHeight);

            float remainingHeight = cardHeight - rowHeight;
            // Three quarters of the remaining height hold the clocks, 247.5 px at 1080 width.
            float itemHeight = remainingHeight * 0.75f;
            this.localTimeText = mainContent.findViewById(ViewIds.local_lang_24_clock);
            this.englishTimeText = mainContent.findViewById(ViewIds.eng_12_clock);

            // The 24-hour clock takes 1/PHI of that at 90%, about 137.7 px, and the 12-hour clock
            // and city name get the remainder divided by PHI, about 58.4 px.
            float clockHeight = itemHeight / PHI;
            this.localTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, clockHeight * 0.9f);

            float smallTextHeight = (itemHeight - clockHeight) / PHI;
            this.englishTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextHeight);

            this.cityNameText = mainContent.findViewById(ViewIds.city_name);
            // The city box is half the screen width wide and as tall as the clock area.
            this.cityNameText.getLayoutParams().width = (int) (baseHeight / 2.0f);
            this.cityNameText.getLayoutParams().height = (int) itemHeight;
            this.cityNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextHeight);

            this.favoriteButton =
                    mainContent.findViewById(ViewIds.fav);
            // The star is 90% of a row, 74 px at 1080 width.
            int iconSize = (int) (rowHeight * 0.9f);
            this.favoriteButton.getLayoutParams().height = iconSize;
            this.favoriteButton.getLayoutParams().width = iconSize;
        }
    }

    @Override
    public int getItemCount()
    {
        return zones.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // All rows share a single view type.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final ZoneHolder zoneHolder = (ZoneHolder) holder;
        final ZoneData zone = zones.get(position);

        // Even rows use COLOR_EVEN_LITE or the LIST_DARK_ITEM role, odd rows COLOR_ODD_LITE or
        // LIST_LITE_ITEM.
        if (position % 2 == 0)
        {
            zoneHolder.itemView.setBackgroundColor(
                    !darkTheme ? COLOR_EVEN_LITE : ThemeColors
                            .colorFor(ThemeColors.ColorRole.LIST_DARK_ITEM));
        }
        else
        {
            zoneHolder.itemView.setBackgroundColor(
                    !darkTheme ? COLOR_ODD_LITE : ThemeColors
                            .colorFor(ThemeColors.ColorRole.LIST_LITE_ITEM));
        }

        zoneHolder.cityNameText.setText(zone.getNm());
        zoneHolder.countryText.setText(zone.getCt());
        zoneHolder.favoriteButton.setImageResource(
                zone.isFavorite() ? DrawableIds.ic_star : DrawableIds.ic_star_blank);
        zoneHolder.favoriteButton.setColorFilter(
                zone.isFavorite() ? FAVORITE_STAR_ACTIVE : FAVORITE_STAR_INACTIVE);

        // Setting the zone on a fresh Calendar reads the current moment in that zone;
        // TimeZone.getTimeZone falls back to GMT for an unknown id, and the clocks only change
        // when the row is bound again.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(zone.getGmt()));
        String hour = DigitFormatter.formatNumber(calendar.get(Calendar.HOUR_OF_DAY), "%02d", zoneHolder.itemView
                .getContext());
        String minute = DigitFormatter.formatNumber(calendar.get(Calendar.MINUTE), "%02d", zoneHolder.itemView
                .getContext());
        zoneHolder.localTimeText.setText(hour + ":" + minute);

        // HOUR runs 0 to 11, so 0 prints as 12: 00:05 shows "12:05AM" and 13:40 shows "01:40PM",
        // with no space before the suffix.
        int hour12 = calendar.get(Calendar.HOUR);
        int ampm = calendar.get(Calendar.AM_PM);
        zoneHolder.englishTimeText.setText(
                (hour12 == 0 ? String.format(Locale.ENGLISH, "%02d", 12) : String.format(Locale
                        .ENGLISH, "%02d", hour12)) + ":" + String.format(Locale.ENGLISH, "%02d", calendar
                        .get(Calendar.MINUTE)) + (ampm == 0 ? "AM" : "PM"));

        // Without a listener no click handler is attached to the star.
        if (favoriteListener != null)
        {
            zoneHolder.favoriteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The model flag is flipped and the icon redrawn directly, without a rebind;
                    // the listener gets id and name joined by an underscore, e.g. id 12 and name X
                    // give "12_X".
                    zone.setFavorite(!zone.isFavorite());
                    zoneHolder.favoriteButton.setImageResource(
                            zone.isFavorite() ? DrawableIds.ic_star : DrawableIds.ic_star_blank);
                    zoneHolder.favoriteButton.setColorFilter(
                            zone.isFavorite() ? FAVORITE_STAR_ACTIVE : FAVORITE_STAR_INACTIVE);
                    favoriteListener.onFavoriteChanged(zone.getId() + "_" + zone.getNm());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The dark or light item layout is chosen per holder from darkTheme.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(darkTheme ? LayoutIds.zone_display_item_dark : LayoutIds.zone_display_item, parent, false);
        return new ZoneHolder(view);
    }
}
