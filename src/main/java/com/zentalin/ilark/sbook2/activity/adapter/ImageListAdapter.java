/*
 * Binds dated image entries to grid cells. A cell is either a date header showing year and
 * month.day, or a thumbnail with selection, multi-selection count, low-quality and over-resolution
 * indicators. The editor host and print settings come from the GlobalConfig application object,
 * read once at construction. SNS images without a local thumbnail start an async download. The
 * item stored in the thumbnail's tag keeps late callbacks from drawing into a cell that has since
 * been rebound. getItem(String) finds an entry by source path.
 */
package com.zentalin.ilark.sbook2.activity.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.PrintSettings;
import com.zentalin.ilark.bean.ApiResult;
import com.zentalin.ilark.sbook2.activity.images.DatedImageItem;
import com.zentalin.ilark.sbook2.activity.images.SnsImageItem;

import app.book.edit.TaskListener;
import app.imagepicker.api.ImageSelectorHost;
import app.util.ImageLoaderHelper;

import java.util.ArrayList;

public class ImageListAdapter extends BaseAdapter{

	private Context context;
	/**
	 * The constructor replaces this with the caller's list by reference, so changes through this
	 * adapter also change the caller's list.
	 */
	private ArrayList<DatedImageItem> items = new ArrayList<DatedImageItem>();
	private ImageLoaderHelper imageLoader;
	private boolean printEditor = false;
	private ImageSelectorHost editorControl;
	private GlobalConfig config ;
	
	public ImageListAdapter( Context context, ArrayList<DatedImageItem> items ) {
		
		this.context = context;
		this.items = items;
		
		// The application context must be a GlobalConfig, otherwise this cast throws
		// ClassCastException.
		config = (GlobalConfig) context.getApplicationContext() ;
		editorControl = config.getEditorControl();
		// Read once; when true, image cells show the low-quality marker according to the editor
		// host.
		printEditor = config.isPrintEditor();
		PrintSettings printSettings = config.getConfigXMLPrintsPropertyOptionObj();
		// the result is not used
		if(printSettings != null){
			printSettings.isFitting();
		}
		this.imageLoader = new ImageLoaderHelper (context );
	}

	/**
	 * Empties the caller's list as well, because it is not copied.
	 */
	public void clear() {
		items.clear();
	}

	public ListAdapter getAdapter () {
		return this;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	/**
	 * Linear scan returning the first entry whose source path matches case-insensitively; returns
	 * null for a null path, an empty list or no match.
	 */
	public DatedImageItem getItem(String path) {
		DatedImageItem rtn = null;
		if (path != null && items.size() > 0) {
			for (DatedImageItem imgSrcPath : items) {
				if (imgSrcPath != null) {
					if (path.equalsIgnoreCase(imgSrcPath.getImageSrcPath()) ) {
						rtn = imgSrcPath;
						break;
					}
				}
			}
		}
		return rtn;
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public ArrayList<DatedImageItem> getItemList() {
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DatedImageItem item = this.items.get(position);

		if (item != null) {

			// Recycled cells are reused and a cell is inflated only when none is passed in; the
			// cell root must be a RelativeLayout.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.sbook2_column_image, null);
			}

			RelativeLayout lay = (RelativeLayout) convertView;

			RelativeLayout thumbNailContainer = (RelativeLayout) lay.findViewById(R.id.thumbNailContainer);
			RelativeLayout dateContainer = (RelativeLayout) lay.findViewById(R.id.dateContainer);
			RelativeLayout selectCheck = (RelativeLayout) lay.findViewById(R.id.selectCheck);
			TextView multipleSelectionLabel = (TextView) lay.findViewById(R.id.multipleSelectionLabel);
			ImageView thumbnailView = (ImageView) lay.findViewById(R.id.thumbnailView);
			TextView year = (TextView) lay.findViewById(R.id.year);
			TextView month_day = (TextView) lay.findViewById(R.id.month_day);

			final ProgressBar progress = (ProgressBar) lay.findViewById(R.id.progress);
			final ImageView qualityLowView = (ImageView) lay.findViewById(R.id.qualityLowView);
			// Every indicator is reset before the branches below set it, since a recycled cell may
			// still show the previous item's state.
			qualityLowView.setVisibility(View.INVISIBLE);

			thumbnailView.setVisibility(View.VISIBLE);
			// Tags the view with its current item so the async download callbacks can tell whether
			// the cell still shows that item.
			thumbnailView.setTag(R.id.thumbnailView, item);
			dateContainer.setVisibility(View.VISIBLE);
			multipleSelectionLabel.setVisibility(View.INVISIBLE);

			FrameLayout limitOverAlertContainer = (FrameLayout) lay.findViewById(R.id.limitOverAlretContainer);
			limitOverAlertContainer.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.GONE);

			// Date cells show only the year and the month and day joined by a dot, with check and
			// thumbnail hidden.
			if (item.isDateColumn()) {
				String yearStr = item.getYear();
				String MonthDayStr = item.getMm() + "." + item.getDd();

				year.setText(yearStr);
				month_day.setText(MonthDayStr);

				selectCheck.setVisibility(View.INVISIBLE);
				thumbnailView.setVisibility(View.INVISIBLE);
			} else {
				// low quality marker
				if (printEditor) {
					// The marker shows when the host rates the image's width and height below 1,
					// for example 0.
					qualityLowView.setVisibility(this.editorControl.checkQualityLow(item.getImgW(), item.getImgH()) < 1 ? View.VISIBLE
							: View.INVISIBLE);
				}

				dateContainer.setVisibility(View.INVISIBLE);

				thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				final String imagePath = item.getImageSrcPath();
				
				if (item.isSnsImage()) {
					
					final SnsImageItem snsItem = (SnsImageItem) item;
					
					if (snsItem.snsImageInfo.existThumbnailFile() == false) {
						
						// onTaskStart swaps the thumbnail for a spinner, and onTaskComplete loads
						// the image from imagePath when the result code is 0.
						snsItem.snsImageInfo.asyncDownloadThumbnail(new TaskListener() {

							@Override
							public void onProgressUpdate(int progress, int max, Object obj) {

							}

							@Override
							public void onTaskComplete(Object obj) {
								
								ApiResult result = (ApiResult) obj;
								Log.d("dev", "download thumbnail resCode : " + result.getResultCode() + " / message :  " + result.getMsg());
								// If the cell was rebound to another item during the download, the
								// tag differs and nothing is drawn, so a recycled cell does not
								// get the wrong image.
								if (result.getResultCode() == 0 && thumbnailView.getTag(R.id.thumbnailView) == snsItem) { 
									thumbnailView.setVisibility(View.VISIBLE);
									progress.setVisibility(View.GONE);
									imageLoader.displayImage( "file://" + imagePath, thumbnailView, imageLoader.getOptionsRGB565());
								}
								
							}

							@Override
							public void onTaskStart() {
								if (thumbnailView.getTag(R.id.thumbnailView) != snsItem) return;
								thumbnailView.setVisibility(View.INVISIBLE);
								progress.setVisibility(View.VISIBLE);								
							}
						});
						
					} else {
					
						if(imagePath != null) imageLoader.displayImage( "file://" + imagePath, thumbnailView, imageLoader.getOptionsRGB565());
					}
					

				} else {
					if (imagePath != null) imageLoader.displayImage("file://" + imagePath, thumbnailView, imageLoader.getOptionsRGB565());
				}

				// Selected cells show the check. The count label shows only when the same path is
				// selected more than once: 3 shows "3", while 1 leaves the label hidden from the
				// reset.
				if (item.isSelected() ) {
					selectCheck.setVisibility(View.VISIBLE);

					int selectImageCount = this.editorControl.getSelectImageCount(item.getImageSrcPath());
					if (selectImageCount > 1) {
						multipleSelectionLabel.setVisibility(View.VISIBLE);
						multipleSelectionLabel.setText(String.valueOf(selectImageCount));
					}
				} else {
					selectCheck.setVisibility(View.INVISIBLE);
				}

				// The over-resolution alert is checked only when a positive upload resolution
				// limit is configured.
				if(config.getUploadLimitResoution() > 0){
					if(item.isOverLimitPixel(config) == true) limitOverAlertContainer.setVisibility(View.VISIBLE);
				}
			}
		}

		return convertView;
	}

}
