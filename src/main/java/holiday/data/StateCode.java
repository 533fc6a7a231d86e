/*
 * An immutable pair of a state string and a category string, compared and hashed on both.
 */
package holiday.data;

public final class StateCode  {

    private final String state;

    private final String category;

    public StateCode(String state, String category) {
        // A null state or category throws before any field is set.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(state, "state");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(category, "category");
        this.state = state;
        this.category = category;
    }

    public final String getCategory() {
        return this.category;
    }


    public final String getState() {
        return this.state;
    }


    @Override
    public boolean equals(Object object) {
        if(this != object) {
            if (object instanceof StateCode) {
                StateCode other = (StateCode) object;
                // Both strings must match, so a code with the two values swapped counts as a
                // different code.
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.state, other.state) && kotlin.jvm.internal.Intrinsics.areEqual(this.category, other.category)) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }


    @Override
    public int hashCode() {
        String state = this.state;
        // Works out to 31 * hash(state) + hash(category). For "A" (65) and "B" (66), that is 31 *
        // 65 + 66 = 2081.
        int result = 31 * (state != null ? state.hashCode() : 0);
        String category = this.category;
        return result + (category != null ? category.hashCode() : 0);
    }


    @Override
    public String toString() {
        return "StateCode(state=" + this.state + ", category=" + this.category + ")";
    }
}
