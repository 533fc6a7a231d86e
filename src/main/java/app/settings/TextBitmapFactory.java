/*
 * Draws a string centred on a new ARGB_4444 bitmap, choosing the font size from the text's
 * measured width.
 */
package app.settings;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class TextBitmapFactory {

    public static Bitmap renderTextBitmap(String text, int width, int height, int textColor, boolean hasShadow, Typeface font) {
        // A zero or negative size becomes 48 pixels.
        height = height > 0 ? height : 48;
        width = width > 0 ? width : 48;

        Bitmap myBitmap = Bitmap.createBitmap(width , height, Bitmap.Config.ARGB_4444);
        Canvas myCanvas = new Canvas(myBitmap);
        Paint paint = new Paint();
        Rect bounds = new Rect();
        myCanvas.getClipBounds(bounds);

        paint.setColor(textColor);
        paint.setTypeface(font);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // scale the font size from the measured text width
        paint.getTextBounds(text, 0, text.length(), bounds);
        // bounds is measured before setTextSize, at the Paint's default size, and height / 5 is
        // integer division. For height 100 and a measured width of 48, this gives 20 * 48 / 48 =
        // 20.
        float textSize = (height / 5) * 48.0f / bounds.width();
        paint.setTextSize(textSize);

        int xPos = ( myCanvas.getWidth() / 2);
        // yPos is used as the text baseline, so the glyphs sit above the vertical centre.
        int yPos = ( myCanvas.getHeight() / 2);
        paint.setFakeBoldText(true);
        if (hasShadow)
            paint.setShadowLayer(10f, 1f, 1f, 0x96212121);

        myCanvas.drawText(text, xPos, yPos, paint);
        return myBitmap;
    }
}
