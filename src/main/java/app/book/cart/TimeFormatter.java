/*
 * Formats epoch milliseconds with the given SimpleDateFormat pattern, using the default time zone
 * and locale.
 */
package app.book.cart;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.util.DateUtils;

public class TimeFormatter extends DateUtils {

	public static String time(String dateFormat, long time) {
		SimpleDateFormat dateOffset = new SimpleDateFormat(dateFormat);
		return dateOffset.format(new Date(time));
	}
}
