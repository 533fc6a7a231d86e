/*
 * Produces the bitmaps shown by a photo calendar widget: placeholders for empty, loading and image
 * states, and a framed slide that lays date text over a chosen photo. createWidgetBitmap reads the
 * widget's JSON config, updates the RemoteViews controls and clock, advances and saves the slide
 * index, then calls renderSlide. renderSlide decodes the photo through loadScaledBitmap, which
 * sizes it with calculateInSampleSize, and falls back to createDefaultBackground on exceptions
 * inside its try block. The bitmaps are as wide as the screen or the configured width, with height
 * at width / 1.33333. isActivated decides whether a watermark string is drawn.
 */
package app.widget.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import com.talmelio.basecal.BongPicgetConfigureActivity;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.ViewIds;
import com.talmelio.widgets.FontManager;

import app.settings.AppPreferences;
import app.settings.DensityUtil;
import app.calendar.lunar.CalendarFormatter;
import app.model2.EventRecord;
import app.model2.PicgetSource;
import app.common.json.JsonHelper;

import java.io.IOException;
import java.io.InputStream;

public class WidgetBitmapRenderer {

    /**
     * Eager shared instance; the renderer keeps no other fields, so calls share no state.
     */
    private static final WidgetBitmapRenderer sInstance = new WidgetBitmapRenderer();

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the request.
     * For a 4000x3000 source and a 1080x810 target the halves are 2000 and 1500. At 1 both pass,
     * so it becomes 2; then 750 < 810 ends the loop, returning 2 and decoding 2000x1500. A source
     * no larger than the target returns 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,int reqWidth,int reqHeight){
        int height = options.outHeight;
        int width = options.outWidth;

        int inSampleSize = 1;
        if ((height > reqHeight) || (width > reqWidth)){

            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while ((halfHeight/inSampleSize  >= reqHeight) && (halfWidth/inSampleSize >= reqWidth)){
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    private WidgetBitmapRenderer() {
    }

    public static WidgetBitmapRenderer getInstance() {
        return sInstance;
    }

    /**
     * Divides by 1.33333, the same ratio the renderers use to get height from width; 1080 gives
     * about 810.
     */
    public static float convertDimension(float dimension) {
        return dimension / 1.33333f;
    }

    /**
     * Raw display width in pixels, used as the slide width when the stored width is 0.
     */
    public static float getScreenWidth(Context context) {
        return  context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Decodes the image at uri in two passes. The first pass reads bounds only, via
     * inJustDecodeBounds, so it gets the size without allocating pixels. The second does the real
     * decode with the computed inSampleSize. Each pass reopens the stream because the first one
     * consumes it. Returns null when the bounds pass reports -1 for either size or when the decode
     * returns null; I/O failures propagate as IOException.
     */
    private Bitmap loadScaledBitmap(Context context, int width, int height, Uri uri) throws IOException {
        Bitmap bitmap = null;
        InputStream inputStream = context
                .getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        BitmapFactory.decodeStream(inputStream,null,options);
        if (inputStream != null)
            inputStream.close();

        if (options.outWidth != -1 && options.outHeight != -1) {
            int scale = calculateInSampleSize(options,width,height);
            // A fresh Options object drops inJustDecodeBounds, so this pass allocates pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            inputStream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream,null,options);
            if (inputStream != null)
                inputStream.close();
        }
        return bitmap;
    }

    /**
     * Clamps the step back to a floor of 7: 7 or less gives 7, 10 gives 9.
     */
    public static int previousIndex(int index) {
        return index <= 7 ? 7 : index - 1;
    }

    /**
     * Clamps the step forward to a ceiling of 13: 13 or more gives 13, 10 gives 11.
     */
    public static int nextIndex(int index) {
        return index >= 13 ? 13 : index + 1;
    }

    /**
     * Fallback when no slide can be drawn: a blurred dark shadow under a solid 0xff424242 rounded
     * frame, sized screen width by width / 1.33333. Its shadow and frame bounds match those in
     * renderSlide, so the fallback lines up with normal slides.
     */
    public Bitmap createDefaultBackground(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthTemp = metrics.widthPixels;
        int heightTemp = metrics.heightPixels;
        float width = widthTemp;
        float height = width / 1.33333f;

        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height,
                Bitmap.Config.ARGB_8888);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xC8212121);
        Canvas myCanvas = new Canvas(bitmap);

        float cornerRadius = DensityUtil.dpToPx(context.getResources(), 8);
        float shadowPadding = DensityUtil.dpToPx(context.getResources(), 4);

        RectF myRect = new RectF();
        myRect.set(shadowPadding, shadowPadding, width - shadowPadding,
                height - shadowPadding);
        paint.setMaskFilter(new BlurMaskFilter(shadowPadding / 1.618f, BlurMaskFilter.Blur.NORMAL));
        myCanvas.drawRoundRect(myRect, cornerRadius, cornerRadius, paint);

        paint.setMaskFilter(null);
        //Draw frame rect
        myRect.set(shadowPadding / 2, shadowPadding / 2, width - shadowPadding
                + shadowPadding / 4, height - shadowPadding);
        paint.setColor(0xff424242);
        myCanvas.drawRoundRect(myRect, cornerRadius, cornerRadius, paint);

        return bitmap;
    }

    /**
     * Fills the whole bitmap with one rounded rectangle of black at alpha 0x42, with no shadow or
     * inset.
     */
    public Bitmap createTranslucentBackground(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthTemp = metrics.widthPixels;
        int heightTemp = metrics.heightPixels;
        float width = widthTemp;
        float height = width / 1.333333f;

        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height,
                Bitmap.Config.ARGB_8888);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x42000000);
        Canvas myCanvas = new Canvas(bitmap);

        float cornerRadius = DensityUtil.dpToPx(context.getResources(), 8);

        RectF myRect = new RectF();
        myRect.set(0, 0, width,
                height);
        myCanvas.drawRoundRect(myRect, cornerRadius, cornerRadius, paint);

        return bitmap;
    }

    /**
     * Loads the image at path through MediaStore, paints it into a rounded rectangle with a
     * clamped BitmapShader, then dims it with black at alpha 0x61. The shader has no matrix, so
     * the image is drawn at its own pixel size from the top-left and its edge pixels stretch past
     * its borders. On any exception the already allocated bitmap is returned as it stands instead
     * of throwing.
     */
    public Bitmap createImageBackground(Context context, String path) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthTemp = metrics.widthPixels;
        int heightTemp = metrics.heightPixels;
        float width = widthTemp;
        float height = width / 1.333333f;

        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height,
                Bitmap.Config.ARGB_8888);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        Canvas myCanvas = new Canvas(bitmap);

        float cornerRadius = DensityUtil.dpToPx(context.getResources(), 8);

        RectF myRect = new RectF();
        myRect.set(0, 0, width,
                height);
        try {
            Bitmap source = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(path));
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            paint.setShader(shader);
            myCanvas.drawRoundRect(myRect, cornerRadius, cornerRadius, paint);
            paint.setShader(null);
            paint.setColor(0x61000000);
            myCanvas.drawRoundRect(myRect, cornerRadius, cornerRadius, paint);
            return bitmap;
        } catch (Exception ex) {
            return bitmap;
        }
    }

    /**
     * Entry point for each widget update. An empty stored config, or one without entries, gives
     * the default background. Otherwise the controls view is made visible (0) or gone (8);
     * currentIndex advances only while it is gone, so the slide stays put while the controls show.
     * The updated config is written back before rendering, so the next update starts from the new
     * index.
     */
    public Bitmap createWidgetBitmap(Context context, int appWidgetId, RemoteViews localRemoteViews) {
        String timeStr = null;
        String value = BongPicgetConfigureActivity.loadWidgetConfig(context, appWidgetId);
        if (TextUtils.isEmpty(value)) {
            return createDefaultBackground(context);
        } else {
            JsonHelper jsonHelper = new JsonHelper();
            PicgetSource items = jsonHelper.fromJson(value, PicgetSource.class);
            if (items.entries != null && !items.entries.isEmpty()){
                if (items.controlsVisible){
                    localRemoteViews.setInt(ViewIds.controls,"setVisibility",0);
                } else {
                    localRemoteViews.setInt(ViewIds.controls,"setVisibility",8);
                    items.currentIndex++;
                    // With 3 entries and currentIndex 2, the increment gives 3, which wraps to 0.
                    if (items.currentIndex >= items.entries.size()){
                        items.currentIndex =0;
                    }
                }
                if (items.showTimeZone) {
                    // When showTimeZone is off, timeStr stays null and that null is what
                    // setTimeZone receives.
                    timeStr = context.getString(StringResources.app_time_zone);
                }
                localRemoteViews.setString(
                        ViewIds.clock,
                        "setTimeZone", timeStr);
                // The same pattern goes to both the 12-hour and 24-hour formats, so the clock
                // follows clock24 whatever the device's 24-hour setting.
                if (items.clock24){
                    timeStr ="HH:mm";
                } else {
                    timeStr = "h:mm";
                }
                localRemoteViews.setCharSequence(ViewIds.clock,
                        "setFormat12Hour", timeStr);
                localRemoteViews.setCharSequence(ViewIds.clock,
                        "setFormat24Hour", timeStr);
                value = jsonHelper.toJson(items);
                // Saving here keeps the advanced index even if renderSlide then falls back to the
                // default background.
                BongPicgetConfigureActivity.saveWidgetConfig(context,appWidgetId,value);
                return  renderSlide(context, items);
            }
            return createDefaultBackground(context);
        }
    }

    /**
     * Draws slide items.currentIndex by reusing the entry's fields. title is the image uri and
     * width the gradient and alignment mode. enabled puts the text at the top, height divides the
     * slide height to give the text size, and count is the gradient alpha (0 to 255). currentIndex
     * must be a valid index into entries, since the lookup runs before the try block.
     */
    public Bitmap renderSlide(Context context, PicgetSource items) {
        EventRecord data = items.entries.get(items.currentIndex);
        if (data == null ) return createDefaultBackground(context);
        String path = data.title;
        int gradient = data.width; //0: gradient-left, 1: gradient-right, 3: gradient-horizontal, otherwise gradient-center
        boolean lunar = data.enabled;
        float textSize = data.height;
        boolean showHoliday = items.useShakaYear;
        int opacity = data.count;
        boolean border = items.bordered;

        try {
            CalendarFormatter cd = new CalendarFormatter(context);
            Bitmap holder = null;
            // A stored width of 0 means the screen width; height is then width / 1.33333, so 1080
            // gives about 810.
            float widthTemp = items.width;
            if (items.width == 0)
                widthTemp = getScreenWidth(context);
            float width = widthTemp;
            float height = width / 1.33333f;
            // The decoded size comes from calculateInSampleSize and can exceed the frame; the
            // shader below draws it unscaled from the top-left, so any excess is cropped by the
            // frame shape.
            Bitmap original = loadScaledBitmap(context, (int) width, (int) height, Uri.parse(path));

            holder = Bitmap.createBitmap((int) width,
                    (int) height, Bitmap.Config.ARGB_8888);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setDither(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xC8212121);
            Canvas myCanvas = new Canvas(holder);

            float cornerRadius = DensityUtil.dpToPx(context.getResources(), 8);
            float shadowPadding = DensityUtil.dpToPx(context.getResources(), 4);
            float paddingText = DensityUtil.dpToPx(context.getResources(), 4);
            float textPadding = DensityUtil.dpToPx(context.getResources(), 4);
            float frameStroke = DensityUtil.dpToPx(context.getResources(), 6);

            RectF myRect = new RectF();
            myRect.set(shadowPadding, shadowPadding, width - shadowPadding,
                    height - shadowPadding);
            // Shadow first: a blurred 0xC8212121 round rect inset by shadowPadding, which the
            // frame, shifted up and left, leaves visible mostly on the right and bottom.
            paint.setMaskFilter(new BlurMaskFilter(shadowPadding / 1.618f, BlurMaskFilter.Blur.NORMAL));
            myCanvas.drawRoundRect(myRect, cornerRadius, cornerRadius, paint);

            paint.setMaskFilter(null);
            //Draw frame rect
            myRect.set(shadowPadding / 2, shadowPadding / 2, width - shadowPadding
                    + shadowPadding / 4, height - shadowPadding);
            paint.setColor(0xffef5350);
            float rx = cornerRadius;
            float ry = rx;
            // A bordered slide rounds the image corners at 1.25 times the radius, while the border
            // strokes below keep the plain radius.
            if (border) {
                rx = 1.25f * cornerRadius;
                ry = rx;
            }
            // Clamped shader with no matrix: image pixels map one to one from the bitmap's
            // top-left, and its edge pixels fill any part of the frame the image does not reach.
            BitmapShader shader = new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            myCanvas.drawRoundRect(myRect, rx, ry, paint); // Image
            paint.setShader(null);
            // The draw above has already written the image into holder, so the decoded bitmap is
            // released here; recycling it before that draw would leave the shader without pixels.
            original.recycle();

            if (border) {
                paint.setStyle(Paint.Style.STROKE);
                // A blurred dark stroke clipped to the inset rect, so the blur shows only inward,
                // as an inner shadow along the white border drawn at the end.
                paint.setMaskFilter(new BlurMaskFilter(shadowPadding, BlurMaskFilter.Blur.NORMAL));
                paint.setStrokeWidth(frameStroke);
                paint.setColor(0xc8000000);
                // Inset by textPadding / 1.618 on each side inside the frame; the gradient band
                // and the final white border both reuse this rect.
                myRect.set(shadowPadding / 2 + textPadding / 1.618f, shadowPadding / 2 + textPadding / 1.618f, width - shadowPadding + shadowPadding / 4 - textPadding / 1.618f, height - shadowPadding - textPadding / 1.618f);
                myCanvas.save();
                myCanvas.clipRect(myRect);
                rx = cornerRadius;
                ry = rx;
                myCanvas.drawRoundRect(myRect, rx, ry, paint);
                myCanvas.restore();

                // Back to fill with no blur so the gradient and overlay layers are drawn as plain
                // fills.
                paint.setStyle(Paint.Style.FILL);
                paint.setMaskFilter(null);
            }

            String currentMore = cd.getDayNameFull()
                    + ", " + cd.getAssameseMonth()
                    + " " + cd.getPaddedDay()
                    + " " + cd.getYear();
            String lunarMore = cd.getPaddedTithi()
                    + " " + cd.getSecondaryMonth()
                    + " " + (showHoliday ? cd.getShakaYearName() : cd.getVikramYear());

            Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintText.setShadowLayer(6, 1, 1, 0xff000000);
            float textBigSize = height / textSize;
            float textNormalSize = textBigSize / 1.618f;
            paintText.setTextSize(textBigSize);

            paintText.setColor(0xffffffff);
            paintText.setTypeface(FontManager.getInstance().getDefaultTypeface(context));
            float borderPadding = border ? textPadding : 0f;
            // Text sits at the top when lunar is set, otherwise at the bottom
            float lunarTop = lunar ? textBigSize + shadowPadding + borderPadding
                    : height - shadowPadding - textBigSize / 2 - borderPadding;
            // Traced for the bottom layout with height 810, sizes 81 and 50, paddings 10 and no
            // border. lunarTop = 810 - 10 - 40.5 = 759.5 makes the tithi line the lowest, and
            // dateTop = 810 - 40.5 - 10 - 81 = 678.5 puts the date line above it. In the top
            // layout the tithi line comes first at 81 + 10 = 91, and the date line follows at 91 +
            // 50 + 10 = 151.
            float dateTop = lunar ? lunarTop + textNormalSize + textPadding + borderPadding
                    : height - textBigSize / 2 - shadowPadding - textBigSize - borderPadding;
            // gradTop is the edge of the darkening band. In the bottom layout it is 678.5 - 50 -
            // 20 = 608.5 and the band covers everything below it. In the top layout it sits four
            // paddings past the date line and the band covers everything above.
            float gradTop = lunar ? lunarTop + textNormalSize + 4 * textPadding + borderPadding / 2
                    : dateTop - textNormalSize - textPadding * 2 - borderPadding / 2;
            // gradBase is the watermark baseline on the side away from the text. The top layout
            // puts it near the bottom, at 810 - 65.75 = 744.25. The bottom layout puts it near the
            // top, at (81 + 50 + 20) / 2 = 75.5.
            float gradBase = lunar ? height - (textBigSize / 2 + shadowPadding + textBigSize) / 2
                    : (textBigSize + textNormalSize + shadowPadding * 2) / 2;

            int[] colors = null;
            // Colors are spread evenly across the width, since no positions are given. With
            // opacity 150, mode 0 fades alpha 150, 50, 0 from left to right and mode 1 runs the
            // reverse. Mode 3 goes 37, 150, 37, and any other mode, 2 included, goes 0, 50, 150,
            // 50, 0.
            switch (gradient) {
                case 0: //Gradient Left
                    colors = new int[]{Color.argb(opacity, 0, 0, 0),
                            Color.argb(opacity / 3, 0, 0, 0),
                            Color.argb(0, 0, 0, 0)};
                    break;
                case 3: // Gradient Horizontal
                    colors = new int[]{Color.argb(opacity / 4, 0, 0, 0),
                            Color.argb(opacity, 0, 0, 0),
                            Color.argb(opacity / 4, 0, 0, 0)};
                    break;
                case 1: //Gradient Right
                    colors = new int[]{Color.argb(0, 0, 0, 0),
                            Color.argb(opacity / 3, 0, 0, 0),
                            Color.argb(opacity, 0, 0, 0)};
                    break;
                default: //Gradient Center
                    colors = new int[]{Color.argb(0, 0, 0, 0),
                            Color.argb(opacity / 3, 0, 0, 0),
                            Color.argb(opacity, 0, 0, 0),
                            Color.argb(opacity / 3, 0, 0, 0),
                            Color.argb(0, 0, 0, 0)};
                    break;
            }

            // Both points share y, so the color changes only along x from 0 to width and is
            // constant down the slide.
            LinearGradient gradient1 = new LinearGradient(
                    0, height, width, height, colors, null,
                    Shader.TileMode.CLAMP);

            paint.setShader(gradient1);
            // The clip confines the gradient to the band holding the text: above gradTop for the
            // top layout, below it for the bottom layout. myRect still holds the bordered inset,
            // or the frame rect when there is no border.
            if (lunar) {
                myCanvas.save();
                myCanvas.clipRect(0, 0, width, gradTop);
                myCanvas.drawRoundRect(myRect, cornerRadius, cornerRadius, paint);
                myCanvas.restore();
            } else {
                myCanvas.save();
                myCanvas.clipRect(0, gradTop, width, height);
                myCanvas.drawRoundRect(myRect, cornerRadius, cornerRadius, paint);
                myCanvas.restore();
            }
            paint.setShader(null);
            String watermark = "";
            boolean isActivate = false;
            // Checked once per render; when it returns true the watermark stays empty and drawText
            // draws nothing visible.
            isActivate = isActivated(context);
            switch (gradient) {
                // Mode 3 centres both lines at width / 2. Modes 1 and 0 align right or left at a
                // margin of shadowPadding + 2 * textPadding plus borderPadding, and other modes
                // align left at 3 * shadowPadding. The watermark follows at half the second-line
                // size in faint white, except in the default branch. That branch keeps the
                // second-line size, a brighter 0x61 alpha and left alignment.
                case 3:
                    //Center
                    paintText.setTextAlign(Paint.Align.CENTER);
                    myCanvas.drawText(lunarMore, width / 2, lunarTop, paintText);
                    paintText.setTextSize(textNormalSize);
                    myCanvas.drawText(currentMore, width / 2, dateTop, paintText);

                    paintText.setTextSize(textNormalSize / 2);

                    // A shadow radius of 0 turns the shadow off for the watermark.
                    paintText.setShadowLayer(0, 1, 1, 0xff000000);
                    paintText.setColor(0x21ffffff);
                    paintText.setTextAlign(Paint.Align.RIGHT);
                    if (!isActivate) {
                        watermark = "ACME";
                    }

                    myCanvas.drawText(watermark, width - shadowPadding - 2 * textPadding - borderPadding, gradBase, paintText);
                    break;
                case 1:
                    paintText.setTextAlign(Paint.Align.RIGHT);
                    myCanvas.drawText(lunarMore, width - shadowPadding - 2 * textPadding - borderPadding, lunarTop, paintText);
                    paintText.setTextSize(textNormalSize);
                    myCanvas.drawText(currentMore, width - shadowPadding - 2 * textPadding - borderPadding, dateTop, paintText);

                    paintText.setTextSize(textNormalSize / 2);

                    paintText.setShadowLayer(0, 1, 1, 0xff000000);
                    paintText.setColor(0x21ffffff);
                    if (!isActivate) {
                        watermark = "ACME";

                    }

                    myCanvas.drawText(watermark, width - shadowPadding - 2 * textPadding - borderPadding, gradBase, paintText);
                    break;
                case 0:
                    paintText.setTextAlign(Paint.Align.LEFT);
                    myCanvas.drawText(lunarMore, 2 * textPadding + shadowPadding + borderPadding, lunarTop, paintText);
                    paintText.setTextSize(textNormalSize);
                    myCanvas.drawText(currentMore, 2 * textPadding + shadowPadding + borderPadding, dateTop, paintText);

                    paintText.setTextSize(textNormalSize / 2);

                    paintText.setShadowLayer(0, 1, 1, 0xff000000);
                    paintText.setColor(0x21ffffff);
                    paintText.setTextAlign(Paint.Align.RIGHT);
                    if (!isActivate) {
                        watermark = "ACME";
                    }

                    myCanvas.drawText(watermark, width - shadowPadding - 2 * textPadding - borderPadding, gradBase, paintText);
                    break;
                default:
                    paintText.setTextAlign(Paint.Align.LEFT);
                    myCanvas.drawText(lunarMore, shadowPadding * 3, lunarTop, paintText);
                    paintText.setTextSize(textNormalSize);
                    myCanvas.drawText(currentMore, shadowPadding * 3, dateTop, paintText);

                    paintText.setShadowLayer(0, 1, 1, 0xff000000);
                    paintText.setColor(0x61ffffff);
                    if (!isActivate) {
                        watermark = "ACME";
                    }

                    myCanvas.drawText(watermark, width - shadowPadding - 2 * textPadding - borderPadding, gradBase, paintText);
                    break;
            }
            // The white border goes over the text, with a stroke of shadowPadding / 2 +
            // textPadding on the same inset rect as the inner shadow, so it covers that shadow's
            // outer edge.
            if (border) {
                paint.setStyle(Paint.Style.STROKE);

                paint.setStrokeWidth(shadowPadding / 2 + textPadding);
                paint.setColor(0xffffffff);
                myRect.set(shadowPadding / 2 + textPadding / 1.618f, shadowPadding / 2 + textPadding / 1.618f, width - shadowPadding + shadowPadding / 4 - textPadding / 1.618f, height - shadowPadding - textPadding / 1.618f);

                rx = cornerRadius;
                ry = rx;
                myCanvas.drawRoundRect(myRect, rx, ry, paint);
            }
            //Draw overlay
            if (items.controlsVisible) {
                // A black fill at alpha 0x96 covers the frame while the controls are visible,
                // dimming the slide under them; with a border it is inset to sit inside it.
                float overlayPadding = 0f;
                if (border) {
                    overlayPadding = textPadding / 1.618f;
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0x96000000);
                myRect.set(shadowPadding / 2 + overlayPadding, shadowPadding / 2 + overlayPadding, width - shadowPadding + shadowPadding / 4 - overlayPadding, height - shadowPadding - overlayPadding);
                rx = cornerRadius;
                ry = rx;
                myCanvas.drawRoundRect(myRect, rx, ry, paint);
            }
            return holder;
        } catch (Exception ex) {
            // Exceptions raised inside the try block, including the IOException from
            // loadScaledBitmap, end in the default background.
            return createDefaultBackground(context);
        }
    }

    /**
     * Same shadow and frame geometry as the default background, but with a white frame. The wait
     * message is centred at height / 2 in black at height / 12, about 67.5 px for an 810 px slide.
     */
    public Bitmap createLoadingBitmap(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthTemp = metrics.widthPixels;
        int heightTemp = metrics.heightPixels;
        float width = widthTemp;
        float height = width / 1.333333f;

        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height,
                Bitmap.Config.ARGB_8888);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xC8212121);
        Canvas myCanvas = new Canvas(bitmap);

        float cornerRadius = DensityUtil.dpToPx(context.getResources(), 8);
        float shadowPadding = DensityUtil.dpToPx(context.getResources(), 4);

        RectF myRect = new RectF();
        myRect.set(shadowPadding, shadowPadding, width - shadowPadding,
                height - shadowPadding);
        paint.setMaskFilter(new BlurMaskFilter(shadowPadding / 1.618f, BlurMaskFilter.Blur.NORMAL));
        myCanvas.drawRoundRect(myRect, cornerRadius, cornerRadius, paint);

        paint.setMaskFilter(null);
        //Draw frame rect
        myRect.set(shadowPadding / 2, shadowPadding / 2, width - shadowPadding
                + shadowPadding / 4, height - shadowPadding);
        paint.setColor(0xffffffff);

        myCanvas.drawRoundRect(myRect, cornerRadius, cornerRadius, paint);
        Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setAntiAlias(true);
        paintText.setColor(0xff000000);
        paintText.setTextSize(height / 12f);
        paintText.setTypeface(FontManager.getInstance().getDefaultTypeface(context));
        myCanvas.drawText(context.getString(StringResources.msg_wait), width / 2, height / 2, paintText);
        return bitmap;
    }


    // True when the stored activation flag holds the activated value; hides the watermark.
    public boolean isActivated(Context context) {
        int active = AppPreferences.getInstance().getInt2(context,"DnRqkxLK");
        int activated = 6;
        return active == activated;
    }

}
