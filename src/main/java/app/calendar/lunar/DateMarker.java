/*
 * Empty interface with no members; implementing it adds no methods.
 */
package app.calendar.lunar;

public interface DateMarker {
}
