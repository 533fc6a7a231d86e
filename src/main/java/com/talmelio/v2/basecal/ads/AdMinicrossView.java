/*
 * Draws a word-game badge in the colours of the current theme. A central trapezoid band carries
 * the white title text, and two primary-colour and two dark-colour triangles above and below it
 * form folded corners. The shapes are drawn in order on one reused Path, so later fills cover
 * earlier ones and the band and text end up on top.
 */
package com.talmelio.v2.basecal.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.talmelio.basecal.StringResources;
import com.talmelio.widgets.FontManager;

import app.settings.AppPreferences;
import app.settings.ThemeColors;

public class AdMinicrossView extends View {
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path =new Path();
	public AdMinicrossView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	protected int getCurrentTheme() {
		String _defaultName = getContext().getString(StringResources.default_theme);
		int defaultStyle = ThemeColors.getInstance().themeStyleFromName(_defaultName);
		// Reads the stored theme id, falling back to the style named by default_theme.
		return AppPreferences.getInstance().getThemeId(getContext(),"com.talmelio.cal.theme.current.03",defaultStyle);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int theme = getCurrentTheme();
		// For a 300x150 view, h is 50, the band spans x 57.3 to 242.7, vert1 starts at 14.3 and ay
		// is 50.
		float h = getHeight()/3f;
		float w = getWidth()/1.618f;
		float hor1 = (getWidth() - w)/2f;
		float hor2 = getWidth() - hor1;
		float vert1 = hor1/4f;
		float vert2 = getWidth()/2f + getWidth()/4f;
		float vert3 = getWidth()/2f - getWidth()/4f;
		float ax = hor1;
		float ay = getHeight()/2f - h/2f;
		float bx = vert2;
		float by = getHeight()/2f - h/2f - 2*vert1;
		// shrink the step until the top of the shape stays at least 18px below the view's top
		while (ay - vert1*3 < 18f) {
			vert1 = vert1 - 1;
			ay = getHeight()/2f - h/2f;
			by = getHeight()/2f - h/2f - 2*vert1;
		}
		// The Path field is shared by every shape and every draw, so without a reset each fill
		// would include the earlier contours.
		path.reset();//keep this
		path.moveTo(ax,ay);
		path.lineTo(bx,by);
		path.lineTo(ax+vert1,ay-3*vert1);
		path.lineTo(ax+2*vert1,ay);
		path.close();
		fillPaint.setColor(ThemeColors.getInstance().primaryColorFor(getContext(),theme));
		canvas.drawPath(path,fillPaint);

		ax = vert3;
		ay = getHeight()/2f + h/2f;
		bx = vert2;
		by = getHeight()/2f ;
		path.reset();//keep this
		path.moveTo(ax+vert1,ay+2*vert1);
		path.lineTo(bx-vert1,ay+2.5f*vert1);
		path.lineTo(bx-2*vert1,by);
		path.close();
		fillPaint.setColor(ThemeColors.getInstance().primaryColorFor(getContext(),theme));
		canvas.drawPath(path,fillPaint);


		ax = hor1;
		ay = getHeight()/2f - h/2f;
		bx = vert2;
		by = getHeight()/2f -h/2f - 2*vert1;
		path.reset();//keep this
		path.moveTo(ax,ay);
		path.lineTo(bx,by);
		path.lineTo(bx-vert1/2f,getHeight()/2f - h/2f);
		path.lineTo(ax,ay);
		path.close();
		fillPaint.setColor(ThemeColors.getInstance().primaryDarkColorFor(getContext(),theme));
		canvas.drawPath(path,fillPaint);

		ax = vert3 + vert1*1.5f;
		ay = getHeight()/2f + h/2f;
		bx = hor2 - vert1;
		by = getHeight()/2f + h/2f;
		path.reset();//keep this
		path.moveTo(ax,ay);
		path.lineTo(bx,by);
		path.lineTo(vert3+vert1,getHeight()/2f + h/2f + 2*vert1);
		path.close();
		fillPaint.setColor(ThemeColors.getInstance().primaryDarkColorFor(getContext(),theme));
		canvas.drawPath(path,fillPaint);

		path.reset();
		// The band is wider at the top, since the bottom corners are inset by vert1, and it is
		// drawn last among the shapes so it covers the inner edges of the triangles.
		path.moveTo(hor1,getHeight()/2f-h/2f);
		path.lineTo(hor2,getHeight()/2f-h/2f);
		path.lineTo(hor2-vert1,getHeight()/2f+h/2f);
		path.lineTo(hor1+vert1,getHeight()/2f+h/2f);
		path.close();
		fillPaint.setColor(ThemeColors.getInstance().primaryColorFor(getContext(),theme));
		canvas.drawPath(path,fillPaint);
		
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(h/2f);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(FontManager.getInstance().getDefaultTypeface(getContext()));
		// The baseline is an eighth of h below the centre, with text half as tall as the band.
		canvas.drawText("শব্দসাথী",getWidth()/2f,getHeight()/2f+h/2f/4f,textPaint);
	}
}
