/*
 * Holds one draw element's decoded bitmap, clip path and local file path, tagged with the
 * element's id; BitmapCache stores these by that id.
 */
package app.gallery.select.buffer;

import android.graphics.Bitmap;
import android.graphics.Path;

import app.print.model.DrawElement;

/**
 * 드로우 엘리먼트별 비트맵, 클리핑 패스와 로컬 경로를 담는 리소스
 */
public class BitmapResource {
    private Bitmap bitmap;
    private Path clipPath;
    private String drawElementId;
    private String localPath;

    public BitmapResource(String drawElementId, Bitmap bitmap, Path clipPath, String localPath) {
        this.drawElementId = drawElementId;
        this.bitmap = bitmap;
        this.clipPath = clipPath;
        this.localPath = localPath;
    }

    /**
     * Drops only the bitmap and clip path references, without recycling; id and path stay, so the
     * equals checks keep working.
     */
    public void destroy() {
        bitmap = null;
        clipPath = null;
    }

    /**
     * Both comparisons return false when either side is null.
     */
    public boolean equalsDrawElement(DrawElement o) {
        if (drawElementId != null && o != null) return drawElementId.equals(o.getElementId());
        return false;
    }

    public boolean equalsLocalPath(String o) {
        if (o != null && localPath != null) return o.equals(localPath);
        return false;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Path getClipPath() {
        return clipPath;
    }

    public String getDrawElementId() {
        return drawElementId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setBitmap(Bitmap mBitmap) {
        this.bitmap = mBitmap;
    }

    public void setClipPath(Path clipPath) {
        this.clipPath = clipPath;
    }

    public void setDrawElementId(String drawElementId) {
        this.drawElementId = drawElementId;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
