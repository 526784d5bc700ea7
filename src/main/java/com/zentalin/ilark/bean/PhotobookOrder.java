/*
 * Serializable photobook order record with twenty-five string fields covering product, page
 * counts, progress, pricing and order data, all behind bare accessors. It extends UserSession but
 * keeps its own session, site and user values. The getSid and setSid methods are overridden onto
 * sid2, while site and user use the separately named getSite_id and getUser_id. Several accessor
 * names use underscores or lower case and differ from their fields. Bean-style property names
 * therefore follow the accessors, for example mask_count and pricecode, not the fields.
 */
package com.zentalin.ilark.bean;

import java.io.Serializable;

public class PhotobookOrder extends UserSession implements Serializable {
	/**
	 * Only platform and mode start as "mobile", and openwork starts as "new" on the next line.
	 * Every other field starts null.
	 */
	private String pid, rsid, platform = "mobile", mode = "mobile";
	private String count, openwork = "new", mode2, editor;
	/**
	 * These are separate from the identity fields inherited from UserSession. For example, after
	 * setSiteId("a"), getSite_id() still returns null, and setUser_id does not change getUserId.
	 */
	private String sid2, siteId2, userId2;
	private String totalcount;
	private String maskCount;
	private String pageTotalCount;
	private String pagePureCount;
	private String pageAddedCount;
	private String complete;
	private String pages;
	private String progress;
	private String orderInfo;
	private String sessionParam;
	private String addpage;
	private String priceCode;
	private String skinSetId;
	private String price;

	public String getAddpage() {
		return addpage;
	}

	public String getComplete() {
		return complete;
	}

	public String getCount() {
		return count;
	}

	public String getEditor() {
		return editor;
	}

	/**
	 * Counts and prices are kept as raw strings with no parsing, so any text, including null, is
	 * accepted and returned unchanged.
	 */
	public String getMask_count() {
		return maskCount;
	}

	public String getMode() {
		return mode;
	}

	public String getMode2() {
		return mode2;
	}

	public String getOpenwork() {
		return openwork;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	public String getPage_added_count() {
		return pageAddedCount;
	}

	public String getPage_pure_count() {
		return pagePureCount;
	}

	public String getPage_total_count() {
		return pageTotalCount;
	}

	public String getPages() {
		return pages;
	}

	public String getPid() {
		return pid;
	}

	public String getPlatform() {
		return platform;
	}

	public String getPrice() {
		return price;
	}

	public String getPricecode() {
		return priceCode;
	}

	public String getProgress() {
		return progress;
	}

	public String getRsid() {
		return rsid;
	}

	public String getSessionParam() {
		return sessionParam;
	}

	/**
	 * Because this override reads sid2, the private sid field in UserSession is never read through
	 * an instance of this class.
	 */
	@Override
	public String getSid() {
		return sid2;
	}

	public String getSite_id() {
		return siteId2;
	}

	public String getSkinSetId() {
		return skinSetId;
	}

	public String getTotalcount() {
		return totalcount;
	}

	public String getUser_id() {
		return userId2;
	}

	public void setAddpage(String addpage) {
		this.addpage = addpage;
	}

	public void setComplete(String complete) {
		this.complete = complete;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public void setMask_count(String mask_count) {
		this.maskCount = mask_count;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setMode2(String mode2) {
		this.mode2 = mode2;
	}

	public void setOpenwork(String openwork) {
		this.openwork = openwork;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public void setPage_added_count(String page_added_count) {
		this.pageAddedCount = page_added_count;
	}

	public void setPage_pure_count(String page_pure_count) {
		this.pagePureCount = page_pure_count;
	}

	public void setPage_total_count(String page_total_count) {
		this.pageTotalCount = page_total_count;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setPricecode(String pricecode) {
		this.priceCode = pricecode;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public void setRsid(String rsid) {
		this.rsid = rsid;
	}

	public void setSessionParam(String sessionParam) {
		this.sessionParam = sessionParam;
	}

	/**
	 * Calls to setSid on an instance of this class land here even when made through a UserSession
	 * reference. The inherited sid field therefore stays null.
	 */
	@Override
	public void setSid(String sid) {
		this.sid2 = sid;
	}

	public void setSite_id(String site_id) {
		this.siteId2 = site_id;
	}

	public void setSkinSetId(String skinSetId) {
		this.skinSetId = skinSetId;
	}

	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}

	public void setUser_id(String user_id) {
		this.userId2 = user_id;
	}

}
