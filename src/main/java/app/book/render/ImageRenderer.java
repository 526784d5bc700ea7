/*
 * Draws one image element of a page. The constructor holds the page view, element and parent node
 * only through weak references. init then picks the angle, loads the bounds and fetches the bitmap
 * and clip path from the page view's bitmap cache by element id. Bounds come from the parent
 * node's coordinates when available, otherwise from the element's x, y, width and height strings.
 * clipFrame restricts the canvas to the cached clip path placed at the bounds' corner, drawStroke
 * scales the bitmap into the bounds, and drawFill and runDraw draw nothing.
 */
package app.book.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import app.transform.RotatableRect;
import app.print.model.DrawElement;
import app.print.model.SvgElement;
import app.gallery.select.buffer.BitmapCache;
import app.book.cart.ConvertUtils;

import java.lang.ref.WeakReference;

public class ImageRenderer extends BaseElement implements Renderer, Painter {

    /**
     * Weak references let these objects be collected while the renderer lives, so each get() can
     * return null and every use checks it.
     */
    private WeakReference<PageView> contextRef;
    private WeakReference<SvgElement> elementRef;
    private WeakReference<RenderNode> nodeRef;

    private Bitmap bitmap = null;
    private Rect bitmapBounds;

    private Path clipPath;

    Paint paint = new Paint();

    /**
     * holder must not be null, since it is dereferenced before init runs; only elementRef is set
     * whatever the arguments are.
     */
    public ImageRenderer(Context context, PageView pageView, SvgElement holder, RenderNode parent) {
        if (context != null) {
            WeakReference<Context> dummy = new WeakReference<Context>(context);
        }
        if (pageView != null) {
            contextRef = new WeakReference<PageView>(pageView);
        }
        if (parent != null) {
            nodeRef = new WeakReference<RenderNode>(parent);
        }
        elementRef = new WeakReference<SvgElement>(holder);
        // 첨부파일명 취득
        String fileName = holder.getFileName();
        init();
    }

    @Override
    public void init() {
        if (elementRef == null)
            return;

        SvgElement element = elementRef.get();
        if (element == null) return;

        // The parent node's angle is preferred; the element's angle string is the fallback when
        // there is no node or it has been collected.
        if (nodeRef != null) {
            RenderNode node = nodeRef.get();
            if (node != null) {
                angle = node.getAngle();
            } else {
                angle = ConvertUtils.stringToFloat(element.getAngle());
            }
        } else {
            angle = ConvertUtils.stringToFloat(element.getAngle());
        }
        // 좌표 정보 로딩
        loadCoord();
        // 비트맵 로딩
        loadBitmap();
    }

    // 엘리먼트의 좌표정보를 로딩한다.
    private void loadCoord() {
        // bounds is replaced before the early returns, so once this runs it is non-null, just left
        // freshly constructed when the element is gone.
        bounds = new RotatableRect();

        // 위치, 사이즈값 정보 취득
        if (elementRef == null) return;
        DrawElement element = elementRef.get();
        if (element == null) return;

        // holder로부터 Node정보를 얻어낸다.
        if (nodeRef != null) {
            RenderNode node = nodeRef.get();
            if (node != null) {
                RectF rect = node.getCoord();
                if (rect != null) {
                    bounds.set(rect.left, rect.top, rect.right, rect.bottom);
                    angle = node.getAngle();
                    return;
                }
            }
        }

        String width = element.getWidth();
        String height = element.getHeight();
        String x = element.getX();
        String y = element.getY();

        angle = ConvertUtils.stringToFloat(element.getAngle());

        float l = ConvertUtils.stringToFloat(x);
        float t = ConvertUtils.stringToFloat(y);
        float w = ConvertUtils.stringToFloat(width);
        float h = ConvertUtils.stringToFloat(height);

        // With x=10, y=20, width=100 and height=50 the bounds become 10,20 to 110,70.
        bounds.set(l, t, l + w, t + h);

    }

    // 이미지 구현
    private void loadBitmap() {
        if (contextRef == null) return;
        PageView pageView = contextRef.get();
        SvgElement imageElement = elementRef.get();
        if (pageView != null && imageElement != null) {
            BitmapCache cache = pageView.getImgBuffer();
            if (cache == null) return;
            bitmap = cache.getBitmap(imageElement.getElementId());
            clipPath = cache.getClipPath(imageElement.getElementId());

            if (bitmap != null) {
                // The source rectangle is the whole bitmap, so drawStroke scales the entire image
                // into bounds instead of cropping it.
                bitmapBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
        }
    }

    @Override
    public void clipFrame(Canvas canvas) {
        if (clipPath != null) {
            // The clip path is interpreted relative to the bounds' top-left corner; translating
            // first places it on the page, and translating back restores the matrix while the clip
            // stays in effect.
            canvas.translate(bounds.left, bounds.top);
            canvas.clipPath(clipPath, Region.Op.INTERSECT);
            canvas.translate(-bounds.left, -bounds.top);
        }
    }

    @Override
    public void drawFill(Canvas canvas) {
    }

    @Override
    public void drawStroke(Canvas canvas) {
        // Drawing a recycled bitmap throws, so a recycled one is skipped instead of drawn.
        if (bitmap == null || bitmapBounds == null || bounds == null || bitmap.isRecycled()) return;
        canvas.drawBitmap(bitmap, bitmapBounds, bounds, paint);
    }

    @Override
    public void runDraw(Canvas canvas) {
    }

    @Override
    public RectF getCoord() {
        return bounds;
    }

    @Override
    public void setCoord(float left, float top, float width, float height) {
        if (bounds == null) {
            bounds = new RotatableRect();
        }
        bounds.left = left;
        bounds.top = top;
        // Width and height become right and bottom edges, e.g. left 10 with width 100 gives right
        // 110.
        bounds.right = left + width;
        bounds.bottom = top + height;
    }

    @Override
    public DrawElement getDrawElement() {
        return elementRef != null ? elementRef.get() : null;
    }

    @Override
    public float getAngle() {
        // Reports 0 whatever angle init loaded into the inherited field.
        return 0;
    }

    @Override
    public void setAngle(float angle) {
    }

    @Override
    public void saveCoord() {

    }

    @Override
    public void destroy() {
        super.destroy();

        bitmapBounds = null;
        clipPath = null;
        // With bitmap cleared, drawStroke returns at its first check, so drawing after destroy
        // does nothing.
        bitmap = null;
        paint = null;
    }

    public void drawSVG(Canvas canvas) {

    }
}
