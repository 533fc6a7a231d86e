/*
 * Draws a small crossword-style grid of white-outlined squares in the theme's colorPrimaryDark,
 * with the four labels centred in the cells. Each square's size is capped by both width and
 * height, and the grid is centred in the view. Drawing happens only when exactly four labels are
 * present.
 */
package com.talmelio.v2.basecal.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.talmelio.basecal.AttrIds;

public class AdCrosswordView extends View {
	private Paint fillPaint = new Paint();
	private Paint strokePaint = new Paint();
	private Paint textPaint = new Paint();
	private String[] labels = new String[] {"শ","ব্দ","খে","লা"};
	public AdCrosswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}
	private int readAccentColor(Context context) {
		TypedValue mTypedValue = new TypedValue();
		// The first styled attribute is colorPrimaryDark, and getColor falls back to 0 when the
		// attribute has no value.
		TypedArray array = context.obtainStyledAttributes(mTypedValue.data, new int[]{AttrIds.colorPrimaryDark});
		int themeId = array.getColor(0,0);
		array.recycle();
		return themeId;
	}

	private void initPaints(Context context) {
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(readAccentColor(context));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float sqsize = getWidth() / 4f;
		// The size is the smaller of a quarter of the width and a quarter of the height, for
		// example min(100, 50) = 50 for a 400x200 view.
		sqsize = sqsize < getHeight()/4f ? sqsize :getHeight()/4f;
		float centerX = getWidth()/2f;
		float centerY = getHeight()/2f;
		// For 400x200, rectstartx is 150 and rectstarty is 75, so the main row spans y 75 to 125.
		float rectstartx = centerX - sqsize;
		float rectstarty = centerY - sqsize/2f;
		textPaint.setTextSize(sqsize/2f);
		float cx = sqsize/2f;
		// The text size is half a square and cx centres the text horizontally; with sqsize 50, cy
		// is about 16.7, so the baseline sits at about y 108.
		float cy = (sqsize - cx)/1.5f;
		if(labels.length == 4) {
			// This strip covers x 100 to 250 and forms the first cell of the row, and its outline
			// frames the three left cells before they are redrawn on top.
			canvas.drawRect(rectstartx - sqsize, rectstarty, rectstartx + 2*sqsize, rectstarty + sqsize, fillPaint);
			canvas.drawRect(rectstartx - sqsize, rectstarty, rectstartx + 2*sqsize, rectstarty + sqsize, strokePaint);
			canvas.drawText(labels[0],rectstartx - sqsize+cx,rectstarty + sqsize - cy,textPaint);
			canvas.drawRect(rectstartx, rectstarty, rectstartx + sqsize, rectstarty+sqsize, fillPaint);
			canvas.drawRect(rectstartx, rectstarty, rectstartx + sqsize, rectstarty + sqsize, strokePaint);
			canvas.drawText(labels[1],rectstartx + cx,rectstarty + sqsize - cy,textPaint);
			// The cell above the second column, from y 25 to 75 in the 400x200 example.
			canvas.drawRect(rectstartx, rectstarty - sqsize, rectstartx + sqsize, rectstarty, fillPaint);
			canvas.drawRect(rectstartx, rectstarty - sqsize, rectstartx + sqsize, rectstarty, strokePaint);
			canvas.drawText(labels[0],rectstartx + cx,rectstarty - cy,textPaint);
			canvas.drawRect(rectstartx + sqsize, rectstarty, rectstartx + 2*sqsize, rectstarty+sqsize, fillPaint);
			canvas.drawRect(rectstartx + sqsize, rectstarty, rectstartx + 2*sqsize, rectstarty + sqsize, strokePaint);
			canvas.drawText(labels[2],rectstartx+sqsize + cx,rectstarty + sqsize - cy,textPaint);
			// The cell below the third column, from y 125 to 175 in the example.
			canvas.drawRect(rectstartx + sqsize, rectstarty+sqsize, rectstartx + 2*sqsize, rectstarty+2*sqsize, fillPaint);
			canvas.drawRect(rectstartx + sqsize, rectstarty+sqsize, rectstartx + 2*sqsize, rectstarty+2*sqsize, strokePaint);
			canvas.drawText(labels[3],rectstartx + sqsize+cx,rectstarty + 2*sqsize - cy,textPaint);
			// The fourth cell of the row, from x 250 to 300, so the row runs from 100 to 300 in
			// the example.
			canvas.drawRect(rectstartx + sqsize*2, rectstarty, rectstartx + sqsize*3, rectstarty+sqsize, fillPaint);
			canvas.drawRect(rectstartx + sqsize*2, rectstarty, rectstartx + sqsize*3, rectstarty + sqsize, strokePaint);
			canvas.drawText(labels[3],rectstartx + sqsize*2+cx,rectstarty + sqsize - cy,textPaint);

		}

	}
}
