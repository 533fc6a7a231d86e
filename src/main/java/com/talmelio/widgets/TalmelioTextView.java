/*
 * A text view with FontManager's default typeface and an on-demand blink effect. The constructor
 * sets the font and configures an int ValueAnimator. startBlink starts that animator after a short
 * delay, and each animation frame switches the text color between transparent and white.
 */
package com.talmelio.widgets;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TalmelioTextView extends AppCompatTextView {
    /**
     * Holds the latest animated value: 0 means transparent text, and any other value means white.
     */
    private int blinkAlpha;
    private ValueAnimator animator = new ValueAnimator();

    public TalmelioTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
        setupBlinkAnimator(context);
    }

    private void applyFont(Context context) {
        setTypeface(FontManager.getInstance().getDefaultTypeface(context));
        setupBlinkAnimator(context);
    }

    // Blinks the text between transparent and white.
    private void setupBlinkAnimator(Context context) {
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                TalmelioTextView.this.blinkAlpha = ((Integer) animation.getAnimatedValue("TalmelioTextView.BLINK_ALPHA")).intValue();
                TalmelioTextView.this.setTextColor(TalmelioTextView.this.blinkAlpha == 0 ? 0 : -1);
                TalmelioTextView.this.invalidate();
            }
        });
        // The value runs 1 to 0 to 1, so in each 900 ms pass the text goes from white to
        // transparent and back to white.
        this.animator.setValues(new PropertyValuesHolder[]{PropertyValuesHolder.ofInt("TalmelioTextView.BLINK_ALPHA", 1, 0, 1)});
        this.animator.setDuration(900);
        // Three repeats give four passes in total, about 3.6 seconds of blinking.
        this.animator.setRepeatCount(3);
    }

    /**
     * Waits 200 ms on the view's handler before starting; the color ends white, because the last
     * frame has value 1.
     */
    public void startBlink() {
        postDelayed(new Runnable() {
            public void run() {
                TalmelioTextView.this.animator.start();
            }
        }, 200);
    }
}
