/*
 * Acts as the application object and the shared store for an editing session. The parsed book
 * config, skin, editor type code, editor controllers, upload list, album caches and selection
 * state all live in its fields and are reached through getters and setters. onCreate saves the
 * application context in a static field and starts the Kakao SDK with SdkAdapter, which reads that
 * field and the static current activity. setConfigXML30Obj must be called before
 * initPrintEditControl, which builds the print controller from that config. The editor-type checks
 * compare editorNum against EditorTypes constants, and init clears the session so a new one can
 * start.
 */
package com.zentalin.ilark.bean;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.kakao.auth.ApprovalType;
import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.KakaoSDK;

import app.book.edit.BookEditor;
import app.book.edit.TaskListener;
import app.config.xml.ConfigXmlParser;
import app.constants.AppSettings;
import app.constants.EditorTypes;
import app.constants.ShareService;
import app.dialogs.DialogHelper;
import app.imagepicker.api.ImageSelectorHost;
import app.media.AlbumManager;
import app.print.model.BookConfig;
import app.print.model.BookData;
import app.print.model.SkinInfo;
import app.util.IdGenerator;
import app.util.PrintOptionConverter;
import app.util.ImageUtils;

import com.zentalin.ilark.activities.display.ValidPixelsChecker;
import com.zentalin.ilark.sbook2.activity.images.DatedImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GlobalConfig extends Application {
	public static final boolean WEBALBUM_DEV_MODE = false;

	public static final boolean IMAGE_BUFFER_MODE = false;

	/**
	 * Set in onCreate; it is static so the static SdkAdapter can return it without holding an
	 * instance.
	 */
	private static Context globalApplicationContext;    // Kakao Sdk 용
	/**
	 * Only setCurrentActivity writes this, so SdkAdapter reports null as the top activity until
	 * some caller sets it.
	 */
	private static Activity currentActivity;            // Kakao Sdk용

	// 핵심 섹션
	private AlbumItem lastSelectAlbumObj;
	/**
	 * Read by equlEditorType; init sets it back to null.
	 */
	private EditorConfig urlSchemeParamObj;
	private int maxImageSelectCnt;
	/**
	 * With the default of 0, overLimitPixel reports any image at least 1 pixel wide or tall as
	 * over the limit, until setConfigXML30Obj or setUploadLimitResoution sets a real value.
	 */
	private int uploadLimitResoution = 0;
	private String configXMLUrl;
	private BookConfig configXML30Obj;
	private SkinInfo themeXMLObj;
	private BookData qualityLowBaseObj;
	private String editorNum;
	private String storageID;
	/**
	 * Built when the application object is constructed, with this passed for both arguments; init
	 * nulls it and getCrImgLoader rebuilds it on the next call.
	 */
	private AlbumManager crImgLoader = new AlbumManager(this, this);
	private BookEditor bookControl;
	private PrintOrder printEditorControl;
	private HashMap<String, Activity> activities = new HashMap<String, Activity>();
	private PrintOptions allPrintOption;
	private PrintSettings configXMLPrintsPropertyOptionObj;
	private ValidPixelsChecker mQulitiLow;
	private float  scale = 0f;
	private float onePtToPx_scale = 0f;
	/**
	 * Keyed by file path; removeUploadFile deletes entries by that key.
	 */
	private HashMap<String, FileInfo> uploadImageList = new HashMap<String, FileInfo>();

	// SNS 섹션
	private ShareService lastSelectSnsType = ShareService.NONE;

	// 로컬 이미지 가져오기 섹션
	private ArrayList<AlbumItem> albumList = null;
	/**
	 * Keyed by album directory; isExistFileList treats a key mapped to null as absent.
	 */
	private HashMap<String, ArrayList<FileItem>> albumFiles = new HashMap<String, ArrayList<FileItem>>();
	private ArrayList<DatedImageItem> imgList;
	/**
	 * Defaults to 0, but init sets it to -1.
	 */
	private int selectImgPos;
	private String selectImgFilePath;

	private boolean editMode = false;

	private boolean objectControlMode = false;
	private float rendererScaleFactorCopy =1f;
	private boolean newwork = true;

	// 그외 설정들
	private int cartCount;

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static Context getGlobalApplicationContext() {
		return globalApplicationContext;
	}

	/**
	 * Case-insensitive substring test on the package name, so "com.example.StopBook" gives true; a
	 * null context gives false instead of throwing.
	 */
	public static boolean isStopbook(Context context){
		if(context==null)
			return false;
		return context.getPackageName().toLowerCase().indexOf("stopbook") > -1;
	}
	public static void setCurrentActivity(Activity currentActivity) {
		GlobalConfig.currentActivity = currentActivity;
	}

	/**
	 * Calls onTaskStart on the caller's thread, then on a background thread creates each of the
	 * two temp folders if missing or deletes its direct entries. onTaskComplete(null) runs on the
	 * main thread after the work ends. mkdir makes only the last folder, so its parent must
	 * already exist, and delete does not remove a non-empty subfolder.
	 */
	public void clearTempFloder(final AppSettings appSettings, final TaskListener listener) {
		listener.onTaskStart();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				File tempDir = new File(appSettings.getAbsolute_dir_temp());
				File thumbNailTempDir = new File(appSettings.getAbsolute_dir_temp_thumb());

				ArrayList<File> targetList = new ArrayList<File>();
				targetList.add(tempDir);
				targetList.add(thumbNailTempDir);

				for (File file : targetList) {
					if (!file.exists()) {
						file.mkdir();
					} else {
						File[] files = file.listFiles();
						if (files.length > 0) {
							for (File delFile : files) {
								if (delFile.exists()) {
									delFile.delete();
								}
							}
						}
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				listener.onTaskComplete(null);
			}
		}.execute();
	}

	/**
	 * True only when a URL-scheme config exists and its editor type equals editorNum, ignoring
	 * case; a null editor type or a null editorNum gives false.
	 */
	public boolean equlEditorType() {
		if (urlSchemeParamObj != null) {
			String editorType = urlSchemeParamObj.getEditorType();
			if (editorType != null && editorType.equalsIgnoreCase(editorNum)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Each constant is the receiver of equals, so a null editorNum simply gives false.
	 */
	public boolean isBookEditor() {
		return EditorTypes.BOOK_EDITOR.equals(editorNum) || EditorTypes.VAR_BOOK_EDITOR_1.equals(editorNum);
	}

	public HashMap<String, Activity> getActivities() {
		return activities;
	}

	public HashMap<String, ArrayList<FileItem>> getAlbumFiles() {
		return albumFiles;
	}

	public ArrayList<AlbumItem> getAlbumList() {
		return albumList;
	}

	public PrintOptions getAllPrintOption() {
		return allPrintOption;
	}

	public BookEditor getBookControl() {
		return bookControl;
	}

	public int getCartCount() {
		return cartCount;
	}

	public BookConfig getConfigXML30Obj() {
		return configXML30Obj;
	}

	public PrintSettings getConfigXMLPrintsPropertyOptionObj() {
		return configXMLPrintsPropertyOptionObj;
	}

	public String getConfigXMLUrl() {
		return configXMLUrl;
	}

	/**
	 * Rebuilds the loader on demand after init has set it to null.
	 */
	public AlbumManager getCrImgLoader() {
		if(crImgLoader==null)
			crImgLoader = new AlbumManager(this,this);
		return crImgLoader;
	}

	/**
	 * Returns printEditorControl when editorNum is "3010" or "3011" and bookControl otherwise. Either one
	 * may be null.
	 */
	public ImageSelectorHost getEditorControl() {
		// Both fields implement ImageSelectorHost, so callers can drive either editor through one
		// type.
		return isPrintEditor() ? printEditorControl : bookControl;
	}

	public String getEditorNum() {
		return editorNum;
	}

	public ArrayList<DatedImageItem> getImgList() {
		return imgList;
	}

	public AlbumItem getLastSelectAlbumObj() {
		return lastSelectAlbumObj;
	}

	public ShareService getLastSelectSnsType() {
		return lastSelectSnsType;
	}

	public int getMaxImageSelectCnt() {
		return maxImageSelectCnt;
	}

	public float getOnePtToPx_scale() {
		return onePtToPx_scale;
	}

	public PrintOrder getPrintEditorControl() {
		return printEditorControl;
	}

	public float getRendererScaleFactorCopy() {
		return rendererScaleFactorCopy;
	}

	public float getScale() {
		return scale;
	}

	public String getSelectImgFilePath() {
		return selectImgFilePath;
	}

	public int getSelectImgPos() {
		return selectImgPos;
	}

	public String getStoraegeID() {
		return storageID;
	}

	public SkinInfo getThemeXMLObj() {
		return themeXMLObj;
	}

	public HashMap<String, FileInfo> getUploadImageList() {
		return uploadImageList;
	}

	public int getUploadLimitResoution() {
		return uploadLimitResoution;
	}

	public EditorConfig getUrlSchemeParamObj() {
		return urlSchemeParamObj;
	}


	public BookData getmQualityLowBaseObj() {
		return qualityLowBaseObj;
	}

	public ValidPixelsChecker getmQulitiLow() {
		return mQulitiLow;
	}

	/**
	 * Clears session state in place so the next editor launch starts fresh. The old upload map is
	 * emptied before it is replaced, so any holder of the old reference sees it empty too.
	 * albumFiles is cleared, not replaced. cartCount, activities,
	 * configXMLPrintsPropertyOptionObj, onePtToPx_scale and rendererScaleFactorCopy are left as
	 * they are.
	 */
	public void init() {
		lastSelectAlbumObj = null;
		urlSchemeParamObj = null;
		maxImageSelectCnt = 0;
		configXMLUrl = null;
		configXML30Obj = null;
		themeXMLObj = null;
		if ( uploadImageList != null ) {
			uploadImageList.clear();
			uploadImageList = new HashMap<String, FileInfo>();
		}
		scale = 0;
		newwork = true;

		editorNum = null;
		storageID = null;
		allPrintOption = null;
		printEditorControl = null;
		mQulitiLow = null;
		qualityLowBaseObj = null;
		uploadLimitResoution = 0;
		albumList = null;
		albumFiles.clear();

		bookControl = null;

		lastSelectSnsType = ShareService.NONE;

		// Only a hint to the runtime to collect the controllers and lists dropped above.
		System.gc();


		imgList = null;
		// -1 marks that no image is selected after a reset.
		selectImgPos = -1;
		selectImgFilePath = null;

		crImgLoader = null;
		editMode = false;

		objectControlMode = false;
		IdGenerator.init();
	}

	/**
	 * Reads the current configXML30Obj, so call this after setConfigXML30Obj. Also reads the
	 * config's print options and sets up the quality checks; when that fails, a dialog tells why
	 * and closes the activity, and the result is false.
	 */
	public boolean initPrintEditControl(final Activity activity){
		// Replaces any earlier print controller with one built from the current config.
		printEditorControl = new PrintOrder(configXML30Obj,activity);
		configXMLPrintsPropertyOptionObj = ConfigXmlParser.parsePrintsPropertyOption(configXML30Obj);
		// Computed only when nothing is stored yet, so a value set by setAllPrintOption or by an
		// earlier call is kept; init clears it.
		if (allPrintOption == null)
			allPrintOption = PrintOptionConverter.toPrintsOption(configXMLPrintsPropertyOptionObj);
		ApiResult error = printEditorControl.init();
		if (error != null) {
			// show() does not block, so the method returns false at once and the activity closes
			// only when the user presses the button.
			DialogHelper.resultDialog(activity, error.getMsg(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			}).show();
		}
		return error == null;
	}
	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Both checks are needed because a directory can be present as a key with a null list.
	 */
	public boolean isExistFileList(String dir) {
		return albumFiles.containsKey(dir) && albumFiles.get(dir) != null;
	}


	public boolean isIDPhotoEditor() {
		return EditorTypes.ID_PHOTO_EDITOR.equals(editorNum);
	}

	public boolean isMultiFancyEditor() {
		return EditorTypes.MULTI_FANCY_EDITOR.equals(editorNum);
	}

	public boolean isNewwork() {
		return newwork;
	}

	// stopbook
	public boolean isStopbook(){
		return this.getPackageName().toLowerCase().indexOf("stopbook") > -1;
	}

	public boolean isObjectControlMode() {
		return objectControlMode;
	}

	public boolean isPrintEditor() {
		return EditorTypes.PRINTS_EDITOR.equals(editorNum) || EditorTypes.ADVANCED_PRINTS_EDITOR.equals(editorNum);
	}

	public boolean isVariablePageBookEditor() {
		return EditorTypes.VAR_BOOK_EDITOR_1.equals(editorNum);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before KakaoSDK.init, because SdkAdapter's getApplicationContext reads this
		// static field.
		globalApplicationContext = this;
		KakaoSDK.init(new SdkAdapter());

	}

	/**
	 * Either side strictly above the limit counts. With a limit of 2000, 2000x1500 gives false and
	 * 2001x10 gives true.
	 */
	public boolean overLimitPixel(int width, int height) {
		return width > uploadLimitResoution || height > uploadLimitResoution;
	}

	/**
	 * Reads the image's width and height through ImageUtils, then applies the same rule as the int
	 * version.
	 */
	public boolean overLimitPixel(String imgPath) {
		int width = ImageUtils.getBitmapOfWidth(imgPath);
		int height = ImageUtils.getBitmapOfHeight(imgPath);
		return width > uploadLimitResoution || height > uploadLimitResoution;
	}

	/**
	 * A null path, or one not in the map, leaves the map unchanged.
	 */
	public void removeUploadFile(String filePath) {
		if (filePath != null) {
			if (uploadImageList.containsKey(filePath)) {
				uploadImageList.remove(filePath);
			}
		}
	}

	/**
	 * Replaces the map object, so a later init clears this new map instead of the old one.
	 */
	public void setAlbumFiles(HashMap<String, ArrayList<FileItem>> albumFiles) {
		this.albumFiles = albumFiles;
	}

	public void setAlbumList(ArrayList<AlbumItem> albumList) {
		this.albumList = albumList;
	}

	public void setAllPrintOption(PrintOptions allPrintOption) {
		this.allPrintOption = allPrintOption;
	}

	public void setBookControl(BookEditor bookControl) {
		this.bookControl = bookControl;
	}

	public void setCartCount(int cartCount) {
		this.cartCount = cartCount;
	}

	/**
	 * The config is stored first. If the config, its storage or its upload limit is null, the
	 * NullPointerException is caught and printed, and uploadLimitResoution keeps its earlier
	 * value.
	 */
	public void setConfigXML30Obj(BookConfig configXM30Obj) {
		this.configXML30Obj = configXM30Obj;
		try {
			uploadLimitResoution = configXM30Obj.getStorage().getUploadLimit().getResoultion();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	public void setConfigXMLPrintsPropertyOptionObj(PrintSettings configXMLPrintsPropertyOptionObj) {
		this.configXMLPrintsPropertyOptionObj = configXMLPrintsPropertyOptionObj;
	}

	public void setConfigXMLUrl(String configXMLUrl) {
		this.configXMLUrl = configXMLUrl;
	}

	public void setEditMode(boolean mode) {
		editMode = mode;
	}

	public void setEditorNum(String editorNum) {
		this.editorNum = editorNum;
	}


	public void setImgList(ArrayList<DatedImageItem> imgList) {
		this.imgList = imgList;
	}

	public void setIsNewwork(boolean isNewwork) {
		this.newwork = isNewwork;
	}

	public void setLastSelectAlbumObj(AlbumItem lastSelectAlbumObj) {
		this.lastSelectAlbumObj = lastSelectAlbumObj;
	}

	public void setLastSelectSnsType(ShareService type) {
		lastSelectSnsType = type;
	}

	public void setMaxImageSelectCnt(int maxImageSelectCnt) {
		this.maxImageSelectCnt = maxImageSelectCnt;
	}

	public void setObjectControlMode(boolean objectControl) {
		this.objectControlMode = objectControl;
	}
	public void setOnePtToPx_scale(float onePtToPx_scale) {
		this.onePtToPx_scale = onePtToPx_scale;
	}

	public void setPrintEditorControl(PrintOrder printEditorControl) {
		this.printEditorControl = printEditorControl;
	}

	public void setRendererScaleFactorCopy(float rendererScaleFactorCopy) {
		this.rendererScaleFactorCopy = rendererScaleFactorCopy;
	}


	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setSelectImgFilePath(String selectImgFilePath) {
		this.selectImgFilePath = selectImgFilePath;
	}

	public void setSelectImgPos(int selectImgPos) {
		this.selectImgPos = selectImgPos;
	}

	public void setStoraegeID(String storageID) {
		this.storageID = storageID;
	}

	public void setThemeXMLObj(SkinInfo themeXMLObj) {
		this.themeXMLObj = themeXMLObj;
	}

	public void setUploadLimitResoution(int pixelCnt){
		this.uploadLimitResoution = pixelCnt;

	}

	public void setUrlSchemeParamObj(EditorConfig urlSchemeParamObj) {
		this.urlSchemeParamObj = urlSchemeParamObj;
	}

	public void setmQualityLowBaseObj(BookData mQualityLowBaseObj) {
		this.qualityLowBaseObj = mQualityLowBaseObj;
	}

	public void setmQulitiLow(ValidPixelsChecker qulitiLow) {
		this.mQulitiLow = qulitiLow;
	}

	// 페이지 추가/삭제가 되는 에디터 인지 확인
	public boolean supportPageAddRemove(){
		// Both checks compare editorNum with EditorTypes constants, so a null editorNum gives
		// false.
		return isVariablePageBookEditor() || isMultiFancyEditor();
	}

	/**
	 * Gives the Kakao SDK its settings. The application config hands back the static context and
	 * current activity. The session config allows the KAKAO_LOGIN_ALL auth type, uses individual
	 * approval and form-data saving, and turns off the webview timer and secure mode.
	 */
	private static class SdkAdapter extends KakaoAdapter {
		@Override
		public IApplicationConfig getApplicationConfig() {
			return new IApplicationConfig() {
				@Override
				public Context getApplicationContext() {
					// Returns null if the SDK asks before onCreate has stored the context.
					return GlobalConfig.getGlobalApplicationContext();
				}

				public Activity getTopActivity() {
					return GlobalConfig.getCurrentActivity();
				}
			};
		}
		@Override
		public ISessionConfig getSessionConfig() {
			return new ISessionConfig() {
				@Override
				public AuthType[] getAuthTypes() {
					return new AuthType[] {AuthType.KAKAO_LOGIN_ALL};
				}

				@Override
				public boolean isUsingWebviewTimer() {
					return false;
				}

				@Override
				public boolean isSecureMode() {
					return false;
				}

				@Override
				public ApprovalType getApprovalType() {
					return ApprovalType.INDIVIDUAL;
				}

				@Override
				public boolean isSaveFormData() {
					return true;
				}
			};
		}
	}
}
