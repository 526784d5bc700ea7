/*
 * Plain holder for one file's name, original full path, thumbnail name, copy file name and print
 * quality, plus a flag for SNS files; each setter stores its value as given.
 */
package com.zentalin.ilark.bean;

public class FileInfo {
	private String fileName;
	private int printQuality;
	private String originalFullPath;
	private String thumbNailName;
	private String copyFileName;
	
	/**
	 * Package-private and false until setSnsFile changes it; the string fields start as null and
	 * printQuality as 0.
	 */
	boolean snsFile = false;

	public String getCopyFileName() {
		return copyFileName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getOriginalFullPath() {
		return originalFullPath;
	}

	public int getPrintQuality() {
		return printQuality;
	}

	public String getThumbNailName() {
		return thumbNailName;
	}
	
	
	
	public boolean isSnsFile() {
		return snsFile;
	}

	public void setCopyFileName(final String copyFileName) {
		this.copyFileName = copyFileName;
	}

	public void setFileName(final String fileName) {
		this.fileName = fileName;
	}

	public void setOriginalFullPath(final String originalFullPath) {
		this.originalFullPath = originalFullPath;
	}

	public void setPrintQuality(final int printQuality) {
		this.printQuality = printQuality;
	}

	public void setSnsFile(boolean snsFile) {
		this.snsFile = snsFile;
	}

	public void setThumbNailName(final String thumbNailName) {
		this.thumbNailName = thumbNailName;
	}
	

}
