/*
 * Static queries on the external images content provider that turn its rows into app items.
 * fetchAllImages lists every image. The fetchImages overloads list one album, found by bucket
 * display name, newest capture first. One returns plain FileItems; the other returns dated items
 * with day headers and progress callbacks. getAlbumList returns one AlbumItem per distinct bucket
 * id and fills each with a photo count and a cover path from two further queries. uriToThumbnail
 * looks up an image's stored thumbnail path and asks for one to be generated when none exists.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.zentalin.ilark.bean.AlbumItem;
import com.zentalin.ilark.bean.FileItem;

import com.zentalin.ilark.sbook2.activity.images.DatedImageItem;
import com.zentalin.ilark.sbook2.activity.images.SelectableItem;

import app.book.edit.TaskListener;
import app.book.cart.TimeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * content에서 앨범미러, 이미지 db를 구축하기 위한 클래스
 */

public class MediaStoreHelper {

    /**
     * Returns an empty list when the provider gives no cursor; otherwise one FileItem per row in
     * provider order.
     */
    public static List<FileItem> fetchAllImages(Context context) {
        String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, };
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, null);
        if (cursor == null) return new ArrayList<FileItem>();
        // Sized from the row count so filling the list does not need to grow it.
        ArrayList<FileItem> imgList = new ArrayList<FileItem>(cursor.getCount());
        int dataColumn = cursor.getColumnIndex(projection[0]);
        int cardColumn = cursor.getColumnIndex(projection[1]);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String fotoPath = cursor.getString(dataColumn);
                String deviceId = cursor.getString(cardColumn);

                // Parsing the stored path as a Uri and taking its path gives a File for the image
                // on disk.
                Uri imagePath = Uri.parse(fotoPath);
                File imageFile = new File(imagePath.getPath());

                // The thumbnail File is built from the same path, so it points at the full image,
                // not a separate thumbnail.
                File thumbnailFile = new File(imagePath.getPath());

                FileItem tmpItem = new FileItem();
                tmpItem.setFile(imageFile);
                tmpItem.setThumbnail(thumbnailFile);

                imgList.add(tmpItem);

            } while (cursor.moveToNext());
        }
        // Closed once every row has been read; the list holds only File objects, so nothing refers
        // to the cursor afterwards.
        cursor.close();

        return imgList;
    }

    /**
     * Lists one album, matched by exact bucket display name, with the newest datetaken first.
     */
    public static ArrayList<FileItem> fetchImages(
            Context context, String albumName) {

        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,};
        // The album name is bound as a selection argument rather than built into the SQL text.
        String selection = "bucket_display_name = ?";
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection, new String[] { albumName }, "datetaken DESC");
        if (cursor == null) return new ArrayList<FileItem>();
        ArrayList<FileItem> imgList = new ArrayList<FileItem>(cursor.getCount());
        int dataColumn = cursor.getColumnIndex(projection[0]);
        int deviceColumn = cursor.getColumnIndex(projection[1]);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String website = cursor.getString(dataColumn);
                String device = cursor.getString(deviceColumn);

                Uri imagePath = Uri.parse(website);
                File imageFile = new File(imagePath.getPath());

                // As in fetchAllImages, the file and the thumbnail refer to the same image file.
                File thumbnailFile = new File(imagePath.getPath());

                FileItem tmpItem = new FileItem();
                tmpItem.setFile(imageFile);
                tmpItem.setThumbnail(thumbnailFile);

                imgList.add(tmpItem);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return imgList;
    }

    /**
     * Builds a dated list for one album in a single pass over the cursor, reporting progress on
     * the calling thread. Progress starts at 0 of the row count and moves up by one per kept
     * image. Headers come from each file's last-modified day, while rows are sorted by datetaken.
     * Because each day is compared only with the previous kept image, modified days A, B, A give
     * three headers, not two.
     */
    public static ArrayList<DatedImageItem> fetchImages(
            Context context, String albumName, boolean createDateColumn,
            boolean showUnsupported, TaskListener taskListener) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,};
        String selection = "bucket_display_name = ?";
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection, new String[] { albumName }, "datetaken DESC");
        if (cursor == null) return new ArrayList<DatedImageItem>();
        // The initial capacity leaves no room for headers, so the list may grow while it is
        // filled.
        ArrayList<DatedImageItem> imgList = new ArrayList<DatedImageItem>(cursor.getCount());
        int dataColumn = cursor.getColumnIndex(projection[0]);
        int deviceColumn = cursor.getColumnIndex(projection[1]);
        if (cursor != null && cursor.moveToFirst()) {
            int total = 0;
            if (cursor.getCount() > 0) {
                total = cursor.getCount();
            }
            taskListener.onProgressUpdate(0, total, null);
            ArrayList<DatedImageItem> newList = new ArrayList<DatedImageItem>();
            String lastDate = "";
            int i = 0;
            do {
                String website = cursor.getString(dataColumn);
                String device = cursor.getString(deviceColumn);

                Uri imagePath = Uri.parse(website);
                File imageFile = new File(imagePath.getPath());
                String nextDate = TimeFormatter.time(
                        "yyyy-MM-dd", imageFile.lastModified());

                String[] dateStr = nextDate.split("-");
                DatedImageItem w = new DatedImageItem(false, imageFile.getAbsolutePath());

                // Inside this do-while, continue jumps to moveToNext, so the skipped row does not
                // stop the loop and does not change lastDate.
                if (!showUnsupported && !w.supportImage()) {
                    continue;
                }

                // a date header item precedes the first image of each day
                if (!lastDate
                        .equalsIgnoreCase(nextDate) && createDateColumn) {
                    DatedImageItem newItem = new DatedImageItem(true, null);
                    // A header is added only when the day string splits into three or more parts.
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
                i++;
                // The item is passed to the listener before it is added, so the listener can show
                // it while the list is still being built.
                taskListener.onProgressUpdate(i, total, w);
                imgList.add(w);

                lastDate = nextDate;
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return imgList;
    }

    /**
     * Returns one AlbumItem per bucket id, with a camera bucket first and the rest ordered by
     * display name. Returns an empty list when the provider gives no cursor. Each new bucket runs
     * two more provider queries, one to count its photos and one to find its cover path.
     */
    public static ArrayList<AlbumItem> getAlbumList(Context cx) {
        Cursor c = null;
        String[] projection = new String[]{
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATA
        };
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Sorting by display name keeps the remaining albums alphabetical, because each later
        // bucket is appended in row order.
        c = cx.getContentResolver().query(images, projection, null, null,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        ArrayList<AlbumItem> albums = new ArrayList<AlbumItem>();
        Hashtable<Long, Long> existingIdList = new Hashtable<Long, Long>(); // 중복 제거용
        if (c == null) return albums;
        if (c.moveToFirst()) {
            int nameCol = c
                    .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int dateCol = c.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            int dataCol = c.getColumnIndex(MediaStore.Images.Media.DATA);
            int idCol = c.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            boolean hasCamera = false;
            do {
                String name = c.getString(nameCol);
                String dateTaken = c.getString(dateCol);
                String data = c.getString(dataCol);
                // Read with getInt and widened to long, so the dedup key is the int value of the
                // bucket id.
                long id = c.getInt(idCol);
                // Every image row of a bucket repeats its id, so only the first row of each bucket
                // builds an album.
                if (existingIdList.containsKey(id)) continue;
                // Recorded before the name check, so a bucket with an empty or null name is seen
                // once and then skipped for good.
                existingIdList.put(id, id);
                if (name != null && name.length() > 0) {
                    AlbumItem album = new SelectableItem();
                    // The count and the cover look up the bucket by display name, not by id, so
                    // buckets that share a name report the combined photos.
                    album.setCount(photoCountByAlbum(name, cx));
                    album.setTitle(name);
                    album.setSeachParam(name);
                    // The cover is the DATA path of the album's newest image by datetaken, or null
                    // when none is found.
                    album.setTumbNailPath(MediaStoreHelper.getAlbumTitleThumbnailPath(cx, name));
                    album.setSearchParamType(AlbumItem.SearchParamType.DB_NAME);
                    album.setId("" + id);

                    // 카메라인 경우 첫번째로, 그렇지 않은 경우 마지막에 추가
                    if (name.equals("카메라") || name.equals("Camera")) {
                        // Only the first camera bucket is placed at the front; a later bucket with
                        // a camera name is neither inserted nor appended.
                        if (!hasCamera) {
                            hasCamera = true;
                            albums.add(0, album);
                        }
                    } else {
                        albums.add(album);
                    }
                    Log.v("ListingImages", " bucket=" + name
                            + "  date_taken=" + dateTaken + "  _data=" + data
                            + " bucket_id=" + id);
                }
            } while (c.moveToNext());
        }
        c.close();
        return albums;
    }

    /**
     * Returns the DATA path of the first row in newest-first order, or null when the provider
     * gives no cursor or the album has no rows.
     */
    public static String getAlbumTitleThumbnailPath(Context context, String albumName) {
        String[] projection = { MediaStore.Images.Media.DATA };
        String selection = "bucket_display_name = ?";
        Cursor cursor = context.getContentResolver().query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
            selection, new String[] { albumName }, "datetaken DESC");
        if (cursor == null) return null;
        int dataColumn = cursor.getColumnIndex(projection[0]);
        String data = null;
        if (cursor != null && cursor.moveToFirst()) {
            data = cursor.getString(dataColumn);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return data;
    }

    public static int photoCountByAlbum(String albumName, Context context) {
        try {
            String selection = "bucket_display_name = ?";
            // A null projection asks for every column, but only the row count is used.
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    selection, new String[] { albumName }, "datetaken DESC");
            int count = cursor.getCount();
            cursor.close();
            if (count > 0) {
                return count;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the stored thumbnail path for the image id, or null if the query returns no cursor
     * or no thumbnail row is found after generation.
     * imageId must parse as a long when no thumbnail exists yet.
     */
    public static Uri uriToThumbnail(String imageId, Context context) {
        String[] projection = { MediaStore.Images.Media.DATA };

        ContentResolver resolver = context.getContentResolver();
        Cursor thumbNailCursor = resolver.query(
                MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                "image_id=?", new String[] { imageId }, null);
        if (thumbNailCursor == null)
            return null;
        if (thumbNailCursor.moveToFirst()) {
            int idxData = thumbNailCursor
                    .getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            String thumbnailData = thumbNailCursor.getString(idxData);
            // Closed before the parse so the cursor is not left open on this return path.
            thumbNailCursor.close();
            return Uri.parse(thumbnailData);
        } else {
            // no thumbnail yet: have one generated, then look it up again
            MediaStore.Images.Thumbnails.getThumbnail(resolver,
                    Long.parseLong(imageId),
                    MediaStore.Images.Thumbnails.MINI_KIND, null);
            thumbNailCursor.close();
            // Looked up only once more; null if getThumbnail stored no row.
            thumbNailCursor = resolver.query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                    "image_id=?", new String[] { imageId }, null);
            // Stays null when the second query gives no cursor or no row, which the return line
            // turns into a null result.
            String thumbnailData = null;
            if (thumbNailCursor != null) {
                if (thumbNailCursor.moveToFirst()) {
                    thumbnailData = thumbNailCursor.getString(thumbNailCursor
                            .getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                }
                thumbNailCursor.close();
            }
            return thumbnailData == null ? null : Uri.parse(thumbnailData);
        }
    }

}
