/*
 * Gathers image metadata from one of four sources chosen by ShareService (KAKAOSTORY, FACEBOOK,
 * INSTARGRAM, WEB_ALBUM) and turns it into a date-grouped list for display. setSnsType picks an
 * ImageLoader inner class, and startImageLoad hands the TaskListener to it. Each loader fetches
 * pages through a callback or an AsyncTask and passes each entry to an add* method. Those methods
 * fill itemsByType, which holds the per-source lists, and itemsByPath, which is keyed by the
 * thumbnail's local path. The loader then sets its loaded flag, calls buildDisplayList, and
 * reports an ApiResult carrying displayItems for the current snsType. The constructor runs init
 * first, which creates the API objects, downloadRoot and the empty per-source lists that the
 * loaders and setFileURL rely on.
 */
package app.network;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.kakao.kakaostory.callback.StoryResponseCallback;
import com.kakao.kakaostory.response.model.MyStoryImageInfo;
import com.kakao.kakaostory.response.model.MyStoryInfo;
import com.kakao.network.ErrorResult;
import com.kakao.util.KakaoParameterException;
import com.zentalin.ilark.bean.ApiResult;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.images.DatedImageItem;
import com.zentalin.ilark.sbook2.activity.images.SnsImageItem;

import app.book.cart.ConvertUtils;
import app.book.cart.TimeFormatter;
import app.book.edit.TaskListener;
import app.constants.AppSettings;
import app.constants.ShareService;
import app.network.facebook.FacebookApi;
import app.instagram.InstagramManager;
import app.kakao.KakaoManager;
import app.util.DateUtils;
import app.util.FileDownloader;
import app.util.UrlUtils;
import app.print.model.UploadResult;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [class] SNS Image Loader.
 * 
 */
public class SnsImageManager {
	
	private AppSettings appSettings;
	private KakaoManager kakaoManager;
	private FacebookApi facebookApi;
	private InstagramManager instagramApi;
	
	/**
	 * Created lazily on the first web-album load from the config's folder-list and image-list
	 * URLs, then reused by later loads.
	 */
	private app.config.xml.WebAlbumLoader webAlbumParser;
	
	private GlobalConfig config;
	private FileDownloader fileDownloader = new FileDownloader();
	
	/**
	 * Per-source output of buildDisplayList: header items and image items in display order; this
	 * list is what every loader reports.
	 */
	private HashMap<ShareService, ArrayList<DatedImageItem>> displayItems = new HashMap<ShareService, ArrayList<DatedImageItem>>();
	
	/**
	 * When true, buildDisplayList drops any item whose original URL contains ".png", ignoring
	 * case.
	 */
	private boolean exceptPng = false;
	
	/**
	 * Base directory for thumbnails; setFileURL prefixes every item's localDir with it, so it must
	 * be set before any add* method runs.
	 */
	public String downloadRoot;

	/**
	 * Chosen by setSnsType; stays null (and startImageLoad does nothing) until a type matching one
	 * of the four loaders is set.
	 */
	private ImageLoader loader;

	/**
	 * When true, existThumbnailFile reports false without checking the disk.
	 */
	boolean offline = false;
	
	/**
	 * Raw items per source, filled by the add* methods; buildDisplayList sorts the current
	 * source's list in place.
	 */
	private HashMap<ShareService, ArrayList<ImageItem>> itemsByType = new HashMap<ShareService, ArrayList<ImageItem>>();
	/**
	 * Lookup by local thumbnail path for the public getters; an item whose path repeats replaces
	 * the earlier entry here, while both stay in the per-source list.
	 */
	private HashMap<String, ImageItem> itemsByPath = new HashMap<String, ImageItem>();
	private ShareService snsType = ShareService.NONE;
	
	/**
	 * Once a loaded flag is true, that source's loader skips fetching and only reports the display
	 * list it already has.
	 */
	private boolean kakaoLoaded = false;
	private boolean instagramLoaded = false;
	private boolean facebookLoaded = false;
	private boolean webAlbumLoaded = false;
	
	public SnsImageManager(Activity activity, ShareService type) {
		
		init(activity, type);
	}
	
	/**
	 * One album photo from the listing step: its id is the key used to find its creation time when
	 * the per-photo batch responses arrive.
	 */
	class PhotoInfo {
		String id;
		String createdTime;
	}
	
	/**
	 * Keeps the first 10 characters, so a timestamp beginning with yyyy-MM-dd is cut to that date;
	 * a non-null string shorter than 10 characters throws StringIndexOutOfBoundsException.
	 */
	private String formatDate(String date){
		return date != null ? date.substring(0,10) : date;
	}

    /**
     * Rebuilds displayItems for snsType from its raw list, newest first, and inserts a header item
     * each time the date changes. For example, raw dates A, A, B produce header A, item, item,
     * header B, item. Null items are skipped, and so are PNGs when exceptPng is set.
     */
    private void buildDisplayList() {
		
		ArrayList<ImageItem> sorce = itemsByType.get(snsType);
		if(null == sorce)return;
        if(sorce.size() < 1)return;

		// Sorts the same list object that sorce refers to, using ImageItem.compareTo, which puts
		// newer dates first.
		Collections.sort(itemsByType.get(snsType));
		
		if(displayItems.containsKey(snsType) == false) {
			
			displayItems.put(snsType, new ArrayList<DatedImageItem>());
		}else {
			
			displayItems.get(snsType).clear();
		}

		ArrayList<DatedImageItem> display = displayItems.get(snsType);
		
		// 캘린더 표시를 위한 날짜 기억
		String bDate = "";
        for(ImageItem item : sorce){

            if(item == null)continue;

            // PNG 제외 필터
            if(item.originalUrl != null && exceptPng && item.originalUrl.toLowerCase().indexOf(".png") > -1){

                continue;
            }

            String date = item.date;
            // An item without a date takes the previous item's date, so it lands under the same
            // header.
            if(date == null)date = bDate;

            // The parse-and-format round trip gives every date the same yyyy-MM-dd form, so the
            // comparison with bDate is a plain string compare.
            String fixedDate2 = TimeFormatter.time("yyyy-MM-dd", DateUtils.stringDateToLong(date, "yyyy-MM-dd"));

            String[] d = fixedDate2.split("-");

            SnsImageItem snsImageItem = new SnsImageItem(false, item);

            snsImageItem.setSnsType(this.snsType);
            snsImageItem.setOriginalImgW(item.originalWidth);
            snsImageItem.setOriginalImgH(item.originalHeight);

            int fixW = snsImageItem.getOriginalImgW();
            int fixH = snsImageItem.getOriginalImgH();

            // The pixel limit comes from GlobalConfig and is computed from the original width and
            // height read back from the item.
            boolean overLimit = config.overLimitPixel(fixW, fixH);

            snsImageItem.setImgH(item.originalHeight);
            snsImageItem.setImgW(item.originalWidth);
            snsImageItem.setOverLimitPixel(overLimit);

            // A header is only added when the date splits into at least three parts; otherwise the
            // image goes in without a header.
            if(!bDate.equalsIgnoreCase(fixedDate2)){

                DatedImageItem senseItem = new SnsImageItem(true, item);
                if(d != null && d.length > 2){

                    senseItem.setYear(d[0]);
                    senseItem.setMm(d[1]);
                    senseItem.setDd(d[2]);

                    display.add(senseItem);
                }
            }

            if(d != null && d.length > 2){

                snsImageItem.setYear(d[0]);
                snsImageItem.setMm(d[1]);
                snsImageItem.setDd(d[2]);
            }

            display.add(snsImageItem);

            // Recorded after the item is added, so the next item's header decision and null-date
            // fallback both use this date.
            bDate = fixedDate2;
        }
		
		Log.d("dev", String.valueOf(display.size()));
	}
	
	/**
	 * [method] 멤버 itemsByType 에 이미지 정보 추가
	 */
	private void addKakaoStoryInfo(MyStoryInfo mediaInfo) {
		
		// Every image in one story shares the story's id and trimmed creation date.
		if(mediaInfo == null)return;
		
		String storyId = mediaInfo.getId();
		String createdTime = mediaInfo.getCreatedAt();
		if(createdTime != null) {
			
			createdTime = formatDate(createdTime);
		}
		List<MyStoryImageInfo> list = mediaInfo.getImageInfoList();
		
		if(list.size() > 0) {
			
			// 파싱 실패 시 이전 이미지의 크기가 유지된다
			int orgWidth = 0;
			int orgHeight = 0;
			
			for(int i=0; i < list.size(); i++) {
				
				MyStoryImageInfo image = list.get(i);
				String smallUrl = image.getSmall();
				String originalUrl = image.getOriginal();
				
				// The original image's size is read from its width and height query parameters.
				// Integer.parseInt(null) also throws NumberFormatException, so a missing parameter
				// takes the same catch path as a malformed one.
				Uri uriOriginal = Uri.parse(originalUrl);
				try {
					orgWidth = Integer.parseInt(uriOriginal.getQueryParameter("width"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					orgHeight = Integer.parseInt(uriOriginal.getQueryParameter("height"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
				ImageItem imageItem = new ImageItem(this.snsType);
				imageItem.id = storyId;
				imageItem.date = createdTime;
				imageItem.thumbnailUrl = smallUrl;
				imageItem.originalUrl = originalUrl;
				imageItem.originalWidth = orgWidth;
				imageItem.originalHeight = orgHeight;
				imageItem.setFileURL(smallUrl,originalUrl);
				
				// The item is always filed under KAKAOSTORY, whatever snsType currently is.
				itemsByPath.put(imageItem.getLocalFullPath(),imageItem);
				
				if(!itemsByType.containsKey(ShareService.KAKAOSTORY)) {
					
					itemsByType.put(ShareService.KAKAOSTORY, new ArrayList<ImageItem>());
				}
				
				itemsByType.get(ShareService.KAKAOSTORY).add(imageItem);
			}
		}
	}
	
	/**
	 * Adds one web-album file under WEB_ALBUM. It skips files with no original or thumbnail path
	 * or with a width or height below 1. It also skips files whose original path contains none of
	 * "jpeg", "jpg", "png" or "gif" anywhere, ignoring case. The date is cut to its first 10
	 * characters, and the EXIF orientation is kept for later use.
	 */
	private void addWebAlbumImage(UploadResult.ImageFile imgFile) {
		
		if(imgFile == null)return;
		
		String id = imgFile.getId();
		String date = imgFile.getDate();
		String thumnail = imgFile.getThumbPath();
		String origin = imgFile.getImgPath();
		
		int width = ConvertUtils.stringToInt(imgFile.getWidth());
		int height = ConvertUtils.stringToInt(imgFile.getHeight());
		int exifOri = imgFile.getExifOrientation();
		
		if(origin == null || thumnail == null || (width < 1 || height < 1))return;
		
		String originalUrl = origin;
		
		if(
				origin.toLowerCase().indexOf("jpeg") < 0 &&
				origin.toLowerCase().indexOf("jpg") < 0 &&
				origin.toLowerCase().indexOf("png") < 0 &&
				origin.toLowerCase().indexOf("gif") < 0
		){
			
			return;
		}
		
		Log.d("dev", "originalUrl : " + originalUrl);
		
		ImageItem i = new ImageItem(this.snsType);
		i.id = id;
		i.date = formatDate(date);
		i.originalWidth = width;
		i.originalHeight = height;
		i.setFileURL(thumnail,originalUrl);
		i.exifOrientation = exifOri;
		
		itemsByPath.put(i.getLocalFullPath(),i);
		
		if(!itemsByType.containsKey(ShareService.WEB_ALBUM)) {
			
			itemsByType.put(ShareService.WEB_ALBUM, new ArrayList<ImageItem>());
		}
		
		itemsByType.get(ShareService.WEB_ALBUM).add(i);
	}
	
	/**
	 * [Inner Class] Kakaostory 이미지 서비스
	 */
	class KakaoStoryLoader implements ImageLoader {
		
		
		@Override
		public void startImageLoad(TaskListener taskListener) {
			
			// onTaskStart is called before any null check, so callers must pass a listener.
			taskListener.onTaskStart();
			// The first load starts paging with an empty last id; later calls answer at once with
			// code 0 and the cached display list.
			if (kakaoLoaded == false) {
				
				requestKakaoStories("", taskListener);
			} else {
				
				if (taskListener != null) {
					
					ApiResult result = new ApiResult();
					result.setResultCode(0);
					result.setData(displayItems.get(snsType));
					taskListener.onTaskComplete(result);
				}
			}
		}
	}
	
	/**
	 * Kakaostory 이력 조회 요청
	 */
	private void requestKakaoStories(final String lastId, final TaskListener taskListener) {
		
		// Fetches one page of stories, then calls itself with the id of that page's last story,
		// until a page comes back empty. Only the empty page ends the chain with success: it sets
		// kakaoLoaded, builds the display list and reports code 0. Any callback failure or
		// parameter exception reports -1 through reportKakaoFailure and leaves kakaoLoaded false,
		// so the next start pages again from the beginning.
		try {
			
			kakaoManager.getMyStories(lastId, new StoryResponseCallback<List<MyStoryInfo>>() {
				
				@Override
				public void onSessionClosed(ErrorResult errorResult) {
					
					Log.d("dev", "onSessionClosed");
					reportKakaoFailure(taskListener);
				}
				
				@Override
				public void onSuccess(List<MyStoryInfo> stories) {
					
					Log.d("dev", "onSuccess");
					
					List<MyStoryInfo> list = stories;
					
					if(list.size() > 0) {
						
						// Only public photo stories are added, but paging below uses the
						// unfiltered page.
						list = filterPublicPhotos(list);
						
						addKakaoStories(list);
						
						// The id is taken from the unfiltered page, so private or non-photo
						// stories at the end of a page still move paging forward.
						String lastId = lastStoryId(stories);
						
						if(stories.size() > 0) {
							requestKakaoStories(lastId, taskListener);
						}
						
					}else {
						
						// Success is reported only from this empty-page branch. The other
						// callbacks report a failure to the listener.
						Log.d("dev","데이터 로드 완료.");
						
						kakaoLoaded = true;
						buildDisplayList();
						
						ApiResult result = new ApiResult();
						
						if (taskListener != null) {
							
							result.setResultCode(0); // 성공
							result.setData(displayItems.get(snsType));
							taskListener.onTaskComplete(result);
						}
					}
				}
				
				@Override
				public void onNotSignedUp() {
					
					Log.d("dev", "onNotSignedUp");
					reportKakaoFailure(taskListener);
				}
				
				@Override
				public void onNotKakaoStoryUser() {
					
					Log.d("dev", "onNotKakaoStoryUser");
					reportKakaoFailure(taskListener);
				}
			});
		} catch (KakaoParameterException e) {
			
			e.printStackTrace();
			Log.d("dev", "kakaoParam Exception." );
			reportKakaoFailure(taskListener);
		}
	}
	
	/**
	 * Reports code -1 with whatever display list exists for snsType, which may be the empty list
	 * created in init.
	 */
	private void reportKakaoFailure(TaskListener taskListener) {
		
		if (taskListener != null) {
			
			ApiResult result = new ApiResult();
			result.setResultCode(-1);
			result.setData(displayItems.get(snsType));
			taskListener.onTaskComplete(result);
		}
	}
	
	private void addKakaoStories(List<MyStoryInfo> list) {
		
		for(MyStoryInfo f : list) {
			
			addKakaoStoryInfo(f);
		}
	}
	
	/**
	 * Adds one photo from a Graph response's images array. The first entry supplies the original
	 * URL and size, and the last entry supplies the thumbnail URL. A JSON error drops only this
	 * photo, and a null date passes through formatDate unchanged.
	 */
	private void addFacebookImages(JSONArray images, String date) {
		
		if(images == null || images.length() <= 0)return;
		
		try {
			JSONObject firstImage = images.getJSONObject(0);
			String thumnail = images.getJSONObject(images.length() - 1).getString("source");
			String originalUrl = firstImage.getString("source");
			int width = firstImage.getInt("width");
			int height = firstImage.getInt("height");
			
			Log.d("dev", "originalUrl : " + originalUrl);
			
			ImageItem i = new ImageItem(this.snsType);
			i.id = null;
			i.date = formatDate(date);
			i.originalWidth = width;
			i.originalHeight = height;
			i.setFileURL(thumnail,originalUrl);
			
			itemsByPath.put(i.getLocalFullPath(),i);
			
			if(!itemsByType.containsKey(ShareService.FACEBOOK)) {
				
				itemsByType.put(ShareService.FACEBOOK, new ArrayList<ImageItem>());
			}
			
			itemsByType.get(ShareService.FACEBOOK).add(i);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds one media entry under INSTARGRAM. The thumbnail URL comes from "thumbnail", and the
	 * original URL and size from "standard_resolution". The long date is formatted through
	 * DateUtils.toDate before trimming, so an unparsable creation time (passed as 0) still yields
	 * a formatted date. A missing key throws JSONException, which drops only this entry.
	 */
	private void addInstagramImage(JSONObject images, long date) {
		
		if(images == null || images.length() <= 0)return;
		
		try {
			JSONObject o_thumbnail = images.getJSONObject("thumbnail");
			JSONObject o_standard = images.getJSONObject("standard_resolution");
			String thumnail = o_thumbnail.getString("url");
			String originalUrl = o_standard.getString("url");
			int width = o_standard.getInt("width");
			int height = o_standard.getInt("height");
			String datestr = DateUtils.toDate(date, "yyyy-MM-dd");
			
			ImageItem i = new ImageItem(this.snsType);
			i.id = null;
			i.date = formatDate(datestr);
			i.originalWidth = width;
			i.originalHeight = height;
			i.setFileURL(thumnail,originalUrl);

			itemsByPath.put(i.getLocalFullPath(),i);
			
			if(!itemsByType.containsKey(ShareService.INSTARGRAM)) {
				
				itemsByType.put(ShareService.INSTARGRAM, new ArrayList<ImageItem>());
			}
			
			itemsByType.get(ShareService.INSTARGRAM).add(i);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * [Inner Class] Facebook 이미지 로더
	 */
	class FacebookLoader implements ImageLoader {
		
		/**
		 * Parses one page of an album's photo listing into photo_infos. An IO failure leaves the
		 * list unchanged, and an entry missing id or created_time is skipped. Unlike the loop in
		 * startImageLoad, it does not follow paging links.
		 */
		public void getPhotos(String albumId, ArrayList<PhotoInfo> photo_infos) {
			
			String result = null;
			try {
				result = facebookApi.getPhotos(albumId);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if(result != null) {
				
				try {
					JSONObject ret = new JSONObject(result);
					
					if(ret.has("data")) {
						
						JSONArray data = ret.getJSONArray("data");
						
						for(int i=0;i<data.length();i++) {
							
							try {
								final JSONObject pj = data.getJSONObject(i);
								
								PhotoInfo pi = new PhotoInfo();
								pi.id = pj.getString("id");
								pi.createdTime = pj.getString("created_time");
								
								photo_infos.add(pi);
							} catch (JSONException e) {
								
								e.printStackTrace();
							}
						}
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
			
		}
		
		@Override
		public void startImageLoad(TaskListener taskListener) {
			
			final TaskListener listener = taskListener;
			
			// On a worker thread, lists the albums, pages through each album's photos to collect
			// PhotoInfo entries, then fetches the images in batches through loadFacebookPhotos. It
			// returns -1 only when the album request throws IOException; every other path returns
			// 0.
			AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
				
				@Override
				protected Integer doInBackground(Void... params) {
					
					if(!facebookLoaded) {
						// The current source's list is emptied first, because facebookLoaded can
						// stay false after a run and the next run would otherwise add the same
						// photos again.
						if(itemsByType.containsKey(snsType) == true) {
							itemsByType.get(snsType).clear();
						}
						
						String result = null;
						
						ArrayList<String> albumIds = new ArrayList<String>();
						ArrayList<PhotoInfo> photo_infos = new ArrayList<PhotoInfo>();
						
						try {
							result = facebookApi.getAlbums();
						} catch (IOException e) {
							e.printStackTrace();
							return -1;
						}
						
						if(result != null) {
							
							try {
								JSONObject ret = new JSONObject(result);
								
								if(ret.has("data")) {
									
									JSONArray data = ret.getJSONArray("data");
									
									for(int i=0;i<data.length();i++) {
										
										try {
											final JSONObject al = data.getJSONObject(i);
											String name = al.getString("name");
											
											// Every album with a name is included; the id is taken
											// from the same entry.
											if(name != null) {
												
												name.toLowerCase();
												
												albumIds.add(al.getString("id"));
											}
										} catch (JSONException e) {
											e.printStackTrace();
											Log.d("dev", "getAlbums Error");
										}
									}
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							for(String albumId : albumIds) {
								
								if(albumId == null)continue;
								
								// doing is 1 while more pages remain and 0 once paging ends or the
								// first request fails.
								int doing = 1;
								String result1 = null;
								try {
									result1 = facebookApi.getPhotos(albumId);
								} catch (IOException e) {
									e.printStackTrace();
									doing = 0;
								}
								
								// 다음 페이지가 없거나 응답이 없으면 종료
								while(doing == 1 && result1 != null) {
									
									JSONObject ret;
									try {
										ret = new JSONObject(result1);
										
										if(ret.has("data")) {
											
											JSONArray data = ret.getJSONArray("data");
											
											for(int i=0;i<data.length();i++) {
												
												try {
													final JSONObject pj = data.getJSONObject(i);
													
													PhotoInfo pi = new PhotoInfo();
													pi.id = pj.getString("id");
													pi.createdTime = pj.getString("created_time");
													
													photo_infos.add(pi);
												} catch (JSONException e) {
													
													e.printStackTrace();
												}
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// A page that is not valid JSON ends this album's loop;
										// photos already collected from earlier pages are kept.
										break;
									}
									
									try {
										if(ret.has("paging")) {
											JSONObject jpaging = ret.getJSONObject("paging");
											
											if(jpaging != null && jpaging.has("next")) {
												doing = 1;
												String linkNext = (String)jpaging.get("next");
												// The full next link is requested as is; its
												// response replaces result1 and the loop parses it
												// on the next pass.
												result1 = facebookApi.get(linkNext);
											}else {
												doing = 0;
											}
										}else {
											doing = 0;
										}
									} catch (JSONException e) {
										e.printStackTrace();
										// A paging parse error sets result1 to null, which ends
										// the while loop.
										result1 = null;
									}
									
								}
								
							}
						}
						
						// facebookLoaded becomes true only if loadFacebookPhotos found every
						// collected photo fetched; otherwise the next start repeats the whole
						// fetch.
						facebookLoaded = loadFacebookPhotos(photo_infos);
						
						buildDisplayList();
					}
					
					// onPostExecute reports this value as the result code.
					return 0;
				}
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
					// Runs on the UI thread before doInBackground; the listener must be non-null
					// here even though onPostExecute checks for null.
					listener.onTaskStart();
				}
				
				@Override
				protected void onPostExecute(Integer resultCode) {
					super.onPostExecute(resultCode);
					
					ApiResult result = new ApiResult();
					if (listener != null) {
						
						result.setResultCode(resultCode);
						result.setData(displayItems.get(snsType));
						listener.onTaskComplete(result);
					}
				}
			};
			
			task.execute();
		}
		
	}
	
	
	/**
	 * [Inner Class] Instagram 이미지 서비스
	 */
	class InstagramLoader implements ImageLoader {
		
		@Override
		public void startImageLoad(final TaskListener taskListener) {
			
			AsyncTask<Void, Void, ApiResult> task = new AsyncTask<Void, Void, ApiResult>() {
				
				@Override
				protected ApiResult doInBackground(Void... params) {
					String errorMessage = "[오류] ";
					int resultCode = 0;
					
					if(!instagramLoaded) {
						if(itemsByType.containsKey(snsType) == true) {
							itemsByType.get(snsType).clear();
						}
						
						String response = instagramApi.getRecentMedia();
						
						if(response != null) {
							
							try {
								
								while(response != null) {
									
									JSONObject jobj = new JSONObject(response);
									
									if(jobj.has("meta")) {
										
										JSONObject meta = jobj.getJSONObject("meta");
										if(meta.getInt("code") != 200) {
											
											resultCode = -1;
											errorMessage = errorMessage + meta.getString("error_message");
											
											break;
										}
									}
									
									// Cleared before the data check, so a page without "data" also
									// ends the loop.
									response = null;
									if(jobj.has("data")) {
										
										JSONArray data = jobj.getJSONArray("data");
										
										if(data != null) {
											
											for(int i=0; i < data.length(); i++) {
												
												JSONObject mediaData = (JSONObject)data.get(i);
												JSONObject images = mediaData.getJSONObject("images");
												
												String strCreated = mediaData.getString("created_time");
												// A creation time that does not parse stays 0 and is
												// still passed on as the date.
												long created = 0;
												try {
													
													created = Long.parseLong(strCreated);
												} catch (NumberFormatException e) {
													
													e.printStackTrace();
												}
												
												addInstagramImage(images, created);
											}
										}
										
										response = null;
										if(jobj.has("pagination")) {
											
											JSONObject pagination = jobj.getJSONObject("pagination");
											if(pagination.has("next_url")) {
												
												response = pagination.getString("next_url");
												
												if(response != null) {
													
													response = response.replace("&","&");
												}
												
												response = instagramApi.get(response);
											}
											
										}
										
										
									}
								}
								
								// A JSON error jumps past this line, so the flag stays false and
								// the display list is not rebuilt; only images added before the
								// error stay in the raw list.
								instagramLoaded = resultCode == 0;
								buildDisplayList();
								
							} catch (JSONException e) {
								
								e.printStackTrace();
								
								resultCode = -1;
								errorMessage = errorMessage + "응답메세지 파싱 오류";
							}
						}
					}
					
					ApiResult result = new ApiResult();
					result.setResultCode(resultCode);
					result.setMsg(errorMessage);
					
					return result;
				}
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
					taskListener.onTaskStart();
				}
				
				@Override
				protected void onPostExecute(ApiResult result) {
					super.onPostExecute(result);
					
					// This logs the number of source keys in itemsByType, not the number of
					// images.
					Log.i("dev", "Instagram sns image count : " + itemsByType.size());
					
					if (taskListener != null) {
						
						result.setData(displayItems.get(snsType));
						taskListener.onTaskComplete(result);
					}
				}
				
			};
			task.execute();
		}
	}
	
	/**
	 * Loads the web album in two steps through the parser: the folder list first, then the image
	 * list. Each ImageFile goes to addWebAlbumImage. webAlbumLoaded is set only when the image
	 * list is non-null. A negative result from either step is returned at once, leaving the flag
	 * false so the next start retries.
	 */
	class WebAlbumLoader implements ImageLoader {
		
		@Override
		public void startImageLoad(final TaskListener taskListener) {
			
			AsyncTask<Void, Void, ApiResult> task = new AsyncTask<Void, Void, ApiResult>() {
				
				@Override
				protected ApiResult doInBackground(Void... params) {
					
					ApiResult apiResult = new ApiResult();
					
					if (!webAlbumLoaded) {
						
						if (webAlbumParser == null) {
							
							webAlbumParser = new app.config.xml.WebAlbumLoader(
									config.getConfigXML30Obj().getWebAlbumFolderListUrl(),
									config.getConfigXML30Obj().getWebAlbumImageListUrl());
						}
						
						apiResult = webAlbumParser.parseWebFolder();
						
						// For an int, "< 0" here and "<= -1" below test the same condition.
						if (apiResult.getResultCode() < 0) {
							
							return apiResult;
						}
						
						webAlbumParser.getmWebAlbumFolderListBean();
						
						apiResult = webAlbumParser.parseImageList();
						
						if (apiResult.getResultCode() <= -1) {
							
							return apiResult;
						}
						
						ArrayList<UploadResult.ImageFile> imageFiles = webAlbumParser.getAllImageFile();
						
						if (imageFiles != null) {
							
							for (UploadResult.ImageFile iFile : imageFiles) {
								
								addWebAlbumImage(iFile);
							}
							
							webAlbumLoaded = true;
							buildDisplayList();
						}
					}
					
					// On the cached path, this is a fresh ApiResult with no code or data set;
					// onPostExecute fills in the data.
					return apiResult;
				}
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
					taskListener.onTaskStart();
				}
				
				@Override
				protected void onPostExecute(ApiResult result) {
					super.onPostExecute(result);
					
					if (taskListener != null) {
						
						ArrayList<DatedImageItem> datedItems = displayItems
								.get(snsType);
						
						// A null display list is swapped for an empty one, so the listener always
						// gets a list.
						if (datedItems == null) {
							
							datedItems = new ArrayList<DatedImageItem>();
						}
						
						result.setData(datedItems);
						taskListener.onTaskComplete(result);
					}
				}
				
			};
			
			task.execute();
		}
	}
	
	/**
	 * Fetches full image data for the collected photos in groups of 50. For example, 120 ids
	 * become groups of 50, 50 and 20, and each group is one getPhoto call. Each per-photo callback
	 * finds the creation time by the returned id, adds the image and marks that id fetched. A
	 * response without "images", or one with an error, leaves the id marked false. complete ends
	 * up true only if every id is marked true when the final check runs. An empty photo_infos list
	 * yields true.
	 */
	private boolean loadFacebookPhotos(ArrayList<PhotoInfo> photo_infos) {
		
		boolean complete = false;
		
		if(photo_infos != null) {
			
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<ArrayList<String>> shares = new ArrayList<ArrayList<String>>();
			// Both maps are keyed by photo id, so a repeated id keeps a single entry while it
			// appears twice in ids.
			final HashMap<String,String> createds = new HashMap<String, String>();
			final HashMap<String,Boolean> fetched = new HashMap<String, Boolean>();
			
			for(PhotoInfo p: photo_infos) {
				ids.add(p.id);
				
				createds.put(p.id, p.createdTime);
				fetched.put(p.id, false);
			}
			
			// 50개 단위로 나누어 요청
			int shareMax = 50;
			int si = 0;
			ArrayList<String> share = null;
			for(String i : ids) {
				
				// A new group starts at index 0 and at every multiple of 50, so share is never
				// null when an id is added.
				if(si == 0 || si % shareMax == 0) {
					share = new ArrayList<String>();
					shares.add(share);
				}
				
				share.add(i);
				
				si++;
			}
			
			
			for(final ArrayList<String> param: shares) {
				
				this.facebookApi.getPhoto(new GraphRequest.Callback() {
					
					@Override
					public void onCompleted(GraphResponse response) {
						
						Log.v("TAG","Facebook Photos response: " + response);
						try {
							if(response.getError() == null) {
								JSONObject ret = response.getJSONObject();
								
								if (ret.has("images")) {
									
									String seq = "0";
									
									JSONArray images = ret.getJSONArray("images");
									
									seq = ret.getString("id");
									final String fdate = createds.get(seq);
									
									addFacebookImages(images, fdate);
									
									fetched.put(seq, true);
								}
								
							}else {
								Log.v("TAG",response.getError().toString());
							}
						}catch(Exception e) {
							e.printStackTrace();
							Log.d("TAG", "getPhoto Error");
						}
					}
				},new GraphRequestBatch.Callback() {
					
					@Override
					public void onBatchCompleted(GraphRequestBatch batch) {
						
					}
				}, param);
				
			}
			
			
			complete = true;
			
			// 모든 사진을 받은 경우에만 완료
			for(String key : fetched.keySet()) {
				if(fetched.get(key) == false) {
					complete = false;
					
					break;
				}
			}
			
		}
		
		return complete;
	}
	
	/**
	 * Keeps stories whose media type is PHOTO and whose permission is PUBLIC, ignoring case.
	 */
	private ArrayList<MyStoryInfo> filterPublicPhotos(List<MyStoryInfo> mediaList) {
		
		ArrayList<MyStoryInfo> filteredList = new ArrayList<MyStoryInfo>();
		
		for(int i=0; i < mediaList.size(); i++) {
			
			MyStoryInfo mediaInfo = mediaList.get(i);
			
			if ( mediaInfo.getMediaType().equalsIgnoreCase("PHOTO") &&
					mediaInfo.getPermission().equalsIgnoreCase("PUBLIC") ) {
				
				filteredList.add(mediaInfo);
			}
		}
		
		return filteredList;
	}
	
	/**
	 * Returns null for an empty list; the caller only uses it after a non-empty page.
	 */
	private String lastStoryId(List<MyStoryInfo> mediaList) {
		
		String lstoreId = null;
		
		if(mediaList.size() > 0) {
			
			lstoreId = mediaList.get(mediaList.size() - 1).getId();
		}
		
		return lstoreId;
	}
	
	
	/*
	 ****************************************
	 * Public Methods
	 ****************************************
	 */
	
	public String getDate(String absolutePath) {
		
		// Returns "" for a path that was never added, but may return null for a known item that
		// has no date.
		String date = "";
		
		if (this.itemsByPath.containsKey(absolutePath)) {
			
			final ImageItem item = this.itemsByPath.get(absolutePath);
			
			if(item != null) {
				date = item.date;
			}
		}
		
		return date;
	}
	
	public FacebookApi getFacebookInterface() {
		
		return this.facebookApi;
	}
	
	/**
	 * Returns null when the path is unknown.
	 */
	public String getLink(String absolutePath) {
		
		String url = null;
		
		final ImageItem item = this.itemsByPath.get(absolutePath);
		
		if(item != null) {
			url = item.originalUrl;
		}
		
		return url;
	}
	
	/**
	 * Returns 0 when the path is unknown; getOriginalImageWidth follows the same rule.
	 */
	public int getOriginalImageHeight(String absolutePath) {
		
		int h = 0;
		
		if (this.itemsByPath.containsKey(absolutePath)) {
			
			final ImageItem item = this.itemsByPath.get(absolutePath);
			
			if(item != null) {
				h = item.originalHeight;
			}
		}
		
		return h;
	}
	
	public int getOriginalImageWidth(String absolutePath) {
		
		int w = 0;
		
		if (this.itemsByPath.containsKey(absolutePath)) {
			
			final ImageItem item = this.itemsByPath.get(absolutePath);
			
			if(item != null) {
				w = item.originalWidth;
			}
		}
		
		return w;
	}
	
	/**
	 * Returns null when the path is unknown.
	 */
	public String getThumnnailLink(String absolutePath) {
		
		String url = null;
		
		final ImageItem item = this.itemsByPath.get(absolutePath);
		
		if(item != null) {
			url = item.thumbnailUrl;
		}
		
		return url;
	}
	
	/**
	 * The application context must be a GlobalConfig, or the cast throws ClassCastException.
	 * setSnsType runs here to pick the loader, and downloadRoot is set before any item can be
	 * built. Empty raw and display lists are seeded for the four sources; a second call keeps
	 * lists that already exist.
	 */
	public void init(Activity activity, ShareService type) {
		
		appSettings = AppSettings.getInstance(activity);
		
		this.snsType = type;
		
		config = (GlobalConfig)activity.getApplicationContext();
		config.getEditorNum();
		
		this.kakaoManager = new KakaoManager();
		setSnsType(type);
		this.facebookApi = new FacebookApi(activity);
		this.instagramApi = InstagramManager.getInstance(activity
				.getApplicationContext());
		
		this.downloadRoot = appSettings.getAbsolute_dir_sns_root();
		
		ShareService[] types = {
				ShareService.FACEBOOK, ShareService.INSTARGRAM,
				ShareService.KAKAOSTORY, ShareService.WEB_ALBUM };
		
		for(ShareService t : types) {
			if(!itemsByType.containsKey(t)) {
				
				itemsByType.put(t, new ArrayList<ImageItem>());
				displayItems.put(t, new ArrayList<DatedImageItem>());
			}
		}		
	}
	
	public boolean isExceptPNG(){
		return this.exceptPng;
	}
	
	/**
	 * True only for local paths of images added by this instance.
	 */
	public boolean isSNSFile(String absolutePath) {
		
		return this.itemsByPath.containsKey(absolutePath);
	}
	
	public void setExceptPNG(boolean except){
		
		this.exceptPng = except;
	}
	
	public void setFacebookLoginResultCallback(FacebookCallback<LoginResult> resultCallback) {
		
		this.facebookApi.setLoginCallback(resultCallback);
	}
	
	/**
	 * Any other type changes snsType but keeps the previous loader. The loaders read snsType while
	 * running, so changing it mid-load changes which list they clear and report.
	 */
	public void setSnsType(ShareService type) {
		
		this.snsType = type;
		
		if (type == ShareService.KAKAOSTORY) {
			
			this.loader = new KakaoStoryLoader();
		} else if (type == ShareService.FACEBOOK) {
			
			this.loader = new FacebookLoader();
		} else if (type == ShareService.INSTARGRAM) {
			
			this.loader = new InstagramLoader();
		} else if (type == ShareService.WEB_ALBUM) {
			
			this.loader = new WebAlbumLoader();
		}
	}
	
	public void startImageLoad(TaskListener listener) {
		
		if(this.loader != null) {
			
			this.loader.startImageLoad(listener);
		}
	}
	
	
	/*
	 ****************************************
	 * Nested Sub Classes
	 ****************************************
	 */
	
	/**
	 * [Inner Class] Item
	 *
	 */
	public class ImageItem implements Comparable {
		
		/**
		 * Left null for Facebook and Instagram items.
		 */
		String id;
		private String thumbnailUrl;
		private String originalUrl;
		int originalWidth;
		int originalHeight;
		
		int exifOrientation;
		
		String date;
		
		/**
		 * localDir and fileName stay empty until setFileURL runs; downloadThumbnail returns -1
		 * while fileName is empty.
		 */
		String localDir = "";
		
		String fileName = "";
		
		public ImageItem(ShareService type) {
			
			ShareService defaultType = ShareService.NONE;
		}
		
		public void asyncDownloadThumbnail(final TaskListener taskListener) {
			
			
			AsyncTask<Void, Void, ApiResult> task = new AsyncTask<Void, Void, ApiResult>() {
				
				@Override
				protected ApiResult doInBackground(Void... params) {
					ApiResult result = new ApiResult();
					String msg = "";
					
					// Runs on a worker thread. Code 0 leaves the message empty, 2 maps to the
					// download-failure text, and -1 to the bad-URL text.
					int resultCode = downloadThumbnail();
					
					switch(resultCode) {
						
						case -2:
						case 2:
							
							msg = "[이미지 다운로드 오류] 다운로드 실패. (내장 메모리 공간 부족 또는 네트워크 오류)";
							break;
						case -1:
							
							msg = "[이미지 다운로드 오류] 잘못된 요청 URL.";
							break;
					}
					
					result.setResultCode(resultCode);
					result.setMsg(msg);
					
					return result;
				}
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
					taskListener.onTaskStart();
				}
				
				@Override
				protected void onPostExecute(ApiResult result) {
					
					taskListener.onTaskComplete(result);
				}
				
			};
			
			task.execute();
		}
		
		/**
		 * Orders by parsed date, newest first: a newer left date returns -1, an equal date returns
		 * 0, and an older one returns 1.
		 */
		@Override
		public int compareTo(Object o) {
			
			long ld = DateUtils.stringDateToLong(date, "yyyy-MM-dd");
			long rd = DateUtils.stringDateToLong(((ImageItem)o).date, "yyyy-MM-dd");
			
			if(ld == rd) {
				return 0;
			}else if(ld > rd) {
				return -1;
			}
			
			return 1;
		}
		
		// -1(요청 부정확 URL), (0 = 성공, 2 = 실패)
		public int downloadThumbnail() {
			
			// Starts at -1, so a missing URL or file name, or a MalformedURLException caught in
			// the empty block, returns -1; an IOException returns 2.
			int result = -1;
			
			if (thumbnailUrl != null &&
					fileName.length() > 0 &&
					thumbnailUrl.length() > 0) {
				
				String sURL = thumbnailUrl;
				
				try {
					
					URL url = new URL(sURL);
					fileDownloader.writeNotOverWrite(url, localDir, fileName);
					
					result = 0;
				} catch (MalformedURLException e) {
					
				} catch (IOException e) {
					
					result = 2;
				}
			}
			
			return result;
		}
		
		public boolean existThumbnailFile() {
			
			// Offline mode always reports false; otherwise the result comes from whether the file
			// at getLocalFullPath exists.
			boolean exist = !offline;
			
			if(exist == true) {
				
				File file = new File(getLocalFullPath());
				exist = file.exists();
			}
			
			return exist;
		}
		
		public int getExifOrientation() {
			
			return exifOrientation;
		}
		
		/**
		 * Joins localDir and fileName with one slash unless either side already has one. For
		 * example, "/a/b" and "c.jpg" give "/a/b/c.jpg", and "/a/b/" with "c.jpg" gives the same.
		 * This string is the key in itemsByPath.
		 */
		public String getLocalFullPath() {
			
			StringBuilder sb = new StringBuilder();
			
			if (!localDir.endsWith("/") &&
					!fileName.startsWith("/")) {
				
				sb.append(localDir).append("/").append(fileName);
			} else {
				
				sb.append(localDir).append(fileName);
			}
			
			
			return sb.toString();
		}
		
		/**
		 * thumb must be non-null because replace is called on it. The file name comes from the
		 * thumbnail URL, and localDir becomes downloadRoot plus the URL's host-and-path with the
		 * file name removed and double slashes collapsed. When the file name is empty, localDir
		 * keeps its previous value.
		 */
		public void setFileURL(String thumb, String origin) {
			
			this.thumbnailUrl = thumb;
			this.originalUrl = origin;
			
			// This local variable shadows the field; the field is only assigned inside the length
			// check below.
			String localDir = SnsImageManager.this.downloadRoot + "/";
			
			String fileName = UrlUtils.getFileName(thumb);
			this.fileName = fileName;
			String hostPath = UrlUtils.findUri_HostAndPath(thumb.replace(
					fileName, ""));
			
			if (fileName.length() > 0) {
				
				this.localDir = (localDir +
						hostPath.replace(fileName, "")).replace("//", "/");
				
			}
		}
	}
}
