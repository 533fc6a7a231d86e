/*
 * Shows a panel of utility actions built from three parallel resource arrays: names, icons and
 * action codes. The panel is sized from the screen height. Each item's click passes its code to
 * onActionSelected, which opens the matching screen. The panel is filled in a runnable posted from
 * onCreate.
 */
package com.talmelio.v2.basecal.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.talmelio.basecal.AnimIds;
import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.LayoutIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.ViewIds;
import com.talmelio.v2.basecal.widget.ActionIconLabel;

import app.services.AppServices;
import app.settings.DensityUtil;
import app.settings.ThemeColors;

public class UtilityActivity extends BaseThemeActivity {

	private Toolbar toolbar;

	/**
	 * The names array sets the item count, so the icons and codes arrays need at least as many
	 * entries at the same indexes.
	 */
	private void populateActions() {
		final float height = getResources().getDisplayMetrics().heightPixels;
		final int width = getResources().getDisplayMetrics().widthPixels;
		// Example: a height of 1920 px gives h of about 1186.6, the holder height 1186 and an icon
		// size of (1186.6 × 0.9 / 6) × 0.8, about 142 px.
		final float h = height/1.618f;
		View actionHolder = findViewById(ViewIds.action_holder);
		actionHolder.getLayoutParams().height = (int) h;
		float largeIconRatio = 0.9f;
		int iconSize = (int) ((h * largeIconRatio / 6) * 0.8f);
		float mp = DensityUtil.dpToPx(getResources(), 48);
		// Icons never go below 48 dp in pixels, however short the screen.
		if(iconSize < mp) {
			iconSize = (int) mp;
		}
		
		LinearLayout container = (LinearLayout) actionHolder.findViewById(ViewIds.container);
		String[] actionNames = getResources().getStringArray(ArrayIds.utility_actions);
		TypedArray icons = getResources().obtainTypedArray(ArrayIds.utility_icons);
		final int[] actionCodes = getResources().getIntArray(ArrayIds.utility_action_mapping);
		for (int i = 0; i < actionNames.length; ++i) {
			LayoutInflater li = LayoutInflater.from(this);
			int hl = darkTheme ? LayoutIds.icon_label_item_dark : LayoutIds.icon_label_item;
			ActionIconLabel actionLabel = (ActionIconLabel) li.inflate(hl, null);
			actionLabel.bindViews();
			actionLabel.setText(actionNames[i]);
			actionLabel.setIconSize(iconSize);
			actionLabel.setIconImageRes(icons.getResourceId(i, 0));
			// The text size is the icon size minus the icon size over 1.618; for 142 that is about
			// 54.2.
			actionLabel.setTextSize(iconSize - (iconSize/1.618f));
			final int code = actionCodes[i];

			actionLabel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					onActionSelected(code);
				}
			});
			container.addView(actionLabel);
		}
		// The TypedArray is recycled only after the loop, since every item reads its icon from it.
		icons.recycle();
		actionHolder.setVisibility(View.VISIBLE);
	}

	@Override
	public void onThemeChanged(int code) {
		
	}

	@Override
	protected void onPurchaseResult() {
		
	}

	@Override
	protected void onRemoteConfigLoaded() {
		
	}

	@Override
	public void onThemeDialogDismissed() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(AnimIds.fade_in, AnimIds.fade_out);

		setTheme(getCurrentThemeId());
		setContentView(LayoutIds.activity_utility);
		toolbar = (Toolbar) findViewById(ViewIds.my_toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle("");
		setTitle("");

		findViewById(ViewIds.main_content).setBackgroundResource(ThemeColors.getInstance().
				homeGradientFor(getCurrentThemeId()));

		toolbar.setTitle(StringResources.title_util);

		// Posted to the toolbar, so the panel is filled after onCreate returns.
		toolbar.post(new Runnable() {
			@Override
			public void run() {
				populateActions();
			}
		});
		AppServices.AppLog.logEvent(this, "DATE_UTIL_HOME", null);

		if(darkTheme) {
			findViewById(ViewIds.back_img).setAlpha(0.45f);
		}
	}

	// Codes come from the utility_action_mapping array
	public void onActionSelected(int code) {
		// Code 21 starts its activity and logs directly, leaving intent null so it is not started
		// twice. Codes 50 and 51 open the same calculator with type 0 or 1. Any other code does
		// nothing.
		Intent intent = null;
		switch (code) {
		case 20:
			intent = new Intent(this, ConverterActivity.class);
			break;
		case 21:
			startActivity(new Intent(this, HolidayActivity.class));
			AppServices.AppLog.logEvent(this, "HOLIDAY_VIEW", null);
			break;
		case 52:
			intent = new Intent(this, DateFromTodayActivity.class);
			break;
		case 50:
			intent = new Intent(this, DateCalculatorActivity.class);
			intent.putExtra("com.talmelio.calc.date.type", 0);
			break;
		case 51:
			intent = new Intent(this, DateCalculatorActivity.class);
			intent.putExtra("com.talmelio.calc.date.type", 1);
			break;
		case 53:
			intent = new Intent(this, PlaceTimeActivity.class);
			break;
		default:
			break;
		}

		if(intent != null) {
			startActivity(intent);
		}
	}
}
