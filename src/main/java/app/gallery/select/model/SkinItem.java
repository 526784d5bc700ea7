package app.gallery.select.model;

import app.print.model.BelrarelXML;
import app.print.model.Skin;
import app.print.model.SkinSet;

import java.io.Serializable;

/**
 * Pairs a skin tag with its owning skin set. The parsed BelrarelXML object and its string form are
 * set separately and stay null until then.
 */
public class SkinItem implements Serializable {
    private BelrarelXML belrarelXmlObj;
    private String belrarelXmlString;
    private Skin skinTag;
    private SkinSet parentSkinset;

    public SkinItem(Skin skinTag, SkinSet parent) {
        this.skinTag = skinTag;
        parentSkinset = parent;
    }

    public SkinSet getParentSkinset() {
        return parentSkinset;
    }

    public Skin getSkinTagObj() {
        return skinTag;
    }

    public BelrarelXML getmBelrarelXMLObj() {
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

    public void setParentSkinset(SkinSet parent) {
        parentSkinset = parent;
    }

    public void setSkinTagObj(Skin skinTag) {
        this.skinTag = skinTag;
    }

    public void setmBelrarelXMLObj(BelrarelXML mBelrarelXMLObj) {
        belrarelXmlObj = mBelrarelXMLObj;
    }

    public void setmBelrarelXMLString(String mBelrarelXMLString) {
        belrarelXmlString = mBelrarelXMLString;
    }
}
