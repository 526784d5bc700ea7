/*
 * String helpers for file extensions, URL path segments, query strings and single-space trimming.
 * They share no state.
 */
package app.util;

import android.util.Log;

public class StringUtils {

	public static String findExt(String r) {
		int s = r.lastIndexOf(".");
		// The extension keeps its dot: "a.tar.gz" gives ".gz", and a name without a dot gives an
		// empty string.
		if (s > -1) return r.substring(s, r.length());
		return "";
	}
	public static String replaceExt(String r, String ext) {
		String fileName = r;
		int s = r.lastIndexOf(".");
		if (s > -1) 
			try {
				// ext must carry its own dot: "img.png" with ".jpg" gives "img.jpg". A name
				// without a dot comes back unchanged.
				fileName = r.substring(0, s) + ext;
			} catch(IndexOutOfBoundsException ee) {}
		
		Log.d("dev", "replcae ext ori :" + ext);
		return fileName;
	}
	
	public static String getUrlLastString(String srcTag) {
		String returnString = srcTag;
		if(null != returnString) {
			String[] split = srcTag.split("/");
			if(split.length > 0) {
				// split drops trailing empty strings, so "a/b/" gives "b", and "/" yields no parts
				// and is returned as is.
				returnString = split[split.length-1];
			}
		}
		return returnString;
	}
	
	public static String removeURLQueryString(String srcTag) {
		String returnString = srcTag;
		if(null != returnString) {
			int idx = returnString.indexOf("?");
			if(idx > -1) {
				returnString = returnString.substring(0, idx);
			}
		}
		return returnString;
	}

	public static String removeSpaceFirstAndEnd(String r) {
		if (r == null) {
			return null;
		}
		if (r.length() < 1) {
			return r;
		}
		char c;
		StringBuffer s = new StringBuffer();
		// Drops at most one space at each end, so "  ab " becomes " ab". Tabs stay, and " " alone
		// becomes empty.
		for (int i=0; i<r.length(); ++i) {
			c = r.charAt(i);
			if (i == 0 && c == ' ') {
				continue;
			}
			if (r.length() > 1 && ((i == r.length()-1) && c == ' ')) {
				continue;
			}
			s.append(c);
		}
		return s.toString();
	}
}
