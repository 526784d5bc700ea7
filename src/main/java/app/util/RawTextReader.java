/*
 * Loads the full text of a raw resource as a single string.
 */
package app.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RawTextReader {

	/**
	 * Appends '\n' after every line, so CRLF input becomes LF and a non-empty result ends with a
	 * newline; decodes with the default charset and returns null on a read error.
	 */
	public static String readRawTextFile(Context ctx, int resId) {
		InputStream inputStream = ctx.getResources().openRawResource(resId);
		InputStreamReader inputreader = new InputStreamReader(inputStream);
		BufferedReader buffreader = new BufferedReader(inputreader);
		String line;
		StringBuilder text = new StringBuilder();

		try {
			while ((line = buffreader.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}

			buffreader.close();
			inputreader.close();
		} catch (IOException e) {
			return null;
		}

		return text.toString();
	}
}
