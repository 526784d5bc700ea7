/*
 * Holds one image element's page rectangle, rotation angle and a bitmap borrowed from the page's
 * image cache, and draws that bitmap about the rectangle's centre. The constructor stores weak
 * references to the page, the model element and an optional render node, then runs init. init
 * first resolves the rectangle and angle: from the node when it has a rectangle, otherwise from
 * the element's string fields. It then fetches the bitmap by element id. runDraw wraps drawSVG in
 * a save/rotate/restore pair when the angle is non-zero, while drawStroke calls drawSVG without
 * rotating, and destroy drops the bitmap and paint so later draws do nothing.
 */
package app.book.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.book.cart.ConvertUtils;
import app.gallery.select.buffer.BitmapCache;
import app.print.model.DrawElement;
import app.print.model.LineElement;
import app.transform.RotatableRect;

import java.lang.ref.WeakReference;

/**
 * 存储一个图片元素的渲染数据：坐标、角度以及缓存中的bitmap。
 */
public class BitmapElement extends BaseElement implements Renderer , Painter{

    /**
     * 因为bitmap由缓存提供，因此，在本对象的生命周期里，只需要引用bitmap。
     */
    private Bitmap bitmap = null;
    /**
     * 用于存储缓存的bitmap中可用的矩形区域。矩形区域左上角一般为（0,0）。
     */
    private Rect bitmapBounds;
    /**
     * 此元素的画笔
     */
    private Paint paint ;
    /**
     * 使用弱引用避免对象之间的强关联
     */
    private WeakReference<RenderNode> coordRef;
    /**
     * Gives access to the page's BitmapCache; when it is null or cleared, loadBitmap leaves bitmap
     * null and nothing is drawn.
     */
    private WeakReference<PageView> bufferRef;
    private WeakReference<LineElement> elementRef;
    /**
     * Set to 20 by the constructor; drawSVG subtracts it from left and top and adds it to right
     * and bottom.
     */
    private float padding = 0; //绘制时向四周扩展的边距

    /**
     * 构造
     */
    public BitmapElement(Context ctx , PageView view , LineElement element , RenderNode node){
        if( ctx != null ){
            new WeakReference<>(ctx);
        }
        if( view != null ){
            bufferRef = new WeakReference<>(view);
        }
        if( node != null ) {
            coordRef = new WeakReference<>(node);
        }
        // The element is wrapped even when null; init then returns before loadCoord and
        // loadBitmap, so no rectangle or bitmap is loaded.
        elementRef = new WeakReference<>(element);
        padding = 20;
        paint = new Paint();
        // Must run last, because both loaders read the references assigned above.
        init();
    }

    /**
     * 加载数据坐标
     */
    private void loadCoord(){
        // A new rectangle is created on every call, before the early returns, so a cleared element
        // leaves an empty rectangle instead of earlier values.
        bounds = new RotatableRect();
        if (elementRef == null) return;
        LineElement element = elementRef.get();
        if (element == null) return;

        // A live node with a rectangle takes precedence: its coordinates and angle are copied, and
        // the element's own fields are not read.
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

        // Position and size are stored as strings on the element; x 10, y 20, width 100, height 50
        // give bounds (10,20,110,70).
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
        LineElement element = elementRef.get();
        if( view == null || element == null) return;
        BitmapCache buffer = view.getImgBuffer();
        if( buffer == null ) return;
        // Looked up by element id. On a miss, bitmap stays null and bitmapBounds stays unset, so drawSVG
        // draws nothing.
        bitmap = buffer.getBitmap(element.getElementId());
        if( bitmap == null ) return;
        bitmapBounds = new Rect(0 , 0 , bitmap.getWidth() , bitmap.getHeight());
    }

    private void  rotate(Canvas canvas){
        // Returns for angle 0, so unrotated elements leave the canvas matrix untouched.
        if( canvas == null || angle == 0 ) return;
        if( bounds == null ) return;
        // The pivot is the rectangle's centre: bounds (0,0,200,100) rotates about (100,50).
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
        bitmap = null;
        bitmapBounds = null;
        paint = null;
    }

    /**
     * 繪制元素
     */
    public void drawSVG(Canvas canvas){
        // Nothing is drawn until loadBitmap has found a bitmap, and a recycled bitmap is skipped
        // because drawing it would throw.
        if (bitmap == null || bounds == null || bitmapBounds == null) return;
        if (bitmap.isRecycled()) return;
        // Each side grows by padding. With padding 20, bounds (10,10,110,60) becomes
        // (-10,-10,130,80), so the image is drawn 40 units wider and taller than bounds.
        RectF drawRect = new RectF(bounds.left - padding , bounds.top - padding , bounds.right + padding , bounds.bottom + padding);
        canvas.drawBitmap(bitmap , bitmapBounds , drawRect , paint);
    }

    @Override
    public void saveCoord() {
    }

    @Override
    public void runDraw(Canvas canvas) {
        boolean isRotate = angle != 0;
        // save has to come before rotate, so that the restore at the end undoes only this
        // element's rotation.
        if( isRotate ) { canvas.save(); rotate(canvas); }

        drawSVG(canvas);

        if( isRotate ) { canvas.restore(); }
    }

    @Override
    public void init() {
        if( elementRef == null ) return;
        LineElement element = elementRef.get();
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
        DrawElement element = elementRef.get();
        return element;
    }

    @Override
    public void setCoord(float x, float y, float width, float height) {
        // Only bounds changes here; angle and bitmap keep their loaded values.
        if( bounds == null ) bounds = new RotatableRect();
        bounds.left = x;
        bounds.top = y;
        bounds.right = x + width;
        bounds.bottom = y + height;
    }

    @Override
    public float getAngle() {
        // Reports 0 whatever the stored angle, and setAngle ignores its argument, so the angle
        // used by runDraw is fixed when init runs.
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
        // Draws in the canvas's current orientation, without the rotation that runDraw applies.
        drawSVG(canvas);
    }

    @Override
    public void drawFill(Canvas canvas) {

    }

    @Override
    public void clipFrame(Canvas canvas) {

    }
}
