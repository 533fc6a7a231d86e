/*
 * Groups three menu actions that start Android intents from an activity with static dp-to-pixel
 * conversions. Each alias forwards to one implementation, so changing share, contactUs, rateApp or
 * dpToPx changes every caller of that action.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.TypedValue;

import app.services.AppServices;

/**
 * Density-independent pixels to pixels for the given resources' display; and the share, mail and
 * store-page actions of the menus.
 */
public class DensityUtil {
    private static final DensityUtil instance = new DensityUtil();

    public static DensityUtil getInstance() {
        return instance;
    }

    /** A chooser of apps that send the text, with the subject. */
    public void share(Activity activity, String subject, String text, String chooserTitle) {
        // ACTION_SEND with text/plain lets any app that accepts plain text offer itself, and the
        // chooser shows the list even when a default app is set.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, chooserTitle));
    }

    public void shareText(Activity activity, String subject, String text, String chooserTitle) {
        share(activity, subject, text, chooserTitle);
    }

    /** A chooser of mail apps, with the subject filled in. */
    public void contactUs(Activity activity, String subject, String chooserTitle) {
        // ACTION_SENDTO with a mailto URI limits the choices to apps that handle email addresses;
        // the subject is the only extra.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@company.example")).putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(Intent.createChooser(mail, chooserTitle));
    }

    public void sendFeedback(Activity activity, String subject, String chooserTitle) {
        contactUs(activity, subject, chooserTitle);
    }

    public void rateApp(Activity activity) {
        // Opens the store listing for this app's own package name through AppServices.
        AppServices.INSTANCE.openAppStore(activity, activity.getPackageName());
    }

    public void openStorePage(Activity activity) {
        rateApp(activity);
    }

    /**
     * Multiplies dp by the display density, so 12 dp on a density of 2.0 gives 24 px; the result
     * stays a float.
     */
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
