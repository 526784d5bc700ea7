/*
 * Builds downscaled thumbnail files for image paths and remembers which thumbnail belongs to which
 * original. makeThumnailFileName derives a destination under the temp thumbnail directory,
 * makeThumbNail decodes the source through ImageUtils and writes it there, and addList records the
 * pair. The map supports lookups in both directions, with the reverse lookup being a
 * case-insensitive scan of the values. The output is JPEG or PNG depending on the source name.
 */
package app.book.cart;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import app.constants.AppSettings;
import app.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class ThumbnailManager {
    AppSettings settings;
    /**
     * Passed to ImageUtils.getLimitPixelScaleBitmap for every thumbnail and also logged; it is not
     * changed after construction.
     */
    private int sampleSize = 360;
    /**
     * Maps an original file key to its thumbnail path. addList ignores null keys or values, and a
     * repeated key replaces the earlier path.
     */
    HashMap<String, String> thumbnailNames = new HashMap<String, String>();

    public ThumbnailManager(Context c) {
        settings = AppSettings.getInstance(c);
        Log.d("dev", "sampleing size : "+sampleSize);
    }

    /**
     * split drops trailing empty parts, so "dir/name/" yields "name"; an input made only of
     * slashes splits to nothing and is returned unchanged.
     */
    public static String getFileName(String src) {
        String[] arrStr = src.split("/");
        if (arrStr.length > 0) {
            return arrStr[arrStr.length - 1].trim();
        }

        return src;
    }

    public static String thumbnailExt(String src) {
        String str = null;
        String lowStr = src.toLowerCase();

        // Only names ending in .gif or .png get ".png"; anything else, e.g. "a.bmp" or a name with
        // no extension, gets ".jpg", and "A.PNG" gets ".png" because of the lowercasing.
        if (lowStr.endsWith(".jpg") || lowStr.endsWith(".jpeg")
                || !lowStr.endsWith(".gif") && !lowStr.endsWith(".png"))
            str = ".jpg";
        else
            str = ".png";

        return str;
    }

    public void addList(String key, String dst) {
        if (key != null && dst != null) {
            Log.d("dev", "thumbnail list add : "+key);
            thumbnailNames.put(key, dst);
        }
    }

    public boolean existThumnailName(String src) {
        return thumbnailNames.containsKey(src);
    }

    /**
     * Reverse lookup by linear scan of the values; if several keys share a thumbnail name, which
     * one returns follows HashMap iteration order. Both a miss and a null name give "".
     */
    public String getOriginalFileName(String name) {
        if (name != null && thumbnailNames.size() > 0) {
            Iterator<String> it = thumbnailNames.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (name.equalsIgnoreCase(thumbnailNames.get(key))) {
                    return key;
                }
            }
        }
        return "";
    }

    public String getThumnailName(String originalFilename) {
        if (thumbnailNames.containsKey(originalFilename)) {
            return thumbnailNames.get(originalFilename);
        }
        return "";
    }

    // Returns 0 on success, -1 if the source is missing, -2 if it cannot be decoded,
    // -3 if compression fails and -4 on a write error.
    public int makeThumbNail(String src, String dst) {
        String str = null;
        File file = new File(src);
        if (!file.exists()) {
            return -1;
        }

        Log.d("dev","thumnail make : "+src + " / samplingPixel : "+sampleSize);

        // Decoding happens before any file is touched, so a missing or undecodable source leaves
        // an existing destination in place.
        Bitmap rImg = ImageUtils.getLimitPixelScaleBitmap(src, sampleSize);
        if (rImg == null) {
            return -2;
        }

        File thumbFile = new File(dst);
        // An existing file at the destination is deleted and then recreated below, so the
        // thumbnail always replaces any earlier one.
        if (thumbFile.exists()) {
            thumbFile.delete();
        }

        str = thumbFile.getParent();
        if (str != null) {
            File dirFile = new File(str);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }

        FileOutputStream fos = null;
        try {
            thumbFile.createNewFile();

            fos = new FileOutputStream(thumbFile);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

            String ext = src.toLowerCase();
            // The format test checks whether ".gif" or ".png" appears anywhere in the lowercased
            // source path, not only at its end. Quality 100 is passed, which PNG ignores since it
            // is lossless.
            if(ext.indexOf(".gif") != -1 || ext.indexOf(".png") != -1) {
                format = Bitmap.CompressFormat.PNG;
            }

            if (!rImg.compress(format, 100, fos)) {
                return -3;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -4;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        // This is reached only after a successful compress, because every failure above returns
        // first.
        if (rImg != null) {
            rImg.recycle();
            rImg = null;
        }
        return 0;
    }

    public String makeThumnailFileName(String src) {
        if (src == null)
            return null;

        String fileName = ImageUtils.generateFileName(src);

        String extension = ThumbnailManager.thumbnailExt(src);
        // The generated name must contain a dot; its extension is swapped for the thumbnail one,
        // e.g. generated "abc.gif" becomes "abc.png", and "abc.bmp" becomes "abc.jpg".
        fileName = fileName.substring(0, fileName.lastIndexOf("."));
        fileName += extension;

        String dst = settings.getAbsolute_dir_temp_thumb() + "/" + fileName;
        Log.d("dev","make thumbnailName :" + fileName);
        return dst;
    }
}
