/*
 * Builds a list of files to fetch by walking the page templates of book data and turning each
 * drawing element's resource source into a local directory, file name, URL and type, then writes
 * those entries to disk. Both phases can run synchronously through addDownloadList and download or
 * resDownload, or on AsyncTasks that show a progress dialog and report a result code to the
 * Activity when it implements ResourceDownloadListener. The shared downloadList carries state
 * between the phases: building appends to it, downloading walks it and flags entries as
 * downloaded. Build the list before starting the download task, because that task reads the list
 * size when it is constructed.
 */
package app.config.download.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import app.net.ApiClient;
import app.constants.AppSettings;
import app.constants.MarkupConstants;
import app.download.DownloadEntry;
import app.print.model.BookConfig;
import app.print.model.BookData;
import app.print.model.DrawElement;
import app.print.model.ImageElement;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import app.print.model.LocalResource;
import app.print.model.PageTemplate;
import app.print.model.Skin;
import app.print.model.TextFrame;
import app.gallery.select.model.SkinItem;
import app.util.DateUtils;
import app.util.FileDownloader;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 다운로드 목록 생성을 백그라운드로 수행하고, 실제 파일 다운로드 수행을 백그라운드로 실행한다. Belrarel 선언부에서 리소스 호출을 파악하여 다운로드 목록을 작성한다.
 */
public class ResourceDownloadManager {

    /**
     * Entries are appended in discovery order and flagged once written, so later download calls
     * skip them and can resume after a failure.
     */
    private ArrayList<DownloadEntry> downloadList;

    /**
     * Held weakly so the manager does not keep the Activity alive, which means getContext returns
     * null once the Activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Supplies the local target directory for each resource category, plus the temp directories
     * that are emptied before a list is built.
     */
    private AppSettings storage;
    private FileDownloader fileDownloader = new FileDownloader();

    /**
     * The most recent tasks are kept so that each run method can cancel an earlier task before
     * starting a new one.
     */
    private CreateListTask createListTask;
    private ResDownloadTask resTask;

    /**
     * Passed as the first argument to the listener so it can tell which task finished;
     * ResDownloadTask passes the literal 1, which equals TASK_TYPE_PODLITERESDOWN.
     */
    public static final int TASK_TYPE_CREATEDOWNLOADLIST = 0;
    public static final int TASK_TYPE_PODLITERESDOWN = 1;

    public ResourceDownloadManager(Activity activity) {
        new ApiClient();
        downloadList = new ArrayList<DownloadEntry>();
        activityRef = new WeakReference<Activity>(activity);
        storage = AppSettings.getInstance(activity);
    }

    /**
     * Queues a frame or mask image only when its src is "res:frame", compared case-insensitively.
     * The file goes to the masks directory and the URL comes from the "masks" entry of resUrls.
     * Without that entry the URL stays null, and the entry is still added, because isAlreadyQueued
     * never matches a null URL; the download methods later skip such entries.
     */
    private void addFrameDownload(ImageElement image, HashMap<String, LocalResource> resUrls) {
        if (image == null || resUrls == null)
            return;

        String src = image.getSrc();
        if (src == null || !src.equalsIgnoreCase("res:frame"))
            return;

        String fileName = image.getFileName();
        String localPath = storage.getAbsolute_dir_masks();
        String downloadUrl = null;

        if (resUrls != null) {
            LocalResource localRes = resUrls.get("masks");
            if (localRes != null) {
                downloadUrl = localRes.getCdate();
            }
        }

        if (!isAlreadyQueued(fileName, downloadUrl)) {
            DownloadEntry entry = new DownloadEntry();
            entry.setFileName(fileName);
            entry.setLocalPath(localPath);
            entry.setUrl(downloadUrl);
            entry.setType(MarkupConstants.IMAGE_TYPE__FRAME);
            downloadList.add(entry);
        }
    }

    private boolean isAlreadyQueued(String fileName, String cdate) {
        if (downloadList == null || fileName == null || cdate == null)
            return false;

        if (downloadList.size() < 1)
            return false;

        for (DownloadEntry entry : downloadList) {
            if (entry == null)
                continue;

            if (fileName.equalsIgnoreCase(entry.getFileName())) {
                if (cdate.equalsIgnoreCase(entry.getUrl())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 팟라이트의 리소스 요청을 파악하여 다운로드 목록을 작성한다.
     */
    public int addDownloadList(Skin skinTag, BookData belrarelObj, BookConfig resourceObj) {
        // Return codes: 0 when there is no book data or no page list, -250 without a config, -5
        // without a resource section, -245 without a book, -1 when the skin URL cannot be built,
        // and -5 when a required field is missing.
        if (belrarelObj == null)
            return 0;

        if (resourceObj == null)
            return -250;

        if (resourceObj.getResource() == null)
            return -5;

        // Maps category keys ("masks", "backgrounds", "skins", "icons", "logos") to a
        // LocalResource whose getCdate value is used directly as the download URL.
        HashMap<String, LocalResource> resUrls = resourceObj.getResource().getUrls();

        if (belrarelObj.getBook() == null)
            return -245;

        ArrayList<PageTemplate> pages = belrarelObj.getBook().getPageTags();

        if (pages == null)
            return 0;

        for (PageTemplate page : pages) {
            if (page == null)
                continue;
            ArrayList<DrawElement> drawTagElements = page.getDrawTags();

            if (drawTagElements.size() > 0) {
                for (DrawElement element : drawTagElements) {
                    String tagName = element.getTagName();

                    if (tagName == null)
                        continue;

                    // imageFrame and textFrame may carry a frame image, which is queued through
                    // addFrameDownload; an imageFrame then also falls through to the image
                    // handling below for its inner image.
                    if (tagName.equalsIgnoreCase("imageFrame")) {
                        ImageFrame imageFrame = (ImageFrame) element;

                        if (imageFrame.getFrame() != null)
                            addFrameDownload(imageFrame.getFrame(), resUrls);
                    } else if (tagName.equalsIgnoreCase("textFrame")) {
                        TextFrame textFrame = (TextFrame) element;

                        if (textFrame.getFrame() != null)
                            addFrameDownload(textFrame.getFrame(), resUrls);
                    }

                    // These values are reset for each element, and needDownLoad stays false for
                    // tags other than image and imageFrame, so such elements queue nothing at the
                    // end of the loop.
                    ImageElement2 image = null;
                    boolean needDownLoad = false;
                    String downloadUrl = null;
                    String localPath = null;
                    String fileName = null;
                    int type = 0;

                    // The image is an imageFrame's inner image, or the element itself when it is
                    // an ImageElement2; any other element is skipped.
                    if (tagName.equalsIgnoreCase("image") || tagName.equalsIgnoreCase("imageFrame")) {
                        if (tagName.equalsIgnoreCase("imageFrame")) {
                            if (element instanceof ImageFrame) {
                                image = ((ImageFrame) element).getImage();
                            }
                        } else {
                            if (element instanceof ImageElement2) {
                                image = (ImageElement2) element;
                            }
                        }

                        if (image == null)
                            continue;

                        String srcTag = image.getSrc();
                        String type_image = image.getType();

                        // The trimmed "res:" source selects the directory, type and resUrls key,
                        // so " res:icon " still matches; an unrecognised source leaves
                        // needDownLoad false unless the type check below applies.
                        if (srcTag != null) {
                            srcTag = srcTag.trim();
                            if (srcTag.equalsIgnoreCase("res:background")) {
                                fileName = image.getFileName();
                                localPath = storage.getAbsolute_dir_backgrounds();
                                needDownLoad = true;
                                type = MarkupConstants.IMAGE_TYPE__BACKGROUND;
                                LocalResource localRes = resUrls.get("backgrounds");
                                if (localRes != null) {
                                    downloadUrl = localRes.getCdate();
                                }
                            } else if (srcTag.equalsIgnoreCase("res:skin")) {
                                fileName = image.getFileName();
                                localPath = storage.getAbsolute_dir_skins();
                                needDownLoad = true;
                                type = MarkupConstants.IMAGE_TYPE__SKIN;
                                LocalResource localRes = resUrls.get("skins");
                                if (localRes != null) {
                                    downloadUrl = localRes.getCdate();
                                }

                                // When the config has no "skins" URL, the URL is derived from the
                                // Skin tag's xml address. MalformedURLException is an IOException,
                                // so a bad address returns -1 and stops list building, while
                                // entries already queued stay in the list.
                                if (downloadUrl == null) {

                                    try {
                                        downloadUrl = getSkinUrl(skinTag);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return -1;
                                    }
                                }

                            } else if (srcTag.equalsIgnoreCase("res:icon")) {
                                fileName = image.getFileName();
                                localPath = storage.getAbsolute_dir_icons();
                                needDownLoad = true;
                                type = MarkupConstants.IMAGE_TYPE__ICON;
                                LocalResource localRes = resUrls.get("icons");
                                if (localRes != null) {
                                    downloadUrl = localRes.getCdate();
                                }
                            } else if (srcTag.equalsIgnoreCase("res:logo")) {
                                fileName = image.getFileName();
                                localPath = storage.getAbsolute_dir_logos();
                                needDownLoad = true;
                                type = MarkupConstants.IMAGE_TYPE__LOGO;
                                if (resUrls != null) {
                                    LocalResource localRes = resUrls.get("logos");
                                    if (localRes != null) {
                                        downloadUrl = localRes.getCdate();
                                    }
                                }
                            }
                        }

                        // A type of "user" or "picture" overrides whatever the src branch chose:
                        // the path and file name come from settings and the URL from the image
                        // preview.
                        if (type_image != null) {
                            if (type_image.equalsIgnoreCase("user") || type_image.equalsIgnoreCase("picture")) {
                                localPath = storage.getDownloadUserImgLocalPath(image);
                                fileName = storage.getDownloadUserImgLocalFileName(image);
                                needDownLoad = true;
                                downloadUrl = image.getPreview();
                                type = MarkupConstants.IMAGE_TYPE__USER;
                            }
                        }
                    } else if (tagName.equalsIgnoreCase("svg") || tagName.equalsIgnoreCase("mask")) {
                        // svg and mask elements are handled only as frame images and skip the
                        // generic queueing below.
                        addFrameDownload((ImageElement) element, resUrls);
                        continue;
                    }

                    // A needed download that lacks any of URL, path or file name aborts with -5,
                    // for example a "res:icon" image when resUrls has no "icons" entry; entries
                    // queued earlier stay in downloadList.
                    if (needDownLoad) {
                        if (downloadUrl != null && localPath != null && fileName != null) {
                            if (!isAlreadyQueued(fileName, downloadUrl)) {
                                DownloadEntry entry = new DownloadEntry();
                                entry.setFileName(fileName);
                                entry.setLocalPath(localPath);
                                entry.setUrl(downloadUrl);
                                entry.setType(type);
                                downloadList.add(entry);
                            }
                        } else {
                            return -5;
                        }
                    }
                }
            }
        }

        return 0;

    }

    /**
     * 팟라이트의 리소스 요청을 파악하여 다운로드 목록을 작성한다.
     */
    public int addDownloadList(ArrayList<SkinItem> belrarelList, BookConfig resourceObj) {

        // Processes skin items in order and stops at the first negative code; unlike the
        // single-item call, which returns 0 for null book data, a null book object here returns
        // -245.
        for (SkinItem belrarelItem : belrarelList) {
            BookData belrarelObj = belrarelItem.getmBelrarelXMLObj();
            Skin skinTagObj = belrarelItem.getSkinTagObj();

            if (belrarelObj == null) {
                return -245;
            }

            int checker = addDownloadList(skinTagObj, belrarelObj, resourceObj);

            if (checker < 0) {
                return checker;
            }
        }

        return 0;
    }

    public void clearDownloadFileList() {
        downloadList.clear();
    }

    /**
     * Downloads every entry in list order and returns -1 at the first failure; entries already
     * written stay flagged, so a second call only retries the rest.
     */
    public int download() {
        if (downloadList.size() > 0) {
            for (DownloadEntry entry : downloadList) {
                int result = resDownload(entry);
                if (result < 0) {
                    return -1;
                }
            }
        }

        return 0;
    }

    /**
     * Returns null when no reference is held or the Activity has already been collected.
     */
    public Activity getContext() {
        if (activityRef != null)
            return activityRef.get();

        return null;
    }

    public String getSkinUrl(Skin skinTag) throws MalformedURLException {

        if (skinTag == null || skinTag.getXml() == null)
            return null;

        // 스킨 태그의 xml 주소를 참조
        String skinUrlStr = skinTag.getXml();
        String skin_zip = null;
        String[] splits = null;

        if (skinUrlStr == null)
            return null;

        URL skinUrlObj = new URL(skinUrlStr);

        String protocole = skinUrlObj.getProtocol();
        String host = skinUrlObj.getHost();
        String filePath = skinUrlObj.getFile();

        StringBuffer skinBaseURLStringBuf = new StringBuffer();
        // The leading "/" produces an empty first element, which the length check in the loop
        // below skips.
        splits = filePath.split("/");

        /*
         * skin xml 파일의 sub url 에서 xml 부분을 잘라낸다.
         */
        if (splits.length > 0)
            if (splits[splits.length - 1].indexOf(".xml") != -1 || splits[splits.length - 1].indexOf(".XML") != -1) {
                // Blanking the xml file name makes the loop below drop it instead of appending it.
                splits[splits.length - 1] = "";
            }

        skinBaseURLStringBuf.append(protocole);
        skinBaseURLStringBuf.append("://");
        skinBaseURLStringBuf.append(host);

        if (splits != null) {
            for (int i = 0; i < splits.length; i++) {
                if (splits[i].length() < 1)
                    continue;

                skinBaseURLStringBuf.append("/");
                skinBaseURLStringBuf.append(splits[i]);
            }
        } else
            return null;

        skin_zip = skinBaseURLStringBuf.toString();

        return skin_zip;
    }

    /**
     * 팟라이트 리소스 파일을 다운로드 한다. 동기 처리 메서드이다.
     */
    public int resDownload() {
        // Skips entries that are already downloaded or have no URL, so it can be rerun to resume.
        // The first IOException returns -5 and leaves the later entries unwritten and unflagged.
        if (downloadList.size() > 0) {
            for (DownloadEntry entry : downloadList) {
                if (entry.isDownloaded())
                    continue;

                if (entry.getUrl() == null)
                    continue;

                URL downloadUrl;

                try {
                    downloadUrl = new URL(entry.getUrl());
                    fileDownloader.write(downloadUrl, entry.getLocalPath(), entry.getFileName());
                } catch (IOException e) {
                    e.printStackTrace();
                    return -5;
                }

                entry.setIsDownload(true);
            }
        }

        return 0;

    }

    public int resDownload(int entryIndex) {
        // An index at or past the end returns -2; an entry that is already downloaded or has no
        // URL counts as success.
        if (downloadList.size() <= entryIndex)
            return -2;

        DownloadEntry entry = downloadList.get(entryIndex);

        if (entry.isDownloaded())
            return 0;

        if (entry.getUrl() == null)
            return 0;

        URL downloadUrl;

        try {
            downloadUrl = new URL(entry.getUrl());
            fileDownloader.write(downloadUrl, entry.getLocalPath(), entry.getFileName());
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        entry.setIsDownload(true);

        return 0;
    }

    /**
     * Performs the per-entry step shared by download() and ResDownloadTask. The entry is flagged
     * only after write returns without an exception, and a failure returns -1.
     */
    public int resDownload(DownloadEntry entry) {
        if (entry.isDownloaded())
            return 0;

        if (entry.getUrl() == null)
            return 0;

        URL downloadUrl;

        try {
            downloadUrl = new URL(entry.getUrl());
            fileDownloader.write(downloadUrl, entry.getLocalPath(), entry.getFileName());
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        entry.setIsDownload(true);

        return 0;
    }

    public void runCreateDownloadListTask(BookConfig resourceObj, ArrayList<SkinItem> belrarelList) {
        // AsyncTask runs onCancelled instead of onPostExecute for a task cancelled before it
        // finishes, so only the task that was not cancelled reports to the listener.
        stopCreateDownloadListTask();
        createListTask = new CreateListTask(resourceObj, belrarelList);
        createListTask.execute();
    }

    public void runResDownloderTask() {
        // Cancels any previous download task the same way before starting a new one, which reads
        // the current downloadList.
        stopResDownloaderTask();
        resTask = new ResDownloadTask();
        resTask.execute();
    }

    public void stopCreateDownloadListTask() {
        if (createListTask != null) {
            // cancel(true) may interrupt the background thread; clearing the field lets the stop
            // methods be called repeatedly.
            createListTask.cancel(true);
            createListTask = null;
        }
    }

    public void stopResDownloaderTask() {
        if (resTask != null) {
            resTask.cancel(true);
            resTask = null;
        }
    }

    /**
     * 다운로드 리스트를 생성한다.
     * 팟라이트의 리소스 요청을 파악하여 다운로드 목록을 작성한다.
     *
     */
    private class CreateListTask extends AsyncTask<Void, Integer, Void> {
        private BookConfig resource;
        private ArrayList<SkinItem> belrarelList;
        private ProgressDialog progressDialog;
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs on the UI thread
         * after the background work completes.
         */
        private int resultCode = 0;

        /**
         * The dialog is created on the calling thread from the Activity returned by getContext,
         * and it cannot be dismissed by the user while the list is built.
         */
        public CreateListTask(BookConfig resource, ArrayList<SkinItem> belrarelList) {
            new DateUtils();
            Activity context = getContext();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("템플릿 리스트 작성 중..");
            progressDialog.setCancelable(false);
            this.belrarelList = belrarelList;
            this.resource = resource;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Clearing first means the list reflects only this run; the temp and temp thumbnail
            // directories are emptied before scanning.
            downloadList.clear();
            // 이전의 다운로드 리스트와 임시폴더의 파일을 삭제한다.
            String tempPath = storage.getAbsolute_dir_temp();
            AppSettings.removeFiles(tempPath);
            tempPath = storage.getAbsolute_dir_temp_thumb();
            AppSettings.removeFiles(tempPath);

            // Holds 0, or the first negative code returned by addDownloadList.
            resultCode = addDownloadList(belrarelList, resource);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog is dismissed before the listener is notified.
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            Activity context = getContext();

            // The listener is called only when the Activity is still reachable and implements
            // ResourceDownloadListener; the third argument is always null here.
            if (context instanceof ResourceDownloadListener) {
                ResourceDownloadListener listener = (ResourceDownloadListener) context;
                listener.belrarelResourceDonwloadTaskListener(TASK_TYPE_CREATEDOWNLOADLIST, resultCode, null);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // 화면 표시
            if (!progressDialog.isShowing())
                progressDialog.show();
        }

    }

    /**
     * 리소스 다운로드 태스크.
     *
     */
    private class ResDownloadTask extends AsyncTask<Void, Integer, Void> {
        private ProgressDialog progressDialog;
        private int errorCode = 0;
        int totalCount = 0;

        public ResDownloadTask() {
            // The count is taken at construction and becomes the dialog maximum in onPreExecute.
            totalCount = downloadList.size();
            Activity context = getContext();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("템플릿 로드 중..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (downloadList.size() > 0) {
                int resultCode = 0;
                int count = 0;

                // Stops at the first entry that fails, keeping its negative code in errorCode;
                // count counts successful entries and is published against totalCount.
                for (DownloadEntry entry : downloadList) {
                    if ((resultCode = resDownload(entry)) < 0) {
                        errorCode = resultCode;
                        break;
                    }

                    count++;
                    // This also flags entries that resDownload passed over because their URL was
                    // null.
                    entry.setIsDownload(true);
                    publishProgress(count, totalCount);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            Activity context = getContext();

            if (context instanceof ResourceDownloadListener) {
                ResourceDownloadListener listener = (ResourceDownloadListener) context;
                // The task type is the literal 1, and errorCode is 0 when every entry succeeded.
                listener.belrarelResourceDonwloadTaskListener(1, errorCode, null);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Only the completed count is used, because the maximum was already set from
            // totalCount.
            int progress = values[0];
            progressDialog.setProgress(progress);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    // The maximum has to be set before the dialog is shown so the horizontal bar
                    // scales to the number of entries.
                    progressDialog.setMax(totalCount);
                    progressDialog.show();
                }
            }
        }

    }

}
