/*
 * Declares what an image selector needs from its host: a Context, adding and removing images,
 * per-path and total selection counts with a maximum, the ordered selection, an int check on width
 * and height, and access to helper objects such as the SNS image manager.
 */
package app.imagepicker.api;

import android.content.Context;

import com.zentalin.ilark.bean.ApiResult;

import app.book.cart.PixelConverter;
import app.book.edit.ImageFrameManager;
import app.book.edit.BookEditor.ImageSourceLocation;
import app.gallery.select.model.SelectedImage;
import app.network.SnsImageManager;

import java.util.ArrayList;

public interface ImageSelectorHost
{
	public Context getContext();

	public ApiResult init();

	public boolean addImage(String type, boolean isEdit, String data);

	public void removeImage(String path);

	public int getSelectImageCount(String path);

	public int checkQualityLow(int width, int height);

	public int getImageSelectCount();

	public boolean isMaxSelect();

	public int maxImageSelectCount();

	public ArrayList<SelectedImage> getImageOrderList();

	public void setImageSelectorSrcLocation(ImageSourceLocation location);

	public void setSnsImageManager(SnsImageManager manager);

	public SnsImageManager getSnsImageManager();

	public PixelConverter getQualityLowChecker();

	public ImageFrameManager getImgAddRemoveControl();
}
