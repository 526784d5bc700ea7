/*
 * Serializable value object that describes one download: its file type code, source URL, local
 * path, file name, title, image-manager key and last-update text, plus a downloaded flag. It only
 * holds values; each field is read and written through its own getter and setter.
 */
package app.download;

import java.io.Serializable;

/**
 * 다운로드 항목 정보
 */
public class DownloadEntry implements Serializable {

    /**
     * Type code stored as given and never checked against a fixed set; 0 when never set.
     */
    private int type; //파일타입
    private String url; //다운로드 URL
    private String localPath; //로컬 경로
    private String fileName; //파일명
    private String title; //타이틀
    /**
     * Key under which the image manager keeps this entry's bitmap.
     */
    private String bitmapManagerKey; //이미지 관리 키

    /**
     * Kept as text, exactly as given, and not parsed here.
     */
    private String lastUpdate; //마지막 갱신시간

    /**
     * Starts false and changes only through setIsDownload.
     */
    private boolean downloaded = false; //다운로드 여부

    public String getBitmapManagerKey() {
        return bitmapManagerKey;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setBitmapManagerKey(String bitmapManagerKey) {
        this.bitmapManagerKey = bitmapManagerKey;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * Setter paired with isDownloaded, despite the different name.
     */
    public void setIsDownload(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
