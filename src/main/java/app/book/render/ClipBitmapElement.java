/*
 * Draws a path element as a pre-rendered bitmap from the page's image cache, together with a clip
 * path stored under the same element id. The constructor stores weak references and calls init.
 * init picks an angle, then loadCoord resolves the rectangle and loadBitmap fetches both the
 * bitmap and the clip path. A caller can apply clipFrame to limit the canvas to the shape before
 * drawFill or runDraw paints the bitmap into bounds. When a render node is supplied, runDraw
 * applies no rotation, and toSVGString passes the node's tag object to the model's serializer.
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

import app.book.cart.ConvertUtils;
import app.gallery.select.buffer.BitmapCache;
import app.print.model.DrawElement;
import app.print.model.PathElement;
import app.transform.RotatableRect;

import java.lang.ref.WeakReference;

/**
 * Draws a cached bitmap into bounds. It can also clip the canvas to a path that is fetched from the
 * same cache under the element id.
 */
public class ClipBitmapElement extends BaseElement implements Renderer , Painter{
    /**
     * 因为bitmap由缓存提供，因此，在本对象的生命周期里，只需要引用bitmap。
     */
    private Bitmap bitmap = null;
    /**
     * Path whose coordinates are relative to bounds's top-left; it is null when the cache has
     * none, and clipFrame then does nothing.
     */
    private Path clipPath;
    /**
     * 用于存储缓存的bitmap中可用的矩形区域。矩形区域左上角一般为（0,0）。
     */
    private Rect bitmapBounds;
    /**
     * 此元素的画笔
     */
    private Paint paint ;
    /**
     * Set to false once a node is given; runDraw then skips rotation even when angle is non-zero.
     */
    private boolean visible = true;
    /**
     * 使用弱引用避免对象之间的强关联
     */
    private WeakReference<RenderNode> coordRef;
    private WeakReference<PageView> bufferRef;
    private WeakReference<PathElement> elementRef;

    /**
     * 构造
     */
    public ClipBitmapElement(Context ctx , PageView view , PathElement element , RenderNode node){
        if( ctx != null ){
            new WeakReference<>(ctx);
        }
        if( view != null ){
            bufferRef = new WeakReference<>(view);
        }
        if( node != null ) {
            coordRef = new WeakReference<>(node);
            visible = false; //由节点提供坐标时绘制不再自行旋转
        }
        elementRef = new WeakReference<>(element);

        paint = new Paint();
        init();
    }

    /**
     * 加载数据坐标
     */
    private void loadCoord(){
        bounds = new RotatableRect();
        if (elementRef == null) return;
        PathElement element = elementRef.get();
        if (element == null) return;

        if( coordRef != null ) {
            RenderNode node = coordRef.get();
            if (node != null) {
                RectF nodeCoord = node.getCoord();
                if( nodeCoord != null ) {
                    bounds.set(nodeCoord.left, nodeCoord.top, nodeCoord.right, nodeCoord.bottom);
                    // Each path through this method that reaches the element reassigns angle, so
                    // the value init set just before is replaced by the node's angle or the
                    // element's angle.
                    angle = node.getAngle();
                    return;
                }
            }
        }

        String cWidth = element.getWidth();
        String cHeight = element.getHeight();
        String cX = element.getX();
        String cY = element.getY();
        //角度
        angle = ConvertUtils.stringToFloat(element.getAngle());

        float x = ConvertUtils.stringToFloat(cX);
        float y = ConvertUtils.stringToFloat(cY);
        float width = ConvertUtils.stringToFloat(cWidth);
        float height = ConvertUtils.stringToFloat(cHeight);

        bounds.set(x , y , x+width , y+height);
    }

    /**
     * 加載緩存中的bitmap實例
     */
    private void loadBitmap(){
        if( bufferRef == null ) return;
        PageView view = bufferRef.get();
        PathElement element = elementRef.get();
        if( view == null || element == null) return;
        BitmapCache buffer = view.getImgBuffer();
        if( buffer == null ) return;

        bitmap = buffer.getBitmap(element.getElementId());
        // The clip path is fetched before the bitmap null check, so a path can be held even when
        // no bitmap is cached.
        clipPath = buffer.getClipPath(element.getElementId());
        if( bitmap == null ) return;
        bitmapBounds = new Rect(0 , 0 , bitmap.getWidth() , bitmap.getHeight());
    }

    private void  rotate(Canvas canvas){
        if( canvas == null || angle == 0 ) return;
        if( bounds == null ) return;
        float cx = (bounds.left + bounds.width() / 2);
        float cy = (bounds.top + bounds.height() / 2);
        canvas.rotate(angle , cx , cy);
    }

    /**
     * 释放资源
     */
    @Override
    public void destroy(){
        super.destroy();
        clipPath = null;
        bitmap = null;
        bitmapBounds = null;
        paint = null;
    }

    /**
     * 繪制元素
     */
    public void drawSVG(Canvas canvas){
        if (bitmap == null || bounds == null || bitmapBounds == null) return;
        if (bitmap.isRecycled()) return;
        // Unlike BitmapElement, there is no padding here: the image fills bounds exactly.
        canvas.drawBitmap(bitmap , bitmapBounds , bounds , paint);
    }

    @Override
    public void saveCoord() {
    }

    @Override
    public void runDraw(Canvas canvas) {
        // When a node was supplied, visible is false, so the bitmap is drawn unrotated even if the
        // node reports an angle.
        boolean isRotate = angle != 0 && visible;
        if( isRotate ) { canvas.save(); rotate(canvas); }

        drawSVG(canvas);

        if( isRotate ) { canvas.restore(); }
    }

    @Override
    public void init() {
        if( elementRef == null ) return;
        PathElement element = elementRef.get();
        if( element == null ) return;
        boolean isForceRotate = false;
        if( coordRef != null ){
            RenderNode node = coordRef.get();
            if( node != null ) {
                angle = node.getAngle();
                isForceRotate = true;
            }
        }
        if( !isForceRotate ) {
            angle = ConvertUtils.stringToFloat(element.getAngle());
        }
        loadCoord();
        loadBitmap();
    }

    /**
     * 获取元素的数据模型
     */
    @Override
    public DrawElement getDrawElement(){
        if( elementRef == null ) return null;

        PathElement element = elementRef.get();
        return element;
    }

    @Override
    public void setCoord(float x, float y, float width, float height) {
        if( bounds == null ) bounds = new RotatableRect();
        bounds.left = x;
        bounds.top = y;
        bounds.right = x + width;
        bounds.bottom = y + height;
    }

    @Override
    public float getAngle() {
        return 0;
    }

    @Override
    public void setAngle(float angle) {
    }

    @Override
    public RectF getCoord() {
        return bounds;
    }

    @Override
    public void drawStroke(Canvas canvas) {

    }

    @Override
    public void drawFill(Canvas canvas) {
        // Draws without rotation. drawStroke draws nothing for this element, so the fill pass is
        // the one that paints the image.
        drawSVG(canvas);
    }

    @Override
    public void clipFrame(Canvas canvas) {
        // Meant to run before drawing so that later draws are limited to the shape; the clip lasts
        // until the caller restores the canvas.
        if( clipPath != null ) {
            // clipPath is relative to bounds's top-left. With left 40 and top 30, path point (0,0)
            // clips at (40,30). Translating back restores the matrix, while the clip stays.
            canvas.translate(bounds.left, bounds.top);
            canvas.clipPath(clipPath, Region.Op.INTERSECT); //取交集
            canvas.translate(-bounds.left, -bounds.top);
        }
    }

    /**
     * 转为SVG数据
     */
    public String toSVGString(){
        // The node's tag object is handed to the model's serializer when the node is alive;
        // otherwise null is passed.
        DrawElement ge = null;
        if( coordRef != null ){
            RenderNode node = coordRef.get();
            if( node != null ) ge = node.getTagObj();
        }
        // elementRef is read without a null check, so the model element must still be reachable
        // when this is called.
        return this.elementRef.get().toSVGString(ge);
    }
}
