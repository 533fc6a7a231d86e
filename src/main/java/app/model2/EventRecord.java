/*
 * Plain mutable holder of an event's title, count, size and enabled flag.
 */
package app.model2;

public class EventRecord {
    public String title;
    public int count;
    public int width;
    public int height;
    public boolean enabled;
}
