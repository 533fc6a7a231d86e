package com.talmelio.basecal;

/**
 * Layout ids, read from R.layout.
 */
public final class LayoutRes {
    public static final int cal_time_widget_1x4 = R.layout.cal_time_widget_1x4;
    public static final int cal_time_widget_1x4_configure = R.layout.cal_time_widget_1x4_configure;
    public static final int cal_time_widget_configure = R.layout.cal_time_widget_configure;
}
