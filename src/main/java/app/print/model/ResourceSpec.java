/*
 * Holds one resource specification as strings: id, value, type, price, discount, size, DPI limits
 * and date-label settings. setType stores the type in upper case. toSizePX converts the size
 * string into a pixel Rect, using maxDpi for both dimensions.
 */
package app.print.model;

import android.graphics.Rect;

import app.book.cart.ConvertUtils;
import app.util.Units;

import java.io.Serializable;

public class ResourceSpec implements Serializable {

    private String id;
    private String value;
    private String type;
    private String price;
    private String discount;
    private String size;
    private String minDpi;
    private String maxDpi;
    private String denyDpi;

    private String date_fontsize;
    private String date_margin_right;
    private String date_margin_bottom;
    private String date_fontcolor;

    public String getDate_fontsize() {
        return date_fontsize;
    }

    public void setDate_fontsize(String date_fontsize) {
        this.date_fontsize = date_fontsize;
    }

    public String getDate_margin_right() {
        return date_margin_right;
    }

    public void setDate_margin_right(String date_margin_right) {
        this.date_margin_right = date_margin_right;
    }

    public String getDate_margin_bottom() {
        return date_margin_bottom;
    }

    public void setDate_margin_bottom(String date_margin_bottom) {
        this.date_margin_bottom = date_margin_bottom;
    }

    public String getDate_fontcolor() {
        return date_fontcolor;
    }

    public void setDate_fontcolor(String date_fontcolor) {
        this.date_fontcolor = date_fontcolor;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    /**
     * Upper-cases the type so comparisons against it don't depend on the input case; null is
     * stored as null.
     */
    public void setType(String type) {
        if (type != null) {
            type = type.toUpperCase();
        }
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * size 문자열(가로x세로)을 maxDpi 기준 픽셀 크기의 Rect로 변환한다.
     */
    public Rect toSizePX() {
        // A null size gives no Rect.
        String originSize = size;
        if (originSize == null) {
            return null;
        }
        originSize = originSize.toLowerCase(); //x -> X 일 경우 배열 갯수 에러남
        String[] ary_px = originSize.split("x");
        // A size without an "x", such as "300", splits into one part and returns null. Parts after
        // the second are ignored.
        if (ary_px.length < 2) {
            return null;
        }
        // Both dimensions use maxDpi, read through ConvertUtils.stringToInt, not minDpi.
        float widthPX = Units.toPx(ary_px[0], ConvertUtils.stringToInt(maxDpi));
        float heightPX = Units.toPx(ary_px[1], ConvertUtils.stringToInt(maxDpi));

        Rect pageSize = new Rect();
        pageSize.left = 0;
        pageSize.top = 0;
        // The Rect is anchored at (0,0), and each side is the rounded pixel value, so its width
        // and height equal the converted size.
        pageSize.right = Math.round(widthPX);
        pageSize.bottom = Math.round(heightPX);

        return pageSize;
    }

    public String getMinDpi() {
        return minDpi;
    }

    public void setMinDpi(String minDpi) {
        this.minDpi = minDpi;
    }

    public String getMaxDpi() {
        return maxDpi;
    }

    public void setMaxDpi(String maxDpi) {
        this.maxDpi = maxDpi;
    }

    public String getDenyDpi() {
        return denyDpi;
    }

    public void setDenyDpi(String denyDpi) {
        this.denyDpi = denyDpi;
    }
}
