/*
 * Wraps a File with an optional thumbnail File, a post date string and a parent FileItem, and
 * orders items by the file's modification time so that sorting puts the newest first.
 */
package com.zentalin.ilark.bean;

import java.io.File;
import java.io.Serializable;

public class FileItem implements Serializable , Comparable<FileItem> {
	

	private File file;
	
	private File thumbnail;
	/**
	 * Public and starts as an empty string, not null.
	 */
	public String postDate = "";
	private FileItem parentFile;

	/**
	 * Orders newest first by the file's last-modified time. Items that have no file are
	 * ordered after those that have one.
	 */
	@Override
	public int compareTo(FileItem other) {
		int nReturn = 1;
		
		
		try{
		// For example, times 2000 and 1000 give -1, so this item sorts ahead; equal times give 0.
		// When this file is null and the other is present, the catch yields 1.
		if (file.lastModified() > other.file.lastModified() ){
			nReturn = -1;
		}else if (file.lastModified() < other.file.lastModified() ){
			nReturn = 1;
		}else if ( file.lastModified() == other.file.lastModified() ) {
			nReturn = 0;
		}
		}catch(NullPointerException e) {
			nReturn = (file == null) ? ((other.file == null) ? 0 : 1) : -1;
		}
		
		return nReturn;
	}

	public File getFile() {
		return file;
	}

	public FileItem getParentFile() {
		return parentFile;
	}

	public String getPostDate() {
		return postDate;
	}

	public File getThumbnail() {
		return thumbnail;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setParentFile(FileItem parentFile) {
		this.parentFile = parentFile;
	}

	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}

	public void setThumbnail(File thumbnail) {
		this.thumbnail = thumbnail;
	}
	

}
