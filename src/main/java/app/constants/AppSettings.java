package app.constants;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import app.print.model.ImageElement2;
import app.util.UrlUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The app's storage folders, all under the app's own files folder: temp and temp_thumb for copies
 * of the user's photos, sns for pictures from SNS albums, and res for the downloaded config,
 * themes, skins, backgrounds, icons, masks, logos and layouts. Each getter creates its folder.
 */
public class AppSettings {
    private static AppSettings instance;

    private final File root;

    private AppSettings(Context context) {
        root = context.getApplicationContext().getFilesDir();
    }

    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    private String dir(String path) {
        File dir = new File(root, path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public String getAbsolute_dir_temp() {
        return dir("temp");
    }

    public String getAbsolute_dir_temp_thumb() {
        return dir("temp_thumb");
    }

    public String getAbsolute_dir_sns_root() {
        return dir("sns");
    }

    public String getAbsolute_dir_resRoot() {
        return dir("res");
    }

    public String getAbsolute_dir_themes() {
        return dir("res/themes");
    }

    public String getAbsolute_dir_skins() {
        return dir("res/skins");
    }

    public String getAbsolute_dir_backgrounds() {
        return dir("res/backgrounds");
    }

    public String getAbsolute_dir_icons() {
        return dir("res/icons");
    }

    public String getAbsolute_dir_masks() {
        return dir("res/masks");
    }

    public String getAbsolute_dir_logos() {
        return dir("res/logos");
    }

    public String getAbsolute_dir_layouts() {
        return dir("res/layouts");
    }

    /**
     * The local file of an image: "res:local" names the photo's own path, the other res: sources
     * a file in their download folder, and a user picture of an opened cart the preview that
     * ResourceDownloadManager downloads. Null when none applies.
     */
    public String getLocalResFilePath(ImageElement2 image) {
        String src = image.getSrc();
        String fileName = image.getFileName();
        String dir = null;

        if (src != null) {
            src = src.trim();
            if (src.equalsIgnoreCase("res:local")) {
                return fileName;
            } else if (src.equalsIgnoreCase("res:skin")) {
                dir = getAbsolute_dir_skins();
            } else if (src.equalsIgnoreCase("res:background")) {
                dir = getAbsolute_dir_backgrounds();
            } else if (src.equalsIgnoreCase("res:icon")) {
                dir = getAbsolute_dir_icons();
            } else if (src.equalsIgnoreCase("res:logo")) {
                dir = getAbsolute_dir_logos();
            } else if (src.equalsIgnoreCase("res:frame")) {
                dir = getAbsolute_dir_masks();
            }
        }

        String type = image.getType();
        if (type != null && (type.equalsIgnoreCase("user") || type.equalsIgnoreCase("picture"))) {
            dir = getDownloadUserImgLocalPath(image);
            fileName = getDownloadUserImgLocalFileName(image);
        }

        if (dir == null || fileName == null) {
            return null;
        }
        return dir + "/" + fileName;
    }

    /**
     * The folder of an opened cart's user pictures. It is emptied before each cart is opened.
     */
    public String getDownloadUserImgLocalPath(ImageElement2 image) {
        return getAbsolute_dir_temp_thumb();
    }

    /**
     * The file name of the picture's preview URL, which is what is downloaded; null without one.
     */
    public String getDownloadUserImgLocalFileName(ImageElement2 image) {
        String fileName = UrlUtils.getFileName(image.getPreview());
        return fileName.length() > 0 ? fileName : null;
    }

    /**
     * The folder of an SNS picture: the URL's host and path without the file name, under the sns
     * folder, ending in "/". "http://h/a/b.jpg" gives ".../sns/h/a/".
     */
    public String getLocalSNSImagePath(String url) {
        String fileName = UrlUtils.getFileName(url);
        String hostPath = UrlUtils.findUri_HostAndPath(url.replace(fileName, ""));
        String path = (getAbsolute_dir_sns_root() + "/" + hostPath).replace("//", "/");
        return path.endsWith("/") ? path : path + "/";
    }

    /**
     * Deletes the files in dir, and the folders below it; dir itself stays.
     */
    public static void removeFiles(String dir) {
        if (dir == null) {
            return;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                removeFiles(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * Free bytes on the internal storage that holds the app's files.
     */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    /**
     * 1536 gives "1.5KB", 5307200 gives "5.06MB".
     */
    public static String FormatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(value) + units[unit];
    }
}
