/*
 * Saves an edited book to a server cart through a chain of background tasks. save() starts the
 * file-copy task, and each task's onPostExecute reports to onTaskFinished, which starts the next
 * step in TaskStep order: copy, preview rendering, image upload, startup, update, complete and ok,
 * ending with the CompletionCallback. Call init after the constructor and before save, because it
 * fills the activity, config and page references that every task reads. The tasks pass data
 * forward through shared fields: copiedFiles from the copy step to the upload step, uploadedUrls
 * and cartParams from the upload step to the later requests, and the image counts from the update
 * step to the ok step. A failed step shows a retry dialog that restarts only that step, and the
 * copied and uploaded maps let a rerun skip files that are already done.
 */
package app.book.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.display.RectUtils;
import com.zentalin.ilark.activities.display.SkinHelper;
import com.zentalin.ilark.bean.CartParams;
import com.zentalin.ilark.bean.CartUrls;
import com.zentalin.ilark.bean.FileEntry;
import com.zentalin.ilark.bean.FileInfo;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.ImageItem2;
import com.zentalin.ilark.bean.PhotobookOrder;

import app.book.edit.BookEditor;
import app.book.edit.SelectionManager;
import app.gallery.select.buffer.BitmapBuffer;
import app.gallery.select.model.PageData;
import app.gallery.select.model.SelectedImage;
import app.book.render.PageView;
import app.belrarel.parse.BelrarelExporter;
import app.bridge.CompletionCallback;
import app.constants.AppSettings;
import app.constants.EditorTypes;
import app.constants.ErrorMessages;
import app.dialogs.DialogHelper;
import app.net.ApiClient;
import app.config.xml.ResultXmlParser;
import app.print.model.BookConfig;
import app.print.model.BookData;
import app.print.model.DrawElement;
import app.print.model.IdNamePair;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import app.print.model.OptionItem;
import app.print.model.PageTemplate;
import app.print.model.Product;
import app.print.model.ProductResponse;
import app.print.model.UrlConfig;
import app.print.model.UserInfo;
import app.print.model.WebResource;
import app.util.BitmapCapture;
import app.util.FileDownloader;
import app.util.HashUtil;
import app.util.ImageUtils;
import app.util.ObjectCloner;
import app.util.PageTags;
import app.util.StringUtils;
import app.util.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CartSaveManager {
	/**
	 * Weak references keep the manager from holding the activity, configs, editor or thumbnail
	 * maker alive. Each getter below returns null once the referent is collected, or before the
	 * constructor or init has set it.
	 */
	private WeakReference<Activity> activityRef;
	private WeakReference<GlobalConfig> globalConfigRef;
	private WeakReference<BookConfig> configXmlRef;
	private WeakReference<BookEditor> bookControlRef;
	private WeakReference<ThumbnailManager> thumbnailManagerRef;
	
	private CompletionCallback resultCallback; 
	private UploadCartImageTask uploadImageTask;
	private SaveCartStartupTask startupTask;
	private SaveCartUpdateTask updateTask;
	private SaveCartCompleteTask completeTask;
	private SaveCartOkTask okTask;
	/**
	 * Both counts are written by SaveCartUpdateTask from the exported book and read by
	 * SaveCartOkTask for the progress string and completion code, so the ok step relies on an
	 * update step having run first.
	 */
	int userImageCount;
	int imageFrameCount;
	private PreviewBuildTask previewTask;
	private FileCopyTask copyTask;
	private FileDownloader fileWriter;
	private AppSettings fileHelper;
	private ArrayList<PageData> pageList;
	private SelectionManager selectedImageManager;
	private BitmapBuffer bitmapLoader;
	/**
	 * Kept across task runs, so a retried upload for new work skips the storage-id request once it
	 * already has an id.
	 */
	private String storageId;
	/**
	 * The key is the name of the uploaded temp source file and the value is {source URL, thumbnail
	 * URL} from the server. The upload task skips keys that are already present on a retry, and
	 * the update task copies these URLs into image elements.
	 */
	private HashMap<String, String[]> uploadedUrls = new HashMap<String, String[]>();
	/**
	 * Deep copies of pageList, built by rebuildSelectedPages. The copy and update steps rewrite
	 * file names and URLs in these copies, so the editor's own pages keep their local references.
	 */
	private ArrayList<PageData> selectedPages = new ArrayList<PageData>();
	private HashMap<String, FileInfo> copiedFiles =  new HashMap<String, FileInfo>(); //key - imageFileName (selectionManager의 key값 ),  Value값은 이미지 복사본 
	/**
	 * When true, the next FileCopyTask empties both temp folders before copying and then resets
	 * the flag, so only one run clears them.
	 */
	private boolean clearTempFiles = false;
	private String skinSetId = null;
	private ApiClient cartApi = new ApiClient();
	private CartUrls cartUrls;
	private CartParams cartParams;
	/**
	 * Names the steps that onTaskFinished uses to decide which task to start next.
	 */
	public enum TaskStep {
		UPLOAD_FILE_COPY,
		PREVIEW_FILE_CREATE,
		BELRAREL_CREATE,
		UPLOAD_CART_IMAGE,
		SAVE_CART_STARTUP,
		SAVE_CART_UPDATE,
		SAVE_CART_COMPLETE_TASK,
		SAVE_CART_OK_TASK
	}
	public enum ResultState {OK, ERROR}

	/**
	 * Uploads each copied source image together with its thumbnail, checks the server's reply
	 * against the local files, and records the returned URLs in uploadedUrls. Before uploading, it
	 * resolves the storage id and fills cartUrls and cartParams from the config's URL map, and all
	 * later steps read cartParams.
	 */
	public class UploadCartImageTask extends AsyncTask<Integer, Integer, Integer>{
		private ProductResponse response;
		private ResultXmlParser parser = new ResultXmlParser();
		private String errorDetail = "";
		private ProgressDialog progressDialog;
		private AlertDialog.Builder dialogBuilder;
		ArrayList<FileInfo> copiedFileList = new ArrayList<FileInfo>();
		public UploadCartImageTask() {
			Activity activity = getActivity();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("데이터 저장 중..");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The cancel button stops the task. An AsyncTask that was cancelled gets onCancelled
			// instead of onPostExecute, so the save chain ends here without an error dialog.
			progressDialog.setButton("취소",new DialogInterface.OnClickListener() {						
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UploadCartImageTask.this.cancel(true);
					progressDialog.dismiss();
				}
			});

			dialogBuilder = new AlertDialog.Builder(activity);
			dialogBuilder.setNeutralButton("확인", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
				}
			});
		}
		
		/**
		 * Returns true only for "source" or "thumbnail", ignoring case; null gives false.
		 */
		private boolean isSourceOrThumbnailType(String type){
			if( type != null ){
				boolean isSource = type.equalsIgnoreCase("source");
				boolean isThumnail = type.equalsIgnoreCase("thumbnail");
				if( isSource || isThumnail ){
					return true;
				}
			}
			
			return false;
		}
		
		@Override
		protected Integer doInBackground(Integer... arg0) {
			// Cleared first, so a run that ends early does not leave URLs from an earlier run in
			// place.
			cartUrls = null;
			BookConfig configXmlObj = getConfigXMLObj();
			BookEditor bookControl = getBookControl();
			// Every negative return value is an error code that onPostExecute turns into a message
			// through ErrorMessages; 0 means success.
			if( configXmlObj == null ){
				return -250;
			}
			HashMap<String, WebResource> urlMap = configXmlObj.getStorage().getUrls();
			String userId = configXmlObj.getUser().getId();
			String userNum = configXmlObj.getUser().getNum();
			String userKey = configXmlObj.getUser()	.getKey();
			WebResource getStorageUrl = urlMap.get("get_storage_id");
			WebResource uploadCartImageUrl = urlMap.get("uploadcartimage");
			WebResource saveCartStartUpUrl = urlMap.get("saveCartStartup");
			WebResource saveCartUpdateUrl = urlMap.get("saveCartUpdate");
			WebResource saveCartCompleteUrl = urlMap.get("saveCartComplete");
			WebResource saveCartOkUrl = urlMap.get("saveCartOk");
			WebResource openCartFiles = urlMap.get("openCartFiles");
			WebResource saveCartCustom1 = urlMap.get("saveCartCustom1");
			WebResource saveCartCustom2 = urlMap.get("saveCartCustom2");
			
			// These seven entries are dereferenced without a check, so the config's URL map must
			// contain every one of them. Only the two custom entries may be missing, and their
			// URLs then stay null.
			String getStorageCdate = getStorageUrl.getCdate();
			String uploadCartImageCdate = uploadCartImageUrl.getCdate();
			String saveCartStartUpCdate = saveCartStartUpUrl.getCdate();
			String saveCartUpdateCdate = saveCartUpdateUrl.getCdate();
			String saveCartCompleteCdate = saveCartCompleteUrl.getCdate();
			String saveCartOkCdate =  saveCartOkUrl.getCdate();
			String openCartFilesCdate = openCartFiles.getCdate();
			String saveCartCustom1Cdate = null;
			String saveCartCustom2Cdate = null;
			if( saveCartCustom1 != null ){
				saveCartCustom1Cdate = saveCartCustom1.getCdate();
			}
			if( saveCartCustom2 != null  ){
				saveCartCustom2Cdate = saveCartCustom2.getCdate();
			}
			if( getStorageCdate == null ){
				return -211;
			}
			
			
			// New work asks the server for a storage id once. Existing work takes its id from the
			// URL-scheme parameters held by GlobalConfig.
			if( bookControl.isNewWork() ){
				if( storageId == null ){
					String result = null;
					int tryCount = 0;
					// Makes up to three attempts: tryCount becomes 1, 2 and then 3 on successive
					// null results, and the third returns -4. A 300 ms pause follows each attempt,
					// including the one that succeeds. A URL containing ".html" is read with
					// cartApi.read as UTF-8; any other URL goes through cartApi.get.
					while (result == null) {
						boolean isHtml = false;
	
						int index = getStorageCdate.indexOf(".html");
						if (index != -1) {
							isHtml = true;
						} else {
							isHtml = false;
						}
	
						try {
							if (isHtml == true) {
								result = cartApi.read (getStorageCdate, "UTF-8");
							} else {
								result = cartApi.get(getStorageCdate);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
	
						if (result == null && ++tryCount > 2) {
							return -4;
						}
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
	
					
					ProductResponse productResponse = parser.parse(result);

					if( productResponse == null ){
						return -603;
					}else{
						response = productResponse;
					}
					storageId = response.getsId();	
				}
			}else{
				GlobalConfig globalConfig = getGlobalConfig();
				if( globalConfig != null ){
					storageId = globalConfig.getUrlSchemeParamObj().getStorageId();
				}
			}
			
			// A null storage id and an empty one both end the task with -223.
			if( storageId == null ){
				return -223;
			}
			
			if( storageId.length() < 1 ){
				return -223;
			}
			
			// siteId stays null when the config has no site or the site has no id, and it is
			// passed on as null.
			IdNamePair siteInfo = configXmlObj.getSite();
			String siteId = null;
			if( siteInfo != null ){
				if( siteInfo.getId() != null ){
					siteId = siteInfo.getId();
				}
			}
			
			// The same URLs are stored on both cartUrls and cartParams; the later steps in this
			// class read only cartParams.
			cartUrls = new CartUrls();
			cartParams = new  CartParams();
			cartUrls.setUploadCartImageUrl(uploadCartImageCdate);
			cartUrls.setOpenCartFiles(openCartFilesCdate);
			cartUrls.setSaveCartStartUpUrl(saveCartStartUpCdate);
			cartUrls.setSaveCartUpdateUrl(saveCartUpdateCdate);
			cartUrls.setSaveCartCompleteUrl(saveCartCompleteCdate);
			cartUrls.setSaveCartOkUrl(saveCartOkCdate);
			cartParams.setSiteId(siteId);
			cartParams.setUserNum(userNum);
			cartParams.setUserId(userId);
			cartParams.setUserKey(userKey);
			cartParams.setSid(storageId);
			cartParams.setUploadCartImageUrl(uploadCartImageCdate);
			cartParams.setOpenCartFiles(openCartFilesCdate);
			cartParams.setSaveCartStartUpUrl(saveCartStartUpCdate);
			cartParams.setSaveCartUpdateUrl(saveCartUpdateCdate);
			cartParams.setSaveCartCompleteUrl(saveCartCompleteCdate);
			cartParams.setSaveCartOkUrl(saveCartOkCdate);
			cartParams.setSaveCartCustom1(saveCartCustom1Cdate);
			cartParams.setSaveCartCustom2(saveCartCustom2Cdate);
				
			// Collects the values of copiedFiles into this task's own list. A retry builds a new
			// task, so the list starts empty on every run.
			if( copiedFiles.size() > 0 ){
				for (String key : copiedFiles.keySet()) {
					if( key != null ){								
						FileInfo fileInfo = copiedFiles.get(key);
						copiedFileList.add(fileInfo);
					}
				}
			}
			
			int countNum = copiedFileList.size();
			
			uploadFileCount = countNum;
			
			// An entry becomes an upload item only when it has both a copy name and a thumbnail
			// name. Each item carries the user and storage identity plus the MD5 of the temp
			// source and the temp thumbnail, which are compared with the server's hashes below.
			ArrayList<ImageItem2> imageList = new ArrayList<ImageItem2>();
			if( copiedFileList.size() > 0 ){
				for (FileInfo fileInfo : copiedFileList) {					
					if( fileInfo != null ){
						if( fileInfo.getCopyFileName() != null && fileInfo.getThumbNailName() != null ){
							ImageItem2 imageItem = new ImageItem2();
							imageItem.setUserNum(userNum);
							imageItem.setSiteId(siteId);
							imageItem.setSid(storageId);
							imageItem.setUserKey(userKey);
							imageItem.setUserId(userId);
							File source = new File(fileHelper.getAbsolute_dir_temp(), fileInfo.getCopyFileName());
							File thumnail = new File(fileHelper.getAbsolute_dir_temp_thumb(), fileInfo.getThumbNailName());
							imageItem.setSource(source);
							imageItem.setThumbnail(thumnail);
							String sourcehash = HashUtil.buildMD5(source);
							String thumnailHash = HashUtil.buildMD5(thumnail);
							imageItem.setSourceHash(sourcehash);
							imageItem.setThumbailHash(thumnailHash);
							imageList.add(imageItem);
						}
					}
				}
			}

			// The progress maximum is the number of items, and the counter advances for skipped
			// items as well as uploaded ones. For example, on a retry with 5 items of which 3 are
			// already in uploadedUrls, those 3 advance the bar without any request.
			if( uploadCartImageCdate != null ){								
				progressDialog.setMax(imageList.size());
				int executeImageCount = 0;					
				for (ImageItem2 imageFile : imageList) {
					String fileName = imageFile.getSource().getName();
					// Cancellation is checked before each item, so a cancel takes effect between
					// uploads rather than during one.
					if (isCancelled()) {
						return -2001;
					}
					if( uploadedUrls.containsKey(fileName) ){
						executeImageCount++;
						publishProgress(executeImageCount);
						continue;
					}
					if (isCancelled()) {
						return -2001;
					}
					String result = null;
					int tryCount = 0;
					// Uses the same three-attempt pattern as the storage request; here a null
					// return from uploadCartImage counts as a failed attempt.
					while (result == null) {	
						result = cartApi.uploadCartImage(uploadCartImageCdate, imageFile);
						if (result == null && ++tryCount > 2) {
							return -4;
						}
						
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					

					// A reply that cannot be parsed gives -212, and a non-zero response code gives
					// -500. In both cases the raw reply is kept in errorDetail, and for -500 the
					// parsed response is shown by the dialog.
					ProductResponse productResponse = parser.parse(result);
					if( productResponse == null ){
						errorDetail = "\n"+ result;
						return -212;
					}else{
						response = productResponse;
					}
					if( response.getResCode() != 0 ){	
						if( result != null ){
							errorDetail = "\n"+result;
						}						
						return -500; 
					}
				
					ArrayList<app.print.model.FileInfo> fileInfoList = response.getFiles();
					
					// A reply with fewer than two file entries records nothing for this image and
					// does not advance the progress; the final check below then fails the task
					// with -218 for that file.
					if( fileInfoList.size() > 1 ){
						app.print.model.FileInfo responseFileInfo01 = response.getFiles().get(0);
						app.print.model.FileInfo responseFileInfo02 = response.getFiles().get(1);
						String responseFileType01 = responseFileInfo01.getFileType();
						String responseFileType02 = responseFileInfo02.getFileType(); 
						
						// Both file types must be "source" or "thumbnail", and they must differ,
						// otherwise the task returns -231. The swap puts the thumbnail first:
						// ("source","thumbnail") becomes thumbnail then source, while
						// ("thumbnail","source") stays as it is.
						if( !isSourceOrThumbnailType(responseFileType01) || !isSourceOrThumbnailType(responseFileType02) ){
							return -231;
						}
						
						if( responseFileType01.equalsIgnoreCase( responseFileType02) ){
							return -231;
						}
						
						if( responseFileType01.equalsIgnoreCase("source") ){
							app.print.model.FileInfo temp = responseFileInfo01;
							responseFileInfo01 = responseFileInfo02;
							responseFileInfo02 = temp;
						}					
						
						app.print.model.FileInfo responseThumnailInfo = responseFileInfo01; //썸네일
						app.print.model.FileInfo responseSourceInfo = responseFileInfo02;	 //원본
						
						String responseSourceHash = responseSourceInfo.getHash();
						String responseThumnailHash = responseThumnailInfo.getHash();
						
						//resposne를 통해 전달된 값과 로컬에서 처리돈 파일사이즈 및 해시값 검증 
						for (int i = 0; i < 2; i++) {
							// Pass i = 0 checks the source and pass i = 1 checks the thumbnail. A
							// non-empty server hash must equal the local MD5, ignoring case, or
							// the task returns -203 with the file name.
							String sourceHash = null;
							File file = null;
							long fileSize = -1;
							String sizeFileName = null;
							String responseHash = null;
							if( i == 0 ){
								sourceHash = imageFile.getSourceHash();
								file = imageFile.getSource();
								fileSize = responseSourceInfo.getFileSize();
								sizeFileName = file.getName();
								responseHash = responseSourceHash;
							}else{
								sourceHash = imageFile.getThumbailHash();
								file = imageFile.getThumbnail();
								fileSize = responseThumnailInfo.getFileSize();
								sizeFileName = file.getName();
								responseHash = responseThumnailHash;
							}
							
							boolean hashFlag = true;
							if( responseHash != null && responseHash.length() >= 1 ){
								hashFlag = false;
								if( !responseHash.equalsIgnoreCase(sourceHash) ){
									errorDetail = " 파일이름:" + sizeFileName;	
									return -203;
								}
							}
							
							// The size path below runs only when the server sent no hash. It uses
							// isOverSizeLimit and checkFileSizeMatch, and the resulting -230 or
							// -201 carries the file name in errorDetail.
							if( hashFlag ){
								if( !(isOverSizeLimit(file)) ){
									errorDetail = "파일이름 : "+sizeFileName;
									return -230;
								}else{
									boolean flag = checkFileSizeMatch(file, fileSize);
									if (!flag) {
										errorDetail = " 파일이름:" + sizeFileName;
										return -201;
									}
								}
							}
						}
						
						
						
						// Index 0 holds the source URL and index 1 the thumbnail URL;
						// SaveCartUpdateTask reads them in that order.
						String[] previewSrcUrls  = { responseSourceInfo.getFileUrl(), responseThumnailInfo.getFileUrl() };
						uploadedUrls.put(fileName, previewSrcUrls);
						executeImageCount++;
						publishProgress(executeImageCount);
					}
				}
				
				if( isCancelled() ){
					return -2001;
				}
			}else{
				return -209;
			}
			
			
			// Every copied file must end up with an entry in uploadedUrls. The lookup tries the
			// FileInfo's file name first and then the temp copy's name, and the first file found
			// in neither way fails the task with -218 and its temp path.
			for (FileInfo fileinfo : copiedFileList) {
				String imageFullPathfileName = fileinfo.getFileName();
				boolean isUploadFileNameKey = uploadedUrls.containsKey(imageFullPathfileName);
				if( isUploadFileNameKey == false ){
				
					//복사 파일 이름으로 다시 검증.
					File sourceFile = new File(fileHelper.getAbsolute_dir_temp(), fileinfo.getCopyFileName());
					
					String sourceFileName = sourceFile.getName();
					isUploadFileNameKey = uploadedUrls.containsKey(sourceFileName);
					if( isUploadFileNameKey == false ){
						String sourcename = fileHelper.getAbsolute_dir_temp() + fileinfo.getCopyFileName();
						errorDetail ="파일경로 : "+sourcename;
						return -218;	
					}
				}
			}
		
			return 0;
		}

		  /**
		   * Returns true when the path is an existing regular file of at least 9 × 1024 × 1024 =
		   * 9,437,184 bytes. A null file, a missing file or a directory gives false.
		   */
		  boolean isOverSizeLimit(File f){
			boolean overSize = false;
			if( f != null ){
				if( f.exists() ){
					if( f.isFile() ){
						int LimitSize = 9 * (1024 * 1024);
						long size = f.length();
						Log.i("dev", "limit size : " + LimitSize  );
						if( size >= LimitSize ){
							overSize = true;
						}
					}
				}
			}
		
			return overSize;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if ( result == 0) {
				onTaskFinished(TaskStep.UPLOAD_CART_IMAGE, ResultState.OK);
				return;
			} else if (result < 0) {
				AlertDialog.Builder errorDialog;
				DialogInterface.OnClickListener retry = new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startUploadImageTask();
					}
				};
				Activity activity = getActivity();
				if( result == -500){
					if (activity != null) {
						errorDialog = DialogHelper.resErrorDialog(activity, response, retry);
					} else {
						return;
					}
				} else {
					String errMsg = ErrorMessages.getErrorMassage(result, errorDetail);					
					if (activity != null) {
						errorDialog = DialogHelper.taskRetryDialog_addCancelBtn(
								activity, errMsg, retry);						
					} else {
						return;
					}
				}
				if( errorDialog != null ){		
					errorDialog.show();
				}
			}
			
		}
		
		
		/**
		 * Returns true only when the file exists, is a regular file, and its length equals
		 * uploadfileSize exactly.
		 */
		public boolean checkFileSizeMatch(File file, long uploadfileSize) {
			boolean match = false;
			if (file != null) {
				if (file.exists() && file.isFile()) {
					long localFileSize = file.length();
					if (localFileSize == uploadfileSize) {
						match = true;
					}
					Log.d("dev", "fileName : " + file.getAbsolutePath() + " / match : " + match 
							+ " / localFileSize : " + localFileSize + " / uploadfilesize : " + uploadfileSize);
				}
			}

			return match;
		}

		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setProgress(progress[0]);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

	}

	/**
	 * Renders each page in pageList to a JPEG in the temp directory. The result is attached to the
	 * copy at the same index in selectedPages, both as its capture entry and as the preview name
	 * of its first page tag.
	 */
	public class PreviewBuildTask extends AsyncTask<Void, Void, Integer>{
		/**
		 * A preview name is fileNameStartNum plus the page index, followed by this suffix. The two
		 * ints are added before the string is joined, so index 2 gives "1003_preview.jpg".
		 */
		public static final String previewfileName = "_preview.jpg";
		public int fileNameStartNum = 1001;
			
		private ProgressDialog progressDialog;
		private AlertDialog.Builder dialogBuilder;
		private Activity activity;
		private AppSettings fileHelper;
		public PreviewBuildTask(Activity activity) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(activity.getString(R.string.building_preview));			
			progressDialog.setButton("취소",new DialogInterface.OnClickListener() {						
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PreviewBuildTask.this.cancel(true);
					progressDialog.dismiss();
				}
			});
			this.activity = activity;
			dialogBuilder = new AlertDialog.Builder(activity);
			fileHelper = AppSettings.getInstance(activity);
			dialogBuilder.setNeutralButton("확인", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
				}
			});
		}

		/**
		 * Renders one page into dir/fileName and stores the MD5 of the written file on pageData's
		 * capture entry. It returns 0 on success and -1 when the page has no size, the capture
		 * fails or the temp directory is missing. The capture entry is replaced before rendering,
		 * so after a failure the page keeps an entry without a hash.
		 */
		private int renderPreview(PageData pageData, String fileName) {
			int result = -1;
			if( pageData != null ){
				pageData.setCaptureObj(null);
				String dirName = fileHelper.getAbsolute_dir_temp();
				FileEntry capturedObj = new FileEntry();
				capturedObj.setFileName(fileName);
				capturedObj.setDir(dirName);
				pageData.setCaptureObj(capturedObj);
				int i = 0;

				// The 800×800 box and the page's size go through RectUtils.innerFit, and the width
				// and height of the result size the PageView. Its bitmaps come from slot 0 of
				// bitmapLoader, which doInBackground fills just before this call.
				Rect previewRect = new Rect(0, 0, 800, 800);
				RectF pageSizeRectF = pageData.getPageSize();
				if( pageSizeRectF != null ){
					previewRect = RectUtils.innerFit(previewRect, RectUtils.rectF2Rect(pageSizeRectF));
				}else{
					return -1;
				}
				PageView pageView = new PageView(activity,
						pageData.getEditStructure(), previewRect.width(),
						previewRect.height(), null, null,
						PageView.PageDirection.DOUBLE,
						bitmapLoader.get(i));
				boolean captureSuccess = BitmapCapture.capture(pageView, dirName,fileName);
				if( captureSuccess ){
					if( !(new File(dirName).exists() ) ){
						return result;
					}
					String md5 = HashUtil.buildMD5(new File(dirName, fileName));
					capturedObj.setHash(md5);
					capturedObj.setFileName(fileName);
					pageData.setCaptureObj(capturedObj);
					result = 0;
				}else{
					return result;
				}
			}
			
			return result;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			int result = -1;
			
			// Pages are matched by index j, so both lists must be the same size.
			// rebuildSelectedPages skips null pages, so a null entry in pageList makes the sizes
			// differ and gives -2.
			if( pageList.size() != selectedPages.size() ){
				return -2;
			}
			
			int j = 0;
			for (PageData pageData : pageList) {				
				if( isCancelled() ){
					return -2001;
				}
				
				
				String fileName = fileNameStartNum + j + previewfileName;
				// Only one page's bitmaps are held at a time: slot 0 is filled and loaded, used by
				// renderPreview, and then removed. A failed render returns -6 before the removal.
				bitmapLoader.add(0, pageData);
				bitmapLoader.loadBitmap(0);
				result = renderPreview(pageData, fileName);
				if( result < 0 ){
					return -6;
				}
				bitmapLoader.removeItem(0);
				// The catch covers a copy that lacks an edit structure, a book, page tags or a
				// capture entry, and it ends the task with -1.
				try{
					ArrayList<PageTemplate> pageTags = selectedPages.get(j).getEditStructure().getBook().getPageTags();
					PageTemplate pageTag = pageTags.get(0);
					pageTag.setPreview(pageData.getCaptureObj().getFileName());
					selectedPages.get(j).setCaptureObj(pageData.getCaptureObj());
					j++;
				}catch(NullPointerException npe){
					npe.printStackTrace();
					return -1;
				}
			}
			
			result = 0;
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// Any non-negative result advances the chain. An error shows the ErrorMessages text
			// with a retry that reruns startPreviewTask, which renders every page again.
			if( result > -1 ){
				onTaskFinished(TaskStep.PREVIEW_FILE_CREATE, ResultState.OK);
			}else{			
				String msg = ErrorMessages.getErrorMassage(result);				
				DialogInterface.OnClickListener retry = new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startPreviewTask(activity);
					}
				};				
				AlertDialog.Builder dialog = DialogHelper.taskRetryDialog(activity, msg, retry);
				dialog.show();
			}
			return;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if( progressDialog != null ){
				if( progressDialog.isShowing() == false ){
					progressDialog.show();
				}
			}
		}

	}

	/**
	 * Sends the startup request built from cartParams and succeeds only on a parsed response with
	 * code 0.
	 */
	public class SaveCartStartupTask extends AsyncTask<Void, Void, Integer>{
		private ProductResponse response;
		private ResultXmlParser parser = new ResultXmlParser();
		private String errorDetail = "";
		private ProgressDialog progressDialog;
		private AlertDialog.Builder dialogBuilder;
		public SaveCartStartupTask() {
		
			Activity activity = getActivity();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
		
			
			dialogBuilder = new AlertDialog.Builder(activity);
			dialogBuilder.setNeutralButton("확인", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
				}
			});
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			int resultCode = 0;
			int tryCount = 0;			
			String result = null;
			String saveCartStartUpURL = cartParams.getSaveCartStartUpUrl();
			// Only an IOException causes a retry: each one is followed by a 300 ms pause, and the
			// third returns -4. A call that returns null ends the loop at once and yields -4 below
			// without any retry.
			while (true) {
				try {
					result = cartApi.saveCartStartup (saveCartStartUpURL, cartParams);
				} catch (IOException e) {
					e.printStackTrace();
					try {
						Thread.sleep(300);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if (++tryCount > 2) {
						return -4;								
					}
					continue;
				}
				break;
			}
			
			if( result == null ){
				return -4;
			}
			
			// Response code 0 gives 0. Any other code gives -500 and keeps the response for the
			// dialog. A reply that cannot be parsed gives -214 with the raw text in errorDetail.
			ProductResponse productResponse = parser.parse(result);
			if (productResponse != null) {
				response = productResponse;
				int responseCode = response.getResCode();
				if (responseCode == 0) {
					resultCode = 0;
					return resultCode;
				} else {

					// Error Message
					if( result != null ){
						errorDetail = "\n"+result;
					}
					resultCode =  -500;			
					
				}
			}else{
				if( result != null ){
					errorDetail = "\n"+result;
				}
				resultCode = -214;
			}
			
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Log.d("dev", "[end saveCartStartUP Capture task.]");
			progressDialog.dismiss();
			// The retry reruns only the startup step, so images that were already uploaded are not
			// sent again.
			if ( result > -1 ) {
				onTaskFinished(TaskStep.SAVE_CART_STARTUP, ResultState.OK);
			}else{			
				String msg = null;
				DialogInterface.OnClickListener retry = new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startStartupTask();
					}
				};
				AlertDialog.Builder errorDialog;
				Activity activity = getActivity();
				if( result == -500){
					msg = ErrorMessages.getErrorMassage(result, errorDetail);
					errorDialog = DialogHelper.resErrorDialog(activity, response, retry);
				} else {					
					msg = ErrorMessages.getErrorMassage(result, errorDetail);	
					errorDialog = DialogHelper.taskRetryDialog_addCancelBtn(activity, msg, retry);
				}
				errorDialog.show();
			}
			return;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Activity activity = getActivity();
			progressDialog.setMessage(activity.getString(R.string.saveing));
			progressDialog.show();
		}

	}
	
	/**
	 * Writes the uploaded URLs into the selected pages, exports them as one book XML, and uploads
	 * the XML together with the preview images. The step succeeds only when the server's hash for
	 * its "exml" entry matches the local MD5 of the written XML.
	 */
	public class SaveCartUpdateTask extends AsyncTask<Void, Void, Integer>{
		private ProductResponse response;
		private ProgressDialog progressDialog; 
		private AlertDialog.Builder dialogBuilder;
		public SaveCartUpdateTask() {
			
			Activity activity = getActivity();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
			
			dialogBuilder = new AlertDialog.Builder(activity);
			dialogBuilder.setNeutralButton("확인", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
				}
			});
		}
		private ResultXmlParser parser = new ResultXmlParser();

		@Override
		protected Integer doInBackground(Void... params) {
			int resultCode = 0;
			BookData book = null;

			ArrayList<BookData> bookDatas = new ArrayList<BookData>();
			// The edit structures are collected in the order of selectedPages, and the exporter
			// receives them in that order.
			for (PageData  pageData : selectedPages) {
				book = pageData.getEditStructure();
				bookDatas.add(book);
			}
			
			for (BookData bookData : bookDatas) {				
				ArrayList<PageTemplate> pageTemplets = bookData.getBook().getPageTags();
				ArrayList<DrawElement> drawElements = null;
				for (PageTemplate pageTemplet : pageTemplets) {
					if( pageTemplet == null ){
						continue;
					}
					drawElements = pageTemplet.getDrawTags();
					if( drawElements != null && drawElements.size() > 0 ){
						for (DrawElement drawElement : drawElements) {
							if( drawElement == null ){
								continue;
							}
							String tagName = drawElement.getTagName();
							ImageElement2 imgElement = null;
							// An "imageFrame" tag contributes the image it contains, and an
							// "image" tag contributes itself. Only elements of type "user" or
							// "picture" whose file name (the temp copy name set by FileCopyTask)
							// is in uploadedUrls get their src set to the source URL and their
							// preview set to the thumbnail URL, both trimmed.
							if( tagName.equalsIgnoreCase("imageFrame") ){
								ImageFrame imageFrame = (ImageFrame)drawElement;
								imgElement = imageFrame.getImage();
							}else if(tagName.equalsIgnoreCase("image")){
								imgElement = (ImageElement2) drawElement;
							}
							
							if( imgElement != null ){
								if( imgElement.getType() != null ){
									if( imgElement.getType().equalsIgnoreCase("user")
											|| imgElement.getType().equalsIgnoreCase("picture") ){
										
										String fileName = imgElement.getFileName();
										if( fileName != null ){
											if( uploadedUrls.containsKey(fileName) ){
												String[] urls = uploadedUrls.get(fileName);
												String sourceSrc = urls[0];
												String thumnaiSrc = urls[1];
												if( sourceSrc != null ){
													imgElement.setSrc(sourceSrc.trim());
													imgElement.setPreview(thumnaiSrc.trim());
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			Activity activity = getActivity();
			BookEditor bookControl = getBookControl();
			BelrarelExporter exporter = new BelrarelExporter (activity);
			// 그동안 만들었던 구조체를 기반으로...포도라이트를 만듬.
			BookData bookData = exporter.createBelraRelObj(bookDatas);
			
			// A null export gives -240. The editor's theme set id is added before the deep copy,
			// so the copy that is serialized and counted below includes it.
			if( bookData == null ){
				return -240;
			}
		
			String themeSetId = bookControl.getThemeSetId();
			bookData.setThemeSetId(themeSetId);
			// A null deep copy gives -243. From here on only the copy is serialized, counted and
			// uploaded.
			BookData copyBookData = (BookData) ObjectCloner.deepCopy(bookData);
			
			if( copyBookData == null ){
				return -243;
			}
			
			// The preview files are those that PreviewBuildTask recorded in each page's capture
			// entry. Entries without a directory or name, or whose file no longer exists, are left
			// out without an error.
			ArrayList<File> imageFiles = new ArrayList<File>();
			for (PageData pageData : selectedPages) {
			FileEntry previewFileEntry = pageData.getCaptureObj();
				if( previewFileEntry != null ){										
					String filename = previewFileEntry.getFileName();
					String dirName = previewFileEntry.getDir();
					if( filename != null && dirName != null ){
						File previewFile = new File(dirName, filename);  // API서버로 업로드 할 미리보기 파일 객체
						if( previewFile.exists() ){
							imageFiles.add(previewFile);
						}
					}
				}
			}
			
			GlobalConfig globalConfig = getGlobalConfig();
			// toXML receives the package name and the config XML URL. A null XML string gives
			// -241, and a failed write gives -2.
			String belrarelString = exporter.toXML(copyBookData, activity.getPackageName(), globalConfig.getConfigXMLUrl());			
			File xmlFile = null;
			String belrarelHash = null;
			if( belrarelString != null ){
				try {
					// The XML is written as belrarel.xml in the temp directory. Its MD5 is compared
					// below against the hash the server reports for the "exml" file.
					fileWriter.write(belrarelString.getBytes("UTF-8"),
							fileHelper.getAbsolute_dir_temp(),
							"belrarel.xml");
					xmlFile = new File(fileHelper.getAbsolute_dir_temp(),
							"belrarel.xml");						
					if (xmlFile.exists()) {
						belrarelHash = HashUtil.buildMD5(xmlFile);
					}					
				} catch (IOException e) {
					e.printStackTrace();
					return -2;
				}
			}else{
				return -241;
			}
			
			ArrayList<BookData> bookArray = new ArrayList<BookData>();
			bookArray.add(copyBookData);
		
			// The counts come from the exported copy and are stored in the outer fields, where
			// SaveCartOkTask later reads them.
			userImageCount = PageTags.getUserImageCount(bookArray);
			imageFrameCount = PageTags.getImageFrameCount(bookArray);
			Log.d("dev", "maskCount : " + userImageCount);
			// 포도라이트와, 미리보기 파일을 api서버로 업로드
			boolean mIsPHPServer = SkinHelper.isPHPServer(globalConfig.getConfigXML30Obj());
			int tryCount = 0;
			String result = null;
			// Uses the same retry pattern as the startup request: up to three IOExceptions with a
			// 300 ms pause after each, while a null result ends the loop and returns -4.
			while (true) {
				try {
					result = cartApi.saveCartUpdate(cartParams, xmlFile, imageFiles, "belrarel.xml", mIsPHPServer);
				} catch (IOException e) {
					e.printStackTrace();
					try {
						Thread.sleep(300);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if( ++tryCount > 2 ){
						return -4;
					}
					continue;
				}
				break;
			}
			
			if( result == null ){
				return -4;
			}

			ProductResponse productResponse = null;
			if( result != null ){
				try{
					productResponse = parser.parse(result);
				}catch(RuntimeException e){
					e.printStackTrace();
				}
			}
			
			if (productResponse != null) {
				response = productResponse;
				int responseCode = response.getResCode();
				if (responseCode == 0) {
					// The first "exml" entry decides the result: a matching hash gives 0, a
					// different hash gives -203, and a missing hash gives -230. A list with no
					// "exml" entry gives -101, and a null file list gives -500.
					ArrayList<app.print.model.FileInfo> responseFiles = response.getFiles();
					if(responseFiles == null ){
						resultCode = -500;
						return resultCode;
					}
					
					for (app.print.model.FileInfo fileInfo : responseFiles) {
						if( fileInfo != null ){
							if( fileInfo.getFileType() != null ){
								if( fileInfo.getFileType().equalsIgnoreCase("exml") ){
									String belrarelXMLFileHash = fileInfo.getHash();
									if( belrarelXMLFileHash != null ){
										if( belrarelXMLFileHash.equalsIgnoreCase(belrarelHash) ){
											resultCode = 0;
											return resultCode;
										}else{
											resultCode = -203;
										}
									}else{
										resultCode = -230;
									}
									return resultCode;
								}
							}
						}
					}
					resultCode = -101;
	
				} else {
					resultCode =  -500;
				}
			}else{
				//resposne 값에 에러가 있을때
				
				if( result != null ){
					String errorDetail = "\n"+result;
				}
				resultCode = -213;
			}
			
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The message here is built without errorDetail. The retry reruns the whole update
			// step, which exports the XML again and re-uploads it with the previews.
			if ( result > -1 ) {
				onTaskFinished(TaskStep.SAVE_CART_UPDATE, ResultState.OK);
			}else{			
				AlertDialog.Builder errorDialog;
				String msg = ErrorMessages.getErrorMassage(result);

				DialogInterface.OnClickListener retry = new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startUpdateTask();
					}
				};
				Activity activity = getActivity();
				if( result == -500){
					errorDialog = DialogHelper.resErrorDialog(activity, response, retry);
				} else {					
					errorDialog = DialogHelper.taskRetryDialog_addCancelBtn(activity, msg, retry);
				}
				errorDialog.show();
			}
			return;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();	
			Activity activity = getActivity();
			progressDialog.setMessage(activity.getString(R.string.saveing));
			progressDialog.show();
		}

	}

	
	
	/**
	 * Sends the complete request with the storage id, user key, user id, user number and site id
	 * from cartParams. Code 0 gives 0, any other code gives -500, and a reply that cannot be
	 * parsed gives -215 with the raw text in errorDetail.
	 */
	public class SaveCartCompleteTask extends AsyncTask<Void, Void, Integer>{	
		private ProductResponse response;
		private ProgressDialog progressDialog; 
		private AlertDialog.Builder dialogBuilder;
		private ResultXmlParser parser = new ResultXmlParser();
		private String errorDetail = "";
		public SaveCartCompleteTask() {
		
			Activity activity = getActivity();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
		
			dialogBuilder = new AlertDialog.Builder(activity);
			dialogBuilder.setNeutralButton("확인", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {		
				}
			});
		}
		@Override
		protected Integer doInBackground(Void... arg0) {
			int resultCode = 0;
			int tryCount = 0;
			String result = null;
			
			
			// Uses the same retry pattern as the startup request: only IOException is retried, up
			// to three attempts with a 300 ms pause, and a null result gives -4.
			String saveCartCtompleteURL = cartParams.getSaveCartCompleteUrl();
			while (true) {
				try {
					result = cartApi.saveCartComplete (
							saveCartCtompleteURL, 
							cartParams.getSid(),  
							cartParams.getUserKey(), 
							cartParams.getUserId(), 
							cartParams.getUserNum(), 
							cartParams.getSiteId());
				} catch (IOException e) {
					e.printStackTrace();
					try {
						Thread.sleep(300);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if( ++tryCount > 2 ){
						return -4;
					}
					continue;
				}
				break;
			}
			
			if( result == null ){
				return -4;
			}
			
			ProductResponse productResponse = parser.parse(result);
			if( productResponse != null ){			
				response = productResponse;
				int resCode = response.getResCode();	
				if( resCode == 0 ){
					resultCode = 0;
				}else{
					resultCode = -500;
				}
			}else{
				//resposne 값에 에러가 있을때
				if( result != null ){
					errorDetail = "\n"+result;
				}
				resultCode = -215;
			}	
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if ( result > -1 ) {
				onTaskFinished(TaskStep.SAVE_CART_COMPLETE_TASK, ResultState.OK);
			}else{			
				AlertDialog.Builder errorDialog;
				DialogInterface.OnClickListener retry = new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startCompleteTask();
					}
				};
				Activity activity = getActivity();
				if( result == -500){
					errorDialog = DialogHelper.resErrorDialog(activity, response, retry);
				} else {					
					String msg = ErrorMessages.getErrorMassage(result, errorDetail);	
					errorDialog = DialogHelper.taskRetryDialog_addCancelBtn(activity, msg, retry);
				}
				errorDialog.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Activity activity = getActivity();
			progressDialog.setTitle(activity.getString(R.string.saveing));
		}

	}
	
	/**
	 * Adds up PageTags.getPrintCount over the selected pages, skipping null pages and counts of
	 * zero or less. For example, counts of 2, 0 and 3 give 5.
	 */
	public int getTotalCount(){
		int result = 0;
		if( selectedPages != null ){
			for (PageData pageData : selectedPages) {
				if( pageData == null ){
					continue;
				}
				
				int per = PageTags.getPrintCount(pageData);
				if( per > 0 ){
					result = result + per;
				}
			
			}
		
		}
		return result;
	}

	/**
	 * Builds a PhotobookOrder from the config, the editor and cartParams, and optionally fetches a
	 * price. It then posts the order to each custom URL and finally to the ok URL, and succeeds
	 * only on response code 0.
	 */
	public class SaveCartOkTask extends AsyncTask<Void, Void, Integer> {
		private ProductResponse response;
		private ResultXmlParser parser = new ResultXmlParser();
		private String errorDetail = "";
		private ProgressDialog progressDialog;		
		public SaveCartOkTask() {						
			Activity activity = getActivity();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false); 
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			int resultCode = 0;
			
			BookConfig configXmlObj = getConfigXMLObj();
			GlobalConfig globalConfig = getGlobalConfig();
			UserInfo userInfo = null;
			// A null editor number gives -204, and a config without a product gives -251. The
			// product page's base count is used below as the original page count.
			String editorNum = globalConfig.getEditorNum();
			if( editorNum  == null ){
				return -204;
			}
			
			String seesionParam = null;			
			userInfo = configXmlObj.getUser();
			if( userInfo != null ){
				seesionParam = userInfo.getSessionparam();
			}
			
			Product product = configXmlObj.getProduct();
			if( product == null ){
				return -251;
			}
		
			
			String productId = product.getId();
			int maxCount = product.getPage().getMax();
			int min = product.getPage().getMin();
			int per = product.getPage().getPer();		
			int orginalCount = product.getPage().getBase();
			// The progress string is "used/frames" from the update step. For example, 7 and 10
			// give "7/10" with complete "20", while 10 and 10, or 12 and 10, give complete "30".
			// If both counts are 0, the result is "0/0" with "30".
			String progress = userImageCount + "/"+	imageFrameCount;
			
			// 0: 미완성, 1: 완성
			int orderProcess = 0;
			if( userImageCount >= imageFrameCount ){
				orderProcess = 1;
			}
			String result = null;	
			PhotobookOrder order = new PhotobookOrder(); 
			
			// The two book editor types require the skin set id captured in init, and return -227
			// when it is null.
			if( editorNum != null ){
				if( editorNum.equalsIgnoreCase(EditorTypes.BOOK_EDITOR)
						|| editorNum.equalsIgnoreCase(EditorTypes.VAR_BOOK_EDITOR_1) ){
					
					if( skinSetId == null ){
						return -227;	
					}else{
						order.setSkinSetId(skinSetId);
					}
				}
			}
			
			// New work sends mode2 "open". Otherwise mode2 is "update" and the openwork field is
			// set to "open".
			String openwork = null;
			if( globalConfig.isNewwork() ){
				openwork = "open";
			}else{
				openwork = "update";
				order.setOpenwork("open");
			}

			// Both sid and rsid carry the same storage id.
			order.setSid(cartParams.getSid());
			order.setRsid(cartParams.getSid());
			if( editorNum != null ){
				order.setEditor(editorNum);
			}
			
			if( seesionParam != null )
				order.setSessionParam(seesionParam);
			
			order.setMode2(openwork);
			order.setMode("mobile");
			order.setUserKey(cartParams.getUserKey());
			order.setUserId(cartParams.getUserId());
			order.setUserNum(cartParams.getUserNum());
			order.setSiteId(cartParams.getSiteId());
			order.setSite_id(cartParams.getSiteId());
			order.setUser_id(cartParams.getUserId());
			
			if( productId != null )
				order.setPid(productId);			
			
			String complete = 	"";
			if( orderProcess == 0 ){
				complete = "20";
			}else{
				complete = "30";
			}
					
			
			order.setComplete(complete);
			order.setProgress(progress);
			
			// The mask count goes out only for these four editor types. The total page count goes
			// out for three types, and the pure page count only for VAR_BOOK_EDITOR_1.
			if( editorNum.equalsIgnoreCase(EditorTypes.BOOK_EDITOR)
					||editorNum.equalsIgnoreCase(EditorTypes.VAR_BOOK_EDITOR_1)
						||editorNum.equalsIgnoreCase(EditorTypes.MULTI_FANCY_EDITOR)
							||editorNum.equalsIgnoreCase(EditorTypes.ID_PHOTO_EDITOR)){
				order.setMask_count(progress);
				
			}
					
			// Added pages are the editor's page count minus the product base, with a floor of 0.
			// For example, 24 pages with base 20 give 4, and 18 pages with base 20 give 0. Both
			// the base and the added count are sent in the price request.
			BookEditor bookControl = getBookControl();
			int totalPageCount = bookControl.getPageCount();
			int pureCount = totalPageCount - orginalCount;
			if( pureCount < 0  ){
				pureCount = 0;
			}
			
			order.setPage_added_count(String.valueOf(pureCount));
			if(editorNum.equalsIgnoreCase(EditorTypes.VAR_BOOK_EDITOR_1)
					|| editorNum.equalsIgnoreCase(EditorTypes.MULTI_FANCY_EDITOR)
						|| editorNum.equalsIgnoreCase(EditorTypes.ID_PHOTO_EDITOR)
							){
				order.setPage_total_count(String.valueOf(totalPageCount));
			}
			
			order.setPages(String.valueOf(totalPageCount));
			
			if( editorNum.equalsIgnoreCase(EditorTypes.VAR_BOOK_EDITOR_1) ){				
				order.setPage_pure_count(String.valueOf(orginalCount));
			}			
			
			order.setCount(globalConfig.getUrlSchemeParamObj().getCounter());

			// For the multi-fancy and ID-photo editors, the editor's order info string and the
			// first non-null "addpage" option value are attached when they exist.
			if( editorNum.equalsIgnoreCase(EditorTypes.MULTI_FANCY_EDITOR)
					|| editorNum.equalsIgnoreCase(EditorTypes.ID_PHOTO_EDITOR)
						){
				String orderInfo = bookControl.getResultOrderInfoString();
				String addpage = null;
				if( configXmlObj != null ){	
					UrlConfig urlConfig = configXmlObj.getOptions();
					if( urlConfig != null ){
						ArrayList<OptionItem> optionItems = urlConfig.getOptionList();
						for (OptionItem optionItem : optionItems) {
							if( optionItem == null ){
								continue;
							}
							String optionItemId = optionItem.getId();
							if( optionItemId != null ){
								if( optionItemId.equalsIgnoreCase("addpage")){
									String optionItemvalue = optionItem.getValue();
									if( optionItemvalue != null ){
										addpage = optionItemvalue;
										break;
									}
								}
							}
						}
					}
				}	
				
				if( orderInfo != null ){
					order.setOrderInfo(orderInfo);
				}
				
				if( addpage != null ){
					order.setAddpage(addpage);
				}
			}
			
			int totalcount = bookControl.getTotalCount();
			order.setTotalcount(String.valueOf(totalcount));
			
			// The price is requested only when the options URL map has a "get_price" entry with a
			// non-null URL. The loop runs once: an IOException is followed by a 300 ms pause, an
			// IllegalArgumentException is only logged, and both lead to the break. The price and
			// price code are set only when the reply parses with code 0; otherwise the order goes
			// out without them.
			HashMap<String, WebResource> welResourceMap = configXmlObj.getOptions().getUrls();
			String getPriceCdate = null;
			String priceGet = null;
			if( welResourceMap.containsKey("get_price") ){
				WebResource webResource =  welResourceMap.get("get_price");
				getPriceCdate = webResource.getCdate(); 
				if( getPriceCdate != null  ){
					String userKey = order.getUserKey();
					String userId = order.getUserId();
					String userNum  = order.getUserNum();
					String siteId = order.getSiteId();
					while (true) {
						try {
							result = cartApi.getPrice (
									getPriceCdate, 
									userKey,
									userId, 
									userNum, 
									siteId, 
									productId,
									orginalCount, pureCount	);
						} catch (IOException e) {
							e.printStackTrace();
							try {
								Thread.sleep(300);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						} catch ( IllegalArgumentException e) {
							e.printStackTrace();
						}
						
						break;
					}
					
					ProductResponse productResponse = null;
					productResponse = parser.parse(result);
					if( productResponse != null ){
						if( productResponse.getResCode() == 0 ){
							priceGet = productResponse.getPrice(); 
							String pricecode = productResponse.getPriceCode();
							order.setPrice(priceGet);
							order.setPricecode(pricecode);
						}	
					}
				}
			}
			
			// The custom URLs are posted in order, custom1 then custom2, and empty ones are
			// skipped. The first null result returns -4 before the main ok URL is tried.
			boolean customSaveOK = true;
			String custom1 = cartParams.getSaveCartCustom1();
			String custom2 = cartParams.getSaveCartCustom2();
			ArrayList<String> customUrls = new ArrayList<String>();
			if( custom1 != null && custom1.length() > 0 ){
				customUrls.add(custom1);
			}
			if( custom2 != null && custom2.length() > 0 ){
				customUrls.add(custom2);
			}
			
			for (String customUrl : customUrls) {
				if(customUrl != null ){
					if( saveCarkOk(customUrl, order) == null ){
						customSaveOK = false;
						break;
					}
				}
			}
			
			if( !customSaveOK ){
				return -4;
			}
		
			// The main ok request decides the result: null gives -4, code 0 gives 0 and leads to
			// the callback, any other code gives -500, and a reply that cannot be parsed gives
			// -216.
			result = saveCarkOk(cartParams.getSaveCartOkUrl(), order);
			if( result == null ){
				return -4;
			}
				
			ProductResponse productResponse = parser.parse(result);		
			if (productResponse != null) {
				response = productResponse;
				int responseCode = response.getResCode();
				if (responseCode == 0) {
					resultCode = 0;
					return resultCode;
				} else {
					resultCode =  -500;
				}
			}else{
				//resposne 값에 에러가 있을때
				if( result != null ){
					errorDetail = "\n"+result;
				}
				resultCode = -216;
			}
			
			return resultCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The retry reruns the whole ok step, so the order is also posted again to the custom
			// URLs.
			if ( result > -1 ) {
				onTaskFinished(TaskStep.SAVE_CART_OK_TASK, ResultState.OK);
			}else{			
				DialogInterface.OnClickListener retry = new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startOkTask();
					}
				};
				Activity activity  = getActivity();
				AlertDialog.Builder dialog;
				
				if( result == -500){
					dialog = DialogHelper.resErrorDialog(activity, response, retry);
				} else {					
					String msg = ErrorMessages.getErrorMassage(result, errorDetail);	
					dialog = DialogHelper.taskRetryDialog_addCancelBtn(activity, msg, retry);
				}
				dialog.show();
			}
			return;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Activity activity = getActivity();
			progressDialog.setMessage(activity.getString(R.string.saveing));
			if( progressDialog.isShowing() == false ){
				progressDialog.show();
			}
		}

		/**
		 * Posts the order to requestURL and retries while the result is null, whether from an
		 * IOException or from a null return. tryCount becomes 1, 2 and then 3, and the third
		 * failure returns null. The 300 ms pause follows only an IOException.
		 */
		public String saveCarkOk(String requestURL, PhotobookOrder order) {
			String result = null;
			int tryCount = 0;
			while (true) {
				try {
					result = cartApi.saveCartOk (requestURL, order);
	
				} catch (IOException e) {
					e.printStackTrace();	
					try {
						Thread.sleep(300);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				
				if( result == null ){
					if( ++tryCount > 2 ){
						return null;
					}else{
						continue;
					}
				}
				
				break;
			}
			return result;
		}

	}
	/**
	 * Set by UploadCartImageTask to the number of copied files it collected.
	 */
	private int uploadFileCount;
	/**
	 * Stores the activity and callback, then uses the editor to load the page list, capture the
	 * skin set id and rebuild selectedPages as fresh copies. The application context is cast to
	 * GlobalConfig, so it must be one. If the editor reference is already gone, only the activity,
	 * callback and fileHelper are set. The bitmapLoader created here is the one PreviewBuildTask
	 * renders from.
	 */
	public void init(Activity activity, CompletionCallback callback) {
		activityRef = new WeakReference<Activity>(activity);
		resultCallback = callback;
		fileHelper = AppSettings.getInstance(activity);
		BookEditor  bookControl = getBookControl();
		if( bookControl != null ){
			pageList = bookControl.getAllEditDataStructres();
			selectedImageManager = bookControl.getSelectedImageManager();
			selectedImageManager.getSelectLists();			
			if( selectedPages.size() > 0 ){
				selectedPages.clear();
			}
			skinSetId = bookControl.getCurrentPagesetId();
			rebuildSelectedPages();
			configXmlRef = new WeakReference<BookConfig>(bookControl.getmConfigXMLObj());			
			globalConfigRef = new WeakReference<GlobalConfig>((GlobalConfig)activity.getApplicationContext());
			bitmapLoader = new BitmapBuffer(activity.getApplicationContext());
		}
	}

	/**
	 * Holds weak references to the editor and its thumbnail maker, and creates the writer used for
	 * belrarel.xml. bookControl must not be null, because its thumbnail maker is read immediately.
	 */
	public CartSaveManager(BookEditor bookControl) {
		bookControlRef = new WeakReference<BookEditor>(bookControl);		
		thumbnailManagerRef = new WeakReference<ThumbnailManager>(bookControl.getmThumbnailMaker());
		fileWriter = new FileDownloader();
	}

	/**
	 * Adds one entry for each non-null page in pageList, in order; a deep copy that fails still
	 * adds null. Each copy's book data gets, at index 0, the original page's type and its skin tag
	 * XML, or an empty string when the page has no skin tag or no XML.
	 */
	private void rebuildSelectedPages() {
		BookEditor bookControl = getBookControl();
		if( bookControl == null )
			return;
		
		selectedPages.clear();
		PageData pageData;
		for (PageData p : pageList) {
			
			if( p == null ){
				continue;
			}
			
			pageData = (PageData)ObjectCloner.deepCopy(p);
			if( pageData != null ){
				BookData bookData = pageData.getEditStructure();
				if( bookData != null ){
					String skinTag = "";
					if( p.getSkinTagObj() != null  ){
						String xml = p.getSkinTagObj().getXml();
						if( xml != null ){
							skinTag = xml;
						}
					}
					PageTemplets.setType(bookData, 0, p.getType());						
					PageTemplets.setTemplet(bookData, 0, skinTag);
				}
			}
			selectedPages.add(pageData);
		}
	}
	



	
	/**
	 * Returns null before init has run or once the activity has been collected; the other getters
	 * below follow the same pattern.
	 */
	public Activity getActivity(){
		Activity activity = null;
		if(activityRef != null ){
			activity = activityRef.get();
		}
		
		return activity;
	}
	
	public BookEditor getBookControl(){
		BookEditor bookControl = null;
		if( bookControlRef != null ){
			bookControl = bookControlRef.get();
		}
		return bookControl;
	}

	public BookConfig getConfigXMLObj() {
		BookConfig xmlObj = null;
		if( configXmlRef != null ){
			xmlObj = configXmlRef.get();
		}
		return xmlObj;
	}

	public GlobalConfig getGlobalConfig(){
		GlobalConfig globalConfig = null;
		if( globalConfigRef != null ){
			globalConfig = globalConfigRef.get();
		}

		return globalConfig;
	}
	
	public ThumbnailManager getThumnailMakerManager(){
		ThumbnailManager thumnailMaker = null;
		if( thumbnailManagerRef != null ){
			thumnailMaker = thumbnailManagerRef.get();
		}
		return thumnailMaker;
	}

	/**
	 * Starts the chain. Any copy task that is still running is cancelled first by startFileCopy.
	 */
	public void save() {
		startFileCopy();
	}

	/**
	 * Only the OK branches start anything, so a step that reports ERROR stops the chain; the
	 * file-copy task reports ERROR here after showing its own dialog. The ok step calls the
	 * callback without checking the state, but SaveCartOkTask reports it only with OK.
	 */
	private void onTaskFinished(TaskStep step, ResultState state) {
		if (step == TaskStep.UPLOAD_FILE_COPY) {
			if (state == ResultState.OK) {
				Activity activity = getActivity();
				if( activity != null )
					startPreviewTask(activity);
			}
		} else if(step == TaskStep.PREVIEW_FILE_CREATE){
			if (state == ResultState.OK) {
				startUploadImageTask();	//이미지 업로드 시작
			}
		}else if(step == TaskStep.UPLOAD_CART_IMAGE){
			if (state == ResultState.OK) {
				startStartupTask();				
			}
		}else if(step == TaskStep.SAVE_CART_STARTUP){
			if (state == ResultState.OK) {
				startUpdateTask();
			}
		}else if(step == TaskStep.SAVE_CART_UPDATE){
			if (state == ResultState.OK) {
				startCompleteTask();
			}
		}else if(step == TaskStep.SAVE_CART_COMPLETE_TASK){
			if (state == ResultState.OK) {
				startOkTask();
			}
		}else if(step == TaskStep.SAVE_CART_OK_TASK){
			resultCallback.complete(null);
		}
	}



	/**
	 * Copies each non-SNS selected image, and makes or reuses its thumbnail, in the temp folders,
	 * recording each pair in copiedFiles by full path. It then rewrites the local image frames in
	 * selectedPages to point either at those copies or at SNS links.
	 */
	public class FileCopyTask extends AsyncTask<Void, Integer, Integer> {
		private ProgressDialog progressDialog;
		String errorMessage = "";

		private AppSettings fileHelper;
		private ImageUtils fileCopier;
		
		private HashMap<String, SelectedImage> imageMap = new HashMap<String, SelectedImage>();// 키값은 파일이름... 밸류값은 selectedImage객체..

		public FileCopyTask() {
			Context context = getActivity();
			if (context != null) {
				fileHelper = AppSettings.getInstance(context);
				fileCopier = new ImageUtils(context);
				progressDialog = new ProgressDialog(context);
				String progressMessage = context.getResources().getString(R.string.copy_image);
				progressDialog.setMessage(progressMessage);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setCancelable(false);		
			}
		}
		

		@Override
		protected Integer doInBackground(Void... params) {
			// SNS이미지를 제외한 나머지 이미지들을 필터링.
			HashMap<String, SelectedImage> selectedImages = selectedImageManager.getSelectLists();

			// Images that the selected pages reference as "res:local" but that are missing from
			// the selection are added through addMultiple(name, false) before the filtering below.
			ArrayList<String> tempImgFileNames = getLocalImageFileName();

			if( tempImgFileNames.size() > 0 ){
				for (String imgFileName : tempImgFileNames) {
					if( imgFileName != null ){
						boolean contain = selectedImages.containsKey(imgFileName);
						if( contain == false ){
							selectedImageManager.addMultiple(imgFileName, false);
						}
					}
				}							
			}
	
			if (selectedImages != null) {
				Iterator<String> itor = selectedImages.keySet().iterator();
				if (itor != null) {
					while (itor.hasNext()) {						
						String fullPathfileName = itor.next();
						// SNS images are left out of the copy. The keys of imageMap are the same
						// full paths used as keys in copiedFiles.
						boolean isSnSImg = selectedImages.get(fullPathfileName).isSnsImg();
						if (isSnSImg){
							continue;
						}
						imageMap.put(fullPathfileName, selectedImages.get(fullPathfileName));
					}
				}
			}

			int imageSize = 0;
			if (imageMap.size() > 0) {
				imageSize = imageMap.size();
			}
			// The maximum is the number of non-SNS images, but progress counts only the images
			// copied in this run, so a partial rerun finishes below the maximum.
			progressDialog.setMax(imageSize);			// 프로그레스 설정
			File tempFolder = new File(fileHelper.getAbsolute_dir_temp()); // 임시폴더
			File thumnailTempFolder = new File( fileHelper.getAbsolute_dir_temp_thumb());							
			ArrayList<File> tempFolders = new ArrayList<File>();
			tempFolders.add(tempFolder);
			tempFolders.add(thumnailTempFolder);
			
			/* 임시폴더 생성 or 폴더 삭제 */
			for (File file : tempFolders) {
				// A missing temp folder is created with mkdir, which creates a single level. An
				// existing folder is emptied only when clearTempFiles is set.
				if (file.exists() == false) {
					file.mkdir();
				} else {
					if( clearTempFiles ){
						File[] oldTempFiles = file.listFiles();
						if (oldTempFiles.length > 0) {
							for (File oldFile : oldTempFiles) {
								if (oldFile.exists()) {
									oldFile.delete();
								}
							}
						}
					}
				}
			}
			
			if( clearTempFiles ){
				clearTempFiles = false;
			}
						

			long totalFileSize = 0;
			ArrayList<SelectedImage> copyTargetImages = new ArrayList<SelectedImage>();
			long storageFreeSize = AppSettings.getAvailableInternalMemorySize();
			// Every listed source must exist, or the task returns -1 with its path in
			// errorMessage. Images that checkCopied reports as done are left out of both the copy
			// list and the size total.
			for (String imageFullPathkey : imageMap.keySet()) {
				SelectedImage selectedImage = imageMap.get(imageFullPathkey);
				if( selectedImage == null ){
					continue;
				}
				
				String fileName = selectedImage.getImgFile().getAbsolutePath();
				
				if( fileName  == null ){
					continue;
				}
				
				File file = new File(fileName);
				long fileSize = 0;
				if (file.exists()) {
					fileSize = file.length();
				} else {
					errorMessage = "파일이 경로에 존재하지 않습니다. ("+fileName+")";
					return -1;
				}
				boolean copyed = checkCopied(fileName);
				if (copyed == false) {
					copyTargetImages.add(selectedImage);
					totalFileSize = totalFileSize + fileSize;
				}
			}
			
			// The space needed is the total size of the files to copy plus 100 KiB (102,400 bytes)
			// per file. For example, three files totalling 5,000,000 bytes need 5,307,200 bytes of
			// free internal storage, otherwise the task returns -1 with the formatted size.
			int eopsilon = 1024 * 100;						
			long waitingCopyFileSize = (copyTargetImages.size() * eopsilon) + totalFileSize;
			String readableWaitintFileSize = AppSettings.FormatSize(waitingCopyFileSize);

			if (storageFreeSize < waitingCopyFileSize) {
				Log.d("dev", " totalFileSize :  " + totalFileSize);
				Log.d("dev", " storageFreeSize :  " + storageFreeSize);
				errorMessage = "내장 메모리 용량이 부족합니다. 여유공간( "
								+ readableWaitintFileSize + ") 확보 후 다시 시도해 주세요. ";
				return -1;
			}
			int i = 0;
	
			for (SelectedImage selectedImage : copyTargetImages) {
				
				if( selectedImage == null ){
					errorMessage = "복사하고자 하는 파일 정보가 존재하지 않음.";
					return -1;
				}

				File imgFile = selectedImage.getImgFile();
				String fullPathfileName = imgFile.getAbsolutePath();
				if( fullPathfileName  == null ){
					errorMessage = "복사하고자 하는 파일 정보가 존재하지 않음.";
					return -1;
				}				
				boolean copyed = checkCopied(fullPathfileName);// 중복복사방지
				if (copyed == false) {
					String fileName = ThumbnailManager.getFileName(fullPathfileName);
					String extenStr = StringUtils.findExt(fullPathfileName); // 복사파일 확장자
					String thumnailName = null;
					String resultFileName = null;
		
					ThumbnailManager thumnailManager = getThumnailMakerManager();
					// If the thumbnail maker already knows a thumbnail for this source, that file
					// name is reused and no new thumbnail is made. Otherwise a new name is
					// generated and the thumbnail is written to the temp thumb folder. The copy
					// takes the same base name in the temp folder with the source's extension, and
					// any "//" is collapsed to "/".
					boolean exist = thumnailManager.existThumnailName(fullPathfileName);
					if( exist ){
						thumnailName = thumnailManager.getThumnailName(fullPathfileName);
						resultFileName = ThumbnailManager.getFileName(thumnailName);
					}else{
						resultFileName = thumnailManager.makeThumnailFileName(fullPathfileName);
						thumnailName = fileHelper.getAbsolute_dir_temp_thumb() + "/" + resultFileName;
					}

					String copyFile = fileHelper.getAbsolute_dir_temp() + "/"  + resultFileName;
					copyFile = StringUtils.replaceExt(copyFile,	extenStr);
					copyFile = copyFile.replace("//", "/");
			
					thumnailName = thumnailName.replace("//", "/");
					
					String serverFileName = StringUtils.getUrlLastString(copyFile);
					Log.d("dev", "----------------------------------");
					Log.d("dev", "copyFile : " + copyFile);
					Log.d("dev", "copy thumFile : " + thumnailName);
					Log.d("dev", "----------------------------------");
					
					File copyFileTempFolder = new File( fileHelper.getAbsolute_dir_temp());							
					File copyThumnailTempFolder = new File( fileHelper.getAbsolute_dir_temp_thumb());
					if (copyFileTempFolder.exists() == false) {
						copyFileTempFolder.mkdirs();
					}
					if( copyThumnailTempFolder.exists() == false ){
						copyThumnailTempFolder.mkdirs();
					}
					
					
					int thumnailMakeState = 0;
					if( exist ){
						thumnailMakeState = 0;
					}else{
						thumnailMakeState = -1;
					}

					int copyProcessState = fileCopier.copy(fullPathfileName, copyFile);
					if( exist == false ){
						thumnailMakeState = thumnailManager.makeThumbNail(fullPathfileName, thumnailName);
					}

					// A file is recorded only when both the copy and the thumbnail succeeded.
					// Otherwise the task returns -1, and a copy error is reported before a
					// thumbnail error.
					if( copyProcessState > -1 && thumnailMakeState > -1 ){
						FileInfo fileInfo = new FileInfo();
						fileInfo.setFileName(fileName);
						fileInfo.setCopyFileName(serverFileName);
						fileInfo.setThumbNailName(resultFileName);
						fileInfo.setOriginalFullPath(fullPathfileName);
						copiedFiles.put(fullPathfileName, fileInfo);
					}

					if (copyProcessState < 0) {
						errorMessage = "파일 복사 오류 ( 원본 : " + fullPathfileName + ", 대상 : " + copyFile + ")";
							return -1;
						} else if( thumnailMakeState < 0 ){
						errorMessage = "섬네일 생성 오류 발생 ( 원본 : " + fullPathfileName + ", 대상 : " + thumnailName + ")";
						return -1;
					} else {
						++i;
						publishProgress(i);
					}
				}
			}
			
			// Rewrites the first page tag of each selected page. "res:local" frames whose location
			// is "link" get their SNS URLs from the editor and a file name derived from the link.
			// All other such frames must have a copiedFiles entry under their file name, and they
			// get the copy's name with src cleared. A missing link or copy stops the task with -1.
			// The copy name set here is the key SaveCartUpdateTask later looks up in uploadedUrls.
			for (PageData pageData : selectedPages) {
				
				PageTemplate pageTemplet = PageTags.getPageTag(0, pageData);
				if( pageTemplet == null ){
					continue;
				}				
				
				String fileName = null;					

				if( pageTemplet != null ){
					ArrayList<DrawElement> drawTags = pageTemplet.getDrawTags();
					if( drawTags != null ){
						for (DrawElement drawElement : drawTags) {
							if( drawElement instanceof ImageFrame ){
									
									ImageElement2 imgElement = ((ImageFrame)drawElement).getImage();
									if( imgElement == null ){
										continue;
									}
				
									String src = imgElement.getSrc();
									if( src == null ){
										continue;
									}
				
									if( src.equalsIgnoreCase("res:local") ){
										fileName = imgElement.getFileName();
										if( fileName != null ){
											String location = imgElement.getLocation();
											if( "link".equals(location) ){
												BookEditor bookControl = getBookControl();
												String changedLinkUrl = bookControl.getSnsImageLink(fileName);
												String changedThumnailUrl = bookControl.getSnsThumnnailLink(fileName);
												if( changedLinkUrl == null || changedThumnailUrl == null ){	
													errorMessage = "SNS 링크를 찾을 수 없음. (파일명: "+fileName+")";
													return -1;
												}	//for sns image;															
												String serverFileName = UrlUtils.getFileName(changedLinkUrl);
												serverFileName = ImageUtils.generateFileName(serverFileName);
												serverFileName = ImageUtils.replaceSpecialChar(serverFileName);
												imgElement.setFileName(serverFileName);
												imgElement.setSrc(changedLinkUrl);
												imgElement.setPreview(changedThumnailUrl);
											}else{
												boolean isCopyPageKey = copiedFiles.containsKey(fileName);
												if( isCopyPageKey ){
													FileInfo fileInfo = copiedFiles.get(fileName);
													if( fileInfo != null ){
														String serverFileName = fileInfo.getCopyFileName();
														imgElement.setFileName(serverFileName);
														imgElement.setSrc(null);
													}else{
														errorMessage = "복사본 생성이 되지 않은 이미지 파일 ( 원본 : "+fileName+")";
														return -1;	
													}
												}else{
													errorMessage = "복사본 생성이 되지 않은 이미지 파일 ( 원본 : "+fileName+")";
													return -1;	
												}	
											}								
										}
									}
							}
						}  // end for drawElemetn iteration
					}
				}
			}

			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			progressDialog.setProgress(progress[0]);
		}
		
		

		/**
		 * On an error, a dialog shows errorMessage without a retry button, and the ERROR state
		 * stops the chain, so the user must call save again.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if( progressDialog.isShowing() ){
				progressDialog.dismiss();
			}
			ResultState resultState = ResultState.OK;
			TaskStep taskState = TaskStep.UPLOAD_FILE_COPY;
			if( result < 0 ){
				
				DialogInterface.OnClickListener dissMiss = new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				};
				Activity activity = getActivity();
				DialogHelper.resultDialog(activity, errorMessage, dissMiss).show();
				resultState = ResultState.ERROR;
			}
			onTaskFinished(taskState, resultState);
			return;			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if( progressDialog != null ){
				if( progressDialog.isShowing() == false ){
					progressDialog.show();
				}
			}
		}
		
		/**
		 * Returns true only when copiedFiles has an entry for the path and both the copy and the
		 * thumbnail still exist in the temp folders. If those temp files are deleted, the image is
		 * copied again on the next run.
		 */
		public boolean checkCopied(String fullPathfileName){
			boolean copiedState = false;
			if( fullPathfileName != null ){
				boolean copyed = copiedFiles.containsKey(fullPathfileName);
				if( copyed ){
					String copyFileName = copiedFiles.get(fullPathfileName).getCopyFileName();
					String thumNailFileName = copiedFiles.get(fullPathfileName).getThumbNailName();
					if( copyFileName != null && thumNailFileName != null ){
						String copyFullFileName = fileHelper.getAbsolute_dir_temp() + "/" +copyFileName;
						String thumNailFullFileName = fileHelper.getAbsolute_dir_temp_thumb() + "/" +thumNailFileName;
						File file = new File(copyFullFileName);
						File thumNailFile = new File(thumNailFullFileName);
						if( file.exists() && thumNailFile.exists() ){
							copiedState = true;
						}
					}
				}
			}
			
			return copiedState;
		}
		
		/**
		 * Collects the file names of "res:local" image frames in the first page tag of each
		 * selected page; duplicate names are kept.
		 */
		public ArrayList<String> getLocalImageFileName(){
			ArrayList<String> result = new ArrayList<String>();
		
			for (PageData pageData : selectedPages) {
				
				PageTemplate pageTemplet = PageTags.getPageTag(0, pageData);
				if( pageTemplet == null ){
					continue;
				}
				String fileName = null;	
				if( pageTemplet != null ){
					ArrayList<DrawElement> drawTags = pageTemplet.getDrawTags();
					if( drawTags != null ){
						for (DrawElement drawElement : drawTags) {
							if( drawElement instanceof ImageFrame ){
									
									ImageElement2 imgElement = ((ImageFrame)drawElement).getImage();
									if( imgElement == null ){
										continue;
									}
				
									String src = imgElement.getSrc();
									if( src == null ){
										continue;
									}
				
									if( src.equalsIgnoreCase("res:local") ){
										fileName = imgElement.getFileName();
										if( fileName != null ){
											result.add(fileName);
										}
									}
							}
						}  // end for drawElemetn iteration
					}
				}
			}
			return result;
		}


		/**
		 * Checks the format with Apache Commons Imaging. Read errors and
		 * NegativeArraySizeException are logged and give false.
		 */
		public boolean isPngFile(File file) {
			boolean isPng = false;
			try {
				if( org.apache.commons.imaging.Imaging.getImageInfo(file).getFormat() == org.apache.commons.imaging.ImageFormats.PNG ){
					isPng = true;
				}
			} catch (org.apache.commons.imaging.ImageReadException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NegativeArraySizeException e) {
				e.printStackTrace();
			}
			
			return isPng;
		}
		
	}
	
	/**
	 * Each start method cancels and drops any earlier task for its step before creating a new one,
	 * because an AsyncTask instance can execute only once. A retry therefore always runs a fresh
	 * task with a fresh dialog.
	 */
	private void startFileCopy(){
		stopImageFileCopyTask();
		copyTask = new FileCopyTask();
		copyTask.execute();
	}
	
	private void startPreviewTask(Activity activity){ 
		cancelPreviewTask();
		previewTask = new PreviewBuildTask(activity);
		previewTask.execute();
	}

	/**
	 * cancel(true) may interrupt the worker thread. The field is then cleared so the next start
	 * creates a new task.
	 */
	public void stopImageFileCopyTask() {
		if (copyTask != null) {
			copyTask.cancel(true);
			copyTask = null;
		}
	}
	
	private void startCompleteTask() {
		cancelCompleteTask();
		completeTask = new SaveCartCompleteTask();
		completeTask.execute();
	}
	
	private void startOkTask() {
		cancelOkTask();
		okTask = new SaveCartOkTask();
		okTask.execute();
	}
	
	private void startStartupTask(){
		cancelStartupTask();
		startupTask = new SaveCartStartupTask();
		startupTask.execute();
	}
	
	private void startUpdateTask(){
		cancelUpdateTask();
		updateTask  = new SaveCartUpdateTask();
		updateTask.execute();
	}
	
	private void startUploadImageTask(){
		cancelUploadImageTask();
		uploadImageTask = new UploadCartImageTask();
		uploadImageTask.execute();
	}
	
	
	private void cancelCompleteTask() {
		if (completeTask != null) {
			completeTask.cancel(true);
			completeTask = null;
		}
	}
	
	private void cancelOkTask() {
		if (okTask != null) {
			okTask.cancel(true);
			okTask = null;
		}
	}

	private void cancelUpdateTask() {
		if (updateTask != null) {
			updateTask.cancel(true);
			updateTask = null;
		}
	}
	
	private void cancelPreviewTask(){
		if ( previewTask!=  null) {
			previewTask.cancel(true);
			previewTask = null;
		}
	}
	
	
	private void cancelUploadImageTask() {
		if (uploadImageTask != null) {
			uploadImageTask.cancel(true);
			uploadImageTask = null;
		}
	}
	
	private void cancelStartupTask() {
		if (startupTask != null) {
			startupTask.cancel(true);
			startupTask = null;
		}
	}
}
