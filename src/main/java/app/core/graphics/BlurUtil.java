package app.core.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * A blurred picture of a view, shown behind an interstitial: drawn, shrunk eightfold and scaled back
 * up with filtering.
 */
public final class BlurUtil {
    private BlurUtil() {
    }

    public static Bitmap blur(View view) {
        int w = view.getWidth(), h = view.getHeight();
        Bitmap full = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(full));
        Bitmap small = Bitmap.createScaledBitmap(full, Math.max(1, w / 8), Math.max(1, h / 8), true);
        return Bitmap.createScaledBitmap(small, w, h, true);
    }
}
