/*
 * Declares two lookups per image path: a thumbnail path string and a thumbnail Bitmap.
 */
package app.imagepicker.api;

import android.content.Context;
import android.graphics.Bitmap;

public interface ThumbnailProvider
{
	String getThumnailPath(Context context, String imagePath);

	Bitmap getThumbnail(Context context, String path);
}
