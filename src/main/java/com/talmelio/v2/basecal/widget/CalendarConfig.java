/*
 * Holds display switches and font names for calendar cells in one static instance, which the
 * nested Builder changes in place. DayCellView gets it with new Builder().build() and reads it at
 * two points. While initializing, it reads paint colors, typefaces and Saturday marks. On every
 * draw, it reads the numeric, secondary, Hijri and Saturday-mark switches. Values set before cells
 * are created affect both stages, but later changes reach only the draw-time reads.
 */
package com.talmelio.v2.basecal.widget;

/**
 * Shared display switches for calendar cells, set through {@link Builder}.
 */
public class CalendarConfig {
    /**
     * The one shared object: every Builder writes into it and every build() returns it, so a
     * setting made through any Builder is seen by all readers, including cells already created.
     */
    private static final CalendarConfig instance = new CalendarConfig();
    private boolean darkTheme;
    private boolean showHijri;
    private boolean showYear;
    private boolean showSaturdayMarks;
    private boolean showNumeric;
    private boolean showSecondary;
    private boolean weekShifted;
    private boolean useSecondaryFont;
    private boolean customFont;

    /**
     * Both font names stay null until the Builder sets them; DayCellView hands them straight to
     * FontManager when it initializes its paints.
     */
    private String primaryFontName;
    private String secondaryFontName;

    private CalendarConfig() {

    }

    public String getPrimaryFontName() {
        return primaryFontName;
    }

    public String getSecondaryFontName() {
        return secondaryFontName;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public boolean isShowHijri() {
        return showHijri;
    }

    /** Weeks counted from Friday (the Bengali calendar's), shifted to start on Sunday. */
    public boolean isWeekShifted() {
        return weekShifted;
    }

    public boolean isShowYear() {
        return showYear;
    }

    public boolean isShowSaturdayMarks() {
        return showSaturdayMarks;
    }

    public boolean isShowNumeric() {
        return showNumeric;
    }

    public boolean isShowSecondary() {
        return showSecondary;
    }

    /**
     * Holds no state of its own; each setter writes through to the shared instance at once, so the
     * change takes effect whether or not build() is called afterwards.
     */
    public static class Builder {

        /**
         * Returns the same shared object on every call rather than a new configuration.
         */
        public CalendarConfig build() {

            return instance;
        }

        public Builder setDarkTheme(boolean darkTheme) {
            instance.darkTheme = darkTheme;
            return this;
        }

        public Builder setShowHijri(boolean showHijri) {
            instance.showHijri = showHijri;
            return this;
        }

        public Builder setShowYear(boolean showYear) {
            instance.showYear = showYear;
            return this;
        }

        public Builder setShowSaturdayMarks(boolean showSaturdayMarks) {
            instance.showSaturdayMarks = showSaturdayMarks;
            return this;
        }

        public Builder setShowNumeric(boolean showNumeric) {
            instance.showNumeric = showNumeric;
            return this;
        }

        public Builder setPrimaryFontName(String primaryFontName) {
            instance.primaryFontName = primaryFontName;
            return this;
        }

        public Builder setShowSecondary(boolean showSecondary) {
            instance.showSecondary = showSecondary;
            return this;
        }

        public Builder setSecondaryFontName(String secondaryFontName) {
            instance.secondaryFontName = secondaryFontName;
            return this;
        }

        /**
         * The bengali argument is stored in the weekShifted field, which isWeekShifted reads back.
         */
        public Builder setBengali(boolean bengali) {
            instance.weekShifted = bengali;
            return this;
        }

        public Builder setUseSecondaryFont(boolean useSecondaryFont) {
            instance.useSecondaryFont = useSecondaryFont;
            return this;
        }

        public Builder setCustomFont(boolean customFont) {
            instance.customFont = customFont;
            return this;
        }

    }

}
