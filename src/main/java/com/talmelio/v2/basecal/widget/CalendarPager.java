/*
 * ViewPager that, on its first draw, reports one sixth of its height to a registered observer; a
 * pager 600px tall reports 100f.
 */
package com.talmelio.v2.basecal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CalendarPager extends ViewPager {
	
	
	/**
	 * Latches after the first draw, so the value is computed and reported only once and later size
	 * changes are not reported.
	 */
	private boolean heightReported = false;
	private float pageHeight = 0f;
	private HeightObserver heightObserver;
	
	
	public interface HeightObserver {
		public void onHeightChanged(float height);
	}
	
	public CalendarPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (!heightReported) {
			pageHeight = getHeight() / 6f;
			heightReported = true;
			if (heightObserver != null) {
				heightObserver.onHeightChanged(pageHeight);
			}
		}
		super.dispatchDraw(canvas);
	}

	
	/**
	 * Must be set before the first draw, because an observer set later never receives the value.
	 */
	public void setHeightObserver(HeightObserver observer) {
		heightObserver = observer;
	}
}
