/*
 * Describes one downloadable resource: its source URL, its target path (localPath plus fileName),
 * its update stamp, and the views used to show and select it. download runs an AsyncTask.
 * onPreExecute notifies the listener. doInBackground asks needDownload whether the local copy is
 * stale, then writes the file through FileDownloader and records lastUpdate through
 * ResourceDownloader. onPostExecute marks the item downloaded on result 0 and passes the result to
 * the listener. The stamp saved after a write is what needDownload compares against on the next
 * call.
 */
package com.zentalin.ilark.views.resource;

import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.book.edit.TaskListener;
import app.book.cart.ResourceDownloader;
import app.util.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;

public class ResourceItem implements Serializable {

	/**
	 * Starts empty rather than null, so download's null check passes unless setSrcUrl(null) was
	 * called; an empty URL fails to parse and gives -1 if a download is attempted.
	 */
	private String srcUrl = "";
	private String localPath;
	private String fileName;
	/**
	 * Compared as an exact string with the stamp saved locally for the same full path.
	 */
	private String lastUpdate;

	private FrameLayout selectBox;
	private ImageView imageView;
	private TextView textView;
	private ViewGroup columnContainer;

	private boolean image;
	/**
	 * Set true only after a download task returns 0; needDownload never reads it.
	 */
	private boolean downloaded;

	private String id;
	private String itemId;
	private String groupName;
	private String resName;
	private String groupId;
	private String resType;

	public ResourceItem() {
		super();
	}

	/**
	 * When srcUrl, localPath or fileName is null, no task runs and the listener is never called.
	 */
	public void download(final ResourceDownloader mDownloader,
			final FileDownloader fileDownloader, final TaskListener listener) {
		if (srcUrl != null && localPath != null && fileName != null) {
			new AsyncTask<Integer, Integer, Integer>() {

				// Fields are copied when the task is created, so setters called afterwards do not
				// change this download.
				final String srcUrl = ResourceItem.this.srcUrl;
				final String localPath = ResourceItem.this.localPath;
				final String fileName = ResourceItem.this.fileName;
				// For example, localPath "/sdcard/res" and fileName "a.png" give
				// "/sdcard/res/a.png", the key under which the update stamp is saved.
				final String fullPath = localPath + "/" + fileName;
				final ResourceItem item = ResourceItem.this;

				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);
					// The listener gets the result either way. On a failed download, -1, the item
					// stays not downloaded.
					if (result == 0) {
						ResourceItem.this.setDownload(true);
					}
					listener.onTaskComplete(result);
				}

				@Override
				protected Integer doInBackground(Integer... params) {

					// When the file is current, nothing is written and the result is still 0, so
					// the item is marked downloaded.
					if (needDownload(mDownloader)) {
						URL url = null;
						try {
							url = new URL(srcUrl);

							Log.d("dev", "resourceDownload : 파일 다운로드("
									+ fileName + ")..");
							Log.d("dev", "resourceDownload : 원본파일 경로("
									+ srcUrl + ")..");

							fileDownloader.write(url, localPath, fileName);

							// Saved only after write returns without throwing, so a failed
							// download keeps the old stamp and the next check downloads again.
							mDownloader.saveLastUpdate(fullPath,
									item.getLastUpdate());

						} catch (MalformedURLException e) {
							return -1;
						} catch (IOException e) {
							return -1;
						}
					}

					return 0;
				}

				@Override
				protected void onPreExecute() {

					listener.onTaskStart();

				}

			}.execute();
		}
	}

	public ViewGroup getColumnContainer() {
		return columnContainer;
	}

	public String getFileName() {
		return fileName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getId() {
		return id;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public String getItemId() {
		return itemId;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * Adds "/" only when localPath is set: with only fileName "a.png" the result is "a.png", and
	 * with both null it is "".
	 */
	public String getLocalFullPath() {
		StringBuffer buffer = new StringBuffer();

		if (localPath != null) {
			buffer.append(localPath);
			buffer.append("/");
		}
		if (fileName != null) {
			buffer.append(fileName);
		}
		return buffer.toString();
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getResName() {
		return resName;
	}

	public String getResType() {
		return resType;
	}

	public FrameLayout getSelectBox() {
		return selectBox;
	}

	public String getSrcUrl() {
		return srcUrl;
	}

	public TextView getTextView() {
		return textView;
	}

	public boolean isDownload() {
		return downloaded;
	}

	public boolean isImage() {
		return image;
	}

	/** Skips the download when the local file exists and its stored update stamp matches. */
	public boolean needDownload(ResourceDownloader downloader) {
		boolean needDownload = true;
		File file = new File(getLocalFullPath());
		String lastUpdate = downloader.loadLastUpdate(getLocalFullPath());

		// Every condition must hold: the file is present and non-empty, the stored stamp is
		// non-empty, and it equals this item's lastUpdate; a null lastUpdate on the item never
		// matches.
		if (file.exists() && lastUpdate != null && file.length() > 0
				&& lastUpdate.length() > 0
				&& lastUpdate.equals(getLastUpdate())) {
			needDownload = false;
			Log.d("dev", "resourceDownload : 동일한 파일이 이미 존재함(" + fileName
					+ ")");
		}

		return needDownload;
	}

	public void setColumnContainer(ViewGroup resSelectContainer) {
		this.columnContainer = resSelectContainer;
	}

	public void setDownload(boolean isDownload) {
		this.downloaded = isDownload;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public void setIsImage(boolean isImage) {
		this.image = isImage;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setLocalPath(String localFilePath) {
		this.localPath = localFilePath;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public void setSelectBox(FrameLayout selectBox) {
		this.selectBox = selectBox;
	}

	public void setSrcUrl(String srcUrl) {
		this.srcUrl = srcUrl;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

}
