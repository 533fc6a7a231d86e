/*
 * An immutable value holding one entry's titles, a date string and its list of tuples, with
 * equality and hashing over all three fields.
 */
package holiday.data;

import java.util.List;

public final class HolidayEntry {

    private final HolidayTitles titles;

    private final String eDate;

    private final List<HolidayTuple> tuples;

    public HolidayEntry(HolidayTitles titles, String eDate, List<HolidayTuple> tuples) {
        // Each parameter is checked, so a null argument throws before any field is set, and the
        // getters never return null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(titles, "titles");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(eDate, "eDate");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tuples, "tuples");
        this.titles = titles;
        this.eDate = eDate;
        this.tuples = tuples;
    }

    public final String getEDate() {
        return this.eDate;
    }


    public final HolidayTitles getTitles() {
        return this.titles;
    }


    public final List<HolidayTuple> getTuples() {
        return this.tuples;
    }


    @Override
    public boolean equals(Object object) {
        if(this != object) {
            if (object instanceof HolidayEntry) {
                HolidayEntry other = (HolidayEntry) object;
                // Fields are compared with null-aware equality, and tuples through List.equals, so
                // the order of items in the list matters.
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.titles, other.titles) && kotlin.jvm.internal.Intrinsics.areEqual(this.eDate, other.eDate) && kotlin.jvm.internal.Intrinsics.areEqual(this.tuples, other.tuples)) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }


    @Override
    public int hashCode() {
        HolidayTitles titles = this.titles;
        // Works out to 961 * hash(titles) + 31 * hash(eDate) + hash(tuples), wrapping on int
        // overflow. After the constructor's checks the null branches are never taken.
        int result1 = 31 * (titles != null ? titles.hashCode() : 0);
        String eDate = this.eDate;
        result1 = 31 * (result1 + (eDate != null ? eDate.hashCode() : 0));
        List<HolidayTuple> tuples = this.tuples;
        return result1 + (tuples != null ? tuples.hashCode() : 0);
    }


    @Override
    public String toString() {
        return "HolidayEntry(titles=" + this.titles + ", eDate=" + this.eDate + ", tuples=" + this.tuples + ")";
    }
}
