/*
 * Holds an immutable pair of two values of any types, either of which may be null, and compares
 * pairs by value. a and c both return the first value, and b and d both return the second.
 * Equality compares both members with null-aware checks. The hash is the first member's hash times
 * 31 plus the second's, with null counting as 0, so hashes 2 and 5 give 67.
 */
package f;

import java.io.Serializable;

public final class c_2<A, B> implements Serializable {
    private final A b;
    private final B c;

    public final A a() {
        return this.b;
    }

    public final B b() {
        return this.c;
    }

    public c_2(A first, B second) {
        this.b = first;
        this.c = second;
    }

    public final A c() {
        return this.b;
    }

    public final B d() {
        return this.c;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints as (first, second), for example (1, x).
        return builder.append("(").append(this.b).append(", ").append(this.c).append(")").toString();
    }

    @Override
    public int hashCode() {
        A first = this.b;
        int result = (first != null ? first.hashCode() : 0) * 31;
        B second = this.c;
        return result + (second != null ? second.hashCode() : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof c_2) {
                c_2 otherPair = (c_2) other;
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.b, otherPair.b) && kotlin.jvm.internal.Intrinsics.areEqual(this.c, otherPair.c)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }


}
