package app.print.model;

import java.io.Serializable;

/**
 * A product's {@code <size>} in whole units; DpiConfig adds the dpi of the valid pixels.
 */
public class ProductSize implements Serializable {

    private int width;
    private int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
