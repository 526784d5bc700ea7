/*
 * Runs ResourceItem.download with AsyncTasks executed inline and checks that the listener still
 * hears the end when the download cannot start.
 */
package com.zentalin.ilark.views.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.book.cart.ResourceDownloader;
import app.book.edit.TaskListener;
import app.util.FileDownloader;

@RunWith(RobolectricTestRunner.class)
public class ResourceItemTest {

    @Test
    public void aDownloadThatFailsStillTellsItsListenerItEnded() {
        Application app = RuntimeEnvironment.getApplication();
        // Inline execution keeps the task on this thread, so only the main looper's posted work is
        // left to run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ResourceItem item = new ResourceItem();
        item.setSrcUrl("icons/icon_dot.png"); // no scheme, so no URL
        item.setLocalPath(app.getCacheDir().getPath());
        item.setFileName("icon_dot.png");
        List<Object> ended = new ArrayList<>();

        item.download(new ResourceDownloader(app, null), new FileDownloader(), new TaskListener() {
            @Override public void onTaskStart() { }
            @Override public void onProgressUpdate(int status, int percent, Object result) { }
            @Override public void onTaskComplete(Object result) { ended.add(result); }
        });
        // Runs what the task posted back to the main thread, including its completion call.
        ShadowLooper.idleMainLooper();

        // Exactly one completion reaches the listener, with -1 as its result, and the item isn't
        // marked downloaded.
        assertEquals(List.of(-1), ended);
        assertFalse(item.isDownload());
    }
}
