/*
 * Wraps a list of StyleInfo entries. The list starts empty, and getFonts returns that same list
 * for callers to fill.
 */
package app.print.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FontSet implements Serializable{
	private ArrayList<StyleInfo> fonts;
	
	public FontSet(){
		fonts = new ArrayList<StyleInfo>();
	}

	public ArrayList<StyleInfo> getFonts() {
		return fonts;
	}

	
}
