/*
 * Pairs an optional Bitmap icon with a list of text lines as an immutable value compared field by
 * field.
 */
package com.talmelio.v3.basecal.widgets;

import android.graphics.Bitmap;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InfoBit {
    /**
     * May be null: the constructor checks only lines, and hashCode and equals both accept a null
     * icon.
     */
    private final Bitmap icon;
    @NotNull
    private final List<String> lines;

    public final Bitmap getIcon() {
        return this.icon;
    }

    @NotNull
    public final List<String> getLines() {
        return this.lines;
    }

    public InfoBit(Bitmap icon, @NotNull List<String> lines) {
        Intrinsics.checkNotNullParameter(lines, "lines");
        this.icon = icon;
        this.lines = lines;
    }

    @NotNull
    public String toString() {
        return "InfoBit(b=" + this.icon + ", lines=" + this.lines + ")";
    }

    /**
     * Multiplies the icon hash by 31 and adds the lines hash; with a null icon, the result is just
     * the lines hash. The list is stored as passed, so changing it afterwards changes both the
     * hash and equality.
     */
    public int hashCode() {
        Bitmap bitmap = this.icon;
        int result = bitmap != null ? bitmap.hashCode() : 0;
        result = result * 31;
        List list = this.lines;
        result += list != null ? list.hashCode() : 0;
        return result;
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof InfoBit) {
                InfoBit that = (InfoBit)other;
                if (Intrinsics.areEqual(this.icon, that.icon) && Intrinsics.areEqual(this.lines, that.lines)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
