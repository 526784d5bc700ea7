/*
 * Paints an ellipse frame. At init it copies the coordinate source's rect and builds fill and
 * stroke paints from the element's style map. It draws the oval's fill and stroke separately and
 * clips a child to the oval. Rotation is left to the owner, so getAngle returns 0 and setAngle,
 * runDraw and drawSVG do nothing.
 */
package app.book.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import app.print.model.DrawElement;
import app.print.model.EllipseElement;
import app.transform.RotatableRect;
import app.util.ColorUtils;

import java.util.HashMap;

public class ShapeFrame extends BaseElement implements Renderer, Painter {
    /**
     * Read once in initCoord; later moves arrive through setCoord.
     */
    private RenderNode coordSource; //坐标数据来源
    private EllipseElement drawElement;
    private Paint fillPaint = null;
    private Paint strokePaint = null;

    public ShapeFrame(Context context, PageView bookRenderer, EllipseElement drawElement, RenderNode coord) {
        this.coordSource = coord;
        this.drawElement = drawElement;
        init();
    }

    /**
     * Copies the values, so the source rect can change without moving this shape.
     */
    private void initCoord(){
        bounds = new RotatableRect();
        if(coordSource!=null){
            Object obj = coordSource.getCoord();
            if(obj!=null){
                RectF rectF = (RectF)obj;
                bounds.set(rectF.left,rectF.top,rectF.right,rectF.bottom);
            }
        }
    }

    /**
     * Intersects the current clip with the oval, so anything drawn afterwards stays inside it.
     */
    @Override
    public void clipFrame(Canvas canvas) {
        Path path = new Path();
        path.addOval(bounds, Path.Direction.CCW);
        //渲染裁剪区域
        canvas.clipPath(path, Region.Op.INTERSECT);
    }

    public  void destroy(){
        coordSource = null;
        drawElement = null;
        fillPaint = null;
        strokePaint = null;
        super.destroy();
    }

    @Override
    public void drawFill(Canvas canvas) {
        if(fillPaint!=null){
            canvas.drawOval(bounds,fillPaint);
        }
    }

    public void drawSVG(Canvas canvas) {

    }

    @Override
    public void drawStroke(Canvas canvas) {
        if(strokePaint!=null){
            canvas.drawOval(bounds,strokePaint);
        }
    }

    public float getAngle() {
        return 0;
    }

    @Override
    public RectF getCoord() {
        return bounds;
    }

    @Override
    public DrawElement getDrawElement() {
        return drawElement;
    }

    /**
     * A paint is made only when fill or stroke is present and not "none". An unreadable colour
     * keeps Paint's default black, and an unparsable stroke width keeps the default width. The
     * style map must be non-null.
     */
    @Override
    public void init() {
        initCoord();
        HashMap<String,String> style = drawElement.getStyle();
        String strokeWidth = style.get("stroke-width");
        String fill = style.get("fill");
        String stroke = style.get("stroke");
        if(fill!=null && !fill.equalsIgnoreCase("none")){
            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAntiAlias(true);
            int[] rgb = ColorUtils.toRgb(fill);
            if (rgb != null) {
                fillPaint.setColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
            }

        }

        if(stroke!=null && !stroke.equalsIgnoreCase("none")){
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            int[] rgb = ColorUtils.toRgb(stroke);
            if (rgb != null) {
                strokePaint.setColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
            }
            if(strokeWidth!=null && strokeWidth.length()>0){
                try {
                    float width = Float.parseFloat(strokeWidth);
                    strokePaint.setStrokeWidth(width);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void runDraw(Canvas canvas) {

    }

    /**
     * Writes position and size only; the angle is not stored.
     */
    @Override
    public void saveCoord() {
        if(drawElement!=null && bounds!=null){
            drawElement.setX(String.valueOf(bounds.left));
            drawElement.setY(String.valueOf(bounds.top));
            drawElement.setWidth(String.valueOf(bounds.width()));
            drawElement.setHeight(String.valueOf(bounds.height()));
        }
    }

    public void setAngle(float angle) {

    }

    @Override
    public void setCoord(float x, float y, float width, float height) {
        bounds.set(x,y,x+width,y+height);
    }
}
