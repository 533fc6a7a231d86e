/*
 * Shows adapter items as a vertical wheel five rows tall, built from seven reused child rows so
 * that a row partly scrolled into view is already filled. Drags, glide animations and scrollToItem
 * all move the rows through moveBy, which shifts offset and steps currentItem each time the offset
 * passes half a row, rebinding the rows on each step. A glide ends by snapping offset back to
 * zero. Listeners hear a started call only from touch handling and a finished call when a glide
 * ends while that user scroll is open.
 */
package com.talmelio.widgets.ext;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.talmelio.widgets.ext.wheel.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of adapter items, five rows high, with the current item in the centre row. A drag,
 * a fling or a tap on another row scrolls it; it always settles on one item, and only scrolls made
 * by the user are reported to the scrolling listeners.
 */
public class WheelView extends ViewGroup {
    /**
     * Rows shown on each side of the centre row; bind keeps one more row beyond each edge, giving
     * 2 * HALF + 3 = 7 children.
     */
    private static final int HALF = 2;
    private final List<WheelScrollListener> listeners = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private final int touchSlop;
    private ArrayWheelAdapter<?> adapter;
    private Drawable centerDrawable;
    private boolean cyclic;
    private int currentItem;
    // Pixels the rows are moved down from where they rest; kept within half a row.
    private int offset;
    private int itemHeight;
    private ValueAnimator animator;
    private VelocityTracker velocity;
    private float lastY;
    private boolean dragging;
    /**
     * True from the first started call of a user scroll until the glide that follows it ends; an
     * interrupted glide leaves it true, so a new drag continues the same scroll and sends no
     * second started call.
     */
    private boolean userScroll;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this the centre drawable and lines would
        // not appear.
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Re-runs the clamp or wrap against the new adapter's count and rebinds the rows.
        setCurrentItem(currentItem);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        bind();
    }

    public void setCenterDrawableProvided(Drawable drawable) {
        centerDrawable = drawable;
        invalidate();
    }

    public void setColorProvided(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void addScrollingListener(WheelScrollListener listener) {
        listeners.add(listener);
    }

    public void clearScrollingListeners() {
        listeners.clear();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects the item at once; an index past either end wraps on a cyclic wheel, else is clamped. */
    public void setCurrentItem(int index) {
        stopAnimation();
        int n = count();
        // With 12 items, index -1 gives 11 on a cyclic wheel and 0 otherwise; index 15 gives 3 or
        // 11.
        currentItem = n == 0 ? 0 : cyclic ? Math.floorMod(index, n) : Math.max(0, Math.min(n - 1, index));
        offset = 0;
        bind();
    }

    public void scrollToItem(int index, boolean animate) {
        if (!animate || itemHeight == 0 || count() == 0) {
            setCurrentItem(index);
        } else {
            // Distance is the pixels the rows must move for index to reach the centre, less any
            // current offset. From item 5 with offset 10 and 60-pixel rows, index 7 gives (5 - 7)
            // * 60 - 10 = -130, moving the rows up; the glide end then calls setCurrentItem(7).
            glide((currentItem - index) * itemHeight - offset, index);
        }
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    // Binds the rows to the items around the current one; a row past a non-cyclic end is hidden.
    private void bind() {
        int n = count();
        // Child i shows item currentItem + i - 3, so child 3 is the centre item; with 12 cyclic
        // items and item 0 current, the children show 9, 10, 11, 0, 1, 2, 3.
        for (int i = 0; i < 2 * HALF + 3; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            int index = currentItem + i - HALF - 1;
            if (cyclic && n > 0) {
                index = Math.floorMod(index, n);
            }
            boolean shown = index >= 0 && index < n;
            // A hidden row keeps the old view, or an empty View when there is none, so every child
            // index stays filled and layoutRows can place rows by position.
            View row = shown ? adapter.getItemView(index, old, this) : old != null ? old : new View(getContext());
            if (row != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(row, i);
            }
            // INVISIBLE rather than GONE keeps the row in layout, so the rows after it stay
            // aligned.
            row.setVisibility(shown ? VISIBLE : INVISIBLE);
        }
        requestLayout();
        invalidate();
    }

    private void moveBy(int dy) {
        int n = count();
        if (n == 0 || itemHeight == 0) {
            return;
        }
        int item = currentItem;
        offset += dy;
        // With 60-pixel rows and offset 20, a drag of 25 gives 45, past 30: the item above becomes
        // current and offset becomes -15. A non-cyclic wheel stops stepping at either end.
        while (offset > itemHeight / 2 && (cyclic || currentItem > 0)) {
            currentItem = Math.floorMod(currentItem - 1, n);
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2 && (cyclic || currentItem < n - 1)) {
            currentItem = Math.floorMod(currentItem + 1, n);
            offset += itemHeight;
        }
        // At a non-cyclic end the loops stop early, so this clamp stops the rows moving past half
        // a row.
        offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
        if (item != currentItem) {
            bind();
        } else {
            layoutRows();
            invalidate();
        }
    }

    // Moves the rows by distance pixels over a short time, then settles on target (or, when target
    // is null, on the row then in the centre).
    private void glide(int distance, final Integer target) {
        stopAnimation();
        final ValueAnimator a = ValueAnimator.ofInt(0, distance);
        // About a third of a millisecond per pixel on top of 200 ms, capped at 600: 300 pixels
        // take 300 ms, and 1200 or more take 600.
        a.setDuration(Math.min(600, 200 + Math.abs(distance) / 3));
        // A one-element array holds the value already applied, so each update passes only the new
        // change to moveBy, which expects a delta.
        final int[] done = {0};
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                moveBy(value - done[0]);
                done[0] = value;
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                animator = null;
                // setCurrentItem also zeroes the offset and rebinds, so a glide with a target
                // lands exactly on it even if the rows ran short.
                if (target != null) {
                    setCurrentItem(target);
                } else {
                    offset = 0;
                    layoutRows();
                    invalidate();
                }
                if (userScroll) {
                    userScroll = false;
                    for (WheelScrollListener l : new ArrayList<>(listeners)) {
                        l.onScrollingFinished(WheelView.this);
                    }
                }
            }
        });
        animator = a;
        a.start();
    }

    private void stopAnimation() {
        ValueAnimator a = animator;
        animator = null;
        if (a != null) {
            // The listeners are removed before cancel, which would otherwise fire onAnimationEnd:
            // an interrupted glide neither snaps its offset nor sends a finished call.
            a.removeAllListeners();
            a.removeAllUpdateListeners();
            a.cancel();
        }
    }

    private void startUserScroll() {
        if (!userScroll) {
            userScroll = true;
            for (WheelScrollListener l : new ArrayList<>(listeners)) {
                l.onScrollingStarted(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0 || itemHeight == 0) {
            return false;
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                // If a user scroll's glide was just stopped, the new touch counts as dragging at
                // once, with no slop to cross.
                dragging = userScroll;
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the gesture once the wheel has it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                // lastY stays at the touch-down point until the slop is crossed, so small moves
                // add up; after that each move applies only its change since the last one.
                if (dragging || Math.abs(dy) >= touchSlop) {
                    dragging = true;
                    startUserScroll();
                    moveBy(Math.round(dy));
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                // The velocity in pixels per second, times 0.2, is the extra travel a fling adds.
                float fling = velocity.getYVelocity() * 0.2f;
                velocity.recycle();
                velocity = null;
                int rows;
                if (dragging) {
                    // Offset 10, velocity 1000 and 60-pixel rows give round(210 / 60) = 4 rows, so
                    // the glide below moves 4 * 60 - 10 = 230 pixels and brings the item four
                    // above the centre to it.
                    rows = Math.round((offset + fling) / itemHeight);
                } else {
                    // A tap on a row above or below the centre scrolls that row to the centre.
                    rows = -Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    // A tap on the centre row or a cancelled touch ends here with no glide and no
                    // listener calls.
                    if (rows == 0 || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                        break;
                    }
                    startUserScroll();
                }
                dragging = false;
                glide(rows * itemHeight - offset, null);
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = 0;
        itemHeight = 0;
        // Rows are first measured with no height limit and a width limit equal to the offered
        // size, to find the widest and tallest row.
        int childWidth = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthSpec), MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            row.measure(childWidth, MeasureSpec.UNSPECIFIED);
            width = Math.max(width, row.getMeasuredWidth());
            itemHeight = Math.max(itemHeight, row.getMeasuredHeight());
        }
        width = resolveSize(width, widthSpec);
        // Five rows tall; resolveSize keeps any exact or at-most size the parent gives.
        setMeasuredDimension(width, resolveSize(itemHeight * (2 * HALF + 1), heightSpec));
        // The second pass forces every row to the full width and to itemHeight, so layoutRows can
        // stack them in equal slots.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows();
    }

    private void layoutRows() {
        // Centres child 3, the current item, then moves all rows by offset; the first child sits
        // three rows above it.
        int top = (getHeight() - itemHeight) / 2 + offset - (HALF + 1) * itemHeight;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, top, getWidth(), top + itemHeight);
            top += itemHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawable is drawn here, before the children, so it sits behind the centre row's
        // text, with a line about one dp thick along each of its edges.
        int top = (getHeight() - itemHeight) / 2;
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, top, getWidth(), top + itemHeight);
            centerDrawable.draw(canvas);
        }
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }
}
