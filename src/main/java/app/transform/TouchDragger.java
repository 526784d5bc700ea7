/*
 * Moves a rectangle with a one-finger drag, keeps it inside an optional edit area, and shifts an
 * inner image rect and one or two handle rects by the same offset. ACTION_DOWN records the touch
 * point in local coordinates and the rect's top-left corner. Each ACTION_MOVE places the rect at
 * that start plus the total pointer offset, so steps don't accumulate error, then clamps it and
 * shifts the image and handles by how far the rect really moved this step. Local coordinates
 * divide the raw point by scaleFactor and subtract the translation, set by constructor or setters.
 */
package app.transform;

import android.graphics.RectF;
import android.view.MotionEvent;

import app.book.cart.Point;

public class TouchDragger {
	/** 드래그 가능한 범위, 상대 좌표 */
	private RectF editArea;

	/**
	 * ACTION_DOWN must come first, because ACTION_MOVE reads this point.
	 */
	Point startPoint;
	float startLeft;
	float startTop;

	private RectF objectHandleBtn;
	private RectF handleBtnSecond;

	/**
	 * The last container passed to onTouch, returned by getObject.
	 */
	private RectF object;
	private float scaleFactor;
	private float translateX;
	private float translateY;

	/**
	 * Starts with identity scale and no translation.
	 */
	public TouchDragger(RectF objectHandleBtn, RectF objectHandleBtn2) {
		scaleFactor = 1.0f;
		translateX = 0;
		translateY = 0;
		this.objectHandleBtn = objectHandleBtn;
		this.handleBtnSecond = objectHandleBtn2;
	}

	public TouchDragger(RectF objectHandleBtn, RectF objectHandleBtn2, float scaleFactor, float translateX, float translateY) {
		this.objectHandleBtn = objectHandleBtn;
		this.handleBtnSecond = objectHandleBtn2;
		this.scaleFactor = scaleFactor;
		this.translateX = translateX;
		this.translateY = translateY;
	}

	/**
	 * Scale is applied before translation: scale 2, translateX 10 and raw x 100 give 40.
	 */
	private Point toLocalPoint(MotionEvent e) {
		Point lp = new Point();
		lp.x = e.getX() / scaleFactor - translateX;
		lp.y = e.getY() / scaleFactor - translateY;
		return lp;
	}

	public RectF getObject() {
		return object;
	}

	public RectF getmObjectHandleBtn() {
		return objectHandleBtn;
	}

	public float getmScaleFactor() {
		return scaleFactor;
	}

	public float getmTranslateX() {
		return translateX;
	}

	public float getmTranslateY() {
		return translateY;
	}

	/**
	 * Only ACTION_DOWN and ACTION_MOVE change state; every path returns false.
	 */
	public boolean onTouch(RectF container, RectF image, MotionEvent e) {
		this.object = container;
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startPoint = toLocalPoint(e);
			startLeft = container.left;
			startTop = container.top;

			if (image != null) {
				float left = image.left;
				float top = image.top;
			}
			float startBtnHandleLeft = objectHandleBtn.left;
			float startBtnHandleTop = objectHandleBtn.top;

			if (handleBtnSecond != null) {
				float s_left = handleBtnSecond.left;
				float s_top = handleBtnSecond.top;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			Point fp = toLocalPoint(e);
			float xd = fp.x - startPoint.x;
			float yd = fp.y - startPoint.y;
			float oldLeft = container.left;
			float oldTop = container.top;
			float oldWidth = container.width();
			float oldHeight = container.height();
			// The position comes from the gesture start, not from the previous step.
			float left = startLeft + xd;
			float top = startTop + yd;
			float right = left + oldWidth;
			float bottom = top + oldHeight;

			// Clamps one unit inside each edge; right and bottom are checked after left and top,
			// so in an area 0..100 a rect 150 wide ends at right 99, left -51.
			if (editArea != null) {
				if (left < editArea.left) {
					left = editArea.left + 1;
					right = left + oldWidth;
				}
				if (right > editArea.right) {
					right = editArea.right - 1;
					left = right - oldWidth;
				}
				if (top < editArea.top) {
					top = editArea.top + 1;
					bottom = top + oldHeight;
				}
				if (bottom > editArea.bottom) {
					bottom = editArea.bottom - 1;
					top = bottom - oldHeight;
				}
			}

			container.left = left;
			container.top = top;
			container.right = right;
			container.bottom = bottom;

			// The real step after clamping, so the image and handles stay aligned with the rect
			// even when it hits an edge.
			float xdiff = container.left - oldLeft;
			float ydiff = container.top - oldTop;

			if (image != null) {
				// 이미지를 이동하자.
				float w = image.width();
				float h = image.height();
				image.left += xdiff;
				image.top += ydiff;
				image.right = image.left + w;
				image.bottom = image.top + h;
			}

			// btn도 움직이자.
			float btnW = objectHandleBtn.width();
			float btnH = objectHandleBtn.height();
			objectHandleBtn.left = objectHandleBtn.left + xdiff;
			objectHandleBtn.top = objectHandleBtn.top + ydiff;
			objectHandleBtn.right = objectHandleBtn.left + btnW;
			objectHandleBtn.bottom = objectHandleBtn.top + btnH;

			// btn도 움직이자.
			if (handleBtnSecond != null) {
				float btnW2 = handleBtnSecond.width();
				float btnH2 = handleBtnSecond.height();
				handleBtnSecond.left = handleBtnSecond.left + xdiff;
				handleBtnSecond.top = handleBtnSecond.top + ydiff;
				handleBtnSecond.right = handleBtnSecond.left + btnW2;
				handleBtnSecond.bottom = handleBtnSecond.top + btnH2;
			}
			break;
		}
		return false;
	}

	/**
	 * Null turns clamping off.
	 */
	public void setEditArea(RectF area) {
		this.editArea = area;
	}

	public void setmObjectHandleBtn(RectF mObjectHandleBtn) {
		this.objectHandleBtn = mObjectHandleBtn;
	}

	public void setmObjectHandleBtn2(RectF mObjectHandleBtn) {
		this.handleBtnSecond = mObjectHandleBtn;
	}

	/**
	 * Used as a divisor in toLocalPoint.
	 */
	public void setmScaleFactor(float mScaleFactor) {
		this.scaleFactor = mScaleFactor;
	}

	public void setmTranslateX(float translateX) {
		this.translateX = translateX;
	}

	public void setmTranslateY(float translateY) {
		this.translateY = translateY;
	}

}
