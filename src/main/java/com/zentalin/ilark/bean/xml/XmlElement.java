/*
 * Tree node for XML holding a tag name, text content, an attribute map and an ordered list of
 * children. Children can be looked up by tag name. The attribute map and child list are returned
 * directly by their getters, so callers can add attributes and children by changing them in place.
 */
package com.zentalin.ilark.bean.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class XmlElement implements Serializable {
	private String tagName, cdata;
	private HashMap<String, String> attrs = new HashMap<String, String>();
	private ArrayList<XmlElement> childTags = new ArrayList<XmlElement>();

	public XmlElement(String tagName) {
		this.tagName = tagName;
	}

	public String getAttr(String key) {
		return attrs.get(key);
	}

	public HashMap<String, String> getAttrs() {
		return attrs;
	}

	public String getCdata() {
		return cdata;
	}

	// 태그네임을 받아서 하위 요소를 되돌려 준다.
	public XmlElement getChildElement(String tagName) {
		if (tagName == null)
			return null;

		// The match ignores letter case and returns the first matching child in insertion order.
		// Null entries in the list are skipped, and null is returned when no child matches.
		for (XmlElement childTag : childTags) {
			if (childTag != null
					&& tagName.equalsIgnoreCase(childTag.getTagName())) {
				return childTag;
			}
		}
		return null;
	}

	public ArrayList<XmlElement> getChildTags() {
		return childTags;
	}

	public String getTagName() {
		return tagName;
	}

	public void setCdata(String cdata) {
		this.cdata = cdata;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
