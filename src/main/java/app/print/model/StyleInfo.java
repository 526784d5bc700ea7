/*
 * Pairs an id with a style string, with plain accessors and no parsing of the style.
 */
package app.print.model;

import java.io.Serializable;

/**
 * app交换数据样式
 */
public class StyleInfo implements Serializable {
	/**
	 * id
	 */
	private String id;
	/**
	 * style
	 */
	private String style;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
	}
}
