/*
 * Holds a screen width and height as ints, both 0 until set, and a type name that starts as
 * "default".
 */
package app.print.model;

import java.io.Serializable;

/**
 * 
 * 屏幕大小
 * 
 */
public class ScreenSize implements Serializable {
	private int width;
	private int height;
	/**
	 * 名称
	 */
	private String type = "default";

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
