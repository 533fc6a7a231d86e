/*
 * Lists the day categories a month view can filter by. Each constant carries an integer code and a
 * localized title. getCode and getTitle are separate switch lookups on the constant that keep no
 * state, and getTitle needs a Context only to resolve string resources.
 */
package com.talmelio.v3.basecal.widgets;

import android.content.Context;

import com.talmelio.basecal.StringResources;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * A new constant needs a case in getCode and getTitle, or both throw NoWhenBranchMatchedException
 * for it. It also needs an entry in FilterTypeSwitchMap, whose tables are indexed by ordinal.
 */
public enum DayFilter {
    ALL,
    SPECIALS,
    BIBAHO,
    EXTRABIBAHO,
    SADH,
    ANNO,
    GATROHORID,
    GRIHOPROB,
    DIKSHA, GRIHOAROMVO, VUMI;

    /**
     * ALL and SPECIALS both return -1, so a code cannot be mapped back to a single constant. From
     * BIBAHO to GRIHOPROB the code is the ordinal minus 2; for example, SADH has ordinal 4 and
     * code 2. DIKSHA (ordinal 8) returns 7 and GRIHOAROMVO (ordinal 9) returns 6, so ordinal()
     * cannot stand in for this value.
     */
    public final int getCode() {
        switch(this) {
            case ALL:
                return -1;
            case SPECIALS:
                return -1;
            case BIBAHO:
                return 0;
            case EXTRABIBAHO:
                return 1;
            case SADH:
                return 2;
            case ANNO:
                return 3;
            case GATROHORID:
                return 4;
            case GRIHOPROB:
                return 5;
            case DIKSHA:
                return 7;
            case GRIHOAROMVO:
                return 6;
            case VUMI:
                return 8;
            // Reached only by a constant with no case above; it throws instead of inventing a
            // code.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @NotNull
    public final String getTitle(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String title;
        switch(this) {
            case ALL:
                title = context.getString(StringResources.all_days);
                Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.all_days)");
                return title;
            case SPECIALS:
                title = context.getString(StringResources.title_special_day_filter);
                Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.stri\u2026title_special_day_filter)");
                return title;
            case BIBAHO:
                title = context.getString(StringResources.bibah);
                Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.bibah)");
                return title;
            case EXTRABIBAHO:
                title = context.getString(StringResources.title_extra_marriage);
                Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.title_extra_marriage)");
                return title;
            case SADH:
                title = context.getString(StringResources.title_sadh);
                Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.title_sadh)");
                return title;
            case ANNO:
                title = context.getString(StringResources.title_annoprason);
                Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.title_annoprason)");
                return title;
            case GATROHORID:
                title = context.getString(StringResources.title_gatrohorid);
                Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.title_gatrohorid)");
                return title;
            case GRIHOPROB:
                title = context.getString(StringResources.title_grihoprob);
                Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.title_grihoprob)");
                return title;
            case DIKSHA:
                title = context.getString(StringResources.title_diksha);
                Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.title_diksha)");
                return title;
            case GRIHOAROMVO:
                title = context.getString(StringResources.title_griharomvo);
                Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.title_griharomvo)");
                return title;
            case VUMI:
                title = context.getString(StringResources.title_vumi);
                Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.title_vumi)");
                return title;
            // As in getCode, reached only by a constant with no branch here.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
