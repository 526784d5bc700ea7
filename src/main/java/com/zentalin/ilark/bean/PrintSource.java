/*
 * Pairs an image source string with an integer print quality; both stay null and 0 until their
 * setters are called.
 */
package com.zentalin.ilark.bean;

import java.io.Serializable;

public class PrintSource implements Serializable {

	private String src;
	private int printsQuality;

	public int getPrintsQuality() {
		return printsQuality;
	}

	public String getSrc() {
		return src;
	}

	public void setPrintsQuality(int printsQuality) {
		this.printsQuality = printsQuality;
	}

	public void setSrc(String src) {
		this.src = src;
	}
	
}
