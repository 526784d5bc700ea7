/*
 * Holds one macro text box as plain serializable fields, each written by its own setter with no
 * check or conversion.
 */
package app.print.model;

import java.io.Serializable;

/**
 * One {@code <macro>} of the config's options: a text placed by macro id, with its font and box.
 */
public class TextBox implements Serializable {

    private String id;
    private boolean useMacroFont;
    private String fontName;
    private int fontSize;
    /**
     * Kept as the text written, not parsed into a colour.
     */
    private String fontColor;
    private String src;
    /**
     * Box size in whole units; the int setters take any value, zero and negative included.
     */
    private int width;
    private int height;
    /**
     * The text itself; null until setValue is called, like every String field here.
     */
    private String value;

    public void setId(String id) {
        this.id = id;
    }

    public void setUseMacroFront(boolean useMacroFont) {
        this.useMacroFont = useMacroFont;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
