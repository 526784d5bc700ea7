/*
 * Dated image entry built from an SNS image manager record. It uses the record's local full path
 * as its image path and copies the record's EXIF orientation. Service type and original width and
 * height are set only through setters, and until then they stay null and 0.
 */
package com.zentalin.ilark.sbook2.activity.images;

import app.constants.ShareService;
import app.network.SnsImageManager;

public class SnsImageItem extends DatedImageItem
{
	private ShareService snsType;
	private int originalWidth  = 0;
	private int originalHeight = 0;
	private int exifOrientation = 0;
	
	/**
	 * The source record is kept as given and exposed publicly for callers that need its other
	 * details.
	 */
	public SnsImageManager.ImageItem snsImageInfo;
	
	public SnsImageItem(boolean isDate, SnsImageManager.ImageItem item) {
		super(isDate, item.getLocalFullPath());
		this.snsImageInfo = item;
		if (item != null) {
			exifOrientation = item.getExifOrientation();
		}
	}

	public int getExifOrientation()
	{
		return exifOrientation;
	}
	
	public int getOriginalImgH()
	{
		return originalHeight;
	}
	
	public int getOriginalImgW()
	{
		return originalWidth;
	}
	
	public ShareService getSnsType()
	{
		return snsType;
	}
	
	public void setExifOrientation(int exifOrientation)
	{
		this.exifOrientation = exifOrientation;
	}
	
	public void setOriginalImgH(int orgImgH)
	{
		originalHeight = orgImgH;
	}
	
	public void setOriginalImgW(int orgImgW)
	{
		originalWidth = orgImgW;
	}
	
	public void setSnsType(ShareService snsType)
	{
		this.snsType = snsType;
	}
}
