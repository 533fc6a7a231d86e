/*
 * An immutable value holding a list of holiday entries and three integer settings, pivot,
 * maxSubItems and panjika. This class uses the settings only for equality, hashing and printing.
 */
package holiday.data;

import java.util.List;

public final class Holidays {

    private final int pivot;

    private final List<HolidayEntry> data;

    private final int maxSubItems;

    private final int panjika;

    public Holidays(int pivot, List<HolidayEntry> data, int maxSubItems, int panjika) {
        // Only data is null-checked; the three ints accept any value, including zero and
        // negatives.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "data");
        this.pivot = pivot;
        this.data = data;
        this.maxSubItems = maxSubItems;
        this.panjika = panjika;
    }

    public final List<HolidayEntry> getData() {
        return this.data;
    }


    public final int getMaxSubItems() {
        return this.maxSubItems;
    }

    public final int getPanjika() {
        return panjika;
    }


    public final int getPivot() {
        return this.pivot;
    }


    @Override
    public boolean equals(Object object) {
        if(this != object) {
            if (object instanceof Holidays) {
                Holidays other = (Holidays) object;
                // All four fields must match. data is compared through List.equals, so entry order
                // counts.
                if (this.pivot == other.pivot && kotlin.jvm.internal.Intrinsics.areEqual(this.data, other.data) && this.maxSubItems == other.maxSubItems && this.panjika == other.panjika) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }


    @Override
    public int hashCode() {
        // Works out to 29791 * pivot + 961 * hash(data) + 31 * maxSubItems + panjika. For pivot 1,
        // an empty list (hash 1), maxSubItems 2 and panjika 3, that is 29791 + 961 + 62 + 3 =
        // 30817.
        int result = this.pivot;
        int result1 = 31 * result;
        List<HolidayEntry> data = this.data;
        result1 = 31 * (result1 + (data != null ? data.hashCode() : 0)) + this.maxSubItems;
        return 31 * result1 + panjika;
    }


    @Override
    public String toString() {
        return "Holidays(pivot=" + this.pivot + ", data=" + this.data + ", maxSubItems=" + this.maxSubItems + ", panjika=" + this.panjika + ")";
    }
}
