/*
 * Static helpers that divide a dimension by the screen density and parse trimmed text into
 * numbers, returning zero when the text is null or cannot be parsed.
 */
package app.book.cart;

import android.content.Context;

public class ConvertUtils {
    /**
     * Divides by the density scale, so 300 at a density of 2.0 gives 150.
     */
    public static float dimenToDp(float dimen, Context context) {
        return dimen / context.getResources().getDisplayMetrics().density;
    }

    public static float stringToFloat(String xml_string_val) {
        if (xml_string_val != null) {
            // Trimming lets padded text such as " 3.5 " parse instead of falling back to zero.
            xml_string_val = xml_string_val.trim();
            try {
                return Float.parseFloat(xml_string_val);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0.0f;
    }

    public static int stringToInt(String xml_string_val) {
        if (xml_string_val != null) {
            xml_string_val = xml_string_val.trim();
            try {
                return Integer.parseInt(xml_string_val);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
