/*
 * Pairs an image's file size with its resolution. The resolution accessors are spelled
 * getResoultion and setResoultion, and callers must use that spelling.
 */
package app.print.model;

import java.io.Serializable;

public class ImageInfo implements Serializable {

	private int fileSize;
	
	private int resolution;
	
	public int getFileSize() {
		return fileSize;
	}

	public int getResoultion() {
		return resolution;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setResoultion(int reso) {
		this.resolution = reso;
	}
	
}
