/*
 * Draws a rectangle element, square-cornered or rounded, in fill, stroke and clip passes that
 * share one outline. init copies the bounds from the parent node and builds a fill and a stroke
 * Paint from the element's style map when those colours are present and not "none". It also turns
 * the element's radius ratio into a corner radius in pixels. saveCoord writes the current bounds
 * back into the element as position and size strings.
 */
package app.book.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

import app.transform.RotatableRect;
import app.print.model.DrawElement;
import app.print.model.RectShape;
import app.book.cart.ConvertUtils;
import app.util.ColorUtils;

import java.util.HashMap;

public class ShapeRenderer extends BaseElement implements Renderer, Painter {
    private RenderNode node;
    private Paint fillPaint = null;
    private Paint strokePaint = null;
    /**
     * radiusRatio scales mRadiusFull, half the shorter side, into mDrawRadiusPx, the radius
     * actually drawn.
     */
    private float radiusRatio = 0;
    private RectShape element;
    /**
     * Set only once the radius string parses; from then on every pass uses rounded corners.
     */
    private boolean rounded = false;
    public float mDrawRadiusPx;
    public float mRadiusFull;

    /**
     * Half the shorter side, the largest corner radius that fits; e.g. 200 by 100 gives 50. An
     * infinite result is reported as 0.
     */
    public float getBaseRadiusPx(float w, float h) {
        float result = 0.0F;
        float minSide = 0.0F;
        if(w>h){
            minSide = h;
        }else{
            minSide = w;
        }
        result =  minSide / 2.0F;
        return Float.isInfinite(result) ? 0 : result;
    }

    private void initCoord() {
        // Fresh bounds on every init; without a node they stay freshly constructed, and a present
        // node must return a non-null rect.
        bounds = new RotatableRect();
        RenderNode node = this.node;
        if (node == null) {
            return;
        }
        // RectF 클래스는 위치값과 사이즈 값을 가진다.
        // holder에 담긴 Node로 부터 elem에 대한 rect 정보를 가져온다.
        RectF rect = node.getCoord();
        bounds.set(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public void setAngle(float angle) {

    }

    @Override
    public void drawStroke(android.graphics.Canvas canvas) {
        // A missing paint means the style gave no colour or "none", so that pass draws nothing.
        if (strokePaint == null)
            return;
        if (rounded) {
            canvas.drawRoundRect(bounds, mDrawRadiusPx, mDrawRadiusPx, strokePaint);
        } else {
            canvas.drawRect(bounds, strokePaint);
        }
    }

    @Override
    public void drawFill(android.graphics.Canvas canvas) {
        if (fillPaint == null)
            return;
        if (rounded) {
            canvas.drawRoundRect(bounds, mDrawRadiusPx, mDrawRadiusPx, fillPaint);
            Log.d("use","radius px : " + mDrawRadiusPx);
        } else {
            canvas.drawRect(bounds, fillPaint);
        }
    }

    @Override
    public void clipFrame(android.graphics.Canvas canvas) {
        // The clip uses the same rounded or plain outline as fill and stroke, intersected with the
        // current clip, so later drawing is cut to the shape.
        Path clipPath = new Path();
        if (bounds != null) {
            if (rounded) {
                clipPath.addRoundRect(bounds, mDrawRadiusPx, mDrawRadiusPx, Path.Direction.CCW);
            } else {
                clipPath.addRect(bounds, Path.Direction.CCW);
            }
            canvas.clipPath(clipPath, Region.Op.INTERSECT);
        }
    }

    @Override
    public void runDraw(android.graphics.Canvas canvas) {
    }

    @Override
    public RectF getCoord() {
        return bounds;
    }

    @Override
    public void saveCoord() {
        // Stores size rather than right and bottom, as float strings such as "10.0".
        element.setX(String.valueOf(bounds.left));
        element.setY(String.valueOf(bounds.top));
        element.setWidth(String.valueOf(bounds.width()));
        element.setHeight(String.valueOf(bounds.height()));
    }

    @Override
    public void setCoord(float left, float top, float width, float height) {
        // Width and height are added to left and top, e.g. left 10 with width 100 gives right 110.
        bounds.set(left, top, width + left, height + top);
    }

    @Override
    public DrawElement getDrawElement() {
        return element;
    }

    @Override
    public float getAngle() {
        if (element == null) {
            return 0;
        } else {
            // Parsed from the element on every call; setAngle stores nothing, so this mirrors the
            // element.
            return ConvertUtils.stringToFloat(element.getAngle());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        node = null;
        element = null;
        fillPaint = null;
        strokePaint = null;
    }

    @Override
    public void init() {
        // Paints and radius are only built when an element is present.
        initCoord();
        if (element == null || bounds == null) return;

        HashMap<String, String> style = element.getStyle();
        String radius = element.getRadius();

        // Style keys use SVG attribute names; an absent key yields null, and that paint is not
        // created.
        String stroke_width = style.get("stroke-width");
        String fill = style.get("fill");
        String stroke = style.get("stroke");

        // fill 색값이 유효한 경우 - 채우기 색 설정
        if (fill != null && !fill.equalsIgnoreCase("none")) {
            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAntiAlias(true);

            int[] rgb = ColorUtils.toRgb(fill);
            // If the colour string can't be converted, the Paint keeps its default colour.
            if (rgb != null)
                fillPaint.setColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
        }
        // stroke 색값이 유효한 경우 - 외곽선 색 설정
        if (stroke != null && !stroke.equalsIgnoreCase("none")) {
            // A stroke width is applied only when a stroke paint is created here.
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);

            int[] rgb = ColorUtils.toRgb(stroke);
            if (rgb != null)
                strokePaint.setColor(Color.rgb(rgb[0], rgb[1], rgb[2]));

            // stroke width 값을 적용한다.
            if (stroke_width != null && stroke_width.length() > 0) {
                // An unparsable stroke width keeps the Paint's default width.
                try {
                    float width = Float.parseFloat(stroke_width);
                    strokePaint.setStrokeWidth(width);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        if (radius != null) {
            try {
                // Example: radius "0.5" on bounds 200 by 100 gives mRadiusFull 50 and
                // mDrawRadiusPx 25; rounded is set after the parse, so a bad string leaves the
                // corners square.
                radiusRatio = Float.parseFloat(radius);
                rounded = true;
                mRadiusFull = getBaseRadiusPx(bounds.width(), bounds.height());
                mDrawRadiusPx = (mRadiusFull * radiusRatio);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public ShapeRenderer(Context context, PageView pageView, RectShape element, RenderNode parent) {
        // Both fields must be set before init, which reads them.
        this.node = parent;
        this.element = element;
        init();
    }

    public void drawSVG(Canvas canvas) {
    }
}
