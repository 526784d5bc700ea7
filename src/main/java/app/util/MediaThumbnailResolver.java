/*
 * Looks up thumbnails for images in the device's MediaStore, using the uri argument as the file
 * path stored in the DATA column. A path match yields the image _ID, which then selects the
 * MINI_KIND thumbnail, returned either as a bitmap or as the thumbnail's file path.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.imagepicker.api.ThumbnailProvider;

public class MediaThumbnailResolver implements ThumbnailProvider{
	
	
	public MediaThumbnailResolver(){
		
	}

	@Override
	public Bitmap getThumbnail(Context context, String uri) {
		ContentResolver cr = context.getContentResolver();   
        String[] projection = { MediaStore.Images.Media._ID };
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, 
        		MediaStore.Images.Media.DATA + "=?",new String [] {uri}, null);
        
        // Only the first matching row is used; with no match the result is null.
        if(cursor != null && cursor.moveToFirst()) {
        	int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        	int imageId  = cursor.getInt(idIndex);	
        	cursor.close();	
			return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
        }
        else {
        	if(cursor != null) {
        		cursor.close();
        	}
        	return null;
        }
	}

	@Override
	public String getThumnailPath(Context context, String uri) {
		String path = null;
		
		// Any exception from the queries or cursors is caught and printed, leaving path null.
		try{
			ContentResolver cr = context.getContentResolver();
	        String[] projection = { MediaStore.Images.Media._ID };
	        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, 
	        		MediaStore.Images.Media.DATA + "=?",new String [] {uri}, null);
	        int imageId = -1;
	        if(cursor != null && cursor.moveToFirst()) {
	        	int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
	        	imageId  = cursor.getInt(idIndex);	
	        }
	        cursor.close();
	        // When no row matched, imageId stays -1 and is passed on as is.
	        cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(cr, imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
	        if(cursor != null && cursor.getCount() > 0){
	        	cursor.moveToFirst();
	        	int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        	path = cursor.getString(column);
	        }
	        cursor.close();
		} catch(Exception e){
			e.printStackTrace();
		}
		
		// An empty path, including one left by a caught exception, falls back to the uri passed
		// in.
		if(!TextUtils.isEmpty(path)){
			return path;
		} else {
			return uri;
		}
	}

}
