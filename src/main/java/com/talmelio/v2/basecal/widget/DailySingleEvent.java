/*
 * Shows one calendar cell's event. bind looks up the child views, then starts an AsyncTask that
 * reads the cell from CalendarDatabase on a background thread and builds a ProductInfo (image id,
 * text, holiday title, wiki description, extra info). On the main thread the result fills the
 * views and calls the ViewActionListener's onItemAction. When the cell gives nothing, the panel
 * hides itself and calls onClose. setBdHoliday and setHolidayDateText must be called before bind,
 * because bind reads them to choose the holiday views.
 */
package com.talmelio.v2.basecal.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.AppCompatImageView;

import app.calendar.store.CalendarDatabase;
import app.calendar2.CalendarEventListener;
import app.calendar2.ViewActionListener;
import app.services.AppServices;
import app.settings.AppPreferences;
import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.ViewIds;
import com.talmelio.basecal.billing.ProductInfo;
import com.talmelio.basecal.callback.StringCallback;
import com.talmelio.basecal.ui.calendar.custom.WikiContent;
import com.talmelio.v2.help.database.model.CellData;
import com.talmelio.v2.help.database.model.CellExtra;

public class DailySingleEvent extends LinearLayout {
	
	
	private TextView detailText;
	private TextView extraText;
	private RoundImageBackDark imageBackground;
	private AppCompatImageView imageView;
	private WikiContent wikiContent;
	/**
	 * Set to 1 when AppPreferences.isPanjikaDrik is true, else 0; it is passed to the loader as
	 * pnjType to pick matching extras.
	 */
	private int variant;
	private boolean bdHoliday;
	private String holidayDateText;
	private TextView dateInfoText;
	private TextView holidayText;

	
	/**
	 * Static, so it holds no implicit outer reference; its own references are cleared once the
	 * result is delivered.
	 */
	private static class EventDataLoader extends AsyncTask<String, Void, ProductInfo> {
		
		private int pnjType;
		private Context context;
		private CalendarDatabase database;
		private CalendarEventListener listener;
		private int eventId;
		private String[] cellIds;
		
		public EventDataLoader(Context context, CalendarDatabase database, int eventId, String[] cellIds, int pnjType,CalendarEventListener listener) {
			this.listener = listener;
			this.context = context;
			this.cellIds = cellIds;
			this.database = database;
			this.eventId = eventId;
			this.pnjType = pnjType;
		}

		
		/**
		 * Visible when data exists and getMu() is not 1; a positive getY() also hides it when pnj
		 * is below it. With getY() 5, pnj 3 is hidden and pnj 5 is shown, and a getY() of 0 is
		 * ignored. The caller passes eventId as pnj.
		 */
		private boolean isEventVisible(CellData data, int pnj) {
			boolean mo = data != null && data.getMu() != 1;
			
			boolean yr = false;
			
			if (mo && data.getY() > 0) {
				yr =  pnj < data.getY();
			}
			
			return mo && !yr;
		}
		
		@Override
		protected ProductInfo doInBackground(String... params) {
			// Only the first parameter is used.
			String cellId = params[0];
			
			// Falls back to a generic object lookup under key "data"; if both lookups give null,
			// the visibility check fails and null is returned.
			CellData data = database.getCellData(cellId);
			if (data == null) {
				data = database.getObject(cellId, "data", CellData.class);
			}
			
			ProductInfo info = null;
			if (isEventVisible(data, eventId)) {
				String imgName = data.getI();
				
				// getIdentifier returns 0 for an unknown name, the same as when no image name is
				// set, and the view treats 0 as no image.
				int imgId = imgName != null ? context.getResources().getIdentifier(imgName, "drawable", context.getPackageName()) : 0;
				// getCt() indexes the cellIds array passed to bind; a non-empty type goes on a new
				// line after getT().
				String type = cellIds[data.getCt()];
				info = new ProductInfo(imgId, (data.getT() + (TextUtils.isEmpty(type) ? "" : ("\n" + type))));
				
				// A positive getHc() picks the holiday category from bd_holiday_type; getMn() of 1
				// appends the moon dependency note after a blank line.
				if (data.getHc() > 0) {
					String[] types = context.getResources().getStringArray(ArrayIds.bd_holiday_type);
					String mn = data.getMn() == 1 ? ("\n\n" +  context.getString(StringResources.moon_dependency)) : "";
					info.setTitle(types[data.getHc()] + mn);
				}
				
				// An explicit wiki key takes priority. Otherwise, when getW() is 1, the trimmed
				// title with spaces turned to underscores is used, so "New Year" becomes
				// "New_Year".
				if (!TextUtils.isEmpty(data.getWk())) {
					String desc = data.getWk().trim();
					info.setDescription(desc);
				}  else {
					if (data.getW() == 1) {
						String desc = data.getT().trim().replaceAll(" ", "_");
						info.setDescription(desc);
					}
				}

				// Each extra matching eventId whose getPnj() is 6 or equals pnjType sets the
				// price, so with several matches the last one wins.
				if (data.getEx() != null) {
					for (CellExtra extra : data.getEx()) {
						if (extra.getId() == eventId && ((extra.getPnj() == 6) || (extra.getPnj() == pnjType))) {
							info.setPrice(extra.getInf());
						}
					}
				}
			}
			return info;
		}
		
		@Override
		protected void onPostExecute(ProductInfo result) {
			// When a listener is set, exactly one of the two callbacks fires for each run.
			if (listener != null && result != null) {
				listener.onEventSelected(result);
			}
			
			if (listener != null && result == null) {
				listener.onLoaded();
			}
			
			// Drops the context, database and listener after delivery so the finished task keeps
			// none of them.
			context = null;
			database = null;
			listener = null;
		}
	}
	
	
	public DailySingleEvent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	public void bind(int index, CalendarDatabase database, final int eventId, String cellId, StringCallback linkListener, String[] cellIds, final View view, final ViewActionListener listener, final boolean isTablet) {
		
		variant = AppPreferences.getInstance().isPanjikaDrik(getContext()) ? 1 : 0;
		
		detailText = (TextView) findViewById(ViewIds.evt_detail_text);
		extraText  = (TextView) findViewById(ViewIds.evt_extra_text);
		imageView  = (AppCompatImageView) findViewById(ViewIds.evt_image);
		imageBackground = (RoundImageBackDark) findViewById(ViewIds.evt_image_back);
		wikiContent = (WikiContent) findViewById(ViewIds.wiki_content);
		
		// Holiday views are looked up only in holiday mode, so holidayText stays null otherwise;
		// that is why its use below is also guarded by bdHoliday.
		if (bdHoliday) {
			holidayText  = (TextView) findViewById(ViewIds.evt_holiday_text);
			dateInfoText = (TextView) findViewById(ViewIds.date_info);
			dateInfoText.setText(holidayDateText);
			dateInfoText.setVisibility(VISIBLE);
		}

		// These callbacks run from onPostExecute on the main thread, so touching views here is
		// allowed.
		EventDataLoader loader = new EventDataLoader(getContext(), database, eventId, cellIds, variant, new CalendarEventListener() {
			
			@Override
			@SuppressLint("RestrictedApi")
			public void onEventSelected(ProductInfo info) {
				
				// A zero id means no image. The image is sized to the screen width divided by
				// 1.618: 1080px gives 667 on phones, and 90% of that, 600, on tablets.
				if (info.getVersion() != 0) {
					int width = (int) (getResources().getDisplayMetrics().widthPixels / 1.618f);
					int imageSize = (isTablet) ? (int) (0.90 * (getResources().getDisplayMetrics().widthPixels / 1.618f)) : width;
					imageView.getLayoutParams().width  = imageSize;
					imageView.getLayoutParams().height = imageSize;
					
					// The background view may be absent from the layout, hence the null check.
					if (imageBackground != null) {
						imageBackground.getLayoutParams().width  = width;
						imageBackground.getLayoutParams().height = width;
					}
					
	        		Drawable icon = null;
	        		// A failed drawable load is logged and leaves icon null, which hides the image
	        		// below.
	        		try {
	        			icon = AppCompatDrawableManager.get().getDrawable(getContext(), info.getVersion());
	        		} catch (Exception e) {
	        			AppServices.INSTANCE.logError(e);
	        		}
	        		if (icon == null) {
	        			imageView.setVisibility(View.GONE);
	        		} else {
        				imageView.setImageDrawable(icon);
	        		}
				} else {
					imageView.setVisibility(View.GONE);
					// On tablets the whole image holder is hidden as well.
					if (isTablet) {
						findViewById(ViewIds.evt_image_holder).setVisibility(View.GONE);
					}
				}

				detailText.setText(info.getProductId());
				// The selected state lets a TextView set up for marquee scroll long text.
				detailText.setSelected(true);
				// The extra line is shown only when there is a value; otherwise it keeps its
				// layout visibility.
				if (!TextUtils.isEmpty(info.getPrice())) {
					extraText.setText(info.getPrice());
					extraText.setVisibility(View.VISIBLE);
				}
				
				// Non-holiday mode shows the wiki description, and holiday mode shows the holiday
				// title instead.
				if (!bdHoliday && !TextUtils.isEmpty(info.getDescription())) {
					wikiContent.setLinkListener(linkListener);
					wikiContent.setVisibility(View.VISIBLE);
					wikiContent.init(info.getDescription());
				}
				
				if (bdHoliday && !TextUtils.isEmpty(info.getTitle())) {
					holidayText.setText(info.getTitle());
					holidayText.setVisibility(View.VISIBLE);
				}
				
				// The listener is told only after every view is filled.
				if (listener != null) {
					listener.onItemAction(view, cellId);
				}
			}
			
			@Override
			public void onLoaded() {
				// No visible event: the panel removes itself from layout and asks the listener to
				// close.
				setVisibility(View.GONE);
				if (listener != null) {
					listener.onClose();
				}
			}
		});

		// The cell id becomes params[0] in doInBackground.
		loader.execute(cellId);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// bind may never have run, so wikiContent can be null here.
		if (wikiContent != null) {
			wikiContent.setLinkListener(null);
		}
		super.onDetachedFromWindow();
	}


	public void setBdHoliday(boolean bdHoliday) {
		this.bdHoliday = bdHoliday;
	}


	public void setHolidayDateText(String holidayDateText) {
		this.holidayDateText = holidayDateText;
	}
	
}
