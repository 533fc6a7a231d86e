/*
 * Wraps a Bitmap in a Serializable object that BitmapCache writes to and reads from object streams
 * for its disk tier.
 */
package app.model2;

import android.graphics.Bitmap;

import java.io.Serializable;

public class SerializableBitmap implements Serializable {
    private transient Bitmap bitmap;

    public SerializableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
