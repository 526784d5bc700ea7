/*
 * Converts color text to red, green and blue ints and back. Text starting with '#' goes through
 * Color.parseColor, while other text is split on commas and its first three parts are parsed as
 * decimal integers. The variants differ in how much of an "rgb(...)" wrapper and whitespace they
 * tolerate. Parse failures are caught rather than thrown: they leave values at 0 or untouched, or
 * yield null from toRgb(String).
 */
package app.util;

import android.graphics.Color;

public class ColorUtils {
	public static boolean isHexColor(String colorString){
		if(colorString == null){
			return false;
		}
		
		// Only the leading '#' is checked; whether the digits are valid is left to
		// Color.parseColor, whose IllegalArgumentException the callers here catch.
		if(colorString.trim().startsWith("#")){
			return true;
		} else {
			return false;
		}
	}
	
	public static String removeSpecialChar(String str){
		if(str == null){
			return str;
		}
		
		str = str.replace("rgb", "");
		str = str.replace("(", "");
		str = str.replace(")", "");
		return str;
	}
	
	/**
	 * 색상 문자열을 파싱하여 매개변수로 넘어온 배열에 값을 채운다.
	 * @param rgbString
	 * @param rgb			-	[0:빨강, 1:녹색, 2:파랑]
	 */
	public static void stringToRGB(String rgbString, int[] rgb){
		if(rgbString == null || rgb == null){
			return;
		}
		
		if(isHexColor(rgbString)){
			int color;
			try{
				color = Color.parseColor(rgbString);
			} catch(IllegalArgumentException e){
				return;
			}
			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);
			rgb[0] = r;
			rgb[1] = g;
			rgb[2] = b;
		} else {
			// Example: "rgb(10, 20, 30)" splits into "rgb(10", " 20" and " 30)", which
			// removeSpecialChar and trim turn into 10, 20 and 30. Fewer than three parts, or a
			// non-number, leaves rgb untouched; parts beyond the third are ignored.
			String[] rgbArray = rgbString.split(",");
			
			if(rgbArray.length > 2){
				for (int i = 0; i < rgbArray.length; i++) {
					rgbArray[i] = removeSpecialChar(rgbArray[i]);
				}
				
				String r = rgbArray[0].trim();
				String g = rgbArray[1].trim();
				String b = rgbArray[2].trim();
				
				try {
					int red = Integer.parseInt(r);
					int green = Integer.parseInt(g);
					int blue = Integer.parseInt(b);
					rgb[0] = red;
					rgb[1] = green;
					rgb[2] = blue;
					
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		
		return;
	}
	
	public static int[] stringToRGB(String rgbString){
		int[] rgb = new int[3];
		if(rgbString == null){
			return rgb;
		}
		
		if(isHexColor(rgbString)){
			int color = 0;
			try{
				color = Color.parseColor(rgbString);
			} catch(IllegalArgumentException e){
				return rgb;
			}
			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);
			rgb[0] = r;
			rgb[1] = g;
			rgb[2] = b;
		} else {
			
			// Unlike the array-filling variant, no "rgb(" or ")" is removed here, so only bare
			// text like "10, 20, 30" parses; otherwise the result stays {0, 0, 0}.
			String[] rgbArray = rgbString.split(",");

			if(rgbArray.length > 2){
				
				String r = rgbArray[0].trim();
				String g = rgbArray[1].trim();
				String b = rgbArray[2].trim();
				
				try {
					int red = Integer.parseInt(r);
					int green = Integer.parseInt(g);
					int blue = Integer.parseInt(b);
					rgb[0] = red;
					rgb[1] = green;
					rgb[2] = blue;
				
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		
		return rgb;
	}
	
	public static int[] toRgb(int color){
		int[] rgb = new int[3];
		rgb[0] = Color.red(color);
		rgb[1] = Color.green(color);
		rgb[2] = Color.blue(color);
		
		return rgb;
	}
	
	public static int[] toRgb(String rgbString){
		int[] rgb = new int[3];
		String[] rgbArray = null;
		// Text without "rgb" returns {0, 0, 0}; a null argument throws NullPointerException.
		if(rgbString.indexOf("rgb") != -1){
			rgbArray = rgbString.split(",");
		}
		
		if(rgbArray == null){
			return rgb;
		}
		
		for (int i = 0; i < rgbArray.length; i++) {
			rgbArray[i] = rgbArray[i].replace("rgb", "");
			rgbArray[i] = rgbArray[i].replace("(", "");
			rgbArray[i] = rgbArray[i].replace(")", "");
		}
		
		if(rgbArray.length <= 2){
			return rgb;
		}
		
		String r = rgbArray[0];
		String g = rgbArray[1];
		String b = rgbArray[2];
		
		try {
			// Parts are not trimmed, so "rgb(10,20,30)" parses but "rgb(10, 20, 30)" hits
			// NumberFormatException and the method returns null.
			int red = Integer.parseInt(r);
			int green = Integer.parseInt(g);
			int blue = Integer.parseInt(b);
			rgb[0] = red;
			rgb[1] = green;
			rgb[2] = blue;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
		
		return rgb;
	}

	public static String toString(int[] rgb){
		StringBuffer buffer = new StringBuffer();
		if(rgb != null && rgb.length > 2){
			int index = 0;
			for(int value : rgb){
				buffer.append(value);
				// Commas follow only the first two values, so {10, 20, 30} becomes "10,20,30";
				// arrays shorter than three give an empty string.
				if(index < 2){
					buffer.append(",");
				}
				index++;
			}
		}
		
		return buffer.toString();
	}
	
	public static String toString(int r, int g, int b) {
		// Produces text like "rgb(10,20,30)" with no spaces, which toRgb(String) and
		// stringToRGB(String, int[]) can read back.
		return new StringBuilder().append("rgb(").append(r).append(",").append(g).append(",").append(b).append(")").toString();
	}
}
