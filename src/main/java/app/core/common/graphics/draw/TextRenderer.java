/*
 * Renders one line of text into a white, anti-aliased bitmap sized to the measured string, through
 * one shared instance.
 */
package app.core.common.graphics.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws a line of text, white on a transparent bitmap of the text's own size (the notification
 * title of notif_layout_kit_below).
 */
public class TextRenderer {
    private static final TextRenderer instance = new TextRenderer();

    public static TextRenderer getInstance() {
        return instance;
    }

    public Bitmap renderText(float textSizePx, String text, Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSizePx);
        paint.setTypeface(typeface);
        paint.setColor(Color.WHITE);
        // Ascent is negative above the baseline, so descent minus ascent is the full line height,
        // and drawing at y = -ascent puts the tallest glyph at the top edge.
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Each side is at least one pixel because createBitmap throws on a zero size, which an
        // empty string would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(paint.measureText(text))),
                Math.max(1, (int) Math.ceil(fm.descent - fm.ascent)), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -fm.ascent, paint);
        return bitmap;
    }
}
