package app.settings;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Density-independent pixels to pixels for the given resources' display.
 */
public class DensityUtil {

    public static float dpToPx(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static float dpToPixels(Resources resources, float dp) {
        return dpToPx(resources, dp);
    }

    public static float toPixels(Resources resources, float dp) {
        return dpToPx(resources, dp);
    }

    public static float toPx(Resources resources, float dp) {
        return dpToPx(resources, dp);
    }

    public static float scaled(Resources resources, float dp) {
        return dpToPx(resources, dp);
    }
}
