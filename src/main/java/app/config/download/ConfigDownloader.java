/*
 * Starts config downloads one at a time: the static field holds the latest ConfigDownloadTask, and
 * a new call cancels the old one first.
 */
package app.config.download;

import android.content.Context;

import app.config.download.task.ConfigDownloadTask;
import com.zentalin.ilark.bean.GlobalConfig;

public class ConfigDownloader {

    private static ConfigDownloadTask downloadTask;

    public static void runConfigDownloader(String xml, GlobalConfig config, Context context) {

        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        downloadTask = new ConfigDownloadTask(context, config);
        downloadTask.execute(xml);
    }
}
