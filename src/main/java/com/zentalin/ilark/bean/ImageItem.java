/*
 * Describes one picked image by its path and caches facts read from the file on first use: pixel
 * width and height, whether it is CMYK, and whether it passes the pixel limit in GlobalConfig. It
 * also carries the views that show it, print quality flags and an upload-list mark set by callers.
 * SnsImageItem is a subclass, which isSnsImage detects.
 */
package com.zentalin.ilark.bean;

import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.ImageUtils;

import com.zentalin.ilark.sbook2.activity.images.SnsImageItem;

import java.io.File;
import java.io.Serializable;

public class ImageItem implements Serializable {

	// ======================================================================================
	// Variable
	// ======================================================================================
	protected String imageSrcPath;
	private int printQulaity;

	private boolean lowQuality;

	private ImageView imageView;
	private ImageView frameView;
	private boolean impossiblePrintQuality;
	private boolean overLimitPixel = false;
	/**
	 * Set once the limit has been computed or set directly; after that isOverLimitPixel returns
	 * the stored value without asking GlobalConfig again.
	 */
	private boolean overLimitChecked = false;
	private FrameLayout parentView;
	/**
	 * Zero means not yet read. getImgW and getImgH fill these from the file on demand, so if
	 * ImageUtils returns 0 the file is read again on the next call.
	 */
	private int imgW = 0;
	private int imgH = 0;
	/**
	 * -1 means not yet checked, 1 means CMYK, 0 means not CMYK; isCymk fills it once and reuses
	 * it.
	 */
	private int cymkState = -1;
	private boolean existUploadList;

	// ======================================================================================
	// Constructor
	// ======================================================================================
	public ImageItem(final String imagepath) {
		imageSrcPath = imagepath;
	}

	public ImageView getFrameView() {
		return frameView;
	}

	public String getImageSrcPath() {
		return imageSrcPath;
	}

	public ImageView getImageView() {
		return imageView;
	}

	
	public int getImgH() {
		if( imgH == 0 && imageSrcPath != null ) {
			imgH = ImageUtils.getBitmapOfHeight( imageSrcPath );
		}
		return imgH;
	}

	public int getImgW() {
		if( imgW == 0 && imageSrcPath != null ) {
			imgW = ImageUtils.getBitmapOfWidth( imageSrcPath );
		}
		return imgW;
	}

	public FrameLayout getParentView() {
		return parentView;
	}

	public int getPrintQulaity() {
		return printQulaity;
	}

	public boolean isCymk() {
		if( cymkState == -1 && imageSrcPath != null ) {
			cymkState = ImageUtils.isCMYK( new File( imageSrcPath ) ) ? 1 : 0;
		}
		boolean cymkImage = cymkState == 1 ? true : false;
		Log.d("devchec","cymkImage : " + cymkImage );
		return cymkImage;
	}

	public boolean isImpossiblePrintQuality() {
		return impossiblePrintQuality;
	}

	public boolean isLowQuality() {
		return lowQuality;
	}

	public boolean isOverLimitPixel(GlobalConfig glob) {
		// With a null config or path the check is skipped and not marked done, so the result stays
		// at false or the last set value, and a later call with a config can still compute it.
		if( glob != null && imageSrcPath != null && !overLimitChecked ) {
			overLimitPixel = glob.overLimitPixel( imageSrcPath);
			overLimitChecked = true;
		}
		return overLimitPixel;
	}

	public boolean isSnsImage() {
		boolean result = (this instanceof SnsImageItem);
		return result;
	}

	public boolean ismExistUploadList() {
		return existUploadList;
	}

	

	public void setFrameView(final ImageView frameView) {
		this.frameView = frameView;
	}

	public void setImageSrcPath(final String imageSrcPath) {
		this.imageSrcPath = imageSrcPath;
	}

	public void setImageView(final ImageView drawingImageView) {
		imageView = drawingImageView;
	}

	public void setImgH(final int imgH) {
		this.imgH = imgH;
	}

	public void setImgW(final int imgW) {
		this.imgW = imgW;
	}

	public void setImpossiblePrintQuality(final boolean impossiblePrintQuality) {
		this.impossiblePrintQuality = impossiblePrintQuality;
	}

	public void setLowQuality(final boolean lowQuality) {
		this.lowQuality = lowQuality;
	}

	/**
	 * Marks the check as done, so later isOverLimitPixel calls keep this value instead of
	 * computing one.
	 */
	public void setOverLimitPixel(boolean overLimitPixel) {
		this.overLimitPixel = overLimitPixel;
		overLimitChecked = true;
	}

	public void setParentView(final FrameLayout parent) {
		parentView = parent;
	}

	public void setPrintQulaity(final int printQulaity) {
		this.printQulaity = printQulaity;
	}

	public void setmExistUploadList(boolean existUploadList) {
		this.existUploadList = existUploadList;
	}
}
