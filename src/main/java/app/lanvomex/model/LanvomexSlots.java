/*
 * Holds an int array, which is stored and returned by reference without copying.
 */
package app.lanvomex.model;

import android.util.SparseArray;

public class LanvomexSlots
{
	private int[] values ;
	
	public int[] getValues() {
		return values;
	}
	public void setValues(int[] values) {
		this.values = values;
	}
	
	public void setLookup(SparseArray<DayEntry> lookup) {
		// Intentionally does nothing.
	}
}
