/*
 * Uploads every cart image, as a source file and a thumbnail, on a background thread and checks
 * each server reply before the cart is saved. doInBackground first gets a storage id, either
 * cached in gConfig, fetched from the server or read from the URL-scheme parameters. It then
 * uploads each image and checks the returned hashes or sizes against the local files. It records
 * the source and thumbnail URLs in fileUrls, keyed by source file name. lastResp and errMsgDetail
 * are set during the upload and read in onPostExecute, which either starts SaveCartStartupTask
 * with fileUrls and uploadRequest or shows a retry dialog built from the negative result code.
 */
package app.print.cart.upload;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.zentalin.ilark.activities.printseditor.PrintsUploadActivity;
import com.zentalin.ilark.bean.CartParams;
import com.zentalin.ilark.bean.CartUrls;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.ImageItem2;

import app.constants.AppSettings;
import app.constants.ErrorMessages;
import app.dialogs.DialogHelper;
import app.net.ApiClient;
import app.print.model.BookConfig;
import app.print.model.IdNamePair;
import app.print.model.WebResource;
import app.config.xml.ResultXmlParser;
import app.util.HashUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs as an AsyncTask, so onPreExecute shows the dialog, doInBackground does all network and file
 * work, and onProgressUpdate and onPostExecute update the UI thread with the result.
 */
public class CartUploadTask extends AsyncTask<Integer, Integer, Integer> {

	private ApiClient httpClient;
	private ProgressDialog progressDialog;
	private AlertDialog.Builder builder;
	private GlobalConfig gConfig;
	private CartParams uploadRequest;
	private ResultXmlParser xmlParser = new ResultXmlParser();
	private CartUrls cartInfo;

	/**
	 * Holds one entry per verified upload, mapping the source file name to a two-element array of
	 * the source URL and then the thumbnail URL; its size is compared with the number of collected
	 * entries to detect anything left unrecorded.
	 */
	private HashMap<String, String[]> fileUrls = new HashMap<String, String[]>();
	private Context mContext;
	private app.print.model.ProductResponse lastResp;
	/**
	 * Extra text appended to the error message in onPostExecute; it is set just before some
	 * failure returns, either to a file name or path or to the raw server response.
	 */
	private String errMsgDetail = "";
	private AppSettings fileManager;
	
	private SaveCartStartupTask nextTask;

	public CartUploadTask(Context context, GlobalConfig gConfig) {
		super();
		this.gConfig = gConfig;
		this.httpClient = new ApiClient();
		this.fileManager = AppSettings.getInstance(context);
		this.mContext = context;
		// The dialog is not cancelable with the back key, so its button is the only way to stop
		// the task; it calls cancel(true), after which AsyncTask delivers onCancelled rather than
		// onPostExecute, so no error dialog follows a user cancel.
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setCancelable(false);
		this.progressDialog.setMessage("데이터 저장 중..");
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.progressDialog.setButton("취소",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CartUploadTask.this.cancel(true);
						CartUploadTask.this.progressDialog.dismiss();
					}
				});
		this.builder = new AlertDialog.Builder(context);
		this.builder.setNeutralButton("확인",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
	}

	/**
	 * Accepts only "source" or "thumbnail", ignoring case; null or any other value gives false,
	 * which doInBackground turns into -231.
	 */
	private boolean isValidFileType(String targetFileType) {
		if (targetFileType != null) {

			boolean ret_sourecTrue = targetFileType
					.equalsIgnoreCase("source");
			boolean ret_thumbNailTrue = targetFileType
					.equalsIgnoreCase("thumbnail");

			if (ret_sourecTrue || ret_thumbNailTrue)
				return true;
		}

		return false;
	}

	/**
	 * Returns true only when the file exists, is a regular file and its length equals the size the
	 * server reported; a null, missing or directory path gives false without logging.
	 */
	public static boolean checkFileSizeMatch(File checkFile,
			long uploadfilesize) {
		boolean match = false;

		if (checkFile != null) {
			if (checkFile.exists() && checkFile.isFile()) {
				long localFileSize = checkFile.length();
				if (localFileSize == uploadfilesize)
					match = true;
				Log.d("dev", "fileName : " + checkFile.getAbsolutePath()
						+ " / match : " + match + " / localFileSize : "
						+ localFileSize + " / uploadfilesize : "
						+ uploadfilesize);
			}
		}

		return match;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		int errorCode;

		if (this.gConfig == null)
			return -208;

		this.cartInfo = null;

		BookConfig gConfigXMl30 = this.gConfig.getConfigXML30Obj();

		if (gConfigXMl30 == null)
			return -250;

		HashMap<String, WebResource> urlinfo = gConfigXMl30.getStorage()
				.getUrls();

		String userid = gConfigXMl30.getUser().getId();
		String usernum = gConfigXMl30.getUser().getNum();
		String userkey = gConfigXMl30.getUser().getKey();

		WebResource tmpUrl_getStorageID = urlinfo.get("get_storage_id");
		WebResource tmpUrl_uploadcartimage = urlinfo.get("uploadcartimage");
		WebResource tmpUrl_saveCartStartup = urlinfo.get("saveCartStartup");
		WebResource tmpUrl_saveCartUpdate = urlinfo.get("saveCartUpdate");
		WebResource tmpUrl_saveCartComplete = urlinfo.get("saveCartComplete");
		WebResource tmpUrl_saveCartOk = urlinfo.get("saveCartOk");
		WebResource tmpUrl_openCartFiles = urlinfo.get("openCartFiles");
		WebResource tmpUrl_saveCartCustom1 = urlinfo.get("saveCartCustom1");
		WebResource tmpUrl_saveCartCustom2 = urlinfo.get("saveCartCustom2");

		// getCdate is called unconditionally on these seven entries, while the two custom entries
		// are optional and stay null when absent from the map.
		String url_getStorageID = tmpUrl_getStorageID.getCdate();
		String url_uploadcartimage = tmpUrl_uploadcartimage.getCdate();
		String url_saveCartStartup = tmpUrl_saveCartStartup.getCdate();
		String url_saveCartUpdate = tmpUrl_saveCartUpdate.getCdate();
		String url_saveCartComplete = tmpUrl_saveCartComplete.getCdate();
		String url_saveCartOk = tmpUrl_saveCartOk.getCdate();
		String url_openCartFiles = tmpUrl_openCartFiles.getCdate();
		String url_saveCartCustom1 = null;
		String url_saveCartCustom2 = null;

		if (tmpUrl_saveCartCustom1 != null)
			url_saveCartCustom1 = tmpUrl_saveCartCustom1.getCdate();

		if (tmpUrl_saveCartCustom2 != null)
			url_saveCartCustom2 = tmpUrl_saveCartCustom2.getCdate();

		if (url_getStorageID == null) {
			errorCode = -211;
			return errorCode;
		}

		int retryCount;
		String response;

		String storageid = null;

		// In the first branch a storage id already cached in gConfig skips the network fetch;
		// otherwise it is fetched and parsed from the server reply.
		if (gConfig.isNewwork()) {
			storageid = gConfig.getStoraegeID();
			if (storageid == null) {
				retryCount = 0;
				response = null;
				// Loops until the response is non-null, pausing 300 ms between calls. An
				// IOException leaves the response null. The counter check returns -4 once the
				// third call has failed.
				while (true) {
					if (response != null) {
						break;
					}

					int xmlpos = url_getStorageID.indexOf(".html");
					try {

						// A URL containing ".html" is read as UTF-8 text through read, and any
						// other URL goes through get.
						if (xmlpos != -1) {
							response = httpClient.read(url_getStorageID,
									"UTF-8");
						} else {
							response = httpClient.get(url_getStorageID);
						}

					} catch (IOException e) {
						e.printStackTrace();
					}

					retryCount++;
					if (response == null && retryCount > 2) {
						errorCode = -4;
						return errorCode;
					}

					try {
						// The pause also runs after a successful call, so even a first-try success
						// waits 300 ms before the loop breaks; an interrupt from cancel(true) is
						// only logged here.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				app.print.model.ProductResponse storageIdResp = xmlParser
						.parse(response);
				if (storageIdResp == null) {
					errorCode = -603;
					return errorCode;
				} else {
					this.lastResp = storageIdResp;
				}
				storageid = storageIdResp.getsId();
			}
		} else {
			storageid = gConfig.getUrlSchemeParamObj().getStorageId();
		}

		// A null or empty storage id, from either source, stops the task with -223 before anything
		// is uploaded.
		if (storageid == null) {
			return -223;
		} else {
			if (storageid.length() < 1)
				return -223;
		}

		// Caching the id back into gConfig lets a later run with the same gConfig skip the fetch.
		if (gConfig.isNewwork())
			gConfig.setStoraegeID(storageid);

		// site id 가져오기
		String site_id = null;
		IdNamePair site_info = gConfigXMl30.getSite();

		if (site_info != null) {
			if (site_info.getId() != null)
				site_id = site_info.getId();
		}

		// ------------- 카트이미지 업로드 단계 -------------
		this.cartInfo = new CartUrls();
		this.uploadRequest = new CartParams();

		this.cartInfo.setUploadCartImageUrl(url_uploadcartimage);
		this.cartInfo.setOpenCartFiles(url_openCartFiles);
		this.cartInfo.setSaveCartStartUpUrl(url_saveCartStartup);
		this.cartInfo.setSaveCartUpdateUrl(url_saveCartUpdate);
		this.cartInfo.setSaveCartCompleteUrl(url_saveCartComplete);
		this.cartInfo.setSaveCartOkUrl(url_saveCartOk);

		this.uploadRequest.setSiteId(site_id);
		this.uploadRequest.setUserNum(usernum);
		this.uploadRequest.setUserId(userid);
		this.uploadRequest.setUserKey(userkey);
		this.uploadRequest.setSid(storageid);

		this.uploadRequest.setUploadCartImageUrl(url_uploadcartimage);
		this.uploadRequest.setOpenCartFiles(url_openCartFiles);
		this.uploadRequest.setSaveCartStartUpUrl(url_saveCartStartup);
		this.uploadRequest.setSaveCartUpdateUrl(url_saveCartUpdate);
		this.uploadRequest.setSaveCartCompleteUrl(url_saveCartComplete);
		this.uploadRequest.setSaveCartOkUrl(url_saveCartOk);
		this.uploadRequest.setSaveCartCustom1(url_saveCartCustom1);
		this.uploadRequest.setSaveCartCustom2(url_saveCartCustom2);

		// Entries stored under a null key are dropped, but null values are kept and skipped
		// further on; fileInfoSize counts every kept entry, so skipped ones later cause a count
		// mismatch.
		ArrayList<com.zentalin.ilark.bean.FileInfo> fileInfo = new ArrayList<com.zentalin.ilark.bean.FileInfo>();

		HashMap<String, com.zentalin.ilark.bean.FileInfo> gConfigUploadImageList = this.gConfig
				.getUploadImageList();

		if (gConfigUploadImageList.size() > 0) {
			for (String key : gConfigUploadImageList.keySet()) {
				if (key != null) {
					com.zentalin.ilark.bean.FileInfo value = gConfigUploadImageList
							.get(key);
					fileInfo.add(value);
				}
			}
		}

		int fileInfoSize = fileInfo.size();
		ArrayList<ImageItem2> itemsToUpload = new ArrayList<ImageItem2>();

		int cntUpl;

		if (fileInfoSize > 0) {
			for (com.zentalin.ilark.bean.FileInfo cartItem : fileInfo) {
				// Entries without a copy file name or thumbnail name are not uploaded; they are
				// caught by the final count check rather than failing here.
				if (cartItem == null
						|| cartItem.getCopyFileName() == null
						|| cartItem.getThumbNailName() == null) {
					continue;
				}

				ImageItem2 item = new ImageItem2();
				item.setUserNum(usernum);
				item.setSiteId(site_id);
				item.setSid(storageid);
				item.setUserKey(userkey);
				item.setUserId(userid);

				// The source is looked up in the temp directory and the thumbnail in the temp
				// thumbnail directory; both MD5 hashes are computed before any upload so they can
				// be compared with the server's hashes.
				File source = new File(this.fileManager.getAbsolute_dir_temp(),
						cartItem.getCopyFileName());
				File thumbImage = new File(
						this.fileManager.getAbsolute_dir_temp_thumb(),
						cartItem.getThumbNailName());

				item.setSource(source);
				item.setThumbnail(thumbImage);

				String sourceHash = HashUtil.buildMD5(source);
				String thumbImageHash = HashUtil.buildMD5(thumbImage);

				item.setSourceHash(sourceHash);
				item.setThumbailHash(thumbImageHash);

				itemsToUpload.add(item);
			}
		}

		// This check runs only after every local hash has been computed, so a missing upload URL
		// still costs the hashing time.
		if (url_uploadcartimage == null) {
			errorCode = -209;
			return errorCode;
		}

		if (itemsToUpload.size() > 0) {
			// The bar's maximum is the number of items to upload, matching the cntUpl value
			// published after each verified item.
			this.progressDialog.setMax(itemsToUpload.size());

			cntUpl = 0;

			for (ImageItem2 i : itemsToUpload) {
				if (i == null) {
					continue;
				}

				if (this.isCancelled()) {
					errorCode = -2001;
					return errorCode;
				}

				if (!this.isCancelled()) {
					retryCount = 0;
					response = null;
					// Same retry rule as the storage-id fetch: a null response is retried after
					// 300 ms, and the counter check returns -4 after the third failed call.
					while (true) {
						if (response != null) {
							break;
						}

						response = httpClient
								.uploadCartImage(url_uploadcartimage, i);

						retryCount++;
						if (response == null && retryCount > 2) {
							errorCode = -4;
							return errorCode;
						}

						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					app.print.model.ProductResponse upimgResp = xmlParser
							.parse(response);
					// Kept even when null, so the -500 dialog in onPostExecute shows the reply for
					// the failed upload.
					this.lastResp = upimgResp;

					if (upimgResp == null) {
						errorCode = -212;
						if (response != null) {
							errMsgDetail = "\n" + response;
						}
						return errorCode;
					} else {
						if (upimgResp.getResCode() != 0) {
							errorCode = -500;
							if (response != null) {
								errMsgDetail = "\n" + response;
							}
							return errorCode;
						}
					}

					ArrayList<app.print.model.FileInfo> fis = upimgResp
							.getFiles();

					// Only the first two returned entries are examined; with fewer than two the
					// item is neither verified nor recorded nor counted, and the run ends later
					// with -218.
					if (fis.size() > 1) {
						app.print.model.FileInfo fi1 = fis.get(0);
						app.print.model.FileInfo fi2 = fis.get(1);

						String ftype1 = fi1.getFileType();
						String ftype2 = fi2.getFileType();

						boolean ret_isValidFileType1 = isValidFileType(ftype1);
						boolean ret_isValidFileType2 = isValidFileType(ftype2);

						if (ret_isValidFileType1 == false
								|| ret_isValidFileType2 == false) {
							errorCode = -231;
							return errorCode;
						}

						// Two entries of the same type, such as two "source" entries, fail with
						// -231 because one of each type is required.
						if (ftype1.equalsIgnoreCase(ftype2)) {
							errorCode = -231;
							return errorCode;
						}

						app.print.model.FileInfo resultInfo_source = null;
						app.print.model.FileInfo resultInfo_thumbNail = null;

						if (ftype1.equalsIgnoreCase("source")) {
							resultInfo_source = fi1;
							resultInfo_thumbNail = fi2;
						} else {
							resultInfo_source = fi2;
							resultInfo_thumbNail = fi1;
						}

						String checkSum_webSource = resultInfo_source.getHash();
						String checkSum_webThumbail = resultInfo_thumbNail
								.getHash();

						String hash, fileName;
						File uploadFile;
						long webSize;
						String checkSum_webData;

						boolean ret_fileSize_match;
						boolean ret_isLargeFile;
						boolean hashCheck_mode = false;

						// Pass 0 checks the source file and pass 1 the thumbnail, each against the
						// server entry of its own type.
						for (int i2 = 0; i2 < 2; i2++) {

							if (i2 == 0) {
								hash = i.getSourceHash();
								uploadFile = i.getSource();
								webSize = resultInfo_source.getFileSize();
								fileName = uploadFile.getName();
								checkSum_webData = checkSum_webSource;

							} else {
								hash = i.getThumbailHash();
								uploadFile = i.getThumbnail();
								webSize = resultInfo_thumbNail.getFileSize();

								fileName = uploadFile.getName();
								checkSum_webData = checkSum_webThumbail;
							}

							ret_fileSize_match = true;
							ret_isLargeFile = false;
							hashCheck_mode = false;

							// When the server sends a hash it must equal the local MD5, ignoring
							// case, and the size checks are skipped; without a hash the file must
							// be under the size limit and match the server size exactly.
							if (checkSum_webData != null
									&& checkSum_webData.length() >= 1) {
								// hash 계산이 설정된경우

								// 로컬 파일이랑 웹용 체크썸이랑 비교한다.
								// 같으면 다음단계로 이동한다.
								if (checkSum_webData
										.equalsIgnoreCase(hash) == false) {
									this.errMsgDetail = " 파일이름:" + fileName;
									errorCode = -203;
									return errorCode;
								}

							} else {
								hashCheck_mode = true;
							}

							if (hashCheck_mode) {
								// 해쉬 계산을 하지 않은경우엔 여기로 들어옴.
								// 제한 메가이상
								ret_isLargeFile = isLargeFile(uploadFile);

								if (ret_isLargeFile) {
									this.errMsgDetail = "파일이름 : " + fileName;
									errorCode = -230;
									return errorCode;
								}

								ret_fileSize_match = checkFileSizeMatch(
										uploadFile, webSize);

								if (ret_fileSize_match == false) {
									this.errMsgDetail = " 파일이름:" + fileName;
									errorCode = -201;
									return errorCode;
								}
							}
						}

						String sourceImgUrl = resultInfo_source.getFileUrl();
						String tmbImgUrl = resultInfo_thumbNail.getFileUrl();

						String[] imageShotUrls = { sourceImgUrl, tmbImgUrl }; // 저장해서
						// 넘김

						// 이름으로 식별하여 처리 되었음을 체크 해시맵으로...
						this.fileUrls.put(i.getSource().getName(),
								imageShotUrls);

						cntUpl++;

						publishProgress(cntUpl);
					}
				}
			}
		}


		if (this.isCancelled()) {
			return -2001;
		}

		// For example, with three collected entries where one lacks a thumbnail name, two items
		// are uploaded, fileUrls has 2 keys against 3 entries, and the loop reports the path of
		// the entry whose copy file name is missing from the map.
		if (fileInfoSize != this.fileUrls.size()) {

			for (com.zentalin.ilark.bean.FileInfo cartItem : fileInfo) {
				if (cartItem == null || cartItem.getCopyFileName() == null) {
					continue;
				}

				// getName keeps only the last path part of the copy file name, which is the form
				// the upload loop used as the key.
				String cartItemURL = new File(
						this.fileManager.getAbsolute_dir_temp(),
						cartItem.getCopyFileName()).getName();

				if (this.fileUrls.containsKey(cartItemURL) == false) {
					String absFile = this.fileManager.getAbsolute_dir_temp()
							+ cartItem.getCopyFileName();
					this.errMsgDetail = "파일경로 : " + absFile;
					errorCode = -218;
					return errorCode;
				}
			}

			// Reached when every named entry was recorded but the counts still differ, for
			// instance when the unrecorded entry has a null copy file name, so no path can be
			// shown.
			this.errMsgDetail = "";
			return -218;
		}

		return 0;
	}

	@Override
	protected void onPostExecute(Integer param) {
		super.onPostExecute(param);
		this.progressDialog.dismiss();

		// Only 0 continues to the cart-save step; doInBackground returns no positive values, so
		// every other result shows a dialog.
		if (param == 0) {
			runNextTask();
		} else if (param < 0) {
			DialogInterface.OnClickListener retry = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Retry only restarts the upload when the context is a PrintsUploadActivity;
					// in any other context the button does nothing.
					if (CartUploadTask.this.mContext instanceof PrintsUploadActivity) {
						PrintsUploadActivity parent = (PrintsUploadActivity) CartUploadTask.this.mContext;
						parent.runUpload();
					}
				}
			};
			AlertDialog.Builder dialog;
			// A nonzero server result code shows a dialog built from the server reply in lastResp,
			// while every other code is turned into text from the code and errMsgDetail.
			if (param == -500) {
				dialog = DialogHelper.resErrorDialog(mContext, this.lastResp, retry);
			} else {
				String errStr = ErrorMessages.getErrorMassage(param,
						this.errMsgDetail);
				dialog = DialogHelper.taskRetryDialog_addCancelBtn(mContext,
						errStr, retry);
			}
			dialog.show();
		}
	}

	/**
	 * Treats a file as large when it is at least 9 × 1024 × 1024 = 9437184 bytes; a null, missing
	 * or non-regular file is reported as not large.
	 */
	boolean isLargeFile(File file) {

		boolean isLarge = false;

		if (file != null) {
			if (file.exists() && file.isFile()) {
				// 9 MB
				long limitLengthSize = 9437184;
				long localFileSize = file.length();

				Log.i("dev", "limit size : " + limitLengthSize);

				if (localFileSize >= limitLengthSize) {
					isLarge = true;
				}
			}
		}

		return isLarge;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// values[0] is the count of verified items published from doInBackground, measured against
		// the maximum set before the upload loop.
		this.progressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before doInBackground, so the dialog is visible throughout the
		// upload.
		this.progressDialog.show();
	}
	
	
	/**
	 * Cancels any save task started earlier from this instance, then hands the collected URLs and
	 * request parameters to a new SaveCartStartupTask, so only the newest one keeps running.
	 */
	public void runNextTask() {
		if (this.nextTask != null)
			this.nextTask.cancel(true);
		
		this.nextTask = new SaveCartStartupTask(this, gConfig, mContext, fileUrls, uploadRequest);
		this.nextTask.execute();
	}

}
