/*
 * Keeps two identical tables that turn a DayFilter ordinal into a case number from 1 to 11,
 * numbered in declaration order. A switch can then branch on table[filter.ordinal()] rather than
 * on the ordinal itself.
 */
package com.talmelio.v3.basecal.widgets;

public final class FilterTypeSwitchMap {
    /**
     * Both tables are sized from DayFilter.values(). A constant added without an entry here maps
     * to 0, which matches none of the assigned numbers.
     */
    public static final int[] $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter = new int[DayFilter.values().length];
    public static final int[] $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter$;

    static {
        // ALL, at ordinal 0, gets 1, and each following constant gets one more, ending with VUMI
        // at ordinal 10 with 11. These numbers are unrelated to getCode, where VUMI is 8.
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter[DayFilter.ALL.ordinal()] = 1;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter[DayFilter.SPECIALS.ordinal()] = 2;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter[DayFilter.BIBAHO.ordinal()] = 3;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter[DayFilter.EXTRABIBAHO.ordinal()] = 4;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter[DayFilter.SADH.ordinal()] = 5;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter[DayFilter.ANNO.ordinal()] = 6;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter[DayFilter.GATROHORID.ordinal()] = 7;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter[DayFilter.GRIHOPROB.ordinal()] = 8;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter[DayFilter.DIKSHA.ordinal()] = 9;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter[DayFilter.GRIHOAROMVO.ordinal()] = 10;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter[DayFilter.VUMI.ordinal()] = 11;
        // The second table is created here rather than at its declaration because its final field
        // is assigned in this static block; it receives the same numbers.
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter$ = new int[DayFilter.values().length];
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter$[DayFilter.ALL.ordinal()] = 1;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter$[DayFilter.SPECIALS.ordinal()] = 2;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter$[DayFilter.BIBAHO.ordinal()] = 3;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter$[DayFilter.EXTRABIBAHO.ordinal()] = 4;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter$[DayFilter.SADH.ordinal()] = 5;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter$[DayFilter.ANNO.ordinal()] = 6;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter$[DayFilter.GATROHORID.ordinal()] = 7;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter$[DayFilter.GRIHOPROB.ordinal()] = 8;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter$[DayFilter.DIKSHA.ordinal()] = 9;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter$[DayFilter.GRIHOAROMVO.ordinal()] = 10;
        $SwitchMap$com$talmelio$v3$basecal$widgets$DayFilter$[DayFilter.VUMI.ordinal()] = 11;
    }
}
