/*
 * Holds a component's name, id and type strings and an ordered list of TypedEntry properties, with
 * plain accessors.
 */
package app.print.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ComponentInfo implements Serializable {
	/***
	 * name:组件名称
	 */
	private String name;
	/**
	 * id:组件id
	 */
	private String id;
	/***
	 * type:类型
	 */
	private String type;

	/***
	 * Properties
	 */
	private ArrayList<TypedEntry> properties = new ArrayList<TypedEntry>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns the live list, never a copy; since there is no setter, callers fill it through this
	 * reference.
	 */
	public ArrayList<TypedEntry> getProperties() {
		return properties;
	}

}
