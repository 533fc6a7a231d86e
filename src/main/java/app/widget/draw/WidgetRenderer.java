/*
 * Builds the bitmaps and RemoteViews for three widget sizes. Each create method starts from glass,
 * a card bitmap of fixed dp size, and then draws text or label bitmaps onto it. Each build method
 * passes that bitmap to views, which places it in a layout and adds the tap intent, and sets text
 * fields from a new CalendarFormatter. The renderer holds no state apart from its single instance,
 * so the methods can be called in any order.
 */
package app.widget.draw;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.RemoteViews;

import com.talmelio.basecal.R;
import com.talmelio.basecal.ViewIds;
import com.talmelio.v2.basecal.activity.StarterActivity;
import com.talmelio.widgets.FontManager;

import app.calendar.lunar.CalendarFormatter;
import app.model2.ViewOptions;
import app.settings.DensityUtil;

/**
 * Draws the 1x1, 2x1 and plus calendar widgets: CardBitmapRenderer's card in the widget colour
 * (fainter when transparent) under today's local and Gregorian dates. The edition flag shows the
 * Shaka year in place of the local year. A tap opens StarterActivity.
 */
public class WidgetRenderer {
    private static final WidgetRenderer sInstance = new WidgetRenderer();

    private WidgetRenderer() {
    }

    public static WidgetRenderer getInstance() {
        return sInstance;
    }

    /**
     * Colour and transparency travel to the card renderer in the ViewOptions fields position and
     * showWeekNumbers; the dp sizes are converted to pixels first.
     */
    private Bitmap glass(Context context, int colour, boolean transparent, float widthDp, float heightDp) {
        ViewOptions opt = new ViewOptions();
        opt.position = colour;
        opt.showWeekNumbers = transparent;
        return CardBitmapRenderer.getInstance().renderCardBitmap(context, opt,
                DensityUtil.dpToPx(context.getResources(), widthDp), DensityUtil.dpToPx(context.getResources(), heightDp));
    }

    /**
     * A 72 by 72 dp card with nothing drawn on it; the layout's text views carry the dates.
     */
    public Bitmap createOneGlassBitmap(Context context, int colour, boolean transparent) {
        return glass(context, colour, transparent, 72, 72);
    }

    /** The card with the local year (or the Shaka year) along its bottom. */
    public Bitmap createOnexTwoBitmap(Context context, int colour, boolean transparent, boolean edition) {
        Bitmap bitmap = glass(context, colour, transparent, 146, 72);
        CalendarFormatter cd = new CalendarFormatter(context);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(FontManager.getInstance().getDefaultTypeface(context));
        paint.setTextSize(DensityUtil.dpToPx(context.getResources(), 11));
        // The text is centred horizontally, with its baseline 8 dp above the card's bottom edge.
        new Canvas(bitmap).drawText(edition ? cd.getShakaYearName() : cd.getVikramYear(), bitmap.getWidth() / 2f,
                bitmap.getHeight() - DensityUtil.dpToPx(context.getResources(), 8), paint);
        return bitmap;
    }

    /** The card with CardBitmapRenderer's local and Gregorian date lines on it, scaled to fit. */
    public Bitmap createPlusBitmap(Context context, int colour, boolean transparent, boolean edition) {
        Bitmap bitmap = glass(context, colour, transparent, 292, 110);
        ViewOptions opt = new ViewOptions();
        // The edition flag reaches the label renderer through showHolidays.
        opt.showHolidays = edition;
        Canvas canvas = new Canvas(bitmap);
        float pad = DensityUtil.dpToPx(context.getResources(), 12);
        float half = bitmap.getHeight() / 2f;
        // Splits the card into two boxes inside a 12 dp side margin. For a card 110 px tall, half
        // is 55, so the first label fits 6..55 and the second fits 55..98.
        drawFitted(canvas, CardBitmapRenderer.getInstance().renderLabelBitmap(context, opt, false), pad, pad / 2, bitmap.getWidth() - 2 * pad, half - pad / 2);
        drawFitted(canvas, CardBitmapRenderer.getInstance().renderLabelBitmap(context, opt, true), pad, half, bitmap.getWidth() - 2 * pad, half - pad);
        return bitmap;
    }

    private void drawFitted(Canvas canvas, Bitmap label, float left, float top, float width, float height) {
        // The scale is capped at 1, so a label shrinks to fit but never grows; a 400 by 40 label
        // in a 268 by 49 box scales by 0.67. It is then centred vertically and left-aligned.
        float scale = Math.min(1f, Math.min(width / label.getWidth(), height / label.getHeight()));
        float h = label.getHeight() * scale;
        top += (height - h) / 2;
        canvas.drawBitmap(label, null, new RectF(left, top, left + label.getWidth() * scale, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    private RemoteViews views(Context context, int layout, Bitmap back) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layout);
        views.setImageViewBitmap(ViewIds.back_img_glass, back);
        // Request code 0 with FLAG_UPDATE_CURRENT means every widget here shares one PendingIntent
        // to StarterActivity, updated in place.
        views.setOnClickPendingIntent(ViewIds.back_img_glass, PendingIntent.getActivity(context, 0,
                new Intent(context, StarterActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        return views;
    }

    public RemoteViews buildOneGlassViews(Context context, int colour, boolean transparent) {
        CalendarFormatter cd = new CalendarFormatter(context);
        RemoteViews views = views(context, R.layout.cal_widget_one, createOneGlassBitmap(context, colour, transparent));
        views.setTextViewText(ViewIds.date_text, cd.getPaddedTithi());
        views.setTextViewText(ViewIds.month, cd.getSecondaryMonth());
        // The one-cell layout joins the padded day and the month in one view with a space between
        // them, while buildOnexTwoViews sets them separately.
        views.setTextViewText(ViewIds.emonth, cd.getPaddedDay() + " " + cd.getAssameseMonth());
        return views;
    }

    public RemoteViews buildOnexTwoViews(Context context, int colour, boolean transparent, boolean edition) {
        CalendarFormatter cd = new CalendarFormatter(context);
        RemoteViews views = views(context, R.layout.cal_widget_onex2, createOnexTwoBitmap(context, colour, transparent, edition));
        views.setTextViewText(ViewIds.date_text, cd.getPaddedTithi());
        views.setTextViewText(ViewIds.month, cd.getSecondaryMonth());
        views.setTextViewText(ViewIds.edate_text, cd.getPaddedDay());
        views.setTextViewText(ViewIds.emonth, cd.getAssameseMonth());
        return views;
    }

    public RemoteViews buildPlusViews(Context context, int colour, boolean transparent, boolean edition) {
        // No text fields are set here, because createPlusBitmap draws the dates into the bitmap.
        return views(context, R.layout.cal_widget_plus, createPlusBitmap(context, colour, transparent, edition));
    }
}
