/*
 * Fills the background with a dark grey in the dark theme or a light color otherwise, then draws
 * stepped shadow bands along the top and bottom edges.
 */
package com.talmelio.v2.basecal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.settings.ThemeColors;

public class WikiReaderBack extends View {

    private Paint paint;
    private boolean darkTheme;
    private RectF rectF = new RectF();

    public WikiReaderBack(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initTheme(context);
    }

    private void initTheme(Context context) {
        darkTheme = ThemeColors.getInstance().isDarkTheme(context, "com.talmelio.cal.theme.current.03");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(darkTheme ? ThemeColors.grey(48) : 0xfffffde7);
        // Three translucent bands of 2, 4 and 6 px overlap, so the outermost 2 px carry all three
        // layers and the edge is darkest, lightening in steps inward. The sizes are raw pixels,
        // not scaled by density.
        paint.setColor(0x42212121);
        canvas.drawRect(0, 0, getWidth(), 2f, paint);
        canvas.drawRect(0, getHeight() - 2f, getWidth(), getHeight(), paint);
        paint.setColor(0x21212121);
        canvas.drawRect(0, 0, getWidth(), 4f, paint);
        canvas.drawRect(0, getHeight() - 4f, getWidth(), getHeight(), paint);
        paint.setColor(0x15212121);
        canvas.drawRect(0, 0, getWidth(), 6f, paint);
        canvas.drawRect(0, getHeight() - 6, getWidth(), getHeight(), paint);
    }

}
