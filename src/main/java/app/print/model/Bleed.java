package app.print.model;

import java.io.Serializable;

/**
 * A page's {@code <margin bleed="left top right bottom">}: the four values as written, and the same
 * in points.
 */
public class Bleed implements Serializable {

    private String[] bleed;
    private String[] realBleed;

    public String[] getBleed() {
        return bleed;
    }

    public void setBleed(String[] bleed) {
        this.bleed = bleed;
    }

    public String[] getRealBleed() {
        return realBleed;
    }

    public void setRealBleed(String[] realBleed) {
        this.realBleed = realBleed;
    }
}
