/*
 * Draws widget card and label bitmaps on Android canvases, using only local paints, so one shared
 * instance serves every caller. renderCardBitmap builds a rounded card in layers. First comes a
 * blurred dark shadow, then an optionally cleared area under the frame, then a frame filled from
 * the ARGB of opt.position. A white vertical sheen and a tinted top band, clipped above the height
 * divided by 1.618, finish it. renderCardForScreen sizes a card from the display metrics and
 * delegates to renderCardBitmap, while renderLabelBitmap sizes a bitmap to the measured bounds of
 * one formatted date line.
 */
package app.widget.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import app.settings.DensityUtil;
import app.calendar.lunar.CalendarFormatter;
import app.model2.ViewOptions;
import com.talmelio.widgets.FontManager;

public class CardBitmapRenderer {
    /**
     * Created eagerly at class load; the class has no other fields, so sharing it across callers
     * carries no state from one call to the next.
     */
    private static final CardBitmapRenderer sInstance = new CardBitmapRenderer();

    private CardBitmapRenderer() {
    }

    public static CardBitmapRenderer getInstance() {
        return sInstance;
    }

    /**
     * Returns a new ARGB_8888 bitmap of width by height, truncated to int; each call allocates its
     * own bitmap, paints and canvas, and each layer is drawn in order onto the same canvas, so
     * later layers blend over earlier ones.
     */
    public Bitmap renderCardBitmap(Context context, ViewOptions opt, float width, float height) {
        // Both tints keep the RGB of opt.position and replace its alpha, 195 for the translucent
        // frame and 50 for the top band, so any alpha already in opt.position has no effect on
        // them.
        int dragonColor = Color.argb(195, Color.red(opt.position), Color.green(opt.position), Color.blue(opt.position));
        int maxInnerColor = Color.argb(50,  Color.red(opt.position), Color.green(opt.position), Color.blue(opt.position));

        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height,
                Bitmap.Config.ARGB_8888);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xC8212121);
        paint.setDither(true);
        Canvas canvas = new Canvas(bitmap);

        // Converted from dp so the corner radius and shadow margin scale with screen density;
        // shadowPadding also sets the blur radius below, shadowPadding / 1.618.
        float cornerRadius = DensityUtil.dpToPx(context.getResources(), 6);
        float shadowPadding = DensityUtil.dpToPx(context.getResources(), 4);

        RectF outerRect = new RectF();
        outerRect.set(shadowPadding, shadowPadding, width - shadowPadding,
                height - shadowPadding);

        RectF innerRect = new RectF();
        // Shifted up and left of the shadow rect: with shadowPadding 8 it spans x 4 to width - 6
        // and y 4 to height - 8, so the blurred shadow shows mostly on the right and bottom. The
        // frame rect set later uses the same bounds.
        innerRect.set(shadowPadding / 2, shadowPadding / 2, width - shadowPadding
                + shadowPadding / 4, height - shadowPadding);
        // Draw shadow
        paint.setMaskFilter(new BlurMaskFilter(shadowPadding / 1.618f, BlurMaskFilter.Blur.NORMAL));
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, paint);

        // Removing the blur before the frame and sheen keeps their edges sharp, since the same
        // paint is reused for every later layer.
        paint.setMaskFilter(null);
        //Clear the shadow under the frame
        if (opt.showWeekNumbers) {
            // CLEAR zeroes every pixel under the frame shape, so the shadow does not darken
            // through the translucent frame color used when showWeekNumbers is set.
            paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, paint2);
        }
        //Draw frame rect
        outerRect.set(shadowPadding / 2, shadowPadding / 2, width - shadowPadding
                + shadowPadding / 4, height - shadowPadding);

        // With showWeekNumbers the frame uses the 195-alpha tint; otherwise opt.position is drawn
        // with its own alpha.
        paint.setColor(opt.showWeekNumbers ? dragonColor : opt.position);
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, paint);
        // Vertical gradient, since x is fixed at width and y runs from 0 to height, going from a
        // faint white to white at alpha 100 or 50 and drawn over the frame so its lower part is
        // lighter.
        paint.setShader(new LinearGradient(width, 0, width, height, new int[]{0x15ffffff, Color.argb(opt.showWeekNumbers ? 100 : 50, 255, 255, 255)}, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, paint);
        paint.setShader(null);

        Path localPath = new Path();
        localPath.reset();
        // Closed rectangle from the top edge down to height / 1.618, for example 123.6 px for a
        // height of 200; the clip limits the next two draws to this upper band.
        localPath.moveTo(0, height / 1.618f);
        localPath.lineTo(width, height / 1.618f);
        localPath.lineTo(width, 0);
        localPath.lineTo(0, 0);
        localPath.close();
        canvas.save();
        canvas.clipPath(localPath);

        paint.setShader(new LinearGradient(width, 0, width, height, new int[]{opt.showWeekNumbers ? 0x21ffffff : 0x12ffffff, Color.argb(25, 255, 255, 255)}, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, paint);
        // This gradient starts at y = height / 1.618, the lower edge of the clip, so every pixel
        // left inside the clip lies at or before its start and CLAMP paints it with the first
        // color, maxInnerColor.
        paint.setShader(new LinearGradient(width, height / 1.618f, width, height, new int[]{maxInnerColor, 0x00000000, 0x00000000, 0x00000000, 0x42000000, dragonColor}, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(outerRect, cornerRadius, cornerRadius, paint);
        // Restores the unclipped canvas state saved before clipPath.
        canvas.restore();

        return bitmap;
    }


    /**
     * Height follows a quarter of the screen width, with 42 dp used when that quarter is under 40
     * dp; a 1080 px wide screen gives 270 px. The bitmap itself takes the full screen width.
     */
    public Bitmap renderCardForScreen(Context context, ViewOptions opt) {
        float widthTemp = context.getResources().getDisplayMetrics().widthPixels;
        float width = widthTemp / 4f;
        float height;
        if (width < DensityUtil.dpToPx(context.getResources(), 40)) {
            height = DensityUtil.dpToPx(context.getResources(), 42);
        } else {
            height = width;
        }

        return renderCardBitmap(context, opt, widthTemp, height);
    }

    /**
     * Picks one of two date lines from CalendarFormatter. When useSmallFont is true it is the day
     * name, month, day and year at 24 dp. Otherwise it is the tithi, secondary month and a year
     * name chosen by opt.showHolidays, at 30 dp.
     */
    public Bitmap renderLabelBitmap(Context context, ViewOptions opt, boolean useSmallFont) {
        String text;
        float textSize;
        float padding;

        CalendarFormatter cd = new CalendarFormatter(context);
        String currentLong = cd.getDayNameFull()
                + ", " + cd.getAssameseMonth()
                + " " + cd.getPaddedDay()
                + " " + cd.getYear();
        String lunarLong = cd.getPaddedTithi()
                + " " + cd.getSecondaryMonth()
                + " " + (opt.showHolidays ? cd.getShakaYearName() : cd.getVikramYear());
        text = useSmallFont ? currentLong : lunarLong;

        textSize = useSmallFont ? DensityUtil.dpToPx(context.getResources(), 24) : DensityUtil
                .dpToPx(context.getResources(), 30);
        padding = DensityUtil.dpToPx(context.getResources(), 4);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Soft dark shadow of radius 4, offset one pixel right and down, behind the light text.
        paint.setShadowLayer(4, 1, 1, 0x96212121);
        paint.setTypeface(FontManager.getInstance().getDefaultTypeface(context));
        paint.setColor(useSmallFont ? 0xffeeeeee : 0xffffffff);
        paint.setTextSize(textSize);
        Rect bound = new Rect();
        // Measures the tight text bounds at the chosen size and typeface, so both must be set on
        // the paint before this call.
        paint.getTextBounds(text, 0, text.length(), bound);

        // The bitmap is the measured bounds plus padding on each side; drawText then starts at x =
        // padding with its baseline at y = bound.height().
        Bitmap bitmap = Bitmap.createBitmap((int) (bound.width() + 2 * padding),
                (int) (bound.height() + 2 * padding), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawText(text, padding, bound.height(), paint);
        return bitmap;
    }

}
