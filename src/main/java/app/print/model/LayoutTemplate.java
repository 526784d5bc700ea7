/*
 * Holds three serializable strings for a layout: a preview, a templet value and a layoutId.
 */
package app.print.model;

import java.io.Serializable;

public class LayoutTemplate implements Serializable {
    private String preview;
    private String templet;
    private String layoutId;

    public String getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getTemplet() {
        return templet;
    }

    public void setTemplet(String templet) {
        this.templet = templet;
    }
}
