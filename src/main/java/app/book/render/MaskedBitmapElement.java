/*
 * Composites an incoming bitmap through this element's own cached bitmap, which acts as a mask,
 * and draws the result into the element's rectangle. The constructor records the file name and
 * weak references. init then chooses the angle, resolves bounds and loads the mask bitmap from the
 * page cache by element id. runDraw, given a bitmap and a target rectangle, fills a bounds-sized
 * pooled bitmap in two steps: the mask first, then the incoming bitmap with SRC_IN, so the
 * incoming bitmap shows only where the mask has pixels. The composite is kept under a string key
 * and rebuilt only when that key changes.
 */
package app.book.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import app.bitmap.BitmapPool;
import app.book.cart.ConvertUtils;
import app.gallery.select.buffer.BitmapCache;
import app.print.model.DrawElement;
import app.print.model.MaskTag;
import app.transform.RotatableRect;

import java.lang.ref.WeakReference;

/**
 * 以本元素的bitmap為遮罩，繪製傳入的bitmap。
 */
public class MaskedBitmapElement extends BaseElement implements Renderer , Painter{
    private Bitmap bitmap;
    private Rect bitmapBounds;
    private Paint paint;
    /**
     * Taken from the element at construction; loadBitmap does nothing while it is null, although
     * the cache lookup itself uses the element id.
     */
    private String fileName = null;
    private WeakReference<RenderNode> coordRef;
    private WeakReference<PageView> bufferRef;
    private WeakReference<MaskTag> elementRef;
    private WeakReference<Context> contextRef;
    /**
     * Kept after loadBitmap succeeds and cleared by destroy.
     */
    private  BitmapCache imageBuffer;

    /**
     * 构造
     */
    public MaskedBitmapElement(Context ctx , PageView view , MaskTag element , RenderNode node){
        if( ctx != null ){
            contextRef = new WeakReference<>(ctx);
        }
        if( view != null ){
            bufferRef = new WeakReference<>(view);
        }
        if( node != null ) {
            coordRef = new WeakReference<>(node);
        }
        elementRef = new WeakReference<>(element);
        // The element is dereferenced here, so unlike the other arguments it must not be null.
        fileName = element.getFileName();
        paint = new Paint();
        init();
    }

    /**
     * 加載緩存中的bitmap實例
     */
    private void loadBitmap(){
        // Returns at once when a bitmap is already held, so repeated calls keep the first bitmap
        // found.
        if( bitmap != null ) return;
        if( bufferRef == null || fileName == null || contextRef == null || elementRef == null) return;
        PageView view = bufferRef.get();
        Context ctx = contextRef.get();
        MaskTag em = elementRef.get();
        if( view == null || ctx == null || em == null ) return;
        imageBuffer = view.getImgBuffer();
        if( imageBuffer == null ) return;
        String tag = em.getElementId();
        bitmap = imageBuffer.getBitmap(tag);
        if( bitmap == null ) return;
        // Reuses the existing Rect when there is one, instead of allocating a new one.
        if ( bitmapBounds == null ){
            bitmapBounds = new Rect(0 , 0 , bitmap.getWidth() , bitmap.getHeight());
        }else{
            bitmapBounds.set(0 , 0 , bitmap.getWidth() , bitmap.getHeight());
        }
    }

    /**
     * 加载数据坐标
     */
    private void loadCoord(){
        bounds = new RotatableRect();
        if (elementRef == null) return;
        MaskTag element = elementRef.get();
        if (element == null) return;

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
        imageBuffer = null;
        bitmap = null;
        bitmapBounds = null;
        fileName = null;
        paint = null;
    }

    @Override
    public void drawStroke(Canvas canvas) {
    }

    @Override
    public void drawFill(Canvas canvas) {
        // Draws the mask image itself into bounds, without any compositing.
        if( canvas == null || bitmap == null ) return;
        if( bitmapBounds == null || bounds == null ) return;
        canvas.drawBitmap(bitmap , bitmapBounds , bounds , paint);
    }

    @Override
    public void clipFrame(Canvas canvas) {

    }

    @Override
    public void saveCoord() {
    }

    /**
     * Last composite of mask and incoming bitmap; runDraw reuses it as long as bitmapKey still
     * matches.
     */
    Bitmap maskBitmap = null;
    /**
     * The key is the incoming bitmap's toString() plus bounds and maskCoord. New pixels drawn into the same Bitmap object
     * therefore do not trigger recompositing.
     */
    String bitmapKey;

    /**
     * 傳入的bitmap未變化時複用已合成的maskBitmap
     */
    public void runDraw(Canvas canvas,Bitmap bitmap,RectF maskCoord) {
        // Requires the mask bitmap to be loaded. The incoming bitmap and maskCoord may be null, in
        // which case the composite holds only the mask.
        if( canvas == null || this.bitmap == null ) return;
        if(   bitmapBounds == null || bounds == null) return;
        // Both early returns come before save, so every save here is matched by the restore at the
        // end.
        boolean isRotate = angle != 0;
        if( isRotate ) { canvas.save(); rotate(canvas); }
        boolean isChange=true;
        // String.valueOf yields "null" for a missing bitmap, and maskCoord contributes its
        // coordinates, so moving or resizing the target rectangle forces a rebuild.
        String key=String.valueOf(bitmap)+bounds.toShortString()+maskCoord;
        // The first call always rebuilds, because maskBitmap starts null.
        if(maskBitmap!=null&&bitmapKey!=null){
            isChange=!bitmapKey.equals(key);
        }
        if(isChange){
            bitmapKey=key;
            // Sized to bounds rounded to whole pixels: a bounds width of 199.6 gives 200.
            maskBitmap=  BitmapPool.getBitmap(
                    Math.round(bounds.width()),
                    Math.round(bounds.height()),
                    Bitmap.Config.ARGB_8888);
           Canvas mCanvas=new Canvas(maskBitmap);
            mCanvas.save();
            // Moves bounds's top-left to the bitmap origin: bounds (100,50,300,200) lands at
            // (0,0,200,150) in a 200x150 bitmap.
            mCanvas.translate(-bounds.left,-bounds.top);

            Paint paint1 = new Paint();
            // The mask goes down first as the destination. SRC_IN then keeps the incoming pixels
            // only where that destination is non-transparent, scaled by its alpha.
            mCanvas.drawBitmap(this.bitmap, bitmapBounds, bounds, paint1);
             /* 設置遮罩*/
            paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if(bitmap!=null&&maskCoord!=null){
                // This local shadows the field and covers the whole incoming bitmap as the source.
                Rect bitmapBounds=new Rect();
                bitmapBounds.set(0,0,bitmap.getWidth(),bitmap.getHeight());


                // maskCoord is in the same page coordinates as bounds, because the translate is
                // still in effect.
                mCanvas.drawBitmap(bitmap, bitmapBounds, maskCoord, paint1);
            }

            // Undoes the translate; mCanvas is not used again after this.
            mCanvas.restore();
        }
        // The whole composite is the source. Because the composite was sized to the rounded
        // bounds, drawing it back into bounds rescales it by less than a pixel.
        Rect bounds1 =new Rect(0,0,maskBitmap.getWidth(),maskBitmap.getHeight());
        // The composite fills bounds on the target canvas, inside the rotation when one is applied.
        canvas.drawBitmap(maskBitmap, bounds1, bounds, paint);
        if( isRotate ) { canvas.restore(); }
    }


    @Override
    public void init() {
        if( elementRef == null ) return;
        MaskTag element = elementRef.get();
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
        // Guarded so that re-running init reloads bounds and angle but keeps an existing mask
        // bitmap.
        if( bitmap == null ) loadBitmap();
    }

    @Override
    public void runDraw(Canvas canvas) {

    }

    /**
     * 獲取元素的數據模型
     */
    @Override
    public DrawElement getDrawElement() {
        if( elementRef != null ) return elementRef.get();
        return null;
    }

    @Override
    public void setCoord(float x, float y, float width, float height) {
        // A new bounds changes its toShortString part of the key, so the next runDraw rebuilds the
        // composite at the new size.
        if( bounds == null ) bounds = new RotatableRect();
        bounds.left = x;
        bounds.top = y;
        bounds.right = x + width;
        bounds.bottom = y + height;
    }

    @Override
    public void setAngle(float angle) {

    }

    @Override
    public float getAngle() {
        // Always 0; drawing uses the angle field set when init ran.
        return 0;
    }

    @Override
    public RectF getCoord() {
        return bounds;
    }
}
