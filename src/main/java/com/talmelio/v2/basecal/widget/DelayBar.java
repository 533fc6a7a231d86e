/*
 * Horizontal bar that shrinks away from the left over a timed animation and then runs a completion
 * callback. The constructor reads the bar color from XML and starts in a full state.
 * startAnimation drives a ValueAnimator from 0 to 1, and each update stores the fraction and
 * schedules a redraw. onDraw picks what to paint from the phase code: the full bar at first, the
 * remaining right-hand part while running, and nothing after the end.
 */
package com.talmelio.v2.basecal.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.talmelio.basecal.Styleables;
import com.talmelio.widgets.FontManager;

public class DelayBar extends View {
	
	
	
	private int progressColor = Color.GRAY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private float progress;
	/**
	 * Phase codes: 2000 is the initial full bar, 1000 means running, and 3000 means finished,
	 * which onDraw paints as empty.
	 */
	private int phase;
	private ValueAnimator animator;
	
	
	public DelayBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		Rect bounds = new Rect();
		phase = 2000;
		progress = 1f;
		animator = new ValueAnimator();
		readAttributes(context, attrs, 0);
		setupPaint();
	}
	
	
	private void setupPaint() {
		paint.setTypeface(FontManager.getInstance().getBoldTypeface(getContext()));
		paint.setTextAlign(Paint.Align.CENTER);
	}


	/**
	 * Only progressColor is stored. It defaults to black when the attribute is missing, while gray
	 * remains when no attributes are given at all.
	 */
	private void readAttributes(Context context, AttributeSet attributeSet, int defStyle) {
		if (attributeSet != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attributeSet, Styleables.DelayBar, defStyle, 0);
			
	
			progressColor = typedArray.getColor(Styleables.DelayBar_progressColor, Color.BLACK);
			
			typedArray.getColor(Styleables.DelayBar_titleColor, Color.BLACK);
			typedArray.getString(Styleables.DelayBar_text);
			
			typedArray.recycle();
		}
	}
	
	
	/**
	 * Cancels any running animation and clears its listeners before adding new ones, so each run
	 * carries only its own callbacks; completion must not be null.
	 */
	public void startAnimation(int delay, int duration, final Runnable completion) {
		animator.cancel();
		animator.removeAllListeners();
		animator.removeAllUpdateListeners();
		
		animator.setDuration(duration);
		animator.setStartDelay(delay);
		// Animates a value named "PC" from 0 to 1, which the update listener reads back by that
		// name.
		animator.setValues(PropertyValuesHolder.ofFloat("PC", 0f, 1f));
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				phase = 3000;
				progress = 0f;
				completion.run();
			}
			
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				phase = 1000;
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				
				// Fraction from 0 to 1 used by onDraw to move the left edge.
				progress = (float) animation.getAnimatedValue("PC");
				
				postInvalidate();
			}
		});
		animator.start();
	}

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(progressColor);
        switch (phase) {
        	case 1000 : {
        		// The left edge moves right with progress: at 0.25 on a 400px bar the rect covers
        		// 100..400.
        		canvas.drawRect(progress * getWidth(), 0, getWidth(), getHeight(), paint);
        	}
        	break;
        	
        	case 2000 : {
        		// Full bar, shown before any animation starts; phase 3000 matches no case and
        		// draws nothing.
        		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        	}
        	break;
        }
	}
}
