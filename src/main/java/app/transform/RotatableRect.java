/*
 * A RectF that carries a rotation angle and reports where its corners land once rotated about its
 * centre. The four *ForAngle getters pass the top-left or bottom-right corner through
 * Point2F.degreeRotateAt with the stored angle and return one coordinate. The two handle-point
 * methods do the same for the bottom-left and bottom-right corners, but take the angle as an
 * argument and return a PointMarker.
 */
package app.transform;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import app.util.Point2F;
import com.zentalin.ilark.sbook2.activity.images.PointMarker;

public class RotatableRect extends RectF {
	/**
	 * Read only by the four *ForAngle getters; the handle-point methods use their argument
	 * instead.
	 */
	float angle;

	
	public RotatableRect() {
	}
	
	public RotatableRect(float left, float top, float right, float bottom, float angle) {
		super(left, top, right, bottom);
		this.angle = angle;
	}
	
	public RotatableRect(Rect r, float angle) {
		super(r);
		this.angle = angle;
	}

	public RotatableRect(RectF r, float angle) {
		super(r);
		this.angle = angle;
	}

	public float getAngle() {
		return angle;
	}
	
	
	/**
	 * Each getter rotates the corner again and keeps one coordinate, so reading x and y costs two
	 * rotations.
	 */
	public float getBottomForAngle() {
		Point2F bottom_right = new Point2F(right, bottom);
		bottom_right.degreeRotateAt(this.centerX(), this.centerY(), angle);
		return bottom_right.y;
	}
	
	
	public float getRightForAngle() {
		Point2F bottom_right = new Point2F(right, bottom);
		bottom_right.degreeRotateAt(this.centerX(), this.centerY(), angle);
		return bottom_right.x;
	}
	
	
	public float getTopForAngle() {
		Point2F pivot = new Point2F(left, top);
		pivot.degreeRotateAt(this.centerX(), this.centerY(), angle);
		return pivot.y;
	}
	
	
	public float getleftForAngle() {
		Point2F pivot = new Point2F(left, top);
		pivot.degreeRotateAt(this.centerX(), this.centerY(), angle);
		return pivot.x;
	}
	
	
	public void setAngle(float angle) {
		this.angle = angle;
	}
	
	
	/**
	 * Gives the bottom-left corner, the same corner ObjectTransformer centres its rotate handle
	 * on; with objectRotation 0, the corner is returned unrotated.
	 */
	public PointMarker getRotateHandlePoint(float objectRotation) {
		PointMarker outputPoint = new PointMarker();
		float marginLeft = left;
		float marginTop = top;
		float containerWidth = width();
		float containerHeight = height();
		
		float centerX = marginLeft + containerWidth/2;
		float centerY = marginTop + containerHeight/2;
		
		Log.d("dev", "=== object angle : " + objectRotation);
		outputPoint.x = marginLeft;
		outputPoint.y = marginTop + containerHeight;
		
		if (objectRotation != 0) {
			Point2F rotateCoord = new Point2F(outputPoint.x, outputPoint.y).degreeRotateAt(centerX, centerY, objectRotation);
			outputPoint.x = rotateCoord.x;
			outputPoint.y = rotateCoord.y;
		}
		return outputPoint;
	}
	
	/**
	 * Gives the bottom-right corner, where ObjectTransformer puts the zoom handle, and rotates it
	 * only when objectRotation is nonzero.
	 */
	public PointMarker getZoomHandlePoint(float objectRotation) {
		PointMarker outputPoint = new PointMarker();
		float marginLeft = left;
		float marginTop = top;
		float containerWidth = width();
		float containerHeight = height();
		
		float centerX = marginLeft + containerWidth/2;
		float centerY = marginTop + containerHeight/2;
		
		outputPoint.x = marginLeft + containerWidth;
		outputPoint.y = marginTop + containerHeight;
		if (objectRotation != 0) {
			Point2F rotateCoord = new Point2F(outputPoint.x, outputPoint.y).degreeRotateAt(centerX, centerY, objectRotation);
			outputPoint.x = rotateCoord.x;
			outputPoint.y = rotateCoord.y;
		}
		return outputPoint;
	}
}
