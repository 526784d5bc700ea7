/*
 * Shared intent and extra keys, URI scheme prefixes, upload directory paths under external
 * storage, and a few numeric limits and request codes.
 */
package app.constants;

import android.os.Environment;

import java.io.File;

public class AppConstants {
	public static final String KEY__GOODS_OPTION_OBJ = "GoodsOptionObj";
	public static final String URI_SCHEME__WEB = "http://";
	public static final String URI_SCHEME__FILE = "file://";
	
	/**
	 * Built once at class load from the external storage root, so it and the three subdirectories
	 * below are fixed strings, e.g. a root of /sdcard gives /sdcard/upload/photo.
	 */
	public static final String DIRECTORY_PATH = Environment.getExternalStorageDirectory() + File.separator + "upload";
	public static final String DIRECTORY_PHOTO_PATH = DIRECTORY_PATH + File.separator + "photo";
	public static final String DIRECTORY_VOICE_PATH= DIRECTORY_PATH + File.separator + "voice" ;
	public static final String DIRECTORY_DAMAGE_PATH = DIRECTORY_PATH + File.separator + "damage";

	public static final String INTENT_EXTRA_KEY__SELECTED_IMG = "selectedImage";
	public static final String INTENT_EXTRA_KEY__EDITDATA_INDEX = "editDataIdx";
	
	public static final int MULTI_PANCY_EDITOR_MAX_IMAGE = 200;
	
	public final static int INTENT_REQUEST_CODE__IMAGESELECTOR = 4;
	
	public final static int BITMAP_IN_SAMPLE_SIZE = 7;
}
