/*
 * Holds an immutable three-part version whose ordering, equality and hash all use one packed int.
 * The constructor checks that each part is within 0..255 and packs them, so 1.4.10 becomes 65536 +
 * 1024 + 10 = 66570.
 */
package f;

public final class a implements Comparable<a> {

    public a(int major, int minor, int patch) {
        this.c = major;
        this.d = minor;
        this.e = patch;
        this.b = this.g(major, minor, patch);
    }

    // packs the three components, each within 0..255, into one int
    private final int g(int major, int minor, int patch) {
        if (major < 0 || 255 < major || minor < 0 || 255 < minor || patch < 0 || 255 < patch) {
            String message = "Version components are out of range: " + major + "." + minor + "." + patch;
            throw new IllegalArgumentException(message.toString());
        }
        return (major << 16) + (minor << 8) + patch;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(this.c).append('.').append(this.d).append('.').append(this.e).toString();
    }

    @Override
    public int compareTo(a other) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(other, "other");
        // Packed values lie between 0 and 16,777,215, so the subtraction cannot overflow.
        // Comparing 1.4.10 with 1.3.0 gives 66570 - 66304 = 266, which is positive.
        return this.b - other.b;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            // Any object that is not an a, including null, becomes null here and so compares
            // unequal.
            a otherVersion = (a) (!(other instanceof a) ? null : other);
            return otherVersion == null ? false : this.b == otherVersion.b;
        }
    }

    @Override
    public int hashCode() {
        return this.b;
    }

    private final int c;
    private final int d;
    private final int e;
    private final int b;
    public static final a f_4 = new a(1, 4, 10);
}
