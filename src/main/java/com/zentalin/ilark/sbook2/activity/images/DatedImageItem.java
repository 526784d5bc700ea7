/*
 * Image entry that also carries a date as separate year, month and day strings, a selection flag
 * and a date-column flag, which is set at construction and can be changed later. getDate joins the
 * three strings, and supportImage filters entries by file extension.
 */
package com.zentalin.ilark.sbook2.activity.images;

import com.zentalin.ilark.bean.ImageItem;

import java.io.Serializable;

public class DatedImageItem extends ImageItem implements Serializable
{	
	private boolean dateColumn = false;
	private boolean selected = false;
	/**
	 * With the defaults, getDate returns "00000000". The parts are joined without padding, so
	 * calling setMm("3") on defaults gives "0000300".
	 */
	private String year		= "0000";
	private String month	= "00";
	private String day		= "00";
	
	public DatedImageItem(boolean isDate, String filePath) {
		super(filePath);
		dateColumn = isDate;
	}
	/**
	 * 날짜 스트링 (YYYYMMDD)을 반환합니다.
	 */
	public String getDate() {
		return year + month + day;
	}
	public String getDd() {
		return day;
	}
	public String getMm() {
		return month;
	}
	public String getYear() {
		return year;
	}
	public boolean isDateColumn() {
		return dateColumn;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setDd(String dateColumn) {
		this.day = dateColumn;
	}
	public void setIsDateColumn(boolean dateColumn) {
		this.dateColumn = dateColumn;
	}
	public void setIsSelected(boolean selected) {
		this.selected = selected;
	}
	public void setMm(String dateColumn) {
		this.month = dateColumn;
	}
	public void setYear(String dateColumn) {
		this.year = dateColumn;
	}
	/**
	 * Checks the suffix ignoring case, with no dot required. For example, "a.JPEG" gives true,
	 * "b.gif" gives false, and a null path gives false.
	 */
	public boolean supportImage() {
		final String path = this.getImageSrcPath();
		if (path == null) return false;
		final String lpath = path.toLowerCase();
		if (lpath.endsWith("jpg") || lpath.endsWith("jpeg") ||
			lpath.endsWith("png")) {
			return true;
		}
		return false;
	}
}
