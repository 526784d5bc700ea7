/*
 * Extends PageTemplate with integer settings named base, min, max, inc, skincount, scale and per.
 * Each is stored exactly as set, with no checks between them, and starts at Java's default of
 * zero. The scale field is read and written through getSc and setSc.
 */
package app.print.model;

import java.io.Serializable;

public class PageRange extends PageTemplate implements Serializable {
	private int base;
	private int min, max, inc;
	private int skincount;
	private int scale;
	private int per;

	public int getBase() {
		return base;
	}

	public int getInc() {
		return inc;
	}

	public int getMax() {
		return max;
	}

	public int getMin() {
		return min;
	}

	public int getPer() {
		return per;
	}

	public int getSc() {
		return scale;
	}

	public int getSkincount() {
		return skincount;
	}

	public void setBase(int base) {
		this.base = base;
	}

	public void setInc(int inc) {
		this.inc = inc;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public void setPer(int per) {
		this.per = per;
	}

	public void setSc(int sc) {
		this.scale = sc;
	}

	public void setSkincount(int skincount) {
		this.skincount = skincount;
	}

}
