/*
 * A value object for one row of a processed date list. It holds four required strings, two ints,
 * three booleans and two lists that may be null. Only today, specials and shuvoList can change
 * after construction, through their setters. equals, hashCode and toString all cover the same
 * eleven fields. That lets ProcessedListModel compare and print whole lists of these rows.
 */
package com.talmelio.v3.basecal.widgets;

import com.talmelio.v2.help.database.model.CellData;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ProcessedListItem {
    private final String dayStr;
    private final int weekIndex;
    private final String secMon;
    /**
     * Not final: setToday can flip it after construction, and equals and hashCode then change with
     * it.
     */
    private boolean today;
    private final int day;
    private final String secMonText;
    private final String secYear;
    /**
     * This list and shuvoList are never null-checked, so either may be null; equals, hashCode and
     * toString all handle a null here.
     */
    private List<? extends CellData> specials;
    private List<Integer> shuvoList;
    private final boolean secSat;
    private final boolean forSat;

    /**
     * checkNotNullParameter throws if dayStr, secMon, secMonText or secYear is null; the ints,
     * booleans and both lists are stored as given, with the list references kept rather than
     * copied.
     */
    public ProcessedListItem(String dayStr, int weekIndex, String secMon, boolean today, int day, String secMonText, String secYear, List<? extends CellData> specials, List<Integer> shuvoList, boolean secSat, boolean forSat) {
        Intrinsics.checkNotNullParameter(dayStr, "dayStr");
        Intrinsics.checkNotNullParameter(secMon, "secMon");
        Intrinsics.checkNotNullParameter(secMonText, "secMonText");
        Intrinsics.checkNotNullParameter(secYear, "secYear");
        this.dayStr = dayStr;
        this.weekIndex = weekIndex;
        this.secMon = secMon;
        this.today = today;
        this.day = day;
        this.secMonText = secMonText;
        this.secYear = secYear;
        this.specials = specials;
        this.shuvoList = shuvoList;
        this.secSat = secSat;
        this.forSat = forSat;
    }

    /**
     * Returns true at once for the same instance; otherwise other must be a ProcessedListItem
     * whose eleven fields all match. Strings and lists go through Intrinsics.areEqual, which
     * counts two nulls as equal and otherwise calls equals on this side's value.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ProcessedListItem) {
                ProcessedListItem processedListItem = (ProcessedListItem) other;
                if (Intrinsics.areEqual(this.dayStr, processedListItem.dayStr)) {
                    if ((this.weekIndex == processedListItem.weekIndex) && Intrinsics.areEqual(this.secMon, processedListItem.secMon)) {
                        if ((this.today == processedListItem.today) && this.day == processedListItem.day && Intrinsics.areEqual(this.secMonText, processedListItem.secMonText) && Intrinsics.areEqual(this.secYear, processedListItem.secYear) && Intrinsics.areEqual(this.specials, processedListItem.specials) && Intrinsics.areEqual(this.shuvoList, processedListItem.shuvoList)) {
                            if (this.secSat == processedListItem.secSat) {
                                if (this.forSat == processedListItem.forSat) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

    public final int getDay() {
        return this.day;
    }

    public final String getDayStr() {
        return this.dayStr;
    }

    public final boolean getForSat() {
        return this.forSat;
    }

    public final String getSecMon() {
        return this.secMon;
    }

    public final String getSecMonText() {
        return this.secMonText;
    }

    public final boolean getSecSat() {
        return this.secSat;
    }

    public final String getSecYear() {
        return this.secYear;
    }

    public final List<Integer> getShuvoList() {
        return this.shuvoList;
    }

    /**
     * Returns the stored list object itself, only cast to List<CellData>, so edits through it
     * change this item's state.
     */
    public final List<CellData> getSpecials() {
        return (List<CellData>) this.specials;
    }

    public final boolean getToday() {
        return this.today;
    }

    public final int getWeekIndex() {
        return this.weekIndex;
    }

    /**
     * Folds the fields in constructor order as h = (h + next) * 31, with a null counting 0 and
     * each boolean 1 or 0. For example, a dayStr hashing to 10 and weekIndex 2 give (10 * 31 + 2)
     * * 31 = 9672 before secMon is added. Because today, specials and shuvoList are included,
     * changing them on an item held in a HashSet or used as a HashMap key leaves it under a stale
     * hash.
     */
    public int hashCode() {
        int i = 0;
        String str = this.dayStr;
        int hashCode = (((str != null ? str.hashCode() : 0) * 31) + this.weekIndex) * 31;
        String str2 = this.secMon;
        int hashCode2 = ((str2 != null ? str2.hashCode() : 0) + hashCode) * 31;
        int i3 = (((hashCode2 + (this.today ? 1 : 0)) * 31) + this.day) * 31;
        String str3 = this.secMonText;
        int hashCode3 = ((str3 != null ? str3.hashCode() : 0) + i3) * 31;
        String str4 = this.secYear;
        int hashCode4 = ((str4 != null ? str4.hashCode() : 0) + hashCode3) * 31;
        int hashCode5 = ((this.specials != null ? this.specials.hashCode() : 0) + hashCode4) * 31;
        List<Integer> list = this.shuvoList;
        // A null shuvoList leaves i at 0, matching the null handling of the other fields.
        if (list != null) {
            i = list.hashCode();
        }
        int i4 = (hashCode5 + i) * 31;
        int i5 = (i4 + (this.secSat ? 1 : 0)) * 31;
        return i5 + (this.forSat ? 1 : 0);
    }

    public final void setShuvoList(List<Integer> list) {
        this.shuvoList = list;
    }

    public final void setSpecials(List<? extends CellData> list) {
        this.specials = list;
    }

    public final void setToday(boolean z) {
        this.today = z;
    }

    /**
     * Lists print through their own toString, and a null list prints as "null".
     */
    public String toString() {
        return "ProcessedListItem(dayStr=" + this.dayStr + ", weekIndex=" + this.weekIndex + ", secMon=" + this.secMon + ", today=" + this.today + ", day=" + this.day + ", secMonText=" + this.secMonText + ", secYear=" + this.secYear + ", specials=" + this.specials + ", shuvoList=" + this.shuvoList + ", secSat=" + this.secSat + ", forSat=" + this.forSat + ")";
    }
}
