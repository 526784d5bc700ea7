/*
 * Loads and caches the photos of one album in two forms: a raw FileItem list and a date-grouped
 * DatedImageItem list. Each load method records the album title, runs a MediaStoreHelper query on
 * an AsyncTask and passes its cached list to the listener's onTaskComplete. After the first query
 * it reuses the cache until the matching flag is cleared. The listener's onTaskStart runs before
 * the query and onTaskComplete after it. buildImageColumn turns an existing FileItem list into the
 * same dated form without a query. Changing the date-header setting clears the dated cache so the
 * next load rebuilds it.
 */
package app.media;

import android.content.Context;
import android.os.AsyncTask;

import com.zentalin.ilark.bean.AlbumItem;
import com.zentalin.ilark.bean.FileItem;
import com.zentalin.ilark.bean.GlobalConfig;

import com.zentalin.ilark.sbook2.activity.images.DatedImageItem;

import app.book.edit.TaskListener;
import app.book.cart.TimeFormatter;
import app.util.ElapsedTimer;

import java.io.File;
import java.util.ArrayList;

/**
 * 사진 목록을 받아오는 클래스
 */

public class ImageLoader {

    /**
     * Result of the last dated load, handed out directly to listeners, so callers share this list
     * object.
     */
    protected ArrayList<DatedImageItem> images = new ArrayList<DatedImageItem>();
    protected String title;
    private ArrayList<FileItem> mediaItems = new ArrayList<FileItem>();
    /**
     * Set inside doInBackground, so it is already true once the first dated query finishes, before
     * onPostExecute runs.
     */
    private boolean imageLoaded = false;
    /**
     * Set only in onPostExecute, so a second raw load started before the first one completes still
     * runs its own query.
     */
    private boolean fileLoaded = false;

    /**
     * When true, a header item is placed before the first image of each new day; changing it
     * through the setter clears the dated cache.
     */
    boolean createDateColumn = true;
    /**
     * When false, images whose DatedImageItem reports no support are dropped from dated lists.
     */
    boolean showUnsupported = false;

    /**
     * The config argument is not kept; this loader has no configuration of its own.
     */
    public ImageLoader(GlobalConfig config) {

    }

    /**
     * Builds the dated list in memory from a FileItem list, using the same rules as the dated
     * MediaStoreHelper.fetchImages. Items that are null or have no file are skipped. Progress is
     * reported as count of added images against the input size. For files last modified on days A,
     * A, B, with headers on, the result is header A, image, image, header B, image.
     */
    public ArrayList<DatedImageItem> buildImageColumn(ArrayList<FileItem> mediaItems, TaskListener taskListener) {
        int total = 0;
        if (mediaItems.size() > 0) {
            total = mediaItems.size();
        }
        taskListener.onProgressUpdate(0, total, null);
        ArrayList<DatedImageItem> imgList = new ArrayList<DatedImageItem>();
        if (mediaItems != null) {
            String lastDate = "";
            int i = 0;
            for (FileItem tmpItem: mediaItems) {
                if (tmpItem == null) {
                    continue;
                }
                File imageFile = tmpItem.getFile();
                if (imageFile == null) {
                    continue;
                }
                String nextDate = TimeFormatter.time(
                        "yyyy-MM-dd", imageFile.lastModified());
                String[] dateStr = nextDate.split("-");

                DatedImageItem w = new DatedImageItem(false,
                        imageFile.getAbsolutePath());
                // A skipped image does not update lastDate, so the next kept image is still
                // compared with the last kept day.
                if (!showUnsupported && !w.supportImage()) {
                    continue;
                }
                // a date header item precedes the first image of each day
                if (!lastDate
                        .equalsIgnoreCase(nextDate) && createDateColumn) {
                    DatedImageItem newItem = new DatedImageItem(true, null);
                    // The header is added only when the formatted day splits into three or more
                    // parts; otherwise the image still follows, with no header and no date fields.
                    if (dateStr != null && dateStr.length > 2) {
                        newItem.setYear(dateStr[0]);
                        newItem.setMm(dateStr[1]);
                        newItem.setDd(dateStr[2]);
                        imgList.add(newItem);
                    }
                }
                if (dateStr != null && dateStr.length > 2) {
                    w.setYear(dateStr[0]);
                    w.setMm(dateStr[1]);
                    w.setDd(dateStr[2]);
                }
                // Counts kept images only, not headers or skipped files, so the final count can be
                // lower than the total reported at the start.
                i++;
                taskListener.onProgressUpdate(i, total, w);
                imgList.add(w);
                lastDate = nextDate;
            }
        }
        return imgList;
    }

    public boolean isCreateDateColumn() {
        return createDateColumn;
    }

    public void loadFileObjImageList(final Context context, final AlbumItem album, final TaskListener taskListener) {
        // Stored on the calling thread before the task starts, so doInBackground reads the title
        // of this call's album.
        title = album.getTitle();
        new AsyncTask<Integer, Integer, Integer>() {
            ElapsedTimer timer;

            {
                timer = new ElapsedTimer();
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                timer.writeEndTime();
                timer.result();
                fileLoaded = true;
                taskListener.onTaskComplete(mediaItems);
            }

            @Override
            protected void onPreExecute() {
                taskListener.onTaskStart();
                timer.writeStartTime();
            }

            @Override
            protected Integer doInBackground(Integer... params) {
                // With a cached raw list the query is skipped and the same list is passed to
                // onTaskComplete again.
                if (!fileLoaded) {
                    mediaItems.clear();
                    mediaItems = MediaStoreHelper.fetchImages(context, title);
                }


                return null;
            }
        }.execute();
    }

    public void loadImageList(final Context context, final AlbumItem album, final TaskListener taskListener) {
        // Only the title is used to select images, so two albums with the same display name share
        // results through the query.
        title = album.getTitle();
        new AsyncTask<Integer, Object, Integer>() {
            @Override
            protected void onProgressUpdate(Object... values) {
            }

            ElapsedTimer timer;

            {
                timer = new ElapsedTimer();
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                timer.writeEndTime();
                timer.result();
                taskListener.onTaskComplete(images);
            }

            @Override
            protected void onPreExecute() {
                taskListener.onTaskStart();
                timer.writeStartTime();
            }

            @Override
            protected Integer doInBackground(Integer... params) {
                // With imageLoaded still true, the album argument does not change the result; the
                // cached list from the earlier query is returned.
                if (!imageLoaded) {
                    images = MediaStoreHelper.fetchImages(context, title, createDateColumn, showUnsupported, taskListener);
                    timer.writeEndTime();
                    imageLoaded = true;
                }
                return null;
            }
        }.execute();
    }

    public void setCreateDateColumn(boolean createDateColumn) {
        // The cache is cleared only on a real change, so setting the same value again keeps the
        // loaded list.
        if (this.createDateColumn != createDateColumn) {
            setReload();
        }
        this.createDateColumn = createDateColumn;
    }

    public void setReload() {
        imageLoaded = false;
    }
}
