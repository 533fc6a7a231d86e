/*
 * Fixed integer ids for XML resources such as widget info, preference screens, badges, file paths
 * and data files, so other code can refer to them by name.
 */
package com.talmelio.basecal;

/**
 * Each id is a compile-time constant, and the values run one after another in a single block, so
 * code that uses them is compiled with the raw numbers in place.
 */
public final class XmlIds {

    /**
     * No two constants share a value, so any id can be compared against another with a plain
     * equals check.
     */
    public static final int bong_picget_info = 0x7f140000;
    public static final int cal_time_widget_info = 0x7f140001;
    public static final int cal_time_widget_info_onex4 = 0x7f140002;
    public static final int cal_widget_one_info = 0x7f140003;
    public static final int cal_widget_onex2_info = 0x7f140004;
    public static final int cal_widget_plus_info = 0x7f140005;
    public static final int image_share_filepaths = 0x7f140006;
    public static final int pref_general = 0x7f140007;
    public static final int pref_general_premium = 0x7f140008;
    public static final int pref_headers = 0x7f140009;
    public static final int pref_notification = 0x7f14000a;
    public static final int remote_config_defaults = 0x7f14000b;
    public static final int standalone_badge = 0x7f14000c;
    public static final int standalone_badge_gravity_bottom_end = 0x7f14000d;
    public static final int standalone_badge_gravity_bottom_start = 0x7f14000e;
    public static final int standalone_badge_gravity_top_start = 0x7f14000f;
    public static final int standalone_badge_offset = 0x7f140010;
    public static final int timezones = 0x7f140011;
    public static final int year_data = 0x7f140012;

}
