/*
 * Base view for calendar cells that holds a theme palette and a ripple animator. The dark-theme
 * flag is read from ThemeColors at construction, and setDefaultFontColor derives the other colors
 * from it. playRipple animates the protected alpha from 175 to 0 over 400 ms and sets animating
 * while the animation runs. Subclasses such as DayCellView read both fields in onDraw to paint the
 * ripple wash, and call initAnimator for their own setup.
 */
package com.talmelio.v2.basecal.widget;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import app.settings.ThemeColors;

/**
 * Base view for themed calendar cells.
 */
public class ThemedCellView extends View {
    /**
     * Ripple alpha, 100 until the animator updates it; it matters only while animating is true.
     */
    protected int alpha;
    protected boolean animating;
    protected boolean darkTheme = false;
    protected int backgroundColor = 0xffb71c1c;
    protected int panelColor = 0x00fafafa;
    protected int borderColor = Color.GRAY;
    protected int highlightColor = 0x64fff176;
    protected int shadowColor = 0x42000000;
    protected int fontColor = 0xff01579b;
    protected int secondaryFontColor = 0xff01579b;
    /**
     * Divisor for the day text size, so larger values give smaller text.
     */
    protected float fontFactor = 2.75f;
    private ValueAnimator animator;

    public ThemedCellView(Context context) {
        super(context);
        animator = new ValueAnimator();
        alpha = 100;
        initView(context);
    }

    /**
     * Light grey at the given alpha, used for the ripple wash.
     */
    protected int withAlpha(int alpha) {
        return Color.argb(alpha, 225, 225, 225);
    }

    /**
     * Tests one bit by comparing the masked value with the mask; the int mask covers bit indexes 0
     * to 30. For example, index 4 gives mask 16, which is true for 21 (binary 10101) and false for
     * 11.
     */
    protected boolean isBitSet(int bitIndex, long number) {
        int bitAt = (int) Math.pow(2, bitIndex);
        return bitAt == (number & bitAt);
    }

    void initAnimator(Context context) {
        darkTheme = ThemeColors.getInstance().isDarkTheme(context, "com.talmelio.cal.theme.current.03");
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (Integer) animation.getAnimatedValue("ALPHA");
                postInvalidate();
            }
        });
    }

    /**
     * Clears earlier listeners so only this call's runnable runs. The runnable runs when the
     * animation ends, not when it is cancelled, and must not be null. RADIUS grows from 0 to the
     * view width (X * 8) alongside ALPHA, but the update listener reads only ALPHA.
     */
    public void playRipple(final Runnable runnable) {
        float X = (float) getWidth() / 8f;
        animator.removeAllListeners();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                runnable.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setValues(PropertyValuesHolder.ofFloat("RADIUS", 0f, X * 8f),
                PropertyValuesHolder.ofInt("ALPHA", 175, 0));
        animator.start();
    }

    void initView(Context context) {
        darkTheme = ThemeColors.getInstance().isDarkTheme(context, "com.talmelio.cal.theme.current.03");
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (Integer) animation.getAnimatedValue("ALPHA");
                postInvalidate();
            }
        });
    }

    /**
     * Picks blue or dark grey as the base font color, then rebuilds the palette for darkTheme; it
     * relies on darkTheme already being set, which the constructor ensures.
     */
    public void setDefaultFontColor(boolean alt) {
        fontColor = alt ? 0xff01579b : 0xff424242;
        secondaryFontColor = fontColor;
        backgroundColor = darkTheme ? 0xffef9a9a : 0xffb71c1c;
        panelColor = darkTheme ? 0xff212121 : 0x00fafafa;
        secondaryFontColor = darkTheme ? 0xffbdbdbd : secondaryFontColor;
        borderColor = darkTheme ? 0x75616161 : 0xffbdbdbd;
        highlightColor = darkTheme ? 0xff424242 : 0x64fff176;
        shadowColor = darkTheme ? 0x42e0e0e0 : 0x42000000;
    }

    /**
     * A height of 120 gives day text of 48, about 43.6 or 40 for types 0, 1 and 2; any other value
     * keeps the current factor.
     */
    public void setFontFactor(int fontType) {
        switch (fontType) {
        case 0:
            fontFactor = 2.5f;
            break;
        case 1:
            fontFactor = 2.75f;
            break;
        case 2:
            fontFactor = 3.0f;
            break;
        default:
            break;
        }
    }
}
