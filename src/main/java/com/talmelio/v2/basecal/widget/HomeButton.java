/*
 * Draws a tappable home-screen tile: a rounded square centered in the view, capped at a fifth of
 * the screen width less 32 dp, with a blurred shadow, a label below it, and either a
 * solid-recolored icon or, under the dark theme, a cycling set of frames. The constructor reads
 * XML attributes first, and initAnimators then applies theme colors over them, so that order
 * matters. A touch that goes down and up inside the square starts a ripple animation. The click is
 * delivered through callOnClick only when that animation ends. While the view is attached, the
 * frame animator steps to the next frame once per four-second cycle.
 */
package com.talmelio.v2.basecal.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.Styleables;
import com.talmelio.widgets.FontManager;

import app.bitmap.BitmapCache;
import app.services.AppServices.AppLog;
import app.settings.DensityUtil;
import app.settings.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class HomeButton extends View {

	private int iconResId;
	private Bitmap iconBitmap;
	private ColorFilter normalFilter = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
	private ColorFilter themedFilter = new PorterDuffColorFilter(0xff9e9e9e, PorterDuff.Mode.SRC_IN);
	private int iconSize;
	private Paint fillPaint, bitmapPaint;

	private BlurMaskFilter blurFilter;
	private int normalColor, pressColor, accentColor;

	/**
	 * Filled with the real display size on each onDraw; isTouchInside reads it, so hit testing
	 * uses the metrics from the last draw.
	 */
	DisplayMetrics displayMetrics = new DisplayMetrics();

	private String title = "", label = "";
	private Rect textBounds = new Rect();

	private RectF bounds;
	private float textGap;

	/**
	 * pressAnimator drives the ripple and the deferred click; cycleAnimator fades the frames and
	 * advances frameIndex.
	 */
	private ValueAnimator pressAnimator, cycleAnimator;
	private List<Bitmap> frames;
	private int frameIndex = 0;

	/**
	 * Ripple state is written by pressAnimator's listeners and read in onDraw; touchX and touchY
	 * are in view coordinates.
	 */
	private float rippleRadius = 0.0f;
	private boolean pressed;
	private float touchX = 0;
	private float touchY = 0;
	private int rippleAlpha = 100;

	private boolean themeEnabled;
	/**
	 * Its alpha sets the opacity of the current frame, since drawBitmap applies the paint's alpha.
	 */
	private int imageTint = 0;

	private Rect sourceRect, destRect;

	public HomeButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		bounds = new RectF();
		frames = new ArrayList<>();
		sourceRect = new Rect();
		destRect = new Rect();

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textGap = 4;
		pressAnimator = new ValueAnimator();
		cycleAnimator = new ValueAnimator();
		// readAttributes must run first, because initAnimators overwrites normalColor and
		// pressColor from XML when the dark theme is active.
		readAttributes(context, attrs, 0);
		initAnimators(context);
	}

	/**
	 * Grey used for the frame tint; only its alpha changes over the cycle.
	 */
	private int shadeColor(int alpha) {
		int shade = themeEnabled ? 12 : 33;
		return Color.argb(alpha, shade, shade, shade);
	}

	private int whiteColor(int alpha) {
		return Color.argb(alpha, 225, 225, 225);
	}

	private void initAnimators(Context context) {
		themeEnabled = ThemeColors.getInstance().isDarkTheme(context, "com.talmelio.cal.theme.current.03");

		if (themeEnabled) {
			accentColor = ThemeColors.grey(0x24);
			normalColor = ThemeColors.grey(0xb4);
			pressColor = ThemeColors.grey(0x96);
			themedFilter = new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		}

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
					// At position 0.875, scaledPos is 0.5 and alpha is (int)(117 - 58.5) = 58,
					// falling to 0 at the end of the cycle.
					float scaledPos = (position - 0.75f) / 0.25f;
					int alpha = (int) (117 - (scaledPos * 117));
					imageTint = shadeColor(alpha);
				} else if (position >= 0.0f && position < 0.25f) {
					// At position 0.125, alpha is (int)(0.5 * 117) = 58; at 0 the frame is fully
					// transparent.
					float scaledPos = position / 0.25f;
					int alpha = (int) (scaledPos * 117);
					imageTint = shadeColor(alpha);
				} else {
					// The middle half of the cycle holds a fixed tint.
					imageTint = themeEnabled ? 0x75000000 : 0x75212121;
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
				// Each repeat falls where the tint alpha is 0, so the frame swap is not visible;
				// the modulo wraps back to the first frame.
				if (frames != null) {
					frameIndex = (frameIndex + 1) % frames.size();
					postInvalidate();
				}
			}
		});
	}

	private void startRipple(MotionEvent event) {

		touchX = event.getX();
		touchY = event.getY();

		// The ripple grows from 0 to radius * 8, the full view width, while its alpha drops from
		// 175 to 0 over the 400 ms set in readAttributes.
		float radius = (getWidth()) / 8.0f;

		pressAnimator.setValues(PropertyValuesHolder.ofFloat("RADIUS", 0, radius * 8),
				PropertyValuesHolder.ofInt("ALPHA", 175, 0));

		pressAnimator.start();
	}

	/**
	 * Repeats onDraw's square geometry, so a touch counts only within the drawn tile, not the
	 * whole view. Example: a 300x400 view on a 1080 px screen with 32 dp as 96 px gives smallSize
	 * 196.8, so the hit square spans x 51.6 to 248.4.
	 */
	private boolean isTouchInside(MotionEvent event) {

		float xPos = event.getX();
		float yPos = event.getY();

		float h = getHeight();

		float smallSize = (displayMetrics.widthPixels - DensityUtil.toPx(getResources(), 32)) / 5.0f;

		float size = getWidth() < h ? getWidth() : h;
		if (size > smallSize) {
			size = smallSize;
		}

		// getWidth() / 2 is integer division, so an odd width centers half a pixel to the left.
		float deltaXL = (getWidth() / 2) - (size / 2);
		float deltaXR = (getWidth() / 2) + (size / 2);

		float deltaYT = (getHeight() / 2) - (size / 2);
		float deltaYB = (getHeight() / 2) + (size / 2);

		return xPos > deltaXL && xPos < deltaXR && yPos > deltaYT && yPos < deltaYB;
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

		if (attrs != null) {
			// Without XML attributes, the colors stay 0 unless the dark theme sets them, and the
			// label stays empty.
			TypedArray styledAttrs = context.obtainStyledAttributes(attrs, Styleables.HomeButton, defStyleAttr, 0);

			normalColor = styledAttrs.getColor(Styleables.HomeButton_android_color, Color.BLACK);
			pressColor = styledAttrs.getColor(Styleables.HomeButton_pressColor, Color.BLACK);
			label = styledAttrs.getString(Styleables.HomeButton_text);
			if (label == null) {
				label = "";
			}
			// Zero means no icon: no bitmap is loaded, and onDraw skips the icon branch.
			iconResId = styledAttrs.getResourceId(Styleables.HomeButton_scarIcon, 0);

			styledAttrs.recycle();
		}

		textGap = DensityUtil.toPx(getResources(), 8);
		blurFilter = new BlurMaskFilter((int) DensityUtil.toPx(context.getResources(), 2), BlurMaskFilter.Blur.NORMAL);

		if (iconResId != 0) {
			iconSize = (int) DensityUtil.toPx(context.getResources(), 72);
			iconBitmap = BitmapCache.getInstance().getBitmap(getContext(), iconResId, iconSize, iconSize);
		}

		// title, not label, is the string onDraw measures when fitting the text size.
		title = context.getString(StringResources.title_util);

		pressAnimator.setDuration(400);
		pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				rippleRadius = (float) animation.getAnimatedValue("RADIUS");
				rippleAlpha = (int) animation.getAnimatedValue("ALPHA");
				postInvalidate();
			}
		});

		pressAnimator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// While pressed is true, onTouchEvent refuses touches and onDraw uses pressColor
				// and draws the ripple.
				pressed = true;
				rippleAlpha = 75;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				pressed = false;
				// The click is delivered only after the ripple finishes, 400 ms after the finger
				// lifts.
				callOnClick();
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Refreshes displayMetrics so that smallSize follows the current display width.
		getDisplay().getRealMetrics(displayMetrics);

		float h = getHeight();
		float smallSize = (displayMetrics.widthPixels - DensityUtil.toPx(getResources(), 32)) / 5.0f;

		// size is the smaller view side, capped at smallSize.
		float size = getWidth() < h ? getWidth() : h;
		if (size > smallSize) {
			size = smallSize;
		}

		float deltaXL = (getWidth() / 2) - (size / 2);
		float deltaXR = (getWidth() / 2) + (size / 2);

		float deltaYT = (getHeight() / 2) - (size / 2);
		float deltaYB = (getHeight() / 2) + (size / 2);

		// The corner radius is an eighth of size. For example, size 196.8 gives radius 24.6 and
		// delta 8.2, so the shadow sits 4.1 px lower at the top and about 2.7 px lower at the
		// bottom.
		float radius = (size / 2) / (4);
		float delta = radius / (3);
		bounds.set(deltaXL, deltaYT + (delta / 2), deltaXR, deltaYB + (delta / 3));

		// blurred shadow below the button
		fillPaint.setColor(pressed ? themeEnabled ? ThemeColors.argbGrey(0, 150) : -937352927
				: themeEnabled ? ThemeColors.argbGrey(0, 175) : 0x75212121);
		fillPaint.setMaskFilter(blurFilter);
		canvas.drawRoundRect(bounds, radius, radius, fillPaint);
		fillPaint.setMaskFilter(null);

		// bounds now holds the tile itself, which is reused below as the ripple clip.
		bounds.set(deltaXL, deltaYT, deltaXR, deltaYB);
		fillPaint.setColor(pressed ? pressColor : normalColor);
		canvas.drawRoundRect(bounds, radius, radius, fillPaint);

		// The text size starts as all the height left below the tile; the loop then shrinks it one
		// pixel at a time until the title is no wider than the tile.
		float textSize = getHeight() - (deltaYB);
		float label_textSize = textSize;

		fillPaint.setTextAlign(Paint.Align.CENTER);

		fillPaint.setTextSize(label_textSize);
		fillPaint.getTextBounds(title, 0, title.length(), textBounds);
		fillPaint.setTypeface(FontManager.getInstance().getBoldTypeface(getContext()));

		while (textBounds.width() > size) {
			fillPaint.setTextSize(--textSize);
			fillPaint.getTextBounds(title, 0, title.length(), textBounds);
		}

		// The gap between tile and label is 8 dp, or less when the height below the tile minus the
		// text size is smaller.
		float y = getHeight() - (deltaYB + textSize);
		float textGapTrimmed = y < textGap ? y : textGap;
		canvas.drawText(label, deltaXR - (size / 2), deltaYB + textSize + textGapTrimmed, fillPaint);

		// The SRC_IN filters recolor the icon to one solid color: white normally, accentColor
		// under the dark theme.
		fillPaint.setColorFilter(themeEnabled ? themedFilter : normalFilter);

		if (themeEnabled && frames.size() > 0) {
			Bitmap frame = frames.get(frameIndex);
			sourceRect.set(0, 0, frame.getWidth(), frame.getHeight());
			// The image fills a centered square of side size / 1.618; size 196.8 gives tmpsize 60,
			// a 120 px square.
			int tmpsize = (int) ((size / 1.618f) / 2);
			destRect.set((int) (deltaXL + (size / 2)) - tmpsize, (int) (deltaYT + (size / 2)) - tmpsize,
					(int) (deltaXL + (size / 2)) + tmpsize, (int) (deltaYT + (size / 2)) + tmpsize);
			// Only imageTint's alpha matters here; it fades the frame in and out.
			bitmapPaint.setColor(imageTint);
			canvas.drawBitmap(frame, sourceRect, destRect, bitmapPaint);
		} else if (iconResId != 0 && iconBitmap != null) {
			fillPaint.setAlpha(255);
			sourceRect.set(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
			int tmpsize = (int) ((size / 1.618f) / 2);
			destRect.set((int) (deltaXL + (size / 2)) - tmpsize, (int) (deltaYT + (size / 2)) - tmpsize,
					(int) (deltaXL + (size / 2)) + tmpsize, (int) (deltaYT + (size / 2)) + tmpsize);
			canvas.drawBitmap(iconBitmap, sourceRect, destRect, fillPaint);
		}

		fillPaint.setAlpha(255);
		fillPaint.setColorFilter(null);

		if (pressed) {
			// Clips the ripple to the tile, since the circle can grow to the view width.
			canvas.clipRect(bounds);
			fillPaint.setColor(whiteColor(rippleAlpha));
			canvas.drawCircle(touchX, touchY, rippleRadius, fillPaint);
		}
	}

	/**
	 * Set by a DOWN inside the tile and cleared when an UP inside starts the ripple.
	 */
	boolean pendingClick;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touches during the ripple are refused, so a second tap cannot queue another click.
		if (pressed) {
			return false;
		} else {
			if (event.getAction() == MotionEvent.ACTION_DOWN && pressed == false && isTouchInside(event)) {
				pendingClick = true;
			}

			// the click fires once the ripple animation has finished
			if (pendingClick && event.getAction() == MotionEvent.ACTION_UP) {
				// Both DOWN and UP must land inside the tile; an UP outside passes the event to
				// View's default handling.
				if (isTouchInside(event)) {
					pendingClick = false;
					startRipple(event);
					return true;
				}
			}


		}

		return super.onTouchEvent(event);
	}

	/**
	 * A null list leaves the current frames and animation unchanged. Each bitmap is requested at
	 * the view's current height, which is 0 before layout. Failed loads are logged and skipped.
	 * Cycling runs only with two or more frames; otherwise a fixed tint is set.
	 */
	public void setFrames(List<Integer> resIds) {

		if (resIds == null) {
			return;
		}

		frames.clear();
		frameIndex = 0;
		for (Integer resId : resIds) {
			try {
				int size = getHeight();
				Bitmap image = BitmapCache.getInstance().getBitmap(getContext(), resId, size, size);
				if (image != null) {
					frames.add(image);
				}
			} catch (Exception err) {
				AppLog.logError(err);
			}
		}
		Log.d("PREMX", "Images :" + frames.size());
		if (frames != null && frames.size() > 1) {
			cycleAnimator.start();
		} else {
			cycleAnimator.cancel();
			imageTint = themeEnabled ? 0xff9e9e9e : 0x75212121;
			postInvalidate();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the cycling that onDetachedFromWindow cancelled.
		if (frames.size() > 1 && !cycleAnimator.isStarted()) {
			cycleAnimator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		cycleAnimator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean performClick() {
		// Returns true whether or not a listener handled the click.
		super.performClick();
		return true;
	}

}
