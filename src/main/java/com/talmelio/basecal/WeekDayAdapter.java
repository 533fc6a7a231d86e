/*
 * Shows the seven short weekday names as one header row of fixed-height labels. getView fills each
 * recycled or newly inflated row with the name for its position and a text colour taken from the
 * dark-theme flag, which the constructor reads once. Position 0 gets its own colour.
 */
package com.talmelio.basecal;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.settings.AppPreferences;
import app.settings.DensityUtil;
import app.settings.ThemeColors;

/**
 * The adapter always reports seven entries, so the day-name array is expected to hold at least
 * seven strings.
 */
public class WeekDayAdapter extends BaseAdapter {

    private final int itemHeight;

    private final boolean useDarkTheme;

	private Context context;

    private String[] dayNames;
	
	public WeekDayAdapter(Context context){
		this.context = context;
        dayNames = context.getResources().getStringArray(ArrayIds.day_name_short);
        // Converts 30dp to pixels once, so every label shares the same height on any screen
        // density.
        itemHeight = (int)DensityUtil.dpToPx(context.getResources(),30);

        // Read once at construction, so a theme change shows only after a new adapter is built.
        useDarkTheme = ThemeColors.getInstance().isDarkTheme(context,"com.talmelio.cal.theme.current.03");
	}
	
	public int getCount() {
		return 7;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		// Inflates only when the list has no view to recycle; a reused view keeps its layout and
		// is simply refilled below.
		if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(LayoutIds.week_item_v2, null);
        }

        TextView tv = (TextView) convertView.findViewById(ViewIds.weekDayName);

        tv.setText(dayNames[position]);
        // The colour is set on every call, so a recycled label that was row 0 loses the first-day
        // colour.
        tv.setTextColor(useDarkTheme ? Color.parseColor("#9E9E9E") : AppPreferences.getInstance().getTextColor(context));

        // the first day gets its own colour
        if (position == 0) {
            tv.setTextColor(useDarkTheme ? -1074534 : -2937041);
        }

        tv.setHeight(itemHeight);

		return convertView;
 	}

}
