/*
 * Draws a pill: a rounded rectangle in a configurable color, inset by the layout_margin value,
 * with white centred text on top. When active, a check mark stroke is drawn to the left and the
 * text shifts right. Color and text come from XML attributes read once at construction, and
 * setActive flips the state and schedules a redraw.
 */
package com.talmelio.v2.basecal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talmelio.basecal.Styleables;
import com.talmelio.widgets.FontManager;

public class ColorPickerPill extends View {
	
	
	private int color = Color.BLACK;
	/**
	 * Inset read from android:layout_margin; it is reused as both the pill inset and half the
	 * check mark's stroke width.
	 */
	private int padding = 0;
	private String text = "";
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	private boolean active;
	private Rect textBounds = new Rect();
	private Path path = new Path();
	
	
	
	public ColorPickerPill(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	
	/**
	 * With null attrs the defaults stay and no typeface is set on the paint.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, Styleables.ColorPickerPill, 0, 0);
			color = a.getColor(Styleables.ColorPickerPill_android_color, Color.BLACK);
			text = a.getString(Styleables.ColorPickerPill_text);
			if (text == null) {
				text = "";
			}
			a.recycle();
			
			a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_margin });
			try {
				padding = a.getDimensionPixelOffset(0, 0);
			 } catch (Exception e) {}
			a.recycle();
			
			paint.setTypeface(FontManager.getInstance().getDefaultTypeface(context));
		}
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The top inset is applied in rect.set, so with height 40 and padding 4 the pill spans
		// 4..36 and the corner radius is 18.
		float availHeight = getHeight() - padding;
		
		rect.set(0 + padding, 0 + padding , getWidth() - padding, availHeight );
		paint.setColor(color);
		canvas.drawRoundRect(rect, availHeight / 2f, availHeight / 2f, paint);
		
		// Its half sets the check mark's left edge: width 200 and padding 4 give 49, so the mark
		// starts near x 24.5.
		float width = (getWidth() - padding) / 4f;
		
		
		// Text size tracks the pill height, so 36 gives 14.4px.
		paint.setTextSize(availHeight / 2.5f);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		
		// Only the bounds' height is used: adding a quarter of it to the centre line roughly
		// centres the text vertically.
		paint.getTextBounds(text, 0, text.length(), textBounds);
		
		if (active) {
			// Check mark geometry scales with half the view height; with height 40 size is 20, and
			// the text centre moves right by size/4, which is 5px.
			float size = getHeight() / 2f;
			
			float cx = getWidth() / 2f + size / 4f;
			float cy = getHeight() / 2f + size / 4f;
			float xf = width/ 2f;
			canvas.drawText(text, cx, getHeight() / 2f + textBounds.height() / 4f, paint);
			
			// check mark drawn left of the text
			path.reset();
			// Three-point stroke: down-right to an elbow on cy, then up to two thirds of size
			// above cy.
			path.moveTo(xf, cy - size/ 3.25f);
			path.lineTo(xf + size / 2.75f, cy);
			path.lineTo(xf + size, cy - (size / 3f * 2f));
			
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(padding * 2f);
			canvas.drawPath(path, paint);
			
			// Restores the fill style so the next draw's round rect is filled rather than stroked.
			paint.setStyle(Paint.Style.FILL);

		} else {
			canvas.drawText(text, getWidth() / 2f, getHeight() / 2f + textBounds.height() / 4f, paint);
		}
	}

	
	public void setActive(boolean active) {
		this.active = active;
		// postInvalidate lets the state be changed from any thread.
		postInvalidate();
	}
	
	
	
}
