/*
 * Groups ten lists of Integer into one holder with Kotlin-style data-class methods. The
 * constructor and every setter reject null, so a fully built instance keeps ten non-null lists.
 * The no-argument constructor goes through a bitmask constructor, where each set bit swaps in a
 * fresh empty ArrayList for one argument. Nine of the lists have a getter and a setter. bhn has
 * neither, so it is fixed once built and appears only in equals, hashCode and toString.
 */
package com.talmelio.v3.basecal.widgets;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ShuvokormoList {
    private List<Integer> anno;
    private List<Integer> bbh;
    private List<Integer> bbhEx;
    private List<Integer> bhn;
    private List<Integer> diksh;
    private List<Integer> gatro;
    private List<Integer> grho;
    private List<Integer> sadh;
    private List<Integer> sgrho;
    private List<Integer> vum;

    /**
     * Passes mask 1023, which has all ten low bits set (1 + 2 + … + 512), so every argument
     * becomes a new empty ArrayList. The nulls and the marker are never read.
     */
    public ShuvokormoList() {
        this(null, null, null, null, null, null, null, null, null, null, 1023, null);
    }

    /**
     * Parameter order is bbh, bbhEx, anno, sadh, gatro, sgrho, grho, vum, bhn, diksh. This differs
     * from the field declaration order and fixes which mask bit maps to which list in the bitmask
     * constructor. Each list is checked non-null and then stored by reference.
     */
    public ShuvokormoList(List<Integer> bbh, List<Integer> bbhEx, List<Integer> anno, List<Integer> sadh, List<Integer> gatro, List<Integer> sgrho, List<Integer> grho, List<Integer> vum, List<Integer> bhn, List<Integer> diksh) {
        Intrinsics.checkNotNullParameter(bbh, "bbh");
        Intrinsics.checkNotNullParameter(bbhEx, "bbhEx");
        Intrinsics.checkNotNullParameter(anno, "anno");
        Intrinsics.checkNotNullParameter(sadh, "sadh");
        Intrinsics.checkNotNullParameter(gatro, "gatro");
        Intrinsics.checkNotNullParameter(sgrho, "sgrho");
        Intrinsics.checkNotNullParameter(grho, "grho");
        Intrinsics.checkNotNullParameter(vum, "vum");
        Intrinsics.checkNotNullParameter(bhn, "bhn");
        Intrinsics.checkNotNullParameter(diksh, "diksh");
        this.bbh = bbh;
        this.bbhEx = bbhEx;
        this.anno = anno;
        this.sadh = sadh;
        this.gatro = gatro;
        this.sgrho = sgrho;
        this.grho = grho;
        this.vum = vum;
        this.bhn = bhn;
        this.diksh = diksh;
    }

    // Each set bit of the mask replaces the matching argument with a new empty list.
    public ShuvokormoList(List list, List list2, List list3, List list4, List list5, List list6, List list7, List list8, List list9, List list10, int i, DefaultConstructorMarker marker) {
        // Bit 1 maps to bbh and bit 512 to diksh, following the main constructor's order. For
        // example, mask 5 = 1 + 4 replaces bbh and anno with empty lists. The other eight
        // arguments pass through unchanged, and the main constructor then rejects any of them that
        // is null.
        this((i & 1) != 0 ? new ArrayList() : list, (i & 2) != 0 ? new ArrayList() : list2, (i & 4) != 0 ? new ArrayList() : list3, (i & 8) != 0 ? new ArrayList() : list4, (i & 16) != 0 ? new ArrayList() : list5, (i & 32) != 0 ? new ArrayList() : list6, (i & 64) != 0 ? new ArrayList() : list7, (i & 128) != 0 ? new ArrayList() : list8, (i & 256) != 0 ? new ArrayList() : list9, (i & 512) != 0 ? new ArrayList() : list10);
    }

    /**
     * Same instance returns true at once; otherwise all ten lists must match under
     * Intrinsics.areEqual, which relies on List.equals and so compares elements in order.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ShuvokormoList) {
                ShuvokormoList shuvokormoList = (ShuvokormoList) other;
                if (Intrinsics.areEqual(this.bbh, shuvokormoList.bbh) && Intrinsics.areEqual(this.bbhEx, shuvokormoList.bbhEx) && Intrinsics.areEqual(this.anno, shuvokormoList.anno) && Intrinsics.areEqual(this.sadh, shuvokormoList.sadh) && Intrinsics.areEqual(this.gatro, shuvokormoList.gatro) && Intrinsics.areEqual(this.sgrho, shuvokormoList.sgrho) && Intrinsics.areEqual(this.grho, shuvokormoList.grho) && Intrinsics.areEqual(this.vum, shuvokormoList.vum) && Intrinsics.areEqual(this.bhn, shuvokormoList.bhn) && Intrinsics.areEqual(this.diksh, shuvokormoList.diksh)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    public final List<Integer> getAnno() {
        return this.anno;
    }

    public final List<Integer> getBbh() {
        return this.bbh;
    }

    public final List<Integer> getBbhEx() {
        return this.bbhEx;
    }

    public final List<Integer> getDiksh() {
        return this.diksh;
    }

    public final List<Integer> getGatro() {
        return this.gatro;
    }

    public final List<Integer> getGrho() {
        return this.grho;
    }

    public final List<Integer> getSadh() {
        return this.sadh;
    }

    public final List<Integer> getSgrho() {
        return this.sgrho;
    }

    public final List<Integer> getVum() {
        return this.vum;
    }

    /**
     * Folds the ten list hashes in constructor order as h = (h + next) * 31, with no multiply
     * after the last term. For example, if bbh hashes to 3 and the other nine lists hash to 0, the
     * result is 3 * 31^9. The null branches mirror the other data classes, though the constructor
     * and setters keep every field non-null.
     */
    public int hashCode() {
        int i = 0;
        List<Integer> list = this.bbh;
        int hashCode = (list != null ? list.hashCode() : 0) * 31;
        List<Integer> list2 = this.bbhEx;
        int hashCode2 = ((list2 != null ? list2.hashCode() : 0) + hashCode) * 31;
        List<Integer> list3 = this.anno;
        int hashCode3 = ((list3 != null ? list3.hashCode() : 0) + hashCode2) * 31;
        List<Integer> list4 = this.sadh;
        int hashCode4 = ((list4 != null ? list4.hashCode() : 0) + hashCode3) * 31;
        List<Integer> list5 = this.gatro;
        int hashCode5 = ((list5 != null ? list5.hashCode() : 0) + hashCode4) * 31;
        List<Integer> list6 = this.sgrho;
        int hashCode6 = ((list6 != null ? list6.hashCode() : 0) + hashCode5) * 31;
        List<Integer> list7 = this.grho;
        int hashCode7 = ((list7 != null ? list7.hashCode() : 0) + hashCode6) * 31;
        List<Integer> list8 = this.vum;
        int hashCode8 = ((list8 != null ? list8.hashCode() : 0) + hashCode7) * 31;
        // bhn is read here directly, since the class offers no getter for it.
        List<Integer> list9 = this.bhn;
        int hashCode9 = ((list9 != null ? list9.hashCode() : 0) + hashCode8) * 31;
        List<Integer> list10 = this.diksh;
        if (list10 != null) {
            i = list10.hashCode();
        }
        return hashCode9 + i;
    }

    public final void setAnno(List<Integer> list) {
        // Each setter throws on null and keeps the given list by reference, without copying it.
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.anno = list;
    }

    public final void setBbh(List<Integer> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.bbh = list;
    }

    public final void setBbhEx(List<Integer> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.bbhEx = list;
    }

    public final void setDiksh(List<Integer> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.diksh = list;
    }

    public final void setGatro(List<Integer> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.gatro = list;
    }

    public final void setGrho(List<Integer> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.grho = list;
    }

    public final void setSadh(List<Integer> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.sadh = list;
    }

    public final void setSgrho(List<Integer> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.sgrho = list;
    }

    public final void setVum(List<Integer> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.vum = list;
    }

    /**
     * Prints the lists in constructor order, not field declaration order.
     */
    public String toString() {
        return "ShuvokormoList(bbh=" + this.bbh + ", bbhEx=" + this.bbhEx + ", anno=" + this.anno + ", sadh=" + this.sadh + ", gatro=" + this.gatro + ", sgrho=" + this.sgrho + ", grho=" + this.grho + ", vum=" + this.vum + ", bhn=" + this.bhn + ", diksh=" + this.diksh + ")";
    }
}
