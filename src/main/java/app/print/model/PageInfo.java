/*
 * Serializable record of four page strings (pagetype, type, textclipping, cuttingline) with
 * getters and setters only. None of them has a default value, and no parsing is done on them.
 */
package app.print.model;

import java.io.Serializable;

public class PageInfo implements Serializable{

    private String pagetype;
    private String type;
    private String textclipping;
    private String cuttingline;

    // GETTERs
    public String getCuttingline() {
        return cuttingline;
    }

    public String getPagetype() {
        return pagetype;
    }

    public String getTextclipping() {
        return textclipping;
    }

    public String getType() {
        return type;
    }

    // SETTERs
    public void setCuttingline(String cuttingline) {
        this.cuttingline = cuttingline;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public void setTextclipping(String textclipping) {
        this.textclipping = textclipping;
    }

    public void setType(String type) {
        this.type = type;
    }
}
