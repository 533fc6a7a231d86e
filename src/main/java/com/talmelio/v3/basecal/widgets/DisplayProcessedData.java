/*
 * Holds a mutable bundle of display lines, a height and a list of StateCode values, with equality
 * over all three fields. The constructor and the list setters reject null, so the getters never
 * return null.
 */
package com.talmelio.v3.basecal.widgets;

import java.util.List;

import holiday.data.StateCode;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DisplayProcessedData {
    @NotNull
    private List<String> lines;
    private float height;
    @NotNull
    private List<StateCode> codes;

    @NotNull
    public final List<StateCode> getCodes() {
        return this.codes;
    }

    public final float getHeight() {
        return this.height;
    }

    public DisplayProcessedData(@NotNull List<String> lines, float height, @NotNull List<StateCode> codes) {
        Intrinsics.checkNotNullParameter(lines, "lines");
        Intrinsics.checkNotNullParameter(codes, "codes");
        // The lists are stored as passed. Later changes the caller makes to them show through this
        // object and alter its equality.
        this.lines = lines;
        this.height = height;
        this.codes = codes;
    }

    @NotNull
    public final List<String> getLines() {
        return this.lines;
    }

    public final void setCodes(@NotNull List<StateCode> codes) {
        Intrinsics.checkNotNullParameter(codes, "<set-?>");
        this.codes = codes;
    }

    public final void setHeight(float height) {
        this.height = height;
    }

    public final void setLines(@NotNull List<String> lines) {
        Intrinsics.checkNotNullParameter(lines, "<set-?>");
        this.lines = lines;
    }

    @NotNull
    public String toString() {
        return "DisplayProcessedData(lines=" + this.lines + ", height=" + this.height + ", codes=" + this.codes + ")";
    }

    /**
     * Folds the fields in declaration order with the factor 31, using the bit pattern of height.
     * This matches equals, which uses Float.compare, so NaN equals NaN and 0.0 differs from -0.0.
     * Every field can change, and each change alters the hash. An instance held as a map key or
     * set element must therefore stay unchanged while stored.
     */
    public int hashCode() {
        List list = this.lines;
        int result = list != null ? list.hashCode() : 0;
        result = result * 31 + Float.floatToIntBits(this.height);
        list = this.codes;
        result = result * 31 + (list != null ? list.hashCode() : 0);
        return result;
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof DisplayProcessedData) {
                DisplayProcessedData that = (DisplayProcessedData)other;
                if (Intrinsics.areEqual(this.lines, that.lines) && Float.compare(this.height, that.height) == 0 && Intrinsics.areEqual(this.codes, that.codes)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
