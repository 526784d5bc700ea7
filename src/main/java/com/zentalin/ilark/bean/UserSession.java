/*
 * Serializable base holder for a site id, user id, user key, user number and session id, with bare
 * accessors and no checks. Subclasses may override the sid accessors, as PhotobookOrder does, in
 * which case this class's own sid field goes unused.
 */
package com.zentalin.ilark.bean;

import java.io.Serializable;

/**
 * 세션정보들담는 유저의 아이디개인키 고객 번호등
 * 
 */
public class UserSession implements Serializable {
	/**
	 * All five fields start null.
	 */
	private String siteId, userId, userKey, userNum, sid;

	public String getSiteId() {
		return siteId;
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

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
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

	public String getSid() {
		return sid;
	}
}
