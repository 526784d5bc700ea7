/*
 * Builds, per page kind, a list of skin thumbnail downloads from the SkinInfo skinsets, downloads
 * them on an AsyncTask, and groups the resulting items by skinset name and by frame-count range.
 * startSkinDownloadTask sets pageKind, which most methods read, points downloadList at that kind's
 * list, cancels any running task and starts a new one. The task fills the list with
 * makeSkinSampleFileDownloadList, downloads entries not yet marked downloaded, then calls
 * sortGropList, reporting start, each finished file and completion to the listener. Config, skin
 * info and editor are held weakly, so their getters can return null.
 */
package app.book.cart;

import android.content.Context;
import android.os.AsyncTask;

import app.book.edit.BookEditor;
import app.page.message.PageKind;
import app.constants.AppSettings;
import app.download.DownloadEntry;
import app.config.xml.BelraRelParser2;
import app.print.model.BookConfig;
import app.print.model.PageTemplate2;
import app.print.model.Skin;
import app.print.model.SkinInfo;
import app.util.FileDownloader;
import app.util.UrlUtils;
import com.zentalin.ilark.views.resource.ResourceItem;
import com.zentalin.ilark.views.resource.SkinResourceItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class SkinDownloader {
	public static final int DOWNLOADSTATUS__CONNECTION_FAIL = -1;
	public static final int DOWNLOADSTATUS__SDCARD_READ_ERROR = -6;
	private SkinDownloadTask downloadTask;
	private FileDownloader fileDownloader;

	/**
	 * One list per page kind, created in the constructor; downloadList aliases one of them, so
	 * entries added through it stay with that kind across runs.
	 */
	private HashMap<PageKind, ArrayList<DownloadEntry>> downloadListsByType;
	/**
	 * Page kind to skinset id to the items of that skinset; addItem writes under the current
	 * pageKind.
	 */
	private HashMap<PageKind, HashMap<String, ArrayList<ResourceItem>>> itemsByType;

	/**
	 * Skinset id to display name, filled for every non-null skinset whatever its page kind.
	 */
	private HashMap<String, String> groupNameMap;

	/**
	 * Rewritten by sortGropList: frame range to the items whose frame count falls in it.
	 */
	private HashMap<SkinFrameRange, ArrayList<ResourceItem>> frameCountItems;

	/**
	 * Display name to items for the current page kind, cleared and rebuilt by each sortGropList.
	 */
	private HashMap<String, ArrayList<ResourceItem>> groupItems;

	/**
	 * Null until startSkinDownloadTask; existDownloadLists and isDownloadCompleted treat null as
	 * empty.
	 */
	private ArrayList<DownloadEntry> downloadList = null;
	/**
	 * Must be set by startSkinDownloadTask before getItem, sortItem or sortGropList, which use the
	 * map stored for this kind without a null check.
	 */
	private PageKind pageKind;
	private SkinTaskListener listener;
	private AppSettings configManager;
	private WeakReference<BookConfig> configXmlRef;
	private WeakReference<SkinInfo> themeXmlRef;

	private HashMap<PageKind, String> pageTypeNames;
	private WeakReference<BookEditor> bookControlRef;
	private String currentSkinsetId = null;
	/**
	 * Set true by sortGropList once any range has items; nothing shown resets it.
	 */
	boolean frameCountListReady;

	private String localDownloadPath;
	public String type;

	/**
	 * Pre-creates an empty download list and item map for COVER, PROLOG, EPILOG and PAGE, so
	 * lookups for those four kinds return non-null values; downloads go to the themes directory
	 * from AppSettings.
	 */
	public SkinDownloader(Context context, BookConfig configXml, SkinInfo themeXml, BookEditor bookControl) {
		this.fileDownloader = new FileDownloader();
		downloadListsByType = new HashMap<PageKind, ArrayList<DownloadEntry>>();
		this.itemsByType = new HashMap<PageKind, HashMap<String, ArrayList<ResourceItem>>>();

		groupNameMap = new HashMap<String, String>();
		frameCountItems = new HashMap<SkinFrameRange, ArrayList<ResourceItem>>();
		groupItems = new HashMap<String, ArrayList<ResourceItem>>();
		downloadList = null;
		frameCountListReady = false;
		pageTypeNames = new HashMap<PageKind, String>();
		type = "skin";
		configManager = AppSettings.getInstance(context);
		configXmlRef = new WeakReference<BookConfig>(configXml);
		new BelraRelParser2();
		themeXmlRef = new WeakReference<SkinInfo>(themeXml);
		bookControlRef = new WeakReference<BookEditor>(bookControl);
		pageTypeNames.put(PageKind.COVER, "cover");
		pageTypeNames.put(PageKind.PROLOG, "prolog");
		pageTypeNames.put(PageKind.EPILOG, "epilog");
		pageTypeNames.put(PageKind.PAGE, "page");
		PageKind[] typeArray = new PageKind[]{PageKind.COVER, PageKind.PROLOG, PageKind.EPILOG, PageKind.PAGE};

		for (PageKind skinType : typeArray) {
			downloadListsByType.put(skinType, new ArrayList<DownloadEntry>());

			itemsByType.put(skinType, new HashMap<String, ArrayList<ResourceItem>>());
		}
		this.localDownloadPath = configManager.getAbsolute_dir_themes();

	}

	/**
	 * Items for the same id are appended, so repeated calls keep duplicates; a map is created
	 * lazily for a kind outside the four pre-created ones.
	 */
	public void addItem(String id, ResourceItem item) {
		if (!itemsByType.containsKey(pageKind)) {
			itemsByType.put(pageKind, new HashMap<String, ArrayList<ResourceItem>>());
		}

		HashMap<String, ArrayList<ResourceItem>> items = itemsByType.get(pageKind);
		if (!items.containsKey(id)) {
			items.put(id, new ArrayList<ResourceItem>());
		}
		ArrayList<ResourceItem> itemList = items.get(id);
		itemList.add(item);
	}

	public boolean existDownloadLists() {
		if (downloadList != null && downloadList.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public BookEditor getBookControl() {
		if (bookControlRef != null) {
			return bookControlRef.get();
		}
		return null;
	}

	public BookConfig getConfigXMLObj() {
		if (configXmlRef != null)
			return this.configXmlRef.get();
		return null;
	}

	/**
	 * @return the frameCountItems
	 */
	public HashMap<SkinFrameRange, ArrayList<ResourceItem>> getFrameCountItemLists() {
		return frameCountItems;
	}

	public HashMap<String, String> getGroupIdMapper() {
		return groupNameMap;
	}

	public HashMap<String, ArrayList<ResourceItem>> getGroupItemList() {
		return this.groupItems;
	}

	public String getGroupName(String id) {
		String name = this.groupNameMap.get(id);
		// Falls back to the id itself when no name was recorded.
		return name != null ? name : id;
	}

	public ArrayList<String> getGroupNames() {
		ArrayList<String> groupNames = new ArrayList<String>();
		if (itemsByType.containsKey(pageKind)) {
			HashMap<String, ArrayList<ResourceItem>> items = itemsByType.get(pageKind);
			// Order follows HashMap iteration, not the order skinsets were added.
			Set<String> keys = items.keySet();
			for (String key : keys) {
				groupNames.add(key);
			}
		}
		return groupNames;
	}

	public String getGroupThumnailPath(String groupId) {
		String path = "";
		ArrayList<ResourceItem> itemList = getItemList(groupId);
		// Uses the first item's folder and file name; an unknown or empty group gives "".
		if (itemList != null && itemList.size() > 0) {
			path = itemList.get(0).getLocalPath() + "/" + itemList.get(0).getFileName();
		}

		return path;
	}

	public ArrayList<ResourceItem> getItem(String itemId) {
		// Returns a new list with the stored items, so changes to it leave the stored list alone,
		// unlike getItemList, which returns the stored list or null.
		ArrayList<ResourceItem> fileList = new ArrayList<ResourceItem>();
		HashMap<String, ArrayList<ResourceItem>> resources = itemsByType.get(pageKind);
		if (resources.containsKey(itemId)) {
			ArrayList<ResourceItem> items = resources.get(itemId);
			for (ResourceItem item : items) {
				fileList.add(item);
			}
		}
		return fileList;
	}

	public ArrayList<ResourceItem> getItemList(String itemId) {
		if (itemsByType.containsKey(pageKind)) {
			HashMap<String, ArrayList<ResourceItem>> items = itemsByType.get(pageKind);
			return items.get(itemId);
		}
		return null;
	}

	public String getLocalDownloadPath() {
		return localDownloadPath;
	}

	public SkinInfo getThemeXMLObj() {
		if (themeXmlRef != null) {
			return themeXmlRef.get();
		}
		return null;
	}

	public HashMap<String, ArrayList<ResourceItem>> getTotalSkinItem(PageKind type) {
		return itemsByType.get(type);
	}

	public boolean isDownloadCompleted() {
		// Null or empty gives false; true only when each entry reports downloaded.
		if (downloadList != null && downloadList.size() > 0) {
			for (DownloadEntry entry : downloadList) {
				if (entry.isDownloaded() == false) {
					return false;
				}
			}
			return true;
		} else
			return false;
	}

	public boolean isExistFrameCountList() {
		return frameCountListReady;
	}

	public void makeSkinSampleFileDownloadList() {
		BookConfig configXml = getConfigXMLObj();
		SkinInfo themeXml = getThemeXMLObj();
		// Builds only while the current list is empty, so after one run per page kind, later calls
		// skip rebuilding.
		if (configXml != null && !isDownloadCompleted() && themeXml != null && !existDownloadLists()) {
			ArrayList<PageTemplate2> skinlist = themeXml.getSkinset();

			if (skinlist != null) {
				for (PageTemplate2 skinSet : skinlist) {

					if (skinSet == null) {
						continue;
					}

					String id = skinSet.getId();
					String name = skinSet.getName();

					String resName = "";
					String skinId = "";

					// The name is recorded before the id and page-kind checks, so skinsets of
					// other kinds still get names.
					groupNameMap.put(id, name);
					if (id == null)
						continue;
					// With pageKind set, skinsets not of that kind add no items or downloads.
					if (pageKind != null && !skinSet.isType(pageKind)) {
						continue;
					}
					ArrayList<Skin> skins = skinSet.getSkins();
					if (skins != null && skins.size() >= 0) {
						for (Skin skinObj : skins) {

							if (skinObj == null) {
								continue;
							}

							resName = skinObj.getSkinName();
							String fileName = "";
							if (resName == null) {
								resName = "";
							}

							String thumbpath = skinObj.getThumbnail();

							if (thumbpath != null) {
								// The thumbnail URL's file name becomes the local name for both
								// the item and its download entry; a skin with no thumbnail keeps
								// "".
								fileName = UrlUtils.getFileName(thumbpath);
							}

							skinId = skinObj.getId();
							SkinResourceItem fileItem = new SkinResourceItem();
							fileItem.setGroupName(name);
							fileItem.setResType(this.type);
							fileItem.setLocalPath(localDownloadPath);
							fileItem.setFileName(fileName);
							fileItem.setResName(resName);
							fileItem.setSkinTagObj(skinObj);
							fileItem.setId(skinId);
							fileItem.setGroupId(id);
							fileItem.setSrcUrl(skinObj.getThumbnailFullURL(configXml, type));
							fileItem.setItemId(UrlUtils.getFileName(skinObj.getXml()));

							// The item and the download entry below share localDownloadPath and
							// fileName, which ties each item to its file.
							addItem(id, fileItem);
							String srcUrl = skinObj.getThumbnailFullURL(configXml, type);

							DownloadEntry downloadEntry = new DownloadEntry();
							downloadEntry.setLocalPath(localDownloadPath);
							downloadEntry.setFileName(fileName);
							downloadEntry.setTitle(skinObj.getSkinName());
							downloadEntry.setUrl(srcUrl);

							// Adds to the per-kind list downloadList aliases, which is what makes
							// later existDownloadLists calls true.
							downloadList.add(downloadEntry);

						}
					}
				}
			}

		}
	}

	public void setLocalDownloadPath(String localDownloadPath) {
		this.localDownloadPath = localDownloadPath;
	}

	public void sortGropList() {

		groupItems.clear();

		// 현재 편집페이지의 스킨셋 아이디를 가져온다
		BookEditor bookControl = getBookControl();
		if (bookControl != null) {
			// If the editor has been collected, the id from an earlier call stays in use.
			currentSkinsetId = bookControl.getCurrentPageSkinsetId();
		}

		ArrayList<ResourceItem> currentPageSkinlist = null;
		if (currentSkinsetId != null) {
			currentPageSkinlist = getItem(currentSkinsetId);
		}

		ArrayList<ResourceItem> oneTwoSkinItems = sortItem(SkinFrameRange.ONE_TWO);
		ArrayList<ResourceItem> threeFourSkinItems = sortItem(SkinFrameRange.THREE_FOUR);
		ArrayList<ResourceItem> fiveSixSkinItems = sortItem(SkinFrameRange.FIVE_SIX);

		ArrayList<ResourceItem> sevenEightSkinItems = sortItem(SkinFrameRange.SEVEN_EIGHT);
		ArrayList<ResourceItem> nineAlphaSkinItems = sortItem(SkinFrameRange.NINE_ALPHA);

		if (currentPageSkinlist != null) {
			// Written only when a current skinset id is known; otherwise the entry from an earlier
			// call is left as it was.
			frameCountItems.put(SkinFrameRange.CURRENT_DESIGN, currentPageSkinlist);

		}
		frameCountItems.put(SkinFrameRange.ONE_TWO, oneTwoSkinItems);
		frameCountItems.put(SkinFrameRange.THREE_FOUR, threeFourSkinItems);
		frameCountItems.put(SkinFrameRange.FIVE_SIX, fiveSixSkinItems);

		frameCountItems.put(SkinFrameRange.SEVEN_EIGHT, sevenEightSkinItems);
		frameCountItems.put(SkinFrameRange.NINE_ALPHA, nineAlphaSkinItems);

		// Only ever turned on; all five ranges empty leaves the earlier value.
		if (oneTwoSkinItems.size() > 0 || threeFourSkinItems.size() > 0 || fiveSixSkinItems.size() > 0 || sevenEightSkinItems.size() > 0 || nineAlphaSkinItems.size() > 0) {
			frameCountListReady = true;
		}

		HashMap<String, ArrayList<ResourceItem>> items = itemsByType.get(pageKind);
		Set<String> keys1 = items.keySet();
		for (String key : keys1) {
			// Keys are display names, so two skinsets with the same name leave only the one
			// iterated last.
			if (key != null && groupNameMap.containsKey(key)) {
				String groupName = groupNameMap.get(key);
				ArrayList<ResourceItem> itemList = items.get(key);
				groupItems.put(groupName, itemList);
			}
		}

	}

	/**
	 * Bounds are inclusive: frame count 4 falls in THREE_FOUR, and 9 or 12 in NINE_ALPHA;
	 * CURRENT_DESIGN gets -1..-1 and so matches only a frame count of -1.
	 */
	public ArrayList<ResourceItem> sortItem(SkinFrameRange range) {
		ArrayList<ResourceItem> skinList = new ArrayList<ResourceItem>();
		int start = 0;
		int end = 0;

		HashMap<String, ArrayList<ResourceItem>> items = itemsByType.get(pageKind);
		Set<String> keys = items.keySet();

		if (range == SkinFrameRange.ONE_TWO) {
			start = 1;
			end = 2;
		} else if (range == SkinFrameRange.THREE_FOUR) {
			start = 3;
			end = 4;
		} else if (range == SkinFrameRange.FIVE_SIX) {
			start = 5;
			end = 6;
		}

		else if (range == SkinFrameRange.SEVEN_EIGHT) {
			start = 7;
			end = 8;
		} else if (range == SkinFrameRange.NINE_ALPHA) {

			start = 9;
			end = -1;
		} else {
			start = -1;
			end = -1;
		}

		for (String key : keys) {
			ArrayList<ResourceItem> groupItems = items.get(key);
			if (groupItems == null || groupItems.size() <= 0) {
				continue;
			}
			for (ResourceItem item : groupItems) {
				if (item == null) {
					continue;
				}

				// Items stored by makeSkinSampleFileDownloadList are SkinResourceItem, which this
				// cast requires.
				SkinResourceItem skinresourceItem = (SkinResourceItem) item;

				int groupCount = skinresourceItem.getFrameCount();
				boolean isRange = false;

				// 스킨페이지의 프레임수가 start 이상 end 이하인 경우만 포함한다

				// 아홉이후의 모든 프레임개수를 커버해야될경우는 특수한 경우이므로 별도로 처리한다.
				if (range == SkinFrameRange.NINE_ALPHA) {
					if (groupCount >= start) {
						isRange = true;
					}
				} else {

					if (groupCount >= start && groupCount <= end) {
						isRange = true;
					}
				}

				if (isRange) {
					skinList.add(item);
				}

			}

		}

		return skinList;
	}

	public void startSkinDownloadTask(PageKind type, SkinTaskListener listener) {
		// Cancels the previous task first; pageKind and downloadList change under the same lock
		// the background task holds while building and sorting.
		this.stopSkinDownloadTask();
		synchronized (this) {
			this.pageKind = type;

			downloadList = downloadListsByType.get(pageKind);
		}

		// The listener must be non-null: each task callback calls it without a check.
		this.listener = listener;
		downloadTask = new SkinDownloadTask();
		downloadTask.execute();

	}

	public void startSkinDownloadTask(PageKind type, SkinTaskListener listener, boolean sort) {
		this.stopSkinDownloadTask();
		synchronized (this) {
			this.pageKind = type;

			downloadList = downloadListsByType.get(pageKind);
		}

		this.listener = listener;
		downloadTask = new SkinDownloadTask();
		// When true and the list is built in this run, the task groups items right after building
		// and returns without downloading.
		downloadTask.sortAfterDownload = sort;
		downloadTask.execute();

	}

	public void stopSkinDownloadTask() {
		if (downloadTask != null) {
			// cancel(true) may interrupt a download; the task also checks isCancelled before each
			// file and before sorting.
			downloadTask.cancel(true);
			downloadTask = null;
		}
	}

	public void updateUi(DownloadEntry entry) {
		this.listener.onTaskUpdate(entry);

	}

	/**
	 * 다운로드 목록을 내려받기 위한 스레드
	 * 
	 */
	class SkinDownloadTask extends AsyncTask<Void, Object, Void> {
		boolean sortAfterDownload = false;

		@Override
		protected Void doInBackground(Void... params) {

			// Holding the lock keeps a new startSkinDownloadTask from switching pageKind or
			// downloadList while the list is built.
			synchronized (SkinDownloader.this) {
				if (isCancelled()) {
					return null;
				}
				if (getConfigXMLObj() != null && !isDownloadCompleted()) {
					makeSkinSampleFileDownloadList();
					if (sortAfterDownload == true) {
						sortGropList();
						// Returning normally still runs onPostExecute, so the listener sees
						// completion without any files fetched.
						return null;
					}
				}
			}
			// Read outside the lock; downloadList was set before execute, so it is non-null here.
			if (downloadList.size() > 0) {
				int size = downloadList.size();
				for (DownloadEntry entry : downloadList) {
					if (entry == null)
						continue;
					if (isCancelled()) {
						return null;
					}
					if (!entry.isDownloaded()) {
						// Only a result of 0 marks the entry downloaded and reports it; other
						// entries stay unmarked and are retried on the next run.
						if (fileDownloader.fileDownload(entry) == 0) { // 다운로드
							publishProgress(entry); // UI 업데이트
							entry.setIsDownload(true);
						}
					}
				}
				synchronized (SkinDownloader.this) {
					if (isCancelled()) {
						return null;
					}
					// Runs only when the list had entries; an empty list leaves the groups from an
					// earlier sort.
					sortGropList();
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// AsyncTask skips onPostExecute for a cancelled task, so cancelled runs get no
			// completion callback.
			listener.onTaskComplete(SkinDownloader.this);
		}

		@Override
		protected void onPreExecute() {
			listener.onTaskStart();
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			if (values.length > 0) {
				// Only DownloadEntry values published by doInBackground are forwarded to the
				// listener.
				if (values[0] instanceof DownloadEntry) {
					final DownloadEntry entry = (DownloadEntry) values[0];
					updateUi(entry);
				}
			}

		}

	}

	/**
	 * Buckets of frame counts used by sortItem and as keys of frameCountItems.
	 */
	public static enum SkinFrameRange {
		CURRENT_DESIGN, // 현재디자인
		ONE_TWO, // 1,2
		THREE_FOUR, // 3,4
		FIVE_SIX, // 5,6
		SEVEN_EIGHT, // 7,8
		NINE_ALPHA // 9,+
	}

	/**
	 * All three callbacks run on the UI thread through the AsyncTask's pre, progress and post
	 * steps.
	 */
	public interface SkinTaskListener {

		void onTaskComplete(SkinDownloader skinDownloader);

		void onTaskStart();

		void onTaskUpdate(DownloadEntry d);
	}

}
