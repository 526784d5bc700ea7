/*
 * Serializable carrier for one cart session. It holds site, user and session identifiers, two
 * custom values, an open-cart file value and the URLs for each cart save step and for image
 * upload. Each field has a bare getter and setter with no checks, so values may be set in any
 * order. The identity fields repeat those of UserSession and the URL fields repeat those of
 * CartUrls, but this class extends neither. A value set on one of those types is therefore never
 * seen here.
 */
package com.zentalin.ilark.bean;

import java.io.Serializable;

/**
 * 세션정보들담는 유저의 아이디개인키 고객 번호등
 * 
 */
public class CartParams implements Serializable {
	/**
	 * All thirteen fields are Strings with no default, so any field that was never set reads back
	 * as null. No serialVersionUID is declared, so serialization uses the default computed version
	 * identifier.
	 */
	private String siteId, userId, userKey, userNum, sid, openCartFiles,
			saveCartCustom1, saveCartCustom2, saveCartOkUrl, saveCartStartUpUrl,
			saveCartUpdateUrl, saveCartCompleteUrl, uploadCartImageUrl;

	public String getOpenCartFiles() {
		return openCartFiles;
	}

	public String getSaveCartCompleteUrl() {
		return saveCartCompleteUrl;
	}

	public String getSaveCartCustom1() {
		return saveCartCustom1;
	}

	public String getSaveCartCustom2() {
		return saveCartCustom2;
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

	public String getSid() {
		return sid;
	}

	public String getSiteId() {
		return siteId;
	}

	public String getUploadCartImageUrl() {
		return uploadCartImageUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserKey() {
		return userKey;
	}

	public String getUserNum() {
		return userNum;
	}

	public void setOpenCartFiles(String openCartFiles) {
		this.openCartFiles = openCartFiles;
	}

	public void setSaveCartCompleteUrl(String saveCartCompleteUrl) {
		this.saveCartCompleteUrl = saveCartCompleteUrl;
	}

	public void setSaveCartCustom1(String saveCartCustom1) {
		this.saveCartCustom1 = saveCartCustom1;
	}

	public void setSaveCartCustom2(String saveCartCustom2) {
		this.saveCartCustom2 = saveCartCustom2;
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

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public void setUploadCartImageUrl(String uploadCartImageUrl) {
		this.uploadCartImageUrl = uploadCartImageUrl;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

}
