/*
 * A stand-in for the device's photo library (Android's MediaStore, which Robolectric doesn't have),
 * for the start command and the tests: the image files of stubs/device/photos, one folder a bucket,
 * are copied to the device's external storage (DCIM/<bucket>/) and listed by this content provider
 * on the "media" authority, in an SQLite table with the MediaStore columns the app reads. Queries run
 * as SQL with the app's own projection, selection, arguments and order. There are no stored
 * thumbnails; a thumbnail request opens the photo itself. The device's internal storage has 1 GiB free.
 */
package stubdevice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

public class DevicePhotos extends ContentProvider {

    /** Where the photos of the stand-in device come from. */
    public static final File SOURCE = new File("stubs/device/photos");
    /** When the newest photo was taken: each photo is an hour older than the one before it in file-name order, and each album a day older. */
    private static final long NEWEST = 1764583200000L;

    private SQLiteDatabase db;

    /**
     * Puts the photos on the device and registers the photo library. Safe to call once per test.
     */
    public static void install(Context context) throws IOException {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File[] buckets = SOURCE.listFiles(File::isDirectory);
        Arrays.sort(buckets);
        for (int b = 0; b < buckets.length; b++) {
            File target = new File(dcim, buckets[b].getName());
            target.mkdirs();
            File[] photos = buckets[b].listFiles();
            Arrays.sort(photos);
            for (int i = 0; i < photos.length; i++) {
                File copy = new File(target, photos[i].getName());
                Files.copy(photos[i].toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                copy.setLastModified(NEWEST - b * 86400000L - i * 3600000L);
            }
        }
        Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2 * 262144, 262144, 262144);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, mime_type TEXT, width INTEGER, height INTEGER, orientation INTEGER, _size INTEGER)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, image_id INTEGER, kind INTEGER,"
                + " width INTEGER, height INTEGER)");
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File[] buckets = dcim.listFiles(File::isDirectory);
        if (buckets == null) {
            return true;
        }
        Arrays.sort(buckets);
        for (File bucket : buckets) {
            File[] photos = bucket.listFiles();
            Arrays.sort(photos);
            for (File photo : photos) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(photo.getAbsolutePath(), bounds);
                if (bounds.outMimeType == null) {
                    continue;
                }
                ContentValues row = new ContentValues();
                row.put("_data", photo.getAbsolutePath());
                row.put("_display_name", photo.getName());
                row.put("title", photo.getName().replaceFirst("\\.[^.]*$", ""));
                row.put("bucket_id", bucket.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
                row.put("bucket_display_name", bucket.getName());
                row.put("datetaken", photo.lastModified());
                row.put("date_added", photo.lastModified() / 1000);
                row.put("date_modified", photo.lastModified() / 1000);
                row.put("mime_type", bounds.outMimeType);
                row.put("width", bounds.outWidth);
                row.put("height", bounds.outHeight);
                row.put("orientation", 0);
                row.put("_size", photo.length());
                db.insert("images", null, row);
            }
        }
        return true;
    }

    /** The table a MediaStore URI names (…/images/media or …/images/thumbnails), and the row id it ends with. */
    private static String[] table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        int at = segments.indexOf("images");
        if (at < 0 || at + 1 >= segments.size()) {
            throw new IllegalArgumentException("not a photo library URI: " + uri);
        }
        String table = segments.get(at + 1).equals("thumbnails") ? "thumbnails" : "images";
        String id = at + 2 < segments.size() ? segments.get(at + 2) : null;
        return new String[]{table, id};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] table = table(uri);
        if (table[1] != null) {
            selection = selection == null ? "_id = ?" : "(" + selection + ") AND _id = ?";
            String[] args = selectionArgs == null ? new String[0] : selectionArgs;
            selectionArgs = Arrays.copyOf(args, args.length + 1);
            selectionArgs[args.length] = table[1];
        }
        return db.query(table[0], projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String id = table(uri)[1];
        try (Cursor row = db.query("images", new String[]{"_data"}, "_id = ?", new String[]{id}, null, null, null)) {
            if (!row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the app only reads the photo library");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app only reads the photo library");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app only reads the photo library");
    }
}
