/*
 * Serializable skin description that combines a version string, a ProductCode description, a list
 * of PageTemplate2 skins and raw XML text.
 */
package app.print.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SkinInfo implements Serializable {

    private String version;
    private ProductCode description;
    private ArrayList<PageTemplate2> skinset;

    private String xmlStringData;

    public SkinInfo(){
        // The list has no setter, so skins are added through the reference from getSkinset.
        skinset = new ArrayList<>();
    }

    public ProductCode getDescription() {
        return description;
    }

    public ArrayList<PageTemplate2> getSkinset() {
        return skinset;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Set separately and not derived from or kept in sync with the other fields.
     */
    public String getXmlStringData() {
        return xmlStringData;
    }

    public void setDescription(ProductCode description) {
        this.description = description;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setXmlStringData(String xmlStringData) {
        this.xmlStringData = xmlStringData;
    }
}
