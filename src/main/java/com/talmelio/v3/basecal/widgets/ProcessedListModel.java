/*
 * A container for two lists of ProcessedListItem: dates and filterDates. The dates reference is
 * fixed at construction. filterDates can be swapped for another non-null list through
 * setFilterDates. equals and hashCode compare both lists element by element through List equality.
 */
package com.talmelio.v3.basecal.widgets;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ProcessedListModel {
    private final List<ProcessedListItem> dates;
    private List<ProcessedListItem> filterDates;

    /**
     * Both lists are stored by reference, so later changes to the caller's lists show through this
     * model.
     */
    public ProcessedListModel(List<ProcessedListItem> dates, List<ProcessedListItem> filterDates) {
        Intrinsics.checkNotNullParameter(dates, "dates");
        Intrinsics.checkNotNullParameter(filterDates, "filterDates");
        this.dates = dates;
        this.filterDates = filterDates;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ProcessedListModel) {
                ProcessedListModel processedListModel = (ProcessedListModel) other;
                if (Intrinsics.areEqual(this.dates, processedListModel.dates) && Intrinsics.areEqual(this.filterDates, processedListModel.filterDates)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final List<ProcessedListItem> getDates() {
        return this.dates;
    }

    public final List<ProcessedListItem> getFilterDates() {
        return this.filterDates;
    }

    /**
     * Rejects null, so filterDates stays non-null after construction as well.
     */
    public final void setFilterDates(List<ProcessedListItem> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.filterDates = list;
    }

    /**
     * Combines as dates.hashCode() * 31 + filterDates.hashCode(); for example, hashes 5 and 2 give
     * 5 * 31 + 2 = 157.
     */
    public int hashCode() {
        List<ProcessedListItem> list = this.dates;
        return ((list != null ? list.hashCode() : 0) * 31) + (this.filterDates != null ? this.filterDates.hashCode() : 0);
    }

    public String toString() {
        return "ProcessedListModel(dates=" + this.dates + ", filterDates=" + this.filterDates + ")";
    }
}
