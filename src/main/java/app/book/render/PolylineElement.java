/*
 * Draws a polyline element as a pre-rendered bitmap from the page's image cache, with an optional
 * clip path stored under the same element id. The constructor keeps weak references and runs init,
 * where loadCoord resolves bounds and angle and loadBitmap then fetches the bitmap and clip path.
 * runDraw paints the bitmap into bounds and rotates it about the centre only when no render node
 * was given. clipFrame lets a caller restrict drawing to the path beforehand. drawStroke and
 * drawFill draw nothing, and toSVGString serializes the model element together with the node's tag
 * object.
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
import android.util.Log;

import app.book.cart.ConvertUtils;
import app.gallery.select.buffer.BitmapCache;
import app.print.model.DrawElement;
import app.transform.RotatableRect;

import java.lang.ref.WeakReference;

/**
 * Renders a polyline as a cached bitmap in bounds. An optional clip path comes from the same cache,
 * keyed by element id.
 */
public class PolylineElement extends BaseElement implements Renderer , Painter{
    private Bitmap bitmap = null;
    private Rect bitmapBounds;
    private Path clipPath;
    private Paint paint ;
    /**
     * Cleared when a node supplies coordinates, which turns off rotation in runDraw.
     */
    private boolean visible = true;

    private WeakReference<RenderNode> coordRef;
    private WeakReference<PageView> bufferRef;
    /**
     * Fully qualified because this class has the same simple name as the model class.
     */
    private WeakReference<app.print.model.PolylineElement> elementRef;

    public PolylineElement(Context context, PageView pageView , app.print.model.PolylineElement element , RenderNode node){
        if( context != null ){
            new WeakReference<>(context);
        }
        if( pageView != null ){
            bufferRef = new WeakReference<>(pageView);
        }
        if( node != null ) {
            coordRef = new WeakReference<>(node);
            visible = false; //由节点提供坐标时绘制不再自行旋转
        }
        // The element is wrapped even when null; init then returns before loading anything.
        elementRef = new WeakReference<>(element);
        paint = new Paint();
        init();
    }

    private void loadCoord(){
        bounds = new RotatableRect();
        if (elementRef == null) return;
        app.print.model.PolylineElement element = elementRef.get();
        if (element == null) return;

        // When the node is alive and has a rectangle, its coordinates and angle are used;
        // otherwise the element's string fields are parsed, so x 5, y 5, width 40, height 10 give
        // bounds (5,5,45,15).
        if( coordRef != null ) {
            RenderNode node = coordRef.get();
            if (node != null) {
                RectF nodeCoord = node.getCoord();
                if( nodeCoord != null ) {
                    bounds.set(nodeCoord.left, nodeCoord.top, nodeCoord.right, nodeCoord.bottom);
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
        app.print.model.PolylineElement element = elementRef.get();
        if( view == null || element == null) return;
        BitmapCache buffer = view.getImgBuffer();
        if( buffer == null ) return;

        bitmap = buffer.getBitmap(element.getElementId());
        // The clip path is fetched before the bitmap null check, so it can be set even when no
        // bitmap is cached.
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
        // Nothing is drawn until a bitmap is loaded, and a recycled bitmap is skipped because
        // drawing it would throw.
        if (bitmap == null || bounds == null || bitmapBounds == null) return;
        if (bitmap.isRecycled()) return;
        // Drawn at bounds exactly, with no padding.
        canvas.drawBitmap(bitmap , bitmapBounds , bounds , paint);
    }

    @Override
    public void saveCoord() {
    }

    @Override
    public void runDraw(Canvas canvas) {
        // With a node present, visible is false and the bitmap is drawn unrotated whatever angle
        // holds.
        boolean isRotate = angle != 0 && visible;
        // save precedes rotate so that the restore below undoes only this rotation.
        if( isRotate ) { canvas.save(); rotate(canvas); }

        drawSVG(canvas);
        Log.d("dev", "polyline angle : " + angle);
        if( isRotate ) { canvas.restore(); }
    }

    @Override
    public void init() {
        // A cleared element leaves bounds and bitmap unloaded, and drawSVG then returns without
        // drawing.
        if( elementRef == null ) return;
        app.print.model.PolylineElement element = elementRef.get();
        if( element == null ) return;
        loadCoord();
        loadBitmap();
    }

    /**
     * 获取元素的数据模型
     */
    @Override
    public DrawElement getDrawElement(){
        if( elementRef == null ) return null;

        app.print.model.PolylineElement element = elementRef.get();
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
        // Reports 0 whatever the stored angle, and setAngle ignores its argument.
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

    /**
     * Draws nothing; the bitmap is painted through runDraw.
     */
    @Override
    public void drawFill(Canvas canvas) {

    }

    @Override
    public void clipFrame(Canvas canvas) {
        // Without a cached path the canvas is left unclipped. The path is local to bounds's
        // top-left, so translating there and back keeps the matrix unchanged while the clip stays.
        if( clipPath != null ) {
            // clipPath is local to bounds's top-left. Translating there and back leaves the matrix
            // unchanged but keeps the clip.
            canvas.translate(bounds.left, bounds.top);
            canvas.clipPath(clipPath, Region.Op.INTERSECT); //取交集
            canvas.translate(-bounds.left, -bounds.top);
        }
    }

    /**
     * 转为SVG数据
     */
    public String toSVGString(){
        DrawElement ge = null;
        if( coordRef != null ){
            RenderNode node = coordRef.get();
            if( node != null ) ge = node.getTagObj();
        }
        // elementRef is read without a null check, so the model element must still be reachable;
        // null is passed when the node is gone.
        return this.elementRef.get().toSVGString(ge);
    }
}
