/*
 * Lays out one FilterChip per requested DayFilter and keeps at most one switched on. setFilters
 * rebuilds the shown chips, reusing those cached in chipsByFilter and creating the rest. A tap on
 * a chip goes to onFilterSelected, which switches every shown chip off, switches the tapped one on
 * and passes the filter to the WidgetCallback set through setFilterable.
 */
package com.talmelio.v3.basecal.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.calendar2.WidgetCallback;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * View to hold the filter options
 */

public final class MonthFilterView extends LinearLayout {
    /**
     * The chips now shown, keyed by filter in the order setFilters added them. onFilterSelected
     * walks only these.
     */
    @NotNull
    private final Map<DayFilter, FilterChip> selectedChips;
    // chips created so far, reused by later setFilters calls
    @NotNull
    private final Map<DayFilter, FilterChip> chipsByFilter;

    private WidgetCallback filterable;
    @NotNull
    private final LinearLayout.LayoutParams chipParams;

    public MonthFilterView(@NotNull Context context, @NotNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthFilterView(@NotNull Context context, @NotNull AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        selectedChips = new LinkedHashMap<>();
        chipsByFilter = new LinkedHashMap<>();

        // One LayoutParams object is shared by every chip, and its margins are in pixels. Changing
        // it through getLp affects all chips at their next layout.
        chipParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        chipParams.setMarginStart(8);
        chipParams.setMarginEnd(8);
    }


    public final void setFilters(@NotNull final List<? extends DayFilter> filters) {
        Intrinsics.checkNotNullParameter(filters, "filters");

        selectedChips.clear();
        removeAllViews();
        Iterator iterator = filters.iterator();

        while (iterator.hasNext()) {
            final DayFilter filter = (DayFilter) iterator.next();
            FilterChip v = chipsByFilter.get(filter);

            if (v == null) {
                Context context = this.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                // A new chip's height is fixed here at three quarters of this view's current
                // height, so 48 gives 36. A chip created while this view still has height 0 gets
                // height 0, and a cached chip keeps the height it was created with.
                FilterChip chip = new FilterChip(context, filter, this.getHeight() * 0.75F);
                v = chip;
                v.setClickable(true);
                v.setLayoutParams(chipParams);
                chipsByFilter.put(filter, v);
                v.setOnClickListener((OnClickListener) (new OnClickListener() {
                    public final void onClick(View it) {
                        MonthFilterView.this.onFilterSelected(filter);
                    }

                }));
            }

            Intrinsics.checkNotNull(v);
            FilterChip v2 = v;
            selectedChips.put(filter, v2);
            // Only ALL starts switched on. If filters omits ALL, no chip is on until a tap.
            v2.setOn(filter == DayFilter.ALL);
            v2.setClickable(true);
            // A filter listed twice reuses the same chip. Adding a view that already has a parent
            // throws IllegalStateException.
            this.addView((View) v2);
        }

        this.invalidate();
        this.requestLayout();
    }

    public final void onFilterSelected(@NotNull DayFilter filter) {
        Intrinsics.checkNotNullParameter(filter, "filter");

        // Switches off and invalidates every shown chip, then switches on the chip for filter and
        // notifies the callback if one is set. A filter with no shown chip leaves all chips off
        // but is still reported. The outer loop body runs once and always returns.
        Iterator iterator = selectedChips.keySet().iterator();

        while (true) {
            FilterChip v;
            while (iterator.hasNext()) {
                DayFilter key = (DayFilter) iterator.next();
                v = selectedChips.get(key);
                if (v != null) {
                    v.setOn(false);
                }

                v = selectedChips.get(key);
                if (v != null) {
                    v.invalidate();
                }
            }

            v = selectedChips.get(filter);
            if (v != null) {
                v.setOn(true);
            }

            v = selectedChips.get(filter);
            if (v != null) {
                v.invalidate();
            }

            if (filterable != null) {
                WidgetCallback filterable = this.filterable;
                if (filterable != null) {
                    filterable.onWidgetLoaded(filter);
                    return;
                }
            }

            return;
        }
    }

    @Nullable
    public final WidgetCallback getFilterable() {
        return filterable;
    }

    public final void setFilterable(@Nullable WidgetCallback filterable) {
        this.filterable = filterable;
    }

    @NotNull
    public final LinearLayout.LayoutParams getLp() {
        return chipParams;
    }


}
