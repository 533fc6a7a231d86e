/*
 * Holds an immutable rectangle given by its four edges, plus a center point, a row index, a label
 * and a color, and compares and hashes by all nine fields.
 */
package com.talmelio.v3.basecal.widgets;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PillBox {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;
    /**
     * Stored and used by equals, hashCode and toString, but it has no getter.
     */
    private final float centerY;
    private final float centerX;
    private final int row;
    @NotNull
    private final String text;
    private final int color;

    public final float getBottom() {
        return this.bottom;
    }

    public final int getColor() {
        return this.color;
    }

    public final float getCenterX() {
        return this.centerX;
    }

    public final float getLeft() {
        return this.left;
    }

    public final float getRight() {
        return this.right;
    }

    public final int getRow() {
        return this.row;
    }

    @NotNull
    public final String getText() {
        return this.text;
    }

    public final float getTop() {
        return this.top;
    }

    /**
     * Takes centerY before centerX, the reverse of the usual x-then-y order, so these two
     * arguments are easy to swap. Values are stored as given, with no check that the center lies
     * inside the rectangle or that left does not exceed right.
     */
    public PillBox(float left, float top, float right, float bottom, float centerY, float centerX, int row, @NotNull String text, int color) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.centerY = centerY;
        this.centerX = centerX;
        this.row = row;
        this.text = text;
        this.color = color;
    }

    @NotNull
    public String toString() {
        return "PillBox(left=" + this.left + ", top=" + this.top + ", right=" + this.right + ", bottom=" + this.bottom + ", cy=" + this.centerY + ", cx=" + this.centerX + ", row=" + this.row + ", text=" + this.text + ", color=" + this.color + ")";
    }

    /**
     * Folds the nine fields in declaration order with the factor 31, using the bit pattern of each
     * float. This agrees with equals, which uses Float.compare, so boxes with NaN coordinates
     * equal each other and an edge at 0.0 differs from one at -0.0.
     */
    public int hashCode() {
        int result = Float.floatToIntBits(this.left);
        result = result * 31 + Float.floatToIntBits(this.top);
        result = result * 31 + Float.floatToIntBits(this.right);
        result = result * 31 + Float.floatToIntBits(this.bottom);
        result = result * 31 + Float.floatToIntBits(this.centerY);
        result = result * 31 + Float.floatToIntBits(this.centerX);
        result = result * 31 + this.row;
        String label = this.text;
        result = result * 31 + (label != null ? label.hashCode() : 0);
        result = result * 31 + this.color;
        return result;
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof PillBox) {
                PillBox that = (PillBox)other;
                if (Float.compare(this.left, that.left) == 0 && Float.compare(this.top, that.top) == 0 && Float.compare(this.right, that.right) == 0 && Float.compare(this.bottom, that.bottom) == 0 && Float.compare(this.centerY, that.centerY) == 0 && Float.compare(this.centerX, that.centerX) == 0 && this.row == that.row && Intrinsics.areEqual(this.text, that.text) && this.color == that.color) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
