/*
 * Expands or collapses a view by animating its layout height, calling requestLayout each frame so
 * its neighbours move with it. The duration scales with the view height at 1dp per ms. Expand ends
 * on WRAP_CONTENT, and collapse ends with the view GONE.
 */
package com.talmelio.basecal.ui.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public class ViewAnimations {
    public static void expand(final View view){

        // Measuring at the parent's exact width with no height limit gives the full height the
        // content needs, even while the view is hidden.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int originalHeight = view.getMeasuredHeight();

        // The view starts at 1px and is only then made visible, so it grows from nearly nothing.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the height goes to WRAP_CONTENT rather than a pixel value, so later
                // content changes can still resize the view.
                view.getLayoutParams().height =  interpolatedTime == 1
                        ? RelativeLayout.LayoutParams.WRAP_CONTENT
                        : (int)(originalHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };


        // 1dp/ms
        a.setDuration((int)(originalHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    public static void collapse(final View view){

        // Uses the last measured height, so the view should already have been laid out.
        int originalHeight = view.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                if(interpolatedTime == 1){
                    // On the last frame the view is hidden instead of being set to zero height.
                    view.setVisibility(View.GONE);
                }else{
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = originalHeight - (int)(originalHeight * interpolatedTime);

                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };


        // 1dp/ms
        a.setDuration((int)(originalHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

}
