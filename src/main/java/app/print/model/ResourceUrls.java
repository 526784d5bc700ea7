/*
 * Maps resource category names to LocalResource entries. It also stores the URL and content
 * encodings, both starting as "utf-8".
 */
package app.print.model;

import java.io.Serializable;
import java.util.HashMap;

public class ResourceUrls implements Serializable {
    private String urlEncoding = "utf-8";
    private String contentsEncoding = "utf-8";

    private HashMap<String, LocalResource> urls = new HashMap<String, LocalResource>();

    public ResourceUrls() {
        // Registers twelve category keys with null values, so containsKey is already true for each
        // before any resource is assigned through the map from getUrls.
        urls.put("themesxml", null);
        urls.put("themes", null);
        urls.put("skins", null);
        urls.put("layoutskins", null);
        urls.put("layoutxml", null);
        urls.put("layoutthemes", null);
        urls.put("backgrounds", null);
        urls.put("icons", null);
        urls.put("masks", null);
        urls.put("fonts", null);
        urls.put("calendar", null);
        urls.put("logos", null);
    }

    public String getUrlEncoding() {
        return urlEncoding;
    }

    public void setUrlEncoding(String urlEncoding) {
        this.urlEncoding = urlEncoding;
    }

    public HashMap<String, LocalResource> getUrls() {
        return urls;
    }

    public String getContentsEncoding() {
        return contentsEncoding;
    }

    public void setContentsEncoding(String contentsEncoding) {
        this.contentsEncoding = contentsEncoding;
    }


}
