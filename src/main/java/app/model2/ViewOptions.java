package app.model2;

/**
 * Plain mutable holder of calendar view display switches and a position.
 */
public class ViewOptions {
    public int position;
    public boolean showWeekNumbers;
    public boolean showEvents;
    public boolean showHolidays;
    public boolean compact;
}
