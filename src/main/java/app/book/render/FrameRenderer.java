/*
 * Renders a frame element and the image or text it holds. The constructor calls init, which reads
 * the angle, picks the frame shape, loads coordinates, builds the child renderer and then the
 * shape painter. The painter is chosen by the shape's model type. runDraw rotates the canvas about
 * the centre of bounds, fills the frame, draws the child clipped to the frame under the inverse
 * rotation, and then strokes the border. The page view is held weakly and fetched on demand, so
 * child and painter creation skip work once it is gone.
 */
package app.book.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;

import app.print.model.DrawElement;
import app.print.model.ImageFrame;
import app.print.model.TextFrame;
import app.print.model.PathElement;
import app.print.model.RectShape;
import app.print.model.TextTag;
import app.print.model.ImageElement2;
import app.print.model.StyledElement;
import app.print.model.LineElement;
import app.print.model.MaskTag;
import app.print.model.SvgElement;
import app.print.model.EllipseElement;
import app.print.model.ElementApi;
import app.transform.RotatableRect;

import java.lang.ref.WeakReference;

public class FrameRenderer extends BaseElement  implements  Renderer,CustomizableNode,RenderNode  {
    /**
     * Source model element; loadCoord and getTagObj cast it to DrawElement, so it must be one.
     */
    private ElementApi tagElement;
    /**
     * Shape that draws the frame: the element's frame, or else its first shape.
     */
    private DrawElement drawElement;
    private Renderer   childRenderer; //子元素渲染器
    private Painter frameRenderer;
    /**
     * Weak so this renderer does not keep the page view reachable; getBookRenderer returns null
     * once it is collected.
     */
    private  WeakReference<PageView> bookRendererRef;
    private Context context;

    /**图片元素容器*/
    private RectF frameRect = new RectF();
    /**
     * Stays NONE unless the element is an ImageFrame or a TextFrame.
     */
    private FrameType frameType = FrameType.NONE;
    private Paint framePaint = new Paint();
    private RectF addIconRect;
    private Paint shapePaint;
    private boolean userCustom = false;
    /**
     * Set from a text child's tag; image children are always clipped.
     */
    private boolean clipChild = true;

    public RectF getAddIconRect() {
        return addIconRect;
    }

    public void setAddIconRect(RectF addIconRect) {
        this.addIconRect = addIconRect;
    }

    /**
     * Child and painter are destroyed only when they extend BaseElement, then every reference is
     * dropped.
     */
    public void  destroy(){
        if(childRenderer!=null && childRenderer instanceof BaseElement){
            BaseElement te = (BaseElement) childRenderer;
            te.destroy();
        }
        if(frameRenderer!=null && frameRenderer instanceof BaseElement){
            BaseElement te = (BaseElement) frameRenderer;
            te.destroy();
        }
        context = null;
        frameRect = null;
        tagElement = null;
        childRenderer = null;
        drawElement = null;
        frameRenderer = null;
        shapePaint = null;
        framePaint = null;
        addIconRect = null;
        super.destroy();
    }

    public enum FrameType {
        NONE,
        TEXT_FRAME,
        IMAGE_FRAME;
    }

    public FrameRenderer(Context context, PageView bookRenderer, ElementApi element){
        this.context = context;
        bookRendererRef = new WeakReference<PageView>(bookRenderer);
        bookRenderer.getBookSize();
        // Bounds must exist before init, which sets their angle and fills them in loadCoord.
        bounds = new RotatableRect();

        tagElement = element;
        if(element instanceof ImageFrame )
            frameType = FrameType.IMAGE_FRAME;
        else if(element instanceof TextFrame)
            frameType = FrameType.TEXT_FRAME;

        userCustom = element.isUserCustom();
        final GlobalConfig globalConfig = (GlobalConfig)context.getApplicationContext();
        shapePaint = new Paint();
        shapePaint.setAntiAlias(true);
        framePaint = new Paint();
        int frameColor = context.getResources().getColor(R.color.target_image_frame_color);
        framePaint.setColor(frameColor);
        // Runs last, because it needs the fields set above.
        init();
    }

    /**
     * Each missing or unparsable field counts as 0. For example, x="10", y="20", width="100" and
     * no height give bounds (10,20,110,20).
     */
    private void loadCoord(){
        if(tagElement==null) return;
        DrawElement tagObj = (DrawElement) tagElement;
        String width = tagObj.getWidth();
        String height= tagObj.getHeight();
        String x = tagObj.getX();
        String y = tagObj.getY();
        float y0 = 0.f;
        float x0 = 0.f;
        float w0 = 0.f;
        float h0 = 0.f;

        if (x!=null) {
            try {
                x0 = Float.parseFloat(x);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (y!=null) {
            try {
                y0 = Float.parseFloat(y);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (width!=null) {
            try {
                w0 = Float.parseFloat(width);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (height!=null) {
            try {
                h0 = Float.parseFloat(height);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Bounds and frameRect receive the same rectangle.
        bounds.set(x0,y0,x0+w0,y0+h0);
        frameRect.set(x0,y0,x0+w0,y0+h0);
    }

    /**
     * Without a painter nothing is clipped, so the child draws over its full rect.
     */
    public void cripFrame(Canvas canvas) {
        if(frameRenderer!=null){
            frameRenderer.clipFrame(canvas);
        }
    }

    /**
     * A text frame counts as filled only when its TextRenderer reports text; any other frame
     * counts any child renderer.
     */
    public boolean existChild(){
        if(frameType == FrameType.TEXT_FRAME){
            if(childRenderer!=null && childRenderer instanceof  TextRenderer)
                return ((TextRenderer)childRenderer).existText();
        }else {
            if( childRenderer!=null ) return true;
        }
        return false;
    }

    public float getAngle() {
        return angle;
    }

    public PageView getBookRenderer(){
        if(bookRendererRef!=null){
            return bookRendererRef.get();
        }
        return null;
    }

    public RectF getChildCoord(){
        if(childRenderer!=null){
           return childRenderer.getCoord();
        }
        return null;
    }

    /**获得相框内的子元素内容(图片或文本)*/
    public Renderer getChildRenderer() {
        return childRenderer;
    }

    public RectF getCoord(){
        return bounds;
    }

    /**获得当前元素相框属性*/
    public DrawElement getDrawElement() {
        if(tagElement instanceof DrawElement){
           return (DrawElement)  tagElement;
        }
        return null;
    }

    public FrameType getFrameType(){ return frameType; }

    public RectF getIconArea(){
        return addIconRect;
    }

    public DrawElement getTagObj(){
        return  (DrawElement) tagElement;
    }

    /**
     * Order matters here. The angle and loadCoord must come before setChildImageRender, because a
     * child with missing coordinates takes this frame's bounds and angle. Painters are created
     * last because ShapeFrame copies these bounds when it is built.
     */
    public void init(){
        drawElement = null;
        frameRenderer = null;

        if(tagElement!=null){
            String angleStr = tagElement.getAngle();
            if(angleStr!=null){
                try {
                    angle = Float.parseFloat(angleStr);
                    // The same parsed value goes to the field and to bounds; a parse failure
                    // leaves both at their previous values.
                    float angle = Float.parseFloat(angleStr);
                    bounds.setAngle(angle);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
            drawElement = tagElement.getFrame();
            if(drawElement==null){ //不存在相框的情况下,取第一个形状作为相框形状
                // Only the first shape is used; the list may be null or empty.
                if(tagElement!=null && tagElement.getShapes()!=null && tagElement.getShapes().size()>0){
                    StyledElement shapeData = tagElement.getShapes().get(0);
                    if (shapeData != null) {
                        drawElement = shapeData;
                    }
                }
            }
        }
        loadCoord();
        setChildImageRender();
        PageView pageView = getBookRenderer();
        if(drawElement!=null){
            // A shape type not listed leaves frameRenderer null, so the frame draws no fill,
            // stroke or clip.
            if(drawElement instanceof RectShape)
                frameRenderer = new ShapeRenderer(context,pageView,(RectShape)drawElement,this);
            else if(drawElement instanceof EllipseElement)
                frameRenderer = new ShapeFrame(context,pageView,(EllipseElement)drawElement,this);
            else if(drawElement instanceof PathElement)
                frameRenderer = new ClipBitmapElement(context,pageView,(PathElement)drawElement,this);
            else if(drawElement instanceof LineElement)
                frameRenderer = new BitmapElement(context,pageView,(LineElement)drawElement,this);
            else if(drawElement instanceof app.print.model.PolylineElement)
                frameRenderer = new PolylineElement(context,pageView,(app.print.model.PolylineElement)drawElement,this);
            else if(drawElement instanceof SvgElement)
                frameRenderer = new ImageRenderer(context,pageView,(SvgElement)drawElement,this);
            else if(drawElement instanceof MaskTag)
                frameRenderer = new MaskedBitmapElement(context,pageView,(MaskTag)drawElement,this);

        }
    }

    /**
     * True only for an ImageFrame whose image src equals "res:icon", ignoring case.
     */
    public boolean isIcon() {
        if(tagElement!=null && tagElement instanceof ImageFrame){
            ImageFrame frameTag = (ImageFrame) tagElement;
            ImageElement2 imageTagObj = frameTag.getImage();
            if(imageTagObj!=null){
                String src = imageTagObj.getSrc();
                if(src!=null) return src.equalsIgnoreCase("res:icon");
            }
        }

        return false;
    }

    public boolean isImageFrame(){
        return getFrameType()==FrameType.IMAGE_FRAME;
    }

    public boolean isTextFrame(){
        return getFrameType()==FrameType.TEXT_FRAME;
    }

    public boolean isUserCustom() {
        return userCustom;
    }

    public void loadTextAttribute(){
        if(childRenderer!=null && childRenderer instanceof  TextRenderer){
            TextRenderer textRenderer = (TextRenderer) childRenderer;
            textRenderer.loadTextValue();
            textRenderer.loadFontStyle();
        }
    }

    /**
     * Undoes rotate before the child draws, because ImageElement rotates itself by the same angle.
     * With angle 30 the canvas goes +30, then -30, then the child's own +30, so the net turn is
     * 30. The clip set earlier stays in the rotated frame shape.
     */
    public void oppositeRotate(Canvas canvas) {
        if(canvas!=null && angle!=0 && bounds!=null){
            float centerX = bounds.left + bounds.width() / 2;
            float centerY = bounds.top + bounds.height() / 2;
            canvas.rotate(-angle,centerX,centerY);
        }
    }

    /**
     * Turns the canvas about the centre of bounds. For bounds (0,0,100,50) and angle 30 the pivot
     * is (50,25); a zero angle skips the call.
     */
    public void rotate(Canvas canvas) {
        if(canvas!=null && angle!=0 && bounds!=null){
            float centerX = bounds.left + bounds.width() / 2;
            float centerY = bounds.top + bounds.height() / 2;
            canvas.rotate(angle,centerX,centerY);
        }
    }

    /**
     * 绘制相框元素对象
     */
    public void runDraw(Canvas canvas) {
        if(canvas==null) return;
        // Saves pair with restores: this one with the last restore, 382 with 396 (drops the clip)
        // and 386 with 395 (drops the inverse rotation).
        canvas.save();
        rotate(canvas);
        if(frameRenderer!=null){
            // Fill comes before the child so the child covers it; stroke comes after so the border
            // lies on top.
            frameRenderer.drawFill(canvas);
            frameRenderer.runDraw(canvas);
        }
        if(childRenderer!=null){
            canvas.save();
            if(clipChild){
                cripFrame(canvas);
            }
            canvas.save();
            oppositeRotate(canvas);
            // A mask frame draws the child's bitmap itself, into the child's rect, instead of
            // letting the child draw.
            if(frameRenderer instanceof MaskedBitmapElement && childRenderer instanceof ImageElement){
                ImageElement element = (ImageElement) childRenderer;
                Bitmap sBitmap = element.getSrc();
                ((MaskedBitmapElement)frameRenderer).runDraw(canvas,sBitmap,element.getCoord());
            }else{
                childRenderer.runDraw(canvas);
            }
            canvas.restore();
            canvas.restore();
        }
        if(frameRenderer!=null) {
            frameRenderer.drawStroke(canvas);
        }
        canvas.restore();

    }

    /**
     * Writes bounds and angle back to the model as strings, then lets the child save its own
     * coordinates.
     */
    public void saveCoord(){
        DrawElement tagObj = getTagObj();
        if(tagObj!=null){
            tagObj.setX(String.valueOf(bounds.left));
            tagObj.setY(String.valueOf(bounds.top));
            tagObj.setWidth(String.valueOf(bounds.width()));
            tagObj.setHeight(String.valueOf(bounds.height()));
            tagObj.setAngle(String.valueOf(angle));
            if(childRenderer!=null){
                childRenderer.saveCoord(); //保存子元素坐标
            }
        }
    }

    /**
     * The angle goes to the field and the child only; bounds keep the angle set in init.
     */
    public void setAngle(float angle) {
        this.angle = angle;
        if(childRenderer!=null){
            childRenderer.setAngle(angle);
        }
    }

    public void setChildCoord(float x, float y, float width, float height){
        if(childRenderer!=null){
            childRenderer.setCoord(x,y,width,height);
        }
    }

    /**
     * 设置相框子元素的渲染器(图片或文本)
     */
    public void setChildImageRender(){
        // An image child gets an ImageElement and a text child gets a TextRenderer, whose tag sets
        // clipChild. Any other child clears the renderer. When the page view or tag is gone, the
        // old child is kept.
        PageView bookRenderer = getBookRenderer();
        if(tagElement!=null && bookRenderer!=null){
            DrawElement childObj = tagElement.getChildDrawTagObj();
            if(childObj instanceof ImageElement2){
                if(childObj!=null){
                    childRenderer = new ImageElement(context,bookRenderer,(ImageElement2)childObj,this);
                }else {
                        if(childRenderer!=null && childRenderer instanceof ImageElement){
                            ImageElement ie = (ImageElement)childRenderer;
                            ie.removeBitmap();
                        }
                        childRenderer = null;
                }
            }else if(childObj instanceof TextTag ){
                TextTag textTag = (TextTag)childObj;
                childRenderer = new TextRenderer(context,bookRenderer,textTag,this);
                clipChild  = textTag.isClip();
            }else{
                if(childRenderer instanceof ImageElement){
                    ImageElement ie = (ImageElement)childRenderer;
                    ie.removeBitmap();
                }
                childRenderer = null;
            }
        }
    }

    /**
     * 设置相框的位置参数
     */
    public void setCoord(float x, float y, float width, float height){
        // Moves only the frame and its painter; the child moves through setChildCoord.
        bounds.set(x,y,x+width,y+height);
        if(frameRenderer!=null){
            frameRenderer.setCoord(x,y,width,height);
        }
    }

    /**
     * Opacity applies only to image children. ImageElement.runDraw reloads opacity from its model,
     * so the value must be saved to the model to last.
     */
    public void setImgOpacity(float opacity){
        if(childRenderer!=null && childRenderer instanceof ImageElement){
            ImageElement element = (ImageElement)childRenderer;
            element.setOpacity(opacity);
        }
    }

}
