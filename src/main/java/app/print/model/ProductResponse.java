/*
 * Holds one parsed product response: a result code, price fields, a session id, cdata, a user
 * number and a list of FileInfo entries. resCode and userNum start at -1, and source and cdata
 * start as "".
 */
package app.print.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductResponse implements Serializable {
    private String source = "";
    private int resCode = -1;
    private String price;
    private String priceCode;
    private String sId;

    private String cdata = "";
    private int userNum = -1;
    private String responseTickCount;


    public String getResponseTickCount() {
        return responseTickCount;
    }

    public void setResponseTickCount(String responseTickCount) {
        this.responseTickCount = responseTickCount;
    }

    /**
     * getFiles returns this list itself, so callers' changes affect this response.
     */
    private ArrayList<FileInfo> files = new ArrayList<FileInfo>();

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public ArrayList<FileInfo> getFiles() {
        return files;
    }

    /**
     * Null entries are dropped, so the list holds only non-null files.
     */
    public void addFile(FileInfo f) {
        if (f == null)
            return;

        files.add(f);
    }

    public String getCdata() {
        return cdata;
    }

    public void setCdata(String cdata) {
        this.cdata = cdata;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceCode() {
        return priceCode;
    }

    public void setPriceCode(String priceCode) {
        this.priceCode = priceCode;
    }
}
