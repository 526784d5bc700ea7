/*
 * Wraps the process-wide Universal Image Loader singleton. The first helper to find it
 * uninitialized applies the global configuration from init. Every helper builds three
 * display-option presets for callers to pass to displayImage. Two MediaStore lookups map an image
 * file path to its stored thumbnail, one as a bitmap and one as a thumbnail file path.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class ImageLoaderHelper {

	private ImageLoader imageLoader;
	private DisplayImageOptions optionsRGB565;
	private DisplayImageOptions optionsARGB8888;
	private DisplayImageOptions optionsRGB565NoCache;

	public ImageLoaderHelper(Context context) {
		imageLoader = ImageLoader.getInstance();

		// Configuration is global, so later helpers reuse whatever the first one set.
		if (!imageLoader.isInited())
			init(context);

		// RGB_565 takes 2 bytes per pixel and drops alpha, half of ARGB_8888's 4; both presets
		// cache in memory and rotate by EXIF orientation.
		optionsRGB565 = new DisplayImageOptions.Builder()
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		optionsARGB8888 = new DisplayImageOptions.Builder()
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();

		// Same as the RGB_565 preset but without requesting memory caching.
		optionsRGB565NoCache = new DisplayImageOptions.Builder()
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * The view must be an ImageView, or the cast throws ClassCastException.
	 */
	public void displayImage(String url, View imageView, DisplayImageOptions options) {
		imageLoader.displayImage(url, (ImageView) imageView, options);
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public DisplayImageOptions getOptionsARGB8888() {
		return this.optionsARGB8888;
	}

	public DisplayImageOptions getOptionsRGB565() {
		return this.optionsRGB565;
	}

	public DisplayImageOptions getOptionsRGB565NoCache() {
		return this.optionsRGB565NoCache;
	}

	/**
	 * Finds the image's MediaStore id by matching the DATA column exactly against the path, then
	 * asks MediaStore for that id's thumbnail. Returns null when the path is not indexed or the
	 * query gives no cursor.
	 */
	public Bitmap getThumbnail(String realFilePath, Context context) {
		String[] projection = { MediaStore.Images.ImageColumns._ID };
		String selection = MediaStore.Images.ImageColumns.DATA + "=?";
		String[] selectionArgs = { realFilePath };
		Cursor cursor = context
				.getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection, selection, selectionArgs, null);

		if (cursor != null && cursor.moveToFirst()) {
			int columnIndex = cursor
					.getColumnIndex(MediaStore.Images.ImageColumns._ID);
			int imageId = cursor.getInt(columnIndex);
			cursor.close();

			return MediaStore.Images.Thumbnails.getThumbnail(
					context.getContentResolver(), imageId, 1, null);
		}

		if (cursor != null)
			cursor.close();

		return null;
	}

	/**
	 * Same id lookup, then reads the file path of the mini thumbnail. Any exception is caught and
	 * logged, and the input path is returned whenever no non-empty thumbnail path was found.
	 */
	public String getThumbnailPath(String path, Context context) {
		long mBitmapId = -1;
		String tmpImageUrl = null;
		try {
			final String[] projection = { MediaStore.Images.Media._ID };
			final String selection = MediaStore.Images.Media.DATA + "=?";
			final String[] selectionArgs = { path };
			Cursor mCursor = null;

			mCursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					selection, selectionArgs, null);

			if (mCursor != null && mCursor.moveToFirst()) {
				int columnIndex = mCursor
						.getColumnIndex(MediaStore.Images.ImageColumns._ID);
				mBitmapId = mCursor.getInt(columnIndex);
			}

			mCursor.close();

			Cursor mThumbCursor = MediaStore.Images.Thumbnails
					.queryMiniThumbnail(context.getContentResolver(), mBitmapId,
							MediaStore.Images.Thumbnails.MINI_KIND, null);

			if (mThumbCursor != null && mThumbCursor.getCount() > 0) {
				mThumbCursor.moveToFirst();
				tmpImageUrl = mThumbCursor.getString(mThumbCursor
						.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
			}

			mThumbCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(tmpImageUrl))
			return tmpImageUrl;

		return path;
	}

	/**
	 * Thread priority 3, most recently queued requests load first, one decoded size per image kept
	 * in memory, and disk cache files named by an MD5 hash of the URI.
	 */
	public void init(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.MIN_PRIORITY + 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().build();

		this.imageLoader.init(config);
	}

}
