/*
 * Holds the print choices for an order with their starting values: fit mode "paperfull", gloss on,
 * border, retouch and date printing off, one copy, and ALL_CHANGE as the ChangeOption. The print
 * spec name and id are public fields that stay null until set. Each setter stores its value
 * unchanged.
 */
package com.zentalin.ilark.bean;

public class PrintOptions {

	/**
	 * Three-way setting kept in changePrintSpecOption; this class only stores the value and does
	 * not act on it.
	 */
	public enum ChangeOption {
		ALL_CHANGE,
		CHAGE,
		NOT_CHANGE
		
	}
	private String fitting = "paperfull";
	private boolean border;
	private boolean gloss = true;
	private boolean retouch;
	private boolean printDate = false;
	private int count = 1;
	/**
	 * Starts false; only its getter and setter touch it here.
	 */
	private boolean imagefullBorderLock = false;
	private ChangeOption changePrintSpecOption = ChangeOption.ALL_CHANGE;
	
	public String printSpec = null;
	public String printSpecId = null;
	
	public ChangeOption getChangePrintSpecOption() {
		return changePrintSpecOption;
	}
	public int getCount() {
		return count;
	}
	public String getFitting() {
		return fitting;
	}
	public String getPrintSpec() {
		return printSpec;
	}
	public String getPrintSpecId() {
		return printSpecId;
	}
	public boolean isBorder() {
		return border;
	}
	public boolean isGloss() {
		return gloss;
	}
	public boolean isImagefullBorderLock() {
		return imagefullBorderLock;
	}
	
	public boolean isPrintDate() {
		return printDate;
	}
	public boolean isRetouch() {
		return retouch;
	}
	public void setBorder(boolean border) {
		this.border = border;
	}
	public void setChangePrintSpecOption(ChangeOption changePrintSpecOption) {
		this.changePrintSpecOption = changePrintSpecOption;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setFitting(String fitting) {
		this.fitting = fitting;
	}
	public void setGloss(boolean gloss) {
		this.gloss = gloss;
	}
	public void setImagefullBorderLock(boolean imagefullBorderLock) {
		this.imagefullBorderLock = imagefullBorderLock;
	}
	public void setPrintDate(boolean printDate) {
		this.printDate = printDate;
	}
	public void setPrintSpec(String printSpec) {
		this.printSpec = printSpec;
	}
	public void setPrintSpecId(String printSpecId) {
		this.printSpecId = printSpecId;
	}
	public void setRetouch(boolean retouch) {
		this.retouch = retouch;
	}
}
