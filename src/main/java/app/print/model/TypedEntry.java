/*
 * Adds a type string to a ValueList built from a single value. The type stays null until setType
 * is called.
 */
package app.print.model;

import java.io.Serializable;

public class TypedEntry extends ValueList implements Serializable {
	private String type;

	public TypedEntry(String value) {
		super(value);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
