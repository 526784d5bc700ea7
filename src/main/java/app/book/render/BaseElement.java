/*
 * Base for canvas elements, holding the element's rotatable bounds, its angle and the hit
 * rectangles of its zoom and rotate handles. Each handle rectangle is worked out from bounds and
 * angle on first request and then cached; only destroy clears the cache here.
 */
package app.book.render;

import android.graphics.RectF;

import app.transform.RotatableRect;

/**
 * 画布中画面元素的基类
 */
public class BaseElement {
    /**缩放控制点的位置*/
    protected RectF zoomHandle;

    /**旋转控制点的位置*/
    protected RectF rotateHandle;

    /**元素容器边框rect*/
    protected RotatableRect bounds;

    /**角度*/
    protected float angle = 0.0f;

    public  void destroy(){
        bounds = null;
        zoomHandle = null;
        rotateHandle = null;
    }

    public float getAngle() {
        return this.angle;
    }

    public RectF getCoord() {
        return bounds;
    }

    /**
     * 根据元素容器,rotateLabelSize(画布界面中旋转点标签大小),计算获得旋转点击区域
     */
    public RectF rotateHandleArea(float rotateLabelSize) {
        // The handle is computed only once, when bounds exist, and later changes to angle or
        // bounds do not move the cached rect.
        if(rotateHandle==null&&bounds!=null){
            rotateHandle = bounds.getRotateHandlePoint(angle).toRectF(rotateLabelSize);
        }
        return rotateHandle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * 根据元素容器,zoomLabelSize(画布界面中缩放点标签大小),计算获得缩放点击区域
     */
    public RectF zoomHandleArea(float zoomLabelSize) {
        if(zoomHandle==null&&bounds!=null){
            zoomHandle = bounds.getZoomHandlePoint(angle).toRectF(zoomLabelSize);
        }
        return zoomHandle;
    }
}
