/*
 * Holds an XML document in memory: version and image count attributes, a print XML string, named
 * XmlElement sections and a list of image elements. buildDownloadList walks the image list and
 * turns each image's thumbnail text into a DownloadEntry. The local folder for each entry is
 * chosen from the AppSettings passed in. All other members are bare accessors.
 */
package com.zentalin.ilark.bean.xml;

import app.constants.AppSettings;
import app.download.DownloadEntry;
import app.util.UrlUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class XmlDocument implements Serializable {

	private String attrVer, printXMLString;
	/**
	 * Kept separately from images. Nothing here keeps this count equal to the list's size.
	 */
	private int attrImageCount;
	private XmlElement creator, title, lastUpdate, description, config, tags,
			json;
	/**
	 * Starts as an empty list, so buildDownloadList on a new document returns an empty list.
	 * setImages replaces the list object itself.
	 */
	private ArrayList<XmlElement> images = new ArrayList<XmlElement>();

	/**
	 * Returns null as soon as any image lacks a thumbnail or source child, lacks a location
	 * attribute on source, or has no thumbnail text. Entries built before that point are
	 * discarded. For example, with three images where the second has no source, the first entry is
	 * built and then dropped, and null is returned.
	 */
	public ArrayList<DownloadEntry> buildDownloadList(AppSettings appSettings) {
		ArrayList<DownloadEntry> downloadList = new ArrayList<DownloadEntry>();
		XmlElement thumbail;
		XmlElement source;
		String location, fileName, directory, url;
		DownloadEntry de;
		ArrayList<XmlElement> images = getImages();
		for (XmlElement image : images) {
			thumbail = image.getChildElement("thumbnail");
			source = image.getChildElement("source");
			if (thumbail == null || source == null)
				return null;
			location = source.getAttr("location");
			// The URL is the thumbnail's text content, so each entry fetches the thumbnail, and
			// the file name below comes from that same URL.
			url = thumbail.getCdata();
			if (location == null || url == null)
				return null;
			fileName = UrlUtils.getFileName(url);
			// A location of "link", matched in any letter case, stores the file at the path that
			// getLocalSNSImagePath returns for this URL. Any other location value uses the shared
			// temporary thumbnail directory.
			if (location.equalsIgnoreCase("link"))
				directory = appSettings.getLocalSNSImagePath(url);
			else
				directory = appSettings.getAbsolute_dir_temp_thumb();
			de = new DownloadEntry();
			de.setFileName(fileName);
			de.setLocalPath(directory);
			de.setUrl(url);
			downloadList.add(de);
		}
		return downloadList;
	}

	public int getAttr_ImageCount() {
		return attrImageCount;
	}

	public String getAttr_Ver() {
		return attrVer;
	}

	public XmlElement getConfig() {
		return config;
	}

	public XmlElement getCreator() {
		return creator;
	}

	public XmlElement getDescription() {
		return description;
	}

	public ArrayList<XmlElement> getImages() {
		return images;
	}

	public XmlElement getJson() {
		return json;
	}

	public XmlElement getLastUpdate() {
		return lastUpdate;
	}

	public String getPrintXMLString() {
		return printXMLString;
	}

	public XmlElement getTags() {
		return tags;
	}

	public XmlElement getTitle() {
		return title;
	}

	public void setAttr_ImageCount(int attr_ImageCount) {
		this.attrImageCount = attr_ImageCount;
	}

	public void setAttr_Ver(String attr_Ver) {
		this.attrVer = attr_Ver;
	}

	public void setConfig(XmlElement config) {
		this.config = config;
	}

	public void setCreator(XmlElement creator) {
		this.creator = creator;
	}

	public void setDescription(XmlElement description) {
		this.description = description;
	}

	public void setImages(ArrayList<XmlElement> images) {
		this.images = images;
	}

	public void setJson(XmlElement json) {
		this.json = json;
	}

	public void setLastUpdate(XmlElement lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setPrintXMLString(String printXMLString) {
		this.printXMLString = printXMLString;
	}

	public void setTags(XmlElement tags) {
		this.tags = tags;
	}

	public void setTitle(XmlElement title) {
		this.title = title;
	}

}
