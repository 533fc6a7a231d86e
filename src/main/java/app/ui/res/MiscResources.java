/*
 * Re-exports XML resource IDs from the app's generated R class as public static int constants,
 * each named as its R.xml field, so other code can use them without importing R.
 */
package app.ui.res;

import com.talmelio.basecal.R;

public final class MiscResources {


    public static final int remote_config_defaults = R.xml.remote_config_defaults;
    public static final int standalone_badge = R.xml.standalone_badge;
    public static final int standalone_badge_gravity_bottom_end = R.xml.standalone_badge_gravity_bottom_end;
    public static final int standalone_badge_gravity_bottom_start = R.xml.standalone_badge_gravity_bottom_start;
    public static final int standalone_badge_gravity_top_start = R.xml.standalone_badge_gravity_top_start;
    public static final int standalone_badge_offset = R.xml.standalone_badge_offset;
}
