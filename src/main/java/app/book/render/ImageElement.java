/*
 * Draws one image model element. init fetches the bitmap from the page view's cache by element id
 * and applies the model's rotate or flip. If the filter settings differ from the defaults, it
 * copies the bitmap and colour-adjusts it. It then loads bounds, taking any missing coordinates
 * and the angle from the parent when one is given. runDraw scales the whole bitmap into bounds
 * with an opacity paint, turned about the bounds centre.
 */
package app.book.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import app.constants.AppSettings;
import app.book.cart.ConvertUtils;
import app.book.cart.ImageTransform;
import app.book.cart.RotateFlipHelper;
import app.effect.EffectProcessor;
import app.gallery.select.buffer.BitmapCache;
import app.print.model.DrawElement;
import app.print.model.ImageElement2;
import app.transform.RotatableRect;

import java.util.Arrays;

public class ImageElement extends BaseElement implements Renderer, CustomizableNode  {
    private ImageElement2 imageTagObj;
    private Bitmap bitmap;
    private String srcPath;
    private Rect srcRect;
    private Context context;
    private PageView bookRenderer;
    /**
     * Reloaded from the model at construction and on every draw.
     */
    private float opacity = 0.0f;
    private Paint paint;
    /**
     * Supplies the default rect and overrides the angle; when null, the model's own angle is used.
     */
    private RenderNode parent;

    private EffectProcessor colorFilter;


    public ImageElement(Context context, PageView bookRenderer, ImageElement2 element, RenderNode parent){
        this.context = context;
        imageTagObj = element;
        this.bookRenderer = bookRenderer;
        srcRect= new Rect();
        bounds = new RotatableRect();
        this.parent=parent;
        loadOpacity();

        int[] psFilters = element.getPsFilter();
        // Cloned, so overriding index 1 does not change the model's array.
        int[] presetsVariable = element.getPresetsVariable().clone();
        if(psFilters!=null && psFilters.length>0)
            presetsVariable[1] = psFilters[1];
        colorFilter = new EffectProcessor(presetsVariable);
        // Runs after colorFilter is set, because applyEffects uses it.
        init();
    }

    /**
     *加载图片资源
     */
    private void loadBitmap(){
        // The bitmap stays null when the cache lacks this id; runDraw then draws nothing.
        BitmapCache imgBuffer = bookRenderer.getImgBuffer();
        if(imageTagObj!=null && imgBuffer!=null){
           String   imgTagName = imageTagObj.getElementId();
           srcPath = imageTagObj.getLocalPath(AppSettings.getInstance(context));
           if(imgTagName!=null && imgBuffer!=null)
                bitmap = imgBuffer.getBitmap(imgTagName);
                // The source rect starts empty and is set to the whole bitmap below, so the full
                // image is scaled into bounds.
                srcRect = new Rect();
                if(bitmap!=null){
                    String rotateFlip = imageTagObj.getRotate_flip();
                    if(rotateFlip!=null){
                        int rotate = RotateFlipHelper.getRotate(rotateFlip);
                        boolean mirror = RotateFlipHelper.isFlip(rotateFlip);
                        if(rotate!=0 || mirror){
                            // The transformed copy replaces only this reference; the cached bitmap
                            // is not changed here.
                            Bitmap tmpBitmap = ImageTransform.imgRotate(bitmap,rotate,mirror);
                            bitmap = null;
                            bitmap = tmpBitmap;
                        }
                    }
                    try {
                        // Set after rotation, so a 90° turn swaps width and height here.
                        srcRect.set(0,0,bitmap.getWidth(),bitmap.getHeight());
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }
        }
    }

    //应用图片元素属性
    private void applyCoord(){
        // A null field falls back to the parent rect, while an unparsable one becomes 0. With
        // parent (10,20,110,70), x="5" and the rest null, bounds become (5,20,105,70).
        String width,height,x,y;
        if(imageTagObj==null) return;
        x      = imageTagObj.getX();
        y      = imageTagObj.getY();
        width  = imageTagObj.getWidth();
        height = imageTagObj.getHeight();
        float x0=0f,y0 = 0f,w0= 0f,h0 = 0f;

        angle = ConvertUtils.stringToFloat(imageTagObj.getAngle());
        RectF frameRect = null;
        if (parent!=null){
            frameRect = parent.getCoord();
            angle = parent.getAngle();
        }
        if(x!=null){
            try {
                x0 = Float.parseFloat(x);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }else if(frameRect!=null ){
            x0 = frameRect.left;
        }

        if(y!=null){
            try {
                y0 = Float.parseFloat(y);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }else if(frameRect!=null){
            y0 = frameRect.top;
        }



        if(width!=null){
            try {
                w0 = Float.parseFloat(width);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }else if(frameRect!=null){
            w0 = frameRect.width();
        }

        if(height!=null){
            try {
                h0 = Float.parseFloat(height);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }else if(frameRect!=null){
            h0 = frameRect.height();
        }
        bounds.set(x0,y0,x0+w0,y0+h0);
        bounds.setAngle(angle);
    }

    //应用图片滤镜效果
    private void applyEffects(){
        if(imageTagObj==null || bitmap==null)  return;
        int[] presetVariable = imageTagObj.getPresetsVariable();
        int[]  psFilter = imageTagObj.getPsFilter();
        // Effects are skipped when presets are null or when both arrays equal their defaults.
        // Otherwise a mutable copy is filtered, so the cached bitmap keeps its colours.
        if(presetVariable!=null && !(Arrays.equals(ImageElement2.DEFAULT_VALUE_PRESETS_VARIABLE,presetVariable)
                && Arrays.equals(ImageElement2.DEFAULT_VALUE_PS_FILTER,psFilter))){
            Bitmap nb = bitmap.copy(bitmap.getConfig(),true);
            bitmap = nb;
            colorFilter.bitmap2EffectColor(bitmap);
        }
    }

    /**
     * 回转当前对象
     */
    private void rotate(Canvas canvas){
        // Pivots on the centre of bounds; a zero angle draws unturned.
        if(canvas!=null && angle!=0 && bounds!=null){
            float centerX = bounds.left + bounds.width() / 2;
            float centerY = bounds.top + bounds.height() / 2;
            canvas.rotate(angle,centerX,centerY);
        }
    }

    public  void destroy(){
        context = null;
        bookRenderer = null;
        imageTagObj = null;
        srcPath = null;
        bitmap = null ;
        srcRect = null;
        paint = null;
        parent = null;
        colorFilter = null;
        super.destroy();

    }

    public float getAngle() {
        return angle;
    }

    public RectF getCoord() {
        return bounds;
    }

    /**获得与页面元素对应的标签数据(Tag)元素*/
    @Override
    public DrawElement getDrawElement() {
        return imageTagObj;
    }
    /**获得当前图片元素对应的数据Tag对象*/
    public ImageElement2 getImageTagObj() { return imageTagObj; }

    @Override
    public void init() {
        loadBitmap();
        applyEffects();
        applyCoord();
    }

    public boolean isBackground(){
        if(imageTagObj!=null){
            return imageTagObj.isBackground();
        }
        return false;
    }

    public boolean isIcon() {
        if(imageTagObj!=null){
            return imageTagObj.isIcon();
        }
        return false;
    }

    public boolean isSkinTypeBackground(){
        if(imageTagObj!=null){
            return imageTagObj.isSkinTypeBackground();
        }
        return false;
    }

    @Override
    public boolean isUserCustom() {
        if(imageTagObj!=null){
            return imageTagObj.isUserCustom();
        }
        return false;
    }


    /**
     * Pulls opacity from the model into the paint.
     */
    public  void   loadOpacity() {
        if(imageTagObj!=null){
            setOpacity(imageTagObj.getOpacity());
        }
    }

    public  void removeBitmap(){}

    public void runDraw(Canvas canvas) {
        // A recycled bitmap cannot be drawn, so it is skipped along with a missing one.
        if(canvas==null || bitmap==null) return;
        if(bitmap.isRecycled()) return;
        // Resets opacity to the model value, so any setOpacity not saved is lost at the next draw.
        loadOpacity();
        canvas.save();
        rotate(canvas);
        canvas.drawBitmap(bitmap,srcRect,bounds,paint);
        canvas.restore();
    }

    public void saveCoord(){
        if(imageTagObj!=null && bounds!=null){
            imageTagObj.setX(String.valueOf(bounds.left));
            imageTagObj.setY(String.valueOf(bounds.top));
            imageTagObj.setWidth(String.valueOf(bounds.width()));
            imageTagObj.setHeight(String.valueOf(bounds.height()));
            // The angle is saved only without a parent, whose own saveCoord stores it.
            if(parent==null) imageTagObj.setAngle(String.valueOf(angle));
        }
    }

    public void saveOpacity() {
        imageTagObj.setOpacity(opacity);
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setCoord(float x, float y, float width, float height) {
        bounds.set(x,y,x+width,y+height);
    }

    /**
     * The paint is created on first use; the model's opacityToAlpha gives the alpha.
     */
    public void setOpacity(float opacity) {
        this.opacity =  opacity;
        if(paint==null){
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
        paint.setAlpha(ImageElement2.opacityToAlpha(opacity));
    }

    public String getSrcPath() {
        return srcPath;
    }

    public Bitmap getSrc() {
        return bitmap;
    }
}
