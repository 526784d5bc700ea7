/*
 * Serializable bag of measurement settings held entirely as Strings: value, width, height, unit,
 * text limit, cutted and clip-print. The class does no numeric conversion or validation, so
 * callers must parse whatever text was set. Every field stays null until its setter runs.
 */
package app.print.model;

import java.io.Serializable;

public class MeasureInfo implements Serializable{

    private String value;
    private String width; // 가로
    private String height; // 세로
    private String unit;
    private String textLimit;
    private String cutted;
    private String clipPrint;

    // GETTERs
    public String getClipPrint() {
        return clipPrint;
    }

    public String getCutted() {
        return cutted;
    }

    public String getHeight() {
        return height;
    }

    public String getTextLimit() {
        return textLimit;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public String getWidth() {
        return width;
    }


    // SETTERs
    public void setClipPrint(String clipPrint) {
        this.clipPrint = clipPrint;
    }

    public void setCutted(String cutted) {
        this.cutted = cutted;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setTextLimit(String textLimit) {
        this.textLimit = textLimit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
