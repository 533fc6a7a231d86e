/*
 * Carries the text pieces of one holiday row's heading and exposes four of them through corner
 * getters for layout. dtPrm has no getter of its own and is reached only through getTopLeft.
 * engDisplay is reached only through getEngDisplay.
 */
package holiday.data;

/**
 * Immutable holder of five title strings. Every field takes part in equals and hashCode.
 */
public final class HolidayTitles {

    private final String bar;

    private final String dtPrm;

    private final String dtSec;
    private final String engDisplay;
    private final String engShrt;


    public HolidayTitles(String bar, String dtPrm, String dtSec, String engDisplay, String engShrt) {
        // A null argument throws here, which is why the null branches in hashCode are never taken.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bar, "bar");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dtPrm, "dtPrm");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dtSec, "dtSec");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(engDisplay, "engDisplay");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(engShrt, "engShrt");
        this.bar = bar;
        this.dtPrm = dtPrm;
        this.dtSec = dtSec;
        this.engDisplay = engDisplay;
        this.engShrt = engShrt;
    }

    public final String getBar() {
        return this.bar;
    }

    public final String getDtSec() {
        return this.dtSec;
    }

    public final String getEngDisplay() {
        return this.engDisplay;
    }

    public final String getEngShrt() {
        return this.engShrt;
    }

    /** The corners of a holiday row: Gregorian date, weekday; regional date, short English date. */
    public final String getTopLeft() { return this.dtPrm; }

    /**
     * getTopRight and getBar return the same field, as do getBottomRight and getEngShrt.
     */
    public final String getTopRight() { return this.bar; }

    public final String getBottomLeft() { return this.dtSec; }

    public final String getBottomRight() { return this.engShrt; }


    @Override
    public boolean equals(Object object) {
        if(this != object)
        {
            if (object instanceof HolidayTitles) {
                HolidayTitles other = (HolidayTitles) object;
                // Compares the fields in declaration order with null-aware equality; the first
                // difference ends the check.
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.bar, other.bar) && kotlin.jvm.internal.Intrinsics.areEqual(this.dtPrm, other.dtPrm) && kotlin.jvm.internal.Intrinsics.areEqual(this.dtSec, other.dtSec) && kotlin.jvm.internal.Intrinsics.areEqual(this.engDisplay, other.engDisplay) && kotlin.jvm.internal.Intrinsics.areEqual(this.engShrt, other.engShrt)) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }


    @Override
    public int hashCode() {
        String bar = this.bar;
        // Works out to 31^4 * hash(bar) + 31^3 * hash(dtPrm) + 31^2 * hash(dtSec) + 31 *
        // hash(engDisplay) + hash(engShrt), wrapping on int overflow. Swapping two different field
        // values therefore usually changes the result.
        int result1 = 31 * (bar != null ? bar.hashCode() : 0);
        String dtPrm = this.dtPrm;
        result1 = 31 * (result1 + (dtPrm != null ? dtPrm.hashCode() : 0));
        String dtSec = this.dtSec;
        result1 = 31 * (result1 + (dtSec != null ? dtSec.hashCode() : 0));
        String engDisplay = this.engDisplay;
        result1 = 31 * (result1 + (engDisplay != null ? engDisplay.hashCode() : 0));
        String engShrt = this.engShrt;
        return result1 + (engShrt != null ? engShrt.hashCode() : 0);
    }


    @Override
    public String toString() {
        // The printed label is HolidayDateTitles, not the class name, which matters when searching
        // logs for it.
        return "HolidayDateTitles(bar=" + this.bar + ", dtPrm=" + this.dtPrm + ", dtSec=" + this.dtSec + ", engDisplay=" + this.engDisplay + ", engShrt=" + this.engShrt + ")";
    }
}
