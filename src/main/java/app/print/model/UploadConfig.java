package app.print.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The config's {@code <storage>}: the cart's save and upload urls by id, how uploads are sent, and
 * the upload limit.
 */
public class UploadConfig implements Serializable {

    private HashMap<String, WebResource> urls = new HashMap<String, WebResource>();
    private boolean local;
    private boolean remote;
    private boolean shadowUpload;
    private boolean rangeHeader;
    private boolean uploadMultipart;
    private int multiUpload;
    private String urlEncoding;
    private String contentsEncoding;
    private String uploadUrlLanguage;
    private ImageInfo uploadLimit;

    /**
     * The live map, never null.
     */
    public HashMap<String, WebResource> getUrls() {
        return urls;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public void setShadowUpload(boolean shadowUpload) {
        this.shadowUpload = shadowUpload;
    }

    public void setRange_header(boolean rangeHeader) {
        this.rangeHeader = rangeHeader;
    }

    public void setUploadMultipart(boolean uploadMultipart) {
        this.uploadMultipart = uploadMultipart;
    }

    public void setMultiUpload(int multiUpload) {
        this.multiUpload = multiUpload;
    }

    public void setUrlEncoding(String urlEncoding) {
        this.urlEncoding = urlEncoding;
    }

    public void setContentsEncoding(String contentsEncoding) {
        this.contentsEncoding = contentsEncoding;
    }

    /**
     * "php" or "asp": the server's language, which names multipart fields ("exml[]" for php).
     */
    public String getUploadUrlLanguage() {
        return uploadUrlLanguage;
    }

    public void setUploadUrlLanguage(String uploadUrlLanguage) {
        this.uploadUrlLanguage = uploadUrlLanguage;
    }

    public ImageInfo getUploadLimit() {
        return uploadLimit;
    }

    public void setUploadLimit(ImageInfo uploadLimit) {
        this.uploadLimit = uploadLimit;
    }
}
