/*
 * Holds a product code, a product name and an int editor type. Code and name are accessed through
 * getpCode/getpName and setpCode/setpName rather than names that match the fields.
 */
package app.print.model;

import java.io.Serializable;

public class ProductCode implements Serializable {

	private String code;
	private String name;
	private int editorType;
	
	public int getEditorType() {
		return editorType;
	}
	public String getpCode() {
		return code;
	}
	public String getpName() {
		return name;
	}
	public void setEditorType(int type) {
		editorType = type;
	}
	public void setpCode(String code) {
		this.code = code;
	}
	public void setpName(String name) {
		this.name = name;
	}
	
}
