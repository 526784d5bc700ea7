/*
 * Pairs a source image file and a thumbnail file, each with its own hash string. It inherits the
 * site, user and session identity of UserSession.
 */
package com.zentalin.ilark.bean;

import java.io.File;
import java.io.Serializable;

public class ImageItem2 extends UserSession implements Serializable {
	private File source;
	private String sourceHash;
	private File thumnail;
	private String thumbnailHash;

	public File getSource() {
		return source;
	}

	public String getSourceHash() {
		return sourceHash;
	}

	/**
	 * By their names, these accessors expose a property called thumbailHash, yet they read and
	 * write the field thumbnailHash.
	 */
	public String getThumbailHash() {
		return thumbnailHash;
	}

	public File getThumbnail() {
		return thumnail;
	}

	public void setSource(File source) {
		this.source = source;
	}

	public void setSourceHash(String sourceHash) {
		this.sourceHash = sourceHash;
	}

	public void setThumbailHash(String thumbailHash) {
		this.thumbnailHash = thumbailHash;
	}

	public void setThumbnail(File thumnail) {
		this.thumnail = thumnail;
	}

}
