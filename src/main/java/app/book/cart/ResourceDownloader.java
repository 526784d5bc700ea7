/*
 * Fetches a resource list for backgrounds, icons, masks, logos or fonts named in a book
 * configuration. It turns the list into download entries and grouped resource items, then writes
 * the files and the list under per-type local folders. startResourceDownloadTask chooses the type,
 * points downloadList at that type's list in downloadMap and runs a DownloadTask. The task builds
 * the list, downloads each entry unless firstRun is set, and reports through TaskListener. Lists
 * in downloadMap and groups in itemMap outlive each task, so a later run for the same type reuses
 * earlier entries, and the group getters read whichever type the last start call chose.
 */
package app.book.cart;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import app.constants.AppSettings;
import app.download.DownloadEntry;
import app.download.FileWriteInfo;
import app.net.ApiClient;
import app.config.xml.BelraRelParser2;
import app.print.model.BookConfig;
import app.print.model.Item;
import app.print.model.ItemGroup;
import app.print.model.LocalResource;
import app.print.model.TemplateInfo;
import app.util.DateUtils;
import app.util.FileDownloader;
import app.util.StringUtils;
import com.zentalin.ilark.views.resource.ResourceItem;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ResourceDownloader {
    /**
     * Of these status codes, only -1, -2 and -6 are assigned within this class.
     */
    public static final int DOWNLOADSTATUS__CONFIG_XML_VERSION_ERROR = -5;
    public static final int DOWNLOADSTATUS__CONNECTION_FAIL = -1;
    public static final int DOWNLOADSTATUS__NOT_BELRAREL_FORMAT = -3;
    public static final int DOWNLOADSTATUS__NO_CONFIGXML = -4;
    public static final int DOWNLOADSTATUS__SDCARD_READ_ERROR = -6;
    public static final int DOWNLOADSTATUS__XMLPARSING_ERROR = -2;
    /**
     * These strings are public but not final, so other code can reassign them.
     */
    public static String RESOURCE_TYPE__BACKGROUNDS = "backgrounds";
    public static String RESOURCE_TYPE__FONTS = "fonts";
    public static String RESOURCE_TYPE__ICONS = "icons";
    public static String RESOURCE_TYPE__LOGOS = "logos";
    public static String RESOURCE_TYPE__MASKS = "masks";
    /**
     * Holds the cdate of the backgrounds resource after a task has read the configuration, and
     * stays empty until then.
     */
    private String backgroundResUrl = "";
    private TemplateInfo configXml;
    private WeakReference<BookConfig> configRef;
    private DownloadTask downloadTask = null;
    /**
     * This is the same list object as the one stored in downloadMap for the current type, not a
     * copy.
     */
    private ArrayList<DownloadEntry> downloadList;
    /**
     * Holds one list per type, created in the constructor, so entries marked as downloaded persist
     * between tasks.
     */
    private HashMap<ResourceType, ArrayList<DownloadEntry>> downloadMap = new HashMap<>();
    private FileDownloader fileManager = new FileDownloader();
    /**
     * While this is true, doInBackground returns after building the list and writes no resource
     * files.
     */
    private boolean firstRun = true;
    private String iconResUrl = "";
    private ApiClient httpDownloader = new ApiClient();
    private TaskListener listener;
    /**
     * Maps type to group name to items. Only subgroup items from addDownloadItems are added here.
     */
    private HashMap<ResourceType, HashMap<String, ArrayList<ResourceItem>>> itemMap = new HashMap<>();
    private SharedPreferences lastUpdatePrefs;
    private AppSettings pathConfig;
    /**
     * LOGOS has no folder entry, so looking up its folder name gives null.
     */
    private HashMap<ResourceType, String> resourceFolders = new HashMap<>();
    private ResourceType resourceType;
    private int status;
    private BelraRelParser2 xmlParser;
    private DateUtils dateComparer;

    /**
     * Mode 0 opens the "lastUpdateInfo" preferences as private to the app. Every one of the five
     * types gets an empty list and group map up front, so lookups by type do not return null.
     */
    public ResourceDownloader(Context context, BookConfig bookConfig) {
        this.downloadList = null;
        this.resourceFolders.put(ResourceType.BACKGROUND, "backgrounds");
        this.resourceFolders.put(ResourceType.ICONS, "icons");
        this.resourceFolders.put(ResourceType.MASKS, "masks");
        this.resourceFolders.put(ResourceType.FONTS, "fonts");
        this.firstRun = true;
        this.pathConfig = AppSettings.getInstance(context);
        this.configRef = new WeakReference<>(bookConfig);
        this.xmlParser = new BelraRelParser2();
        this.dateComparer = new DateUtils();
        this.lastUpdatePrefs = context.getSharedPreferences("lastUpdateInfo", 0);
        ResourceType[] types = new ResourceType[]{ResourceType.BACKGROUND, ResourceType.ICONS, ResourceType.MASKS, ResourceType.LOGOS, ResourceType.FONTS};
        for (ResourceType rType : types) {
            this.downloadMap.put(rType, new ArrayList<>());
            this.itemMap.put(rType, new HashMap<>());
        }
    }

    /**
     * Creates the type and group levels on first use. The same item added twice appears twice in
     * the group.
     */
    public void addItem(ResourceType type, String groupName, ResourceItem item) {
        if (!this.itemMap.containsKey(type)) {
            this.itemMap.put(type, new HashMap<>());
        }
        HashMap<String, ArrayList<ResourceItem>> groupMap = this.itemMap.get(type);
        if (!groupMap.containsKey(groupName)) {
            groupMap.put(groupName, new ArrayList<>());
        }
        groupMap.get(groupName).add(item);
    }

    public boolean existDownloadLists(ArrayList<DownloadEntry> downloadList) {
        if (downloadList == null || downloadList.size() <= 0) {
            return false;
        }
        return true;
    }

    public String getBackgroundResUrl() {
        return this.backgroundResUrl;
    }

    public BookConfig getConfigXMLObj() {
        if (this.configRef != null) {
            return this.configRef.get();
        }
        return null;
    }

    /**
     * Before any start call, resourceType is null, so no key matches and the result is empty.
     * Group names come back in HashMap order, not sorted.
     */
    public ArrayList<String> getGroupNames() {
        ArrayList<String> group = new ArrayList<>();
        if (this.itemMap.containsKey(this.resourceType)) {
            for (String gName : this.itemMap.get(this.resourceType).keySet()) {
                group.add(gName);
            }
        }
        return group;
    }

    public ResourceItem getGroupThumbnail(String grpName) {
        ArrayList<ResourceItem> items = getItemList(grpName);
        if (items == null || items.size() <= 0) {
            return null;
        }
        return items.get(0);
    }

    /**
     * Joins the first item's folder and file name with "/", for example "dir" and "a.png" give
     * "dir/a.png". It returns "" when the group is unknown or empty.
     */
    public String getGroupThumnailPath(String grpName) {
        String path = "";
        ArrayList<ResourceItem> items = getItemList(grpName);
        if (items == null || items.size() <= 0) {
            return path;
        }
        return items.get(0).getLocalPath() + "/" + items.get(0).getFileName();
    }

    public String getIconResUrl() {
        return this.iconResUrl;
    }

    /**
     * Returns null both for an unknown group and before any type has been chosen.
     */
    public ArrayList<ResourceItem> getItemList(String groupName) {
        if (this.itemMap.containsKey(this.resourceType)) {
            return this.itemMap.get(this.resourceType).get(groupName);
        }
        return null;
    }

    /**
     * An empty or null list counts as not completed, so a freshly created list always lets the
     * task proceed.
     */
    public boolean isDownloadCompleted(ArrayList<DownloadEntry> downloadList) {
        if (downloadList == null || downloadList.size() <= 0) {
            return false;
        }
        Iterator<DownloadEntry> it = downloadList.iterator();
        while (it.hasNext()) {
            if (!it.next().isDownloaded()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The getAll result is discarded. The method returns null when the key has never been saved.
     */
    public String loadLastUpdate(String cdate_key) {
        this.lastUpdatePrefs.getAll();
        return this.lastUpdatePrefs.getString(cdate_key, null);
    }

    public void saveLastUpdate(String key, String lastUpdate) {
        this.lastUpdatePrefs.edit().putString(key, lastUpdate).apply();
    }

    /**
     * The type, list and listener are stored before the old task is cancelled. Because
     * DownloadTask copies the type and list when it is constructed, a cancelled task keeps working
     * on its own list, while its callbacks use the new listener. AsyncTask requires execute to be
     * called on the main thread.
     */
    public void startResourceDownloadTask(ResourceType type, TaskListener lis) {
        this.resourceType = type;
        this.downloadList = this.downloadMap.get(this.resourceType);
        this.listener = lis;
        stopResourceDownloadTask();
        this.downloadTask = new DownloadTask();
        this.downloadTask.execute(new Void[0]);
    }

    /**
     * Cancels with interruption allowed. After that the cancelled task's onPostExecute is not run,
     * so no completion reaches the listener.
     */
    public void stopResourceDownloadTask() {
        if (this.downloadTask != null) {
            this.downloadTask.cancel(true);
            this.downloadTask = null;
        }
    }

    /**
     * Sends the entry first, then the count, and needs a non-null listener.
     */
    public void updateUi(DownloadEntry entry, int currentProgress, int numPages) {
        this.listener.onTaskUpdate(entry);
        this.listener.onTaskUpdate(currentProgress, numPages);
    }

    public enum ResourceType {
        BACKGROUND,
        ICONS,
        MASKS,
        LOGOS,
        FONTS
    }

    /**
     * Runs the fetch, parse and download steps off the main thread. onPreExecute, onProgressUpdate
     * and onPostExecute run on the main thread.
     */
    class DownloadTask extends AsyncTask<Void, Object, Void> {
        // The type and list of the start call that created this task.
        private final ResourceType taskType = ResourceDownloader.this.resourceType;
        private final ArrayList<DownloadEntry> taskList = ResourceDownloader.this.downloadList;

        /**
         * Top-level items only become download entries, titled with the list's title. Subgroup
         * items also become ResourceItems filed under their group's name. The folder is chosen
         * from the resourceType text, and any value other than icons, masks or logos, including
         * fonts, falls back to the backgrounds folder. Names that are not .jpg or .png, or that
         * would land outside the chosen folder, are skipped.
         */
        private void addDownloadItems(String resourceType, TemplateInfo xmlObj, String cdate) {
            if (xmlObj != null) {
                ArrayList<Item> backgrounds = xmlObj.getGroup().getItems();
                if (backgrounds.size() > 0) {
                    for (Item bg : backgrounds) {
                        DownloadEntry entry = new DownloadEntry();
                        String grpName = xmlObj.getTitle();
                        String fileName = bg.getValue();
                        if (isSupportedImage(fileName)) {
                            // A file path is joined to cdate with "/", so cdate "base" and "a.png"
                            // give "base/a.png". That string later goes to new URL, so cdate must
                            // carry the scheme and host.
                            String srcPath = cdate + "/" + fileName;
                            String saveLocation = ResourceDownloader.this.pathConfig.getAbsolute_dir_backgrounds();
                            if (resourceType.equalsIgnoreCase("icons")) {
                                saveLocation = ResourceDownloader.this.pathConfig.getAbsolute_dir_icons();
                            } else if (resourceType.equalsIgnoreCase("masks")) {
                                saveLocation = ResourceDownloader.this.pathConfig.getAbsolute_dir_masks();
                            } else if (resourceType.equalsIgnoreCase("logos")) {
                                saveLocation = ResourceDownloader.this.pathConfig.getAbsolute_dir_logos();
                            }
                            if (!isInsideFolder(saveLocation, fileName)) {
                                continue;
                            }
                            entry.setTitle(grpName);
                            entry.setUrl(srcPath);
                            entry.setLocalPath(saveLocation);
                            entry.setLastUpdate(bg.getLastUpdate());
                            entry.setFileName(fileName);
                            this.taskList.add(entry);
                        }
                    }
                }
                ArrayList<ItemGroup> subgroups = xmlObj.getGroup().getSubGroups();
                if (subgroups.size() > 0) {
                    for (ItemGroup grp : subgroups) {
                        ArrayList<Item> extraItems = grp.getItems();
                        if (extraItems.size() > 0) {
                            for (Item item : extraItems) {
                                DownloadEntry entry2 = new DownloadEntry();
                                String grpName = item.getName();
                                // Unlike top-level items, subgroup values have leading and
                                // trailing spaces removed before they are checked.
                                String fileName2 = StringUtils.removeSpaceFirstAndEnd(item.getValue());
                                if (isSupportedImage(fileName2)) {
                                    String srcPath2 = cdate + "/" + fileName2;
                                    String saveLocation2 = ResourceDownloader.this.pathConfig.getAbsolute_dir_backgrounds();
                                    if (resourceType.equalsIgnoreCase("icons")) {
                                        saveLocation2 = ResourceDownloader.this.pathConfig.getAbsolute_dir_icons();
                                    } else if (resourceType.equalsIgnoreCase("masks")) {
                                        saveLocation2 = ResourceDownloader.this.pathConfig.getAbsolute_dir_masks();
                                    } else if (resourceType.equalsIgnoreCase("logos")) {
                                        saveLocation2 = ResourceDownloader.this.pathConfig.getAbsolute_dir_logos();
                                    }
                                    if (!isInsideFolder(saveLocation2, fileName2)) {
                                        continue;
                                    }
                                    // The download entry is titled with the item name. grpName is
                                    // then reused to hold the subgroup name for the ResourceItem,
                                    // with a null name becoming "".
                                    entry2.setTitle(grpName);
                                    entry2.setUrl(srcPath2);
                                    entry2.setLocalPath(saveLocation2);
                                    entry2.setLastUpdate(item.getLastUpdate());
                                    entry2.setFileName(fileName2);
                                    this.taskList.add(entry2);
                                    grpName = grp.getName();
                                    if (grpName == null) {
                                        grpName = "";
                                    }
                                    String thumbType = item.getType();
                                    String grpId = item.getId();
                                    ResourceItem ritem = new ResourceItem();
                                    ritem.setGroupName(grpName);
                                    // For LOGOS this gives null, since resourceFolders has no
                                    // logos entry.
                                    ritem.setResType(ResourceDownloader.this.resourceFolders.get(this.taskType));
                                    ritem.setLocalPath(saveLocation2);
                                    ritem.setFileName(fileName2);
                                    // The file name doubles as the item id, so two groups using
                                    // the same file produce items with equal ids.
                                    ritem.setItemId(fileName2);
                                    ritem.setResName(item.getName());
                                    ritem.setId(grpId);
                                    ritem.setSrcUrl(srcPath2);
                                    ritem.setLastUpdate(item.getLastUpdate());
                                    ResourceDownloader.this.addItem(this.taskType, grpName, ritem);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Both paths are made canonical, so "../x.png" under /data/bg resolves to /data/x.png and
         * fails the prefix test. The separator is appended so that a sibling such as /data/bg2
         * does not match /data/bg. A null or empty folder is treated as the current directory, and
         * an IOException counts as outside.
         */
        private boolean isInsideFolder(String folder, String fileName) {
            try {
                File base = new File(folder == null || folder.isEmpty() ? "." : folder).getCanonicalFile();
                File target = new File(base, fileName).getCanonicalFile();
                return target.getPath().startsWith(base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * The match is case-insensitive, so "A.PNG" passes, while ".jpeg" and ".gif" are rejected.
         */
        private boolean isSupportedImage(String fileName) {
            if (fileName == null) {
                return false;
            }
            boolean validImage = false;
            String lowerCaseExtName = fileName.toLowerCase();
            if (lowerCaseExtName.endsWith(".jpg") || lowerCaseExtName.endsWith(".png")) {
                validImage = true;
            }
            return validImage;
        }

        /**
         * In order, this method picks the resource for the task's type, fetches and parses its
         * list, and decides whether newer files should overwrite older ones. It builds the entries
         * if the list is empty, downloads each pending entry, and writes the list XML last.
         * Failures set status and stop early, but onPostExecute still runs afterwards.
         */
        @Override
        protected Void doInBackground(Void... params) {
            String json = null;
            BookConfig configXMLObj = ResourceDownloader.this.getConfigXMLObj();
            // It stops at once when the weakly held configuration has been collected or this
            // type's list is already fully downloaded.
            if (configXMLObj == null || ResourceDownloader.this.isDownloadCompleted(this.taskList)) {
                return null;
            }
            boolean beedToWriteXMl = true;
            ArrayList<FileWriteInfo> pendingFiles = new ArrayList<>();
            LocalResource backgrounds = configXMLObj.getResource().getUrls().get("backgrounds");
            LocalResource icons = configXMLObj.getResource().getUrls().get("icons");
            LocalResource masks = configXMLObj.getResource().getUrls().get("masks");
            LocalResource logos = configXMLObj.getResource().getUrls().get("logos");
            LocalResource fonts = configXMLObj.getResource().getUrls().get("fonts");
            if (backgrounds != null) {
                ResourceDownloader.this.backgroundResUrl = backgrounds.getCdate();
            }
            if (icons != null) {
                ResourceDownloader.this.iconResUrl = icons.getCdate();
            }
            // A null taskType matches none of the branches and reaches the return.
            LocalResource currentRes = backgrounds;
            if (this.taskType == ResourceType.BACKGROUND) {
                currentRes = backgrounds;
            } else if (this.taskType == ResourceType.ICONS) {
                currentRes = icons;
            } else if (this.taskType == ResourceType.MASKS) {
                currentRes = masks;
            } else if (this.taskType == ResourceType.LOGOS) {
                currentRes = logos;
            } else if (this.taskType != ResourceType.FONTS) {
                return null;
            } else {
                currentRes = fonts;
            }
            if (currentRes != null) {
                String cdate = currentRes.getCdate();
                String xmlUrl = currentRes.getXml().trim();
                // Relative XML paths are resolved against the resource's cdate base
                if (xmlUrl.toLowerCase().indexOf("http") < 0) {
                    // For example, cdate "base/" and "list.xml" give "base/list.xml". Any "http"
                    // anywhere in the path, in any case, counts as absolute.
                    xmlUrl = cdate.trim() + xmlUrl;
                }
                int connectionTryCount = 0;
                // The loop makes at most two attempts, and stops early on cancel. An IOException
                // ends the task with status -1 without retrying. Each attempt sleeps one second,
                // even after a success.
                while (json == null && !isCancelled() && connectionTryCount < 2) {
                    try {
                        json = ResourceDownloader.this.httpDownloader.get(xmlUrl);
                    } catch (IOException e) {
                        e.printStackTrace();
                        ResourceDownloader.this.status = -1;
                        return null;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    connectionTryCount++;
                }
                if (json == null) {
                    ResourceDownloader.this.status = -1;
                    return null;
                }
                TemplateInfo xmlObj = ResourceDownloader.this.xmlParser.parse(json);
                if (xmlObj == null) {
                    ResourceDownloader.this.status = -2;
                    return null;
                }
                ResourceDownloader.this.configXml = xmlObj;
                String localStoragePath = null;
                String localStorageId = null;
                // The fonts id gets no local path, so for fonts the date check and list building
                // below are skipped and nothing is added to the list.
                if (currentRes.getId().equalsIgnoreCase("backgrounds")) {
                    localStoragePath = ResourceDownloader.this.pathConfig.getAbsolute_dir_backgrounds();
                    localStorageId = "photo.xml";
                } else if (currentRes.getId().equalsIgnoreCase("icons")) {
                    localStoragePath = ResourceDownloader.this.pathConfig.getAbsolute_dir_icons();
                    localStorageId = "photo.xml";
                } else if (currentRes.getId().equalsIgnoreCase("masks")) {
                    localStoragePath = ResourceDownloader.this.pathConfig.getAbsolute_dir_masks();
                    localStorageId = "photo.xml";
                } else if (currentRes.getId().equalsIgnoreCase("logos")) {
                    localStoragePath = ResourceDownloader.this.pathConfig.getAbsolute_dir_logos();
                    localStorageId = "photo.xml";
                }
                if (!(localStoragePath == null || localStorageId == null)) {
                    // beedToWriteXMl stays true unless both dates are present and compareDate
                    // returns something other than 1. A missing, empty or unparsable local
                    // photo.xml therefore keeps overwriting on.
                    if (new File(localStoragePath + "/" + localStorageId).exists()) {
                        String localXMLstr;
                        try {
                            localXMLstr = ResourceDownloader.this.fileManager.read(localStoragePath, localStorageId);
                        } catch (IOException e3) {
                            e3.printStackTrace();
                            ResourceDownloader.this.status = -6;
                            return null;
                        }
                        if (localXMLstr != null && localXMLstr.length() > 0) {
                            TemplateInfo localXmlObj = ResourceDownloader.this.xmlParser.parse(localXMLstr);
                            String localLastUpdate = localXmlObj != null ? localXmlObj.getLastUpdate() : null;
                            if (localLastUpdate != null && xmlObj.getLastUpdate() != null) {
                                beedToWriteXMl = ResourceDownloader.this.dateComparer.compareDate(xmlObj.getLastUpdate(), localLastUpdate) == 1;
                            }
                        }
                    }
                    // The remote XML is queued and the entries are built only when the list is
                    // empty. A list left over from an earlier run is reused as it is, and no XML
                    // write is queued.
                    if (!ResourceDownloader.this.existDownloadLists(this.taskList)) {
                        FileWriteInfo xmlWriteInfo = new FileWriteInfo();
                        xmlWriteInfo.setWritePath(localStoragePath);
                        xmlWriteInfo.setFileNme(localStorageId);
                        xmlWriteInfo.setData(json);
                        pendingFiles.add(xmlWriteInfo);
                        addDownloadItems(currentRes.getId(), xmlObj, currentRes.getCdate());
                    }
                }
            }
            // Downloading the resource files is skipped while firstRun is set
            if (ResourceDownloader.this.firstRun) {
                return null;
            }
            int count = 0;
            int numFiles = this.taskList.size();
            Log.d("dev", "isCancel :" + isCancelled());
            Iterator<DownloadEntry> it = this.taskList.iterator();
            // A malformed URL stops the whole loop. An IOException leaves that entry not
            // downloaded and moves on to the next. Entries already downloaded are not written
            // again, but they are still counted in the progress.
            while (it.hasNext()) {
                DownloadEntry downloadItem = it.next();
                if (isCancelled()) {
                    return null;
                }
                URL url;
                try {
                    url = new URL(downloadItem.getUrl());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    break;
                }
                try {
                    if (!downloadItem.isDownloaded()) {
                        // When a newer list arrived, files are overwritten; otherwise
                        // writeNotOverWrite is used.
                        if (beedToWriteXMl) {
                            ResourceDownloader.this.fileManager.write(url, downloadItem.getLocalPath(), downloadItem.getFileName());
                        } else {
                            ResourceDownloader.this.fileManager.writeNotOverWrite(url, downloadItem.getLocalPath(), downloadItem.getFileName());
                        }
                    }
                    downloadItem.setIsDownload(true);
                    count++;
                    // The four values match the indexes read in onProgressUpdate, where the text
                    // is at 0, the entry at 1, the count at 2 and the total at 3.
                    publishProgress("Resouce downloading..[" + count + "/" + numFiles + "]", downloadItem, count, numFiles);
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            // The list XML is saved only after every entry is marked downloaded. This way a
            // partial run keeps the old photo.xml and its date, and the next run compares against
            // that.
            if (!ResourceDownloader.this.isDownloadCompleted(this.taskList) || pendingFiles.size() <= 0) {
                return null;
            }
            Iterator<FileWriteInfo> it3 = pendingFiles.iterator();
            while (it3.hasNext()) {
                FileWriteInfo fileWriteInfo = it3.next();
                if (isCancelled()) {
                    return null;
                }
                try {
                    // The JSON text is written as UTF-8 bytes.
                    ResourceDownloader.this.fileManager.write(fileWriteInfo.getData().getBytes("UTF-8"), fileWriteInfo.getWritePath(), fileWriteInfo.getFileNme());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs after every early return from doInBackground as well, so the listener cannot
            // tell a failure from success except through status.
            super.onPostExecute(aVoid);
            ResourceDownloader.this.listener.onTaskComplete(ResourceDownloader.this);
        }

        @Override
        protected void onPreExecute() {
            ResourceDownloader.this.listener.onTaskStart();
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            String displayText = (String) values[0];
            ResourceDownloader.this.updateUi((DownloadEntry) values[1], ((Integer) values[2]).intValue(), ((Integer) values[3]).intValue());
        }
    }

    /**
     * Calls arrive in this order: onTaskStart, then an entry update followed by a count update for
     * each file, then onTaskComplete.
     */
    public interface TaskListener {
        void onTaskComplete(ResourceDownloader resourceDownloader);

        void onTaskStart();

        void onTaskUpdate(int current, int total);

        void onTaskUpdate(DownloadEntry downloadEntry);
    }
}
