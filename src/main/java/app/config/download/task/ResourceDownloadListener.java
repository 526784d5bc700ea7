/*
 * Callback with one method receiving a case number, status and data.
 */
package app.config.download.task;

public interface ResourceDownloadListener {
    void belrarelResourceDonwloadTaskListener(int caseID, int status, Object data);
}
