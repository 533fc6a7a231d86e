/*
 * An immutable value pairing a text with its list of state codes and a moon flag, with equality
 * and hashing over all three.
 */
package holiday.data;

import java.util.List;

public final class HolidayTuple {
   
    private final String text;

    
    private final List<StateCode> codes;

    
    private final boolean moon;

    public HolidayTuple(String text, List<StateCode> codes, boolean moon) {
        // Only text and codes need null checks, because moon is a primitive.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(codes, "codes");
        this.text = text;
        this.codes = codes;
        this.moon = moon;
    }

    public final List<StateCode> getCodes() {
        return this.codes;
    }


    public final boolean getMoon() {
        return this.moon;
    }


    public final String getText() {
        return this.text;
    }


    @Override
    public boolean equals(Object object) {
        if(this != object) {
            if (object instanceof HolidayTuple) {
                HolidayTuple other = (HolidayTuple) object;
                // codes are compared through List.equals, so the same codes in a different order
                // make two tuples unequal.
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.text, other.text) && kotlin.jvm.internal.Intrinsics.areEqual(this.codes, other.codes) && this.moon == other.moon) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }


    @Override
    public int hashCode() {
        String text = this.text;
        // Works out to 961 * hash(text) + 31 * hash(codes) + (moon ? 1 : 0). Two tuples that
        // differ only in moon therefore have hashes exactly 1 apart.
        int result = 31 * (text != null ? text.hashCode() : 0);
        List<StateCode> codes = this.codes;
        result = result + (codes != null ? codes.hashCode() : 0);
        boolean moon = this.moon;
        return 31 * result + (moon ? 1 : 0);
    }


    @Override
    public String toString() {
        return "HolidayTuple(text=" + this.text + ", codes=" + this.codes + ", moon=" + this.moon + ")";
    }
}
