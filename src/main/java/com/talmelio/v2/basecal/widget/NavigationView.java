/*
 * Holds the state behind a month-and-year navigation row of two NumberPickers. It keeps two sets
 * of month names, year labels and selected values, one primary and one secondary. bindViews must
 * run after the child pickers exist, because they are found by id; refreshPickers does nothing
 * until then, and afterwards loads the set chosen by regionalEnglishNav into the pickers. The
 * setters only store values, so a call to refreshPickers is what shows them.
 */
package com.talmelio.v2.basecal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.talmelio.basecal.ViewIds;

public class NavigationView extends LinearLayout {

    private NumberPicker monthPicker, yearPicker;

    /**
     * Resource ids of string arrays holding month names, loaded by refreshPickers.
     */
    private int primaryMonthRes;
    private int secondaryMonthRes;

    /**
     * Year labels shown by the year picker; the picker's maximum is set to this array's length
     * minus one.
     */
    private String[] primaryYears;
    private String[] secondaryYears;

    /**
     * Values passed straight to the pickers' setValue in refreshPickers.
     */
    private int currentPrimaryMonth, currentPrimaryYear;
    private int currentSecondaryMonth, currentSecondaryYear;

    /**
     * bound is set by bindViews, and refreshPickers returns early until then.
     */
    private boolean bound, regionalEnglishNav;


    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* binding functionality */
    public void bindViews() {
        monthPicker = findViewById(ViewIds.month_picker);
        yearPicker = findViewById(ViewIds.year_picker);
        bound = true;
    }

    public boolean isRegionalEnglishNav() {
        return regionalEnglishNav;
    }

    /**
     * Displayed values are set before the maximum and the values; the month picker's range is not
     * changed here.
     */
    public void refreshPickers() {
        if (!bound) return;
        if (isRegionalEnglishNav()) {
            monthPicker.setDisplayedValues(getResources().getStringArray(secondaryMonthRes));
            yearPicker.setDisplayedValues(secondaryYears);
            yearPicker.setMaxValue(secondaryYears.length - 1);
            yearPicker.setValue(currentSecondaryYear);
            monthPicker.setValue(currentSecondaryMonth);
        } else {
            monthPicker.setDisplayedValues(getResources().getStringArray(primaryMonthRes));
            yearPicker.setDisplayedValues(primaryYears);
            yearPicker.setMaxValue(primaryYears.length - 1);
            yearPicker.setValue(currentPrimaryYear);
            monthPicker.setValue(currentPrimaryMonth);
        }
    }

    public int getCurrentPrimaryMonth() {
        return currentPrimaryMonth;
    }

    public int getCurrentPrimaryYear() {
        return currentPrimaryYear;
    }

    public int getCurrentSecondaryMonth() {
        return currentSecondaryMonth;
    }

    public int getCurrentSecondaryYear() {
        return currentSecondaryYear;
    }

    public NumberPicker getMonthPicker() {
        return monthPicker;
    }

    public int getPrimaryMonthRes() {
        return primaryMonthRes;
    }

    public String[] getPrimaryYears() {
        return primaryYears;
    }

    public int getSecondaryMonthRes() {
        return secondaryMonthRes;
    }

    public String[] getSecondaryYears() {
        return secondaryYears;
    }

    public NumberPicker getYearPicker() {
        return yearPicker;
    }

    public void setCurrentPrimaryMonth(int currentPrimaryMonth) {
        this.currentPrimaryMonth = currentPrimaryMonth;
    }

    public void setCurrentPrimaryYear(int currentPrimaryYear) {
        this.currentPrimaryYear = currentPrimaryYear;
    }

    public void setCurrentSecondaryMonth(int currentSecondaryMonth) {
        this.currentSecondaryMonth = currentSecondaryMonth;
    }

    public void setCurrentSecondaryYear(int currentSecondaryYear) {
        this.currentSecondaryYear = currentSecondaryYear;
    }

    /**
     * Replaces the picker without changing bound.
     */
    public void setMonthPicker(NumberPicker monthPicker) {
        this.monthPicker = monthPicker;
    }

    public void setPrimaryMonthRes(int primaryMonthRes) {
        this.primaryMonthRes = primaryMonthRes;
    }

    public void setPrimaryYears(String[] primaryYears) {
        this.primaryYears = primaryYears;
    }

    public void setRegionalEnglishNav(boolean regionalEnglishNav) {
        this.regionalEnglishNav = regionalEnglishNav;
    }

    public void setSecondaryMonthRes(int secondaryMonthRes) {
        this.secondaryMonthRes = secondaryMonthRes;
    }

    public void setSecondaryYears(String[] secondaryYears) {
        this.secondaryYears = secondaryYears;
    }

    public void setYearPicker(NumberPicker yearPicker) {
        this.yearPicker = yearPicker;
    }

}
