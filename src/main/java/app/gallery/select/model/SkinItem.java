package app.gallery.select.model;

import app.print.model.BookData;
import app.print.model.Skin;
import app.print.model.PageTemplate2;

import java.io.Serializable;

/**
 * Pairs a skin tag with its owning skin set. The parsed BelrarelXML object and its string form are
 * set separately and stay null until then.
 */
public class SkinItem implements Serializable {
    private BookData belrarelXmlObj;
    private String belrarelXmlString;
    private Skin skinTag;
    private PageTemplate2 parentSkinset;

    public SkinItem(Skin skinTag, PageTemplate2 parent) {
        this.skinTag = skinTag;
        parentSkinset = parent;
    }

    public PageTemplate2 getParentSkinset() {
        return parentSkinset;
    }

    public Skin getSkinTagObj() {
        return skinTag;
    }

    public BookData getmBelrarelXMLObj() {
        return belrarelXmlObj;
    }

    public String getmBelrarelXMLString() {
        return belrarelXmlString;
    }

    /**
     * Returns 0 until a parsed BelrarelXML is attached, so an unparsed skin reports no image
     * frames.
     */
    public int imageFrameCount() {
        if (belrarelXmlObj != null) return belrarelXmlObj.imageFrameCount();
        return 0;
    }

    public void setParentSkinset(PageTemplate2 parent) {
        parentSkinset = parent;
    }

    public void setSkinTagObj(Skin skinTag) {
        this.skinTag = skinTag;
    }

    public void setmBelrarelXMLObj(BookData mBelrarelXMLObj) {
        belrarelXmlObj = mBelrarelXMLObj;
    }

    public void setmBelrarelXMLString(String mBelrarelXMLString) {
        belrarelXmlString = mBelrarelXMLString;
    }
}
