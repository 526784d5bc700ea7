/*
 * Holds one source image's editing record: file name, match key, date, thumbnail, source path with
 * its location kind and pixel size, a copy count, and the list of PrintSpec entries made from it.
 * PrintSpec reads the source width and height from here to seed and reset its crop box.
 * getThumbnailLocalPath turns the thumbnail URL into a local file path with AppSettings.
 */
package com.zentalin.ilark.bean;

import app.constants.AppSettings;
import app.util.StringUtils;
import app.util.UrlUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class EditorStructure implements Serializable {
	private int copies_copyCount;

	private String date;

	private String fileName;

	private String fileNameMatchKey;

	private String thumbnail;

	private String source;

	/**
	 * Compared case-insensitively against "link" in getThumbnailLocalPath to choose how the
	 * thumbnail path is built.
	 */
	private String source_location;

	private int source_width;

	private int source_height;

	/**
	 * Created empty in the constructor, so it is non-null unless setChildElement is given null;
	 * the getter returns the live list itself.
	 */
	private ArrayList<PrintSpec> childElement;

	public EditorStructure() {
		childElement = new ArrayList<PrintSpec>();
	}

	public ArrayList<PrintSpec> getChildElement() {
		return childElement;
	}

	public int getCopies_copyCount() {
		return copies_copyCount;
	}

	public String getDate() {
		return date;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileNameMatchKey() {
		return fileNameMatchKey;
	}

	public String getSource() {
		return source;
	}

	public int getSource_height() {
		return source_height;
	}

	public String getSource_location() {
		return source_location;
	}

	public int getSource_width() {
		return source_width;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getThumbnailFileName() {
		return StringUtils.getUrlLastString(thumbnail);
	}

	/**
	 * For a "link" source the path is the SNS image folder AppSettings gives for the thumbnail
	 * plus the file name UrlUtils takes from it. Any other value, null included, gives the temp
	 * thumbnail directory, a slash, and the last URL segment of the thumbnail.
	 */
	public String getThumbnailLocalPath(AppSettings appSettings) {
		String thumbPath=null;
		if ("link".equalsIgnoreCase(source_location) ) {
			thumbPath = appSettings.getLocalSNSImagePath(getThumbnail())+UrlUtils.getFileName(thumbnail);
			
		} else {
			thumbPath = appSettings.getAbsolute_dir_temp_thumb() + "/" + getThumbnailFileName();
		}
		return thumbPath;
	}

	public void setChildElement(final ArrayList<PrintSpec> childElement) {
		this.childElement = childElement;
	}

	public void setCopies_copyCount(int copies_copyCount) {
		this.copies_copyCount = copies_copyCount;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileNameMatchKey(String fileNameMatchKey) {
		this.fileNameMatchKey = fileNameMatchKey;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSource_height(int source_height) {
		this.source_height = source_height;
	}

	public void setSource_location(String source_location) {
		this.source_location = source_location;
	}

	public void setSource_width(int source_width) {
		this.source_width = source_width;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
