package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.media.ExifInterface;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding, sizes, EXIF, copies and file names of the user's photos.
 */
public class ImageUtils {
    /** Long side in pixels to which page images are decoded. */
    public static final int SAMPLING_PIXEL = 1024;
    /** Long side in pixels to which resources and medium-quality images are decoded. */
    public static final int SAMPLING_PIXEL_RESOURCE = 2048;

    private Context context;

    public ImageUtils(Context context) {
        this.context = context;
    }

    private static BitmapFactory.Options readBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    public static int getBitmapOfWidth(String path) {
        return Math.max(0, readBounds(path).outWidth);
    }

    public static int getBitmapOfHeight(String path) {
        return Math.max(0, readBounds(path).outHeight);
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps the long side at least
     * reqLongSidePx: a 4000x3000 photo asked for 1024 comes out 2000x1500. Null when the file
     * can't be decoded.
     */
    public static Bitmap getSampleSizeBitmap(String path, int reqLongSidePx) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = readBounds(path);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (longSide / (sampleSize * 2) >= Math.max(1, reqLongSidePx)) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes and scales down so that the long side is at most maxLongSidePx; a smaller image
     * keeps its size. Null when the file can't be decoded.
     */
    public static Bitmap getLimitPixelScaleBitmap(String path, int maxLongSidePx) {
        Bitmap bitmap = getSampleSizeBitmap(path, maxLongSidePx);
        if (bitmap == null) {
            return null;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide <= maxLongSidePx) {
            return bitmap;
        }
        float scale = (float) maxLongSidePx / longSide;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * A new unique name with the extension of src's file name: "/a/IMG_1.JPG" gives
     * "5_1700000000000.JPG". Null for null.
     */
    public static String generateFileName(String src) {
        if (src == null) {
            return null;
        }
        return IdGenerator.generat() + StringUtils.findExt(StringUtils.getUrlLastString(src));
    }

    /**
     * Anything but letters, digits, '.', '_' and '-' becomes '_'.
     */
    public static String replaceSpecialChar(String name) {
        if (name == null) {
            return null;
        }
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * Copies the file src to dst. 0 when done, -1 when src is missing, -2 on a read or write error.
     */
    public int copy(String src, String dst) {
        File srcFile = new File(src);
        if (!srcFile.exists()) {
            return -1;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the image at src as the JPEG dir/name. False when src can't be decoded or written.
     */
    public static boolean saveJPG(String src, String dir, String name) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            new File(dir).mkdirs();
            out = new FileOutputStream(new File(dir, name));
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The mask filled with color, each pixel keeping the mask's alpha.
     */
    public static Bitmap convertMask(Bitmap mask, int color) {
        int w = mask.getWidth();
        int h = mask.getHeight();
        int[] pixels = new int[w * h];
        mask.getPixels(pixels, 0, w, 0, 0, w, h);
        int rgb = color & 0x00FFFFFF;
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (pixels[i] & 0xFF000000) | rgb;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * The picture drawn into a bitmap of its size; null when it has no size.
     */
    public static Bitmap pictureDrawable2Bitmap(Picture picture) {
        if (picture.getWidth() <= 0 || picture.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPicture(picture);
        return bitmap;
    }

    /**
     * The EXIF orientation tag (1 to 8); 0 when the file has none.
     */
    public static int getExif_Orientation(String path) {
        try {
            return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The EXIF date taken, "yyyy:MM:dd HH:mm:ss"; null when the file has none.
     */
    public static String getExif_date(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            String date = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            return date != null ? date : exif.getAttribute(ExifInterface.TAG_DATETIME);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * True for a JPEG whose frame header has four colour components (CMYK or YCCK).
     */
    public static boolean isCMYK(File file) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            if (in.readUnsignedShort() != 0xFFD8) {
                return false;
            }
            while (true) {
                int marker = in.readUnsignedShort();
                int length = in.readUnsignedShort();
                boolean frame = marker >= 0xFFC0 && marker <= 0xFFCF
                        && marker != 0xFFC4 && marker != 0xFFC8 && marker != 0xFFCC;
                if (frame) {
                    in.skipBytes(5);
                    return in.readUnsignedByte() == 4;
                }
                if ((marker & 0xFF00) != 0xFF00 || marker == 0xFFDA) {
                    return false;
                }
                in.skipBytes(length - 2);
            }
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
