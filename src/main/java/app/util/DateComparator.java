/*
 * Compares two date strings and returns an int ordering result.
 */
package app.util;

public interface DateComparator {
	public int compareDate(String date1, String date2);
}
