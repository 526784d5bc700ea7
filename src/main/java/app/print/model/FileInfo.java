/*
 * Describes one file entry by URL, type, hash and size, with plain accessors; the four public
 * constants give the fileType values named in the class comment: thumbnail, source, preview and
 * xml.
 */
package app.print.model;

import java.io.Serializable;

/**
 * &lt;file fileUrl="${fileUrl}" hash="$hash" fileSize="$fileSize"
 * fileType="${thumbnail|source|preview|xml}"/&gt;
 */
public class FileInfo implements Serializable {
	/***
	 * file:url
	 */
	private String fileUrl;
	/***
	 * file:fileType
	 */
	private String fileType;
	/***
	 * file:hash
	 */
	private String hash;
	/***
	 * file:fileSize
	 */
	private long fileSize;
	/***
	 * 缩略图
	 */
	public static final String FILE_TYPE_THUMNAIL="thumbnail";
	/***
	 * 源文件
	 */
	public static final String FILE_TYPE_SOURCE="source";
	/***
	 * 预览图片
	 */
	public static final String FILE_TYPE_PREVIEW="preview";
	/***
	 * xml
	 */
	public static final String FILE_TYPE_EXML="xml";
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	/**
	 * Stored as given; nothing checks that it is one of the four constants.
	 */
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getHash() {
		return hash;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	/**
	 * Held as a long, so sizes beyond the int range fit; it is 0 until set.
	 */
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

}
