package app.print.model;

import java.io.Serializable;

import app.util.UrlUtils;

/**
 * One skin of a theme's skinset (theme.xml {@code <skin>}): the page template xml, its sample and
 * thumbnail images. Relative paths are resolved against the config's resource urls.
 */
public class Skin implements Serializable {

    private PageTemplate2 parent;
    private String type;
    private String id;
    private String sample;
    private String thumbnail;
    private String xml;
    private String skinName;
    private String pcode;
    private String mClass;
    private int pageRange;
    private int frameCount;

    public Skin(PageTemplate2 parent) {
        this.parent = parent;
    }

    public PageTemplate2 getParent() {
        return parent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public void setmClass(String mClass) {
        this.mClass = mClass;
    }

    public void setPageRange(int pageRange) {
        this.pageRange = pageRange;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    /**
     * The template's file name, without path or query.
     */
    public String getXMLFileName() {
        return UrlUtils.getFileName(xml);
    }

    /**
     * The url the template xml is read from: xml itself when it is a url, else xml under the
     * config's "skins" url. Null when the skin has no xml.
     */
    public String getXMLDownloadPath(BookConfig config) {
        if (xml == null || UrlUtils.isHttpUrl(xml)) {
            return xml;
        }
        return UrlUtils.appendUrl(config.skinsURL(), xml);
    }

    /**
     * The thumbnail's url: the thumbnail itself when it is a url, else under the config's
     * "themes" url, where theme images live. type names the resource kind asking ("skin").
     */
    public String getThumbnailFullURL(BookConfig config, String type) {
        if (thumbnail == null || UrlUtils.isHttpUrl(thumbnail)) {
            return thumbnail;
        }
        return UrlUtils.appendUrl(config.getResourceUrl("themes"), thumbnail);
    }
}
