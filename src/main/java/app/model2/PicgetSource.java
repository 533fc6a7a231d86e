package app.model2;

import java.util.List;

/**
 * One photo widget's setup, stored as JSON by BongPicgetConfigureActivity and read back by
 * BongPicget, WidgetBitmapRenderer and PicgetAdapter under these same names. Each entry is a
 * photo: title = image Uri, count = darkness 0..255, width = alignment (0 left, 1 right, 3
 * centre), height = text-size divisor 7..13, enabled = text at the top.
 */
public class PicgetSource {
    public List<EventRecord> entries;
    public int currentIndex;
    public boolean controlsVisible;
    public boolean showTimeZone;
    public boolean clock24;
    public boolean useShakaYear;
    public boolean bordered;
    /** Bitmap width in px; 0 means the screen width. */
    public int width;
}
