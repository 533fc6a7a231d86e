/*
 * Draws a column of text lines, one per equal horizontal band. A brand name runs vertically along
 * the right edge, and in the light theme, when there is room, a cycling icon frame sits beside the
 * text. Nothing is drawn until setLines supplies text. setFrames loads frames at the view height
 * and starts a four-second fade cycle that steps frameIndex on each repeat. highlightLine pulses
 * one line's opacity. The text sizes for the lines and the brand name are fitted on the first draw
 * and then kept in fields.
 */
package com.talmelio.v2.basecal.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talmelio.widgets.FontManager;

import app.bitmap.BitmapCache;
import app.services.AppServices.AppLog;
import app.settings.DensityUtil;
import app.settings.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class HomeDateSection extends View {

	private Paint textPaint;
	private String brandName = "LUMACAL", longestLine = "";

	private List<String> lines;
	private List<Bitmap> frames;

	/**
	 * textSize and titleSize are set on the first onDraw and never reset, so later changes to the
	 * lines or view size keep the first sizes.
	 */
	private float textSize = 0;
	private float titleSize = 0;
	private float margin = 0;
	private int grayColor = Color.WHITE;

	private Rect textBounds = new Rect();
	private RectF iconDestRect = new RectF();
	private Rect iconSrcRect = new Rect();

	private boolean themeEnabled;

	private ValueAnimator fadeAnimator;
	private boolean fading = false;
	private int fadeAlpha = 0xff;
	/**
	 * 1-based, matching the counter in onDraw; -1 means no line is pulsing.
	 */
	private int highlightedLine = -1;

	private ValueAnimator cycleAnimator;
	private int frameIndex = 0;
	/**
	 * Its alpha sets the icon frame's opacity when drawn.
	 */
	private int accentColor = 0x00212121;


	public HomeDateSection(Context context, AttributeSet attrs) {
		super(context, attrs);
		lines = new ArrayList<>();
		frames = new ArrayList<>();
		fadeAnimator = new ValueAnimator();
		cycleAnimator = new ValueAnimator();
		initViews(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (frames.size() > 1 && !cycleAnimator.isStarted()) {
			cycleAnimator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		cycleAnimator.cancel();
		super.onDetachedFromWindow();
	}

	private int whiteColor(int alpha) {
		return Color.argb(alpha, 0xff, 0xff, 0xff);
	}

	private int shadeColor(int alpha) {
		int shade = themeEnabled ? 12 : 33;
		return Color.argb(alpha, shade, shade, shade);
	}

	private void initViews(Context context) {

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(FontManager.getInstance().getDefaultTypeface(getContext()));
		margin = DensityUtil.toPx(context.getResources(), 16);

		themeEnabled = ThemeColors.getInstance().isDarkTheme(context, "com.talmelio.cal.theme.current.03");
		grayColor = Color.parseColor("#9E9E9E");


		fadeAnimator.setDuration(400);
		// Each pass runs 255 to 10 to 255 in 400 ms and repeats 30 more times, so a highlight
		// pulses for about 12.4 s.
		fadeAnimator.setRepeatCount(30);
		fadeAnimator.setRepeatMode(ValueAnimator.RESTART);
		fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				fadeAlpha = (int) animation.getAnimatedValue("ALPHA");
				postInvalidate();
			}
		});

		fadeAnimator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				fading = true;
				fadeAlpha = 255;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				fading = false;
				// Clears the highlight so later draws show every line in solid white.
				highlightedLine = -1;
			}
		});

		cycleAnimator.setDuration(4000);
		cycleAnimator.setStartDelay(300);
		cycleAnimator.setRepeatCount(ValueAnimator.INFINITE);
		PropertyValuesHolder animPos = PropertyValuesHolder.ofFloat("ANIMPOS", 0.0f, 1.0f);
		cycleAnimator.setValues(animPos);
		cycleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float position = (float) animation.getAnimatedValue("ANIMPOS");

				// tint fades in during the first quarter and out during the last quarter
				if (position > 0.75f) {
					// The same 0 to 117 alpha ramp as the button: position 0.9 gives scaledPos 0.6
					// and alpha (int)46.8 = 46.
					float scaledPos = (position - 0.75f) / 0.25f;
					int alpha = (int) (117 - (scaledPos * 117));
					accentColor = shadeColor(alpha);
				} else if (position >= 0.0f && position < 0.25f) {
					float scaledPos = position / 0.25f;
					int alpha = (int) (scaledPos * 117);
					accentColor = shadeColor(alpha);
				} else {
					accentColor = themeEnabled ? 0x75000000 : 0x75212121;
				}
				postInvalidate();
			}
		});

		cycleAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
				// Repeats fall where the alpha is back to 0, so frames change while invisible.
				if (frames != null) {
					frameIndex = (frameIndex + 1) % frames.size();
					postInvalidate();
				}
			}
		});
	}

	/**
	 * index is 1-based: 1 pulses the first line. Calling it again restarts the animation with the
	 * new index.
	 */
	public void highlightLine(int index) {
		highlightedLine = index;
		fadeAnimator.setValues(PropertyValuesHolder.ofInt("ALPHA", 255, 10, 255));
		fadeAnimator.start();
	}

	/**
	 * Keeps the caller's list rather than copying it. longestLine becomes the first string with
	 * the most characters; an empty list leaves the previous longestLine.
	 */
	public void setLines(List<String> stringList) {
		lines = stringList;
		float maxLength = 0;

		for (String s : lines) {
			if (s.length() > maxLength) {
				maxLength = s.length();
				longestLine = s;
			}
		}
	}

	public void setFrames(List<Integer> resIds) {

		if (resIds == null) {
			return;
		}

		frames.clear();
		frameIndex = 0;
		for (Integer resId : resIds) {
			try {
				// Frames are requested square at the view height, which is the source size onDraw
				// assumes.
				int size = getHeight();
				Bitmap image = BitmapCache.getInstance().getBitmap(getContext(), resId, size, size);
				if (image != null) {
					frames.add(image);
				}
			} catch (Exception err) {
				AppLog.logError(err);
			}
		}
		if (frames != null && frames.size() > 1) {
			cycleAnimator.start();
		} else {
			cycleAnimator.cancel();
			accentColor = themeEnabled ? 0x75000000 : 0x75212121;
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing to draw before setLines.
		if (lines.isEmpty()) return;

		// Exactly three lines use the larger ratio, 1.25 instead of 1.618.
		boolean autoFade = lines.size() == 3;
		textPaint.setColor(autoFade ? 0x61ffffff : 0x21ffffff);
		textPaint.setColor(Color.WHITE);

		int viewHeight = getHeight();
		// viewHeight / lines.size() is integer division: a 310 px view with 3 lines gives delta
		// 103 and a starting text size of 82.4.
		float delta = viewHeight / lines.size();
		float width = (getWidth() / 3.0f) * 2.5f;
		float textSize = delta / (autoFade ? 1.25f : 1.618f);

		textPaint.setTextSize(textSize);
		textPaint.getTextBounds(longestLine, 0, longestLine.length(), textBounds);

		// the line text size is computed once and reused
		if (this.textSize == 0) {

			// Starts 2 px below the band-based size and shrinks until the longest line fits within
			// five sixths of the view width and its height within that size.
			this.textSize = textSize - 2;

			while (textBounds.width() > width || textBounds.height() > textSize) {
				textPaint.setTextSize(--this.textSize);
				textPaint.getTextBounds(longestLine, 0, longestLine.length(), textBounds);
			}
		}


		textPaint.setTextSize(this.textSize);
		textPaint.getTextBounds(longestLine, 0, longestLine.length(), textBounds);
		// width now holds the drawn width of the longest line, which decides below whether the
		// icon fits.
		width = textBounds.width();

		int count = 1;
		for (String str : lines) {
			// Each baseline sits at the bottom of its band, raised by two thirds of the band's
			// spare height.
			float yMargin = delta - textBounds.height();
			yMargin = yMargin < 0 ? 0 : yMargin / 1.5f;

			float deltaHeight = delta * (float) count;
			// count starts at 1, so highlightedLine is compared 1-based.
			if (fading && count == highlightedLine) {
				textPaint.setColor(whiteColor(fadeAlpha));
			} else {
				textPaint.setColor(Color.WHITE);
			}
			canvas.drawText(str, margin, deltaHeight - yMargin, textPaint);
			count++;
		}

		// The brand strip is sized from the view width: a 1080 px view gives delta 72, a starting
		// size of 57.6 and margin2 of 12.
		delta = getWidth() / 15.0f;
		textSize = delta / 1.25f;
		float margin2 = delta / 3.0f / 2.0f;
		float xPos = getWidth() - delta - margin;
		float xPos2 = (getWidth() - xPos) / 4.0f;
		float rightEdge = getWidth() - margin;
		float yPos = viewHeight - margin2 - margin2;
		// The brand name is drawn rotated, so its length is limited by three quarters of the
		// available height.
		float maxWidth = yPos * 0.75f;

		if (titleSize == 0) {
			titleSize = textSize;

			textPaint.setTextSize(titleSize);

			textPaint.getTextBounds(brandName, 0, brandName.length(), textBounds);
			while (textBounds.width() > maxWidth) {
				textPaint.setTextSize(--textSize);
				textPaint.getTextBounds(brandName, 0, brandName.length(), textBounds);
			}

			titleSize = textSize;
		}

		textPaint.setTextSize(titleSize);
		textPaint.getTextBounds(brandName, 0, brandName.length(), textBounds);
		// Width kept clear at the right for the brand strip, doubled in the light theme.
		float xBounds = themeEnabled ? titleSize : titleSize * 2;
		float avaWidth = getWidth() - width - xBounds;

		// The icon needs the light theme, loaded frames, and free width beyond the longest line
		// and the brand strip that is greater than the view height.
		if (!themeEnabled && frames.size() > 0 && avaWidth > viewHeight) {

			textPaint.setColor(accentColor);

			// The icon is a square of 0.9 times yPos, vertically centered, with its right edge at
			// the brand strip.
			int size = (int) (yPos * 0.9);
			iconSrcRect.set(0, 0, viewHeight, viewHeight);
			int left = (int) (getWidth() - xBounds - size);
			iconDestRect.set(left, viewHeight / 2 - size / 2, left + size, viewHeight / 2 + size / 2);

			if (themeEnabled) {
				textPaint.setColor(grayColor);
				canvas.drawRoundRect(iconDestRect, size / 12, size / 12, textPaint);
			}

			textPaint.setColor(accentColor);

			// The paint's alpha from accentColor fades the frame over the cycle.
			canvas.drawBitmap(frames.get(frameIndex), iconSrcRect, iconDestRect, textPaint);

			// The brand text then draws in a faint color.
			textPaint.setColor(themeEnabled ? 0x21ffffff : 0x21212121);
		} else {
			textPaint.setColor(0x42ffffff);
		}

		// brand name drawn vertically along the right edge
		canvas.save();
		// Rotates 90 degrees about a point near the top right so the brand text runs downward
		// along the right edge; save and restore keep the rotation out of later draws.
		canvas.rotate(90.0f, rightEdge - textBounds.width() / 2.0f, margin2);
		canvas.drawText("LUMACAL", xPos + xPos2, margin2 - (1.25f * margin), textPaint);
		canvas.restore();

		// Leaves the paint white for the next draw.
		textPaint.setColor(Color.WHITE);
	}

}
