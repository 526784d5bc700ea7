/*
 * Serializable group of six cart string values: five URLs for image upload and the save steps,
 * plus the open-cart file value. Each has a bare getter and setter.
 */
package com.zentalin.ilark.bean;

import java.io.Serializable;

public class CartUrls implements Serializable {
	/**
	 * These share names with the matching fields of CartParams but belong to a separate type. They
	 * start null, and nothing here checks that they hold URLs.
	 */
	private String uploadCartImageUrl, saveCartStartUpUrl, saveCartUpdateUrl,
			saveCartCompleteUrl, saveCartOkUrl, openCartFiles;

	public String getOpenCartFiles() {
		return openCartFiles;
	}

	public String getSaveCartCompleteUrl() {
		return saveCartCompleteUrl;
	}

	public String getSaveCartOkUrl() {
		return saveCartOkUrl;
	}

	public String getSaveCartStartUpUrl() {
		return saveCartStartUpUrl;
	}

	public String getSaveCartUpdateUrl() {
		return saveCartUpdateUrl;
	}

	public String getUploadCartImageUrl() {
		return uploadCartImageUrl;
	}

	public void setOpenCartFiles(String openCartFiles) {
		this.openCartFiles = openCartFiles;
	}

	public void setSaveCartCompleteUrl(String saveCartCompleteUrl) {
		this.saveCartCompleteUrl = saveCartCompleteUrl;
	}

	public void setSaveCartOkUrl(String saveCartOkUrl) {
		this.saveCartOkUrl = saveCartOkUrl;
	}

	public void setSaveCartStartUpUrl(String saveCartStartUpUrl) {
		this.saveCartStartUpUrl = saveCartStartUpUrl;
	}

	public void setSaveCartUpdateUrl(String saveCartUpdateUrl) {
		this.saveCartUpdateUrl = saveCartUpdateUrl;
	}

	public void setUploadCartImageUrl(String uploadCartImageUrl) {
		this.uploadCartImageUrl = uploadCartImageUrl;
	}

}
