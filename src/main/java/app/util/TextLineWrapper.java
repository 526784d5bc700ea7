/*
 * Hard-wraps text to a width by inserting newlines once the measured width of the current line
 * reaches the limit.
 */
package app.util;

import android.graphics.Paint;
import android.graphics.Typeface;

public class TextLineWrapper {
	private Paint textPaint = null;
	private StringBuffer lineBuffer = new StringBuffer();
	private float lineWidth = 0;

	public TextLineWrapper(float width) {
		textPaint = new Paint();
		// Margin kept free on each line; for example, width 0.5 reserves 20 units.
		lineWidth = 40 * width; // 줄 폭에서 여백으로 남겨 둘 폭
	}

	public String insertNewline(float textWidth, Typeface typeface,
			float size, String textName) {
		if (textName == null || typeface == null)
			return textName;

		lineBuffer.setLength(0);
		textPaint.setTextSize(size);
		textPaint.setTypeface(typeface);
		float width = 0;
		float width_tmp = textWidth - lineWidth;

		if (textName.length() > 0) {
			for (int i = 0; i < textName.length(); i++) {

				// Checked before the next character is added, so a line can run one character past
				// the limit; textWidth 200 and width 1 give a limit of 160.
				if (width >= width_tmp) {
					lineBuffer.append("\n");
					width = 0;
				}

				char element = textName.charAt(i);

				// Existing line breaks are dropped, not kept.
				if (element == '\n')
					continue;

				lineBuffer.append(element);
				width += Math.ceil(textPaint.measureText(String.valueOf(element)));
			}
		}

		return lineBuffer.toString();
	}
}
