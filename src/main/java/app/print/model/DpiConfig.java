/*
 * Adds one integer dpi value to the size fields inherited from ProductSize, with a plain getter
 * and setter.
 */
package app.print.model;

import java.io.Serializable;

/**
 * dpi config
 */
public class DpiConfig  extends ProductSize implements Serializable{
	/**
	 * 每英寸dpi
	 */
	private int dpi;
	public int getDpi() {
		return dpi;
	}
	public void setDpi(int dpi) {
		this.dpi = dpi;
	}
	
}
