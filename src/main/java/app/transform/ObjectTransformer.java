/*
 * Resizes or rotates a rectangle from a stream of touch events, and carries an inner image rect
 * and two handle rects along with it. onTouch converts each event point using the caller's scale
 * and translation and records the start geometry on ACTION_DOWN. On ACTION_MOVE it either turns
 * angle by the pointer's sweep around the centre (ROTATE) or changes the rect's size (ZOOM), then
 * places both handles at the rect's rotated bottom corners. On ACTION_UP in ZOOM mode,
 * retouchCoord pulls the rect back inside editArea. The container passed to onTouch is edited in
 * place and kept as object, so retouchCoord and getObject see that same instance.
 */
package app.transform;

import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import app.book.cart.Point;
import app.book.render.PageView;
import app.util.Point2F;

public class ObjectTransformer {
	/** 드래그 가능한 범위, 상대 좌표 */
	RectF editArea;
	/**
	 * The rect being transformed; every onTouch call replaces it with the container argument, so a
	 * value from setObject lasts only until the next event.
	 */
	private RectF object;
	private float angle;
	private float scaleFactor;
	private float translateX;
	private float translateY;
	/**
	 * Handle rects are moved in place; btnZoom may be null and is checked before use, but
	 * btnRotate is not.
	 */
	private RectF btnRotate;
	private RectF btnZoom;
	/**
	 * True keeps the aspect ratio by scaling about the centre; false lets width and height change
	 * independently.
	 */
	private boolean ratioZoom;
	/**
	 * When true, a zoom makes the image take the rect's bounds exactly instead of being scaled or
	 * fitted.
	 */
	private boolean matchParent;
	/**
	 * Centre of the object captured by updateCenter at ACTION_DOWN; it is the pivot for both the
	 * rotation sweep and the ratio-zoom distance.
	 */
	private Point center;
	/**
	 * Angle at touch down; ROTATE adds the sweep to this rather than to the current angle, so each
	 * move sets an absolute angle instead of compounding.
	 */
	float startAngle;
	float btnRotateWidth;
	float btnRotateHeight;
	Point startPoint;
	float startWidth;
	float startHeight;
	float startLeft;
	float startTop;

	// 비율 맞춰주기용
	float origWidth;
	float origHeight;
	float origLeft;
	float origTop;

	public static enum TransformMode {
		ROTATE, ZOOM
	}

	/**
	 * Defaults to ZOOM; read at DOWN to choose how vecX/vecY are set, and again at MOVE and UP.
	 */
	TransformMode mode;

	/**
	 * -1 means no point recorded yet, and the move threshold is skipped while lastX stays -1.
	 */
	float lastX = -1;
	float lastY = -1;
	/**
	 * In ROTATE, the pointer vector from the centre at DOWN with y flipped so up is positive; in
	 * ZOOM, the raw DOWN point used as the origin of the free-resize drag.
	 */
	float vecX;
	float vecY;
	float lastAngle;

	public ObjectTransformer(RectF btnRotate, RectF btnZoom, float angle) {
		scaleFactor = 1.0f;
		translateX = 0;
		translateY = 0;
		ratioZoom = true;
		matchParent = false;
		mode = TransformMode.ZOOM;
		this.angle = angle;
		this.btnRotate = btnRotate;
		this.btnZoom = btnZoom;
	}

	/**
	 * Euclidean distance truncated to two decimals, e.g. (0,0)-(3,4) gives 5.0 and a diagonal of 1
	 * gives 1.41; coinciding points give 0.
	 */
	private float distance(Point a, Point b) {
		float xdiff = a.x - b.x;
		float ydiff = a.y - b.y;
		double distance = Math.sqrt(xdiff * xdiff + ydiff * ydiff);
		return (int) (distance * 100) / 100f;

	}

	private Point pointAt(float x, float y) {
		Point p = new Point();
		p.x = x;
		p.y = y;
		return p;
	}

	/**
	 * Reuses one Point instance; object must be set before this runs.
	 */
	private void updateCenter() {
		float centerX = object.centerX();
		float centerY = object.centerY();
		if (center == null) {
			center = new Point();
		}
		center.x = centerX;
		center.y = centerY;
	}

	public float getAngle() {
		return angle;
	}

	public RectF getObject() {
		return object;
	}

	public boolean isRatioZoom() {
		return ratioZoom;
	}

	/**
	 * The scale and translation arguments are stored into the fields for this call; every path
	 * returns false, so the event is never reported as consumed.
	 */
	public boolean onTouch(MotionEvent e, RectF container, RectF image, float scaleFactor, float translateX, float translateY) {
		if (container == null)
			return false;

		// Backups let a move rejected by the size limit restore the state from before this call.
		float backupScaleFactor = this.scaleFactor;
		RectF backupObject = this.object;
		float backupTranslateY = this.translateY;
		float backupTranslateX = this.translateX;

		this.scaleFactor = scaleFactor;
		this.translateY = translateY;
		this.translateX = translateX;

		float fcx = PageView.getScaleCoord(e.getX(), this.scaleFactor, this.translateX);
		float fcy = PageView.getScaleCoord(e.getY(), this.scaleFactor, this.translateY);

		// From here on the container itself is edited in place.
		object = container;
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Start values stay fixed for the gesture: ratio zoom scales from
			// startWidth/startHeight, not from the last move, so sizes don't compound.
			startPoint = pointAt(fcx, fcy);
			startWidth = object.width();
			startHeight = object.height();
			startLeft = container.left;
			startTop = container.top;
			lastAngle = angle;
			float btnX = btnRotate.left;
			float btnY = btnRotate.top;
			btnRotateWidth = btnRotate.width();
			btnRotateHeight = btnRotate.height();
			lastX = fcx;
			lastY = fcy;
			Log.d("dev", "lastAngle : " + lastAngle);

			// 비율 맞춰주기용 기준 w,h값
			vecX = fcx;
			vecY = fcy;
			origWidth = object.width();
			origHeight = object.height();
			origLeft = container.left;
			origTop = container.top;
			startAngle = angle;
			// Screen y grows downward, so centerY - fcy makes up positive for the atan2 below.
			if (mode == TransformMode.ROTATE) {
				vecX = fcx - container.centerX();
				vecY = container.centerY() - fcy;
			}

			updateCenter();
			break;

		case MotionEvent.ACTION_UP:
			// Only ZOOM needs the clamp into editArea on release; rotation leaves the bounds
			// unchanged.
			if (mode == TransformMode.ZOOM) {
				retouchCoord(container, image);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// ignore moves of less than 10 units on both axes
			if (lastX != -1 && Math.abs(fcx - lastX) < 10 && Math.abs(fcy - lastY) < 10)
				return false;

			float oldLeft = lastX;
			float oldTop = lastY;
			// Deltas since the last accepted move feed only the free (non-ratio) size; height uses
			// the negated y delta, so dragging right 20 and up 15 adds 20 to width and 15 to
			// height.
			float xyDistance = fcx - lastX;
			float yxDistance = fcy - lastY;

			lastX = fcx;
			lastY = fcy;

			Point o = center;
			Point a = startPoint;
			Point b = pointAt(fcx, fcy);
			float c = distance(o, a);
			float d = distance(o, b);
			// Ratio of the pointer's distance from the centre now to its distance at DOWN, e.g.
			// 75/50 = 1.5 turns a 100x60 start size into 150x90.
			float magnifyDistance = d / c;
			int newWidth, newHeight;
			if (ratioZoom) {
				newWidth = (int) (startWidth * magnifyDistance);
				newHeight = (int) (startHeight * magnifyDistance);
			} else {
				newWidth = (int) (object.width() + xyDistance);
				newHeight = (int) (object.height() + yxDistance * -1);
				// Free sizes under 10 on either axis drop the move before any state changes.
				if (newWidth < 10 || newHeight < 10) {
					return false;
				}
			}

			Log.d("dev", "");

			if (mode == TransformMode.ROTATE) {
				// angle change
				Point c2 = center;
				float centerX = c2.x;
				float centerY = c2.y;
				float lastVx = fcx - centerX;
				float lastVy = centerY - fcy;
				double lastAngleRad = Math.atan2(vecY, vecX);
				double targetAngleRad = Math.atan2(lastVy, lastVx);

				// Start-vector angle minus current-vector angle, truncated to whole degrees and
				// wrapped to 0..360: start 0° and now 90° gives -90, then 270.
				float angleDiff = (int) (Math.toDegrees(lastAngleRad) - Math.toDegrees(targetAngleRad));

				if (angleDiff < 0) {
					angleDiff += 360;
				}

				float newAngle = startAngle + angleDiff;
				angle = newAngle % 360;
			} else {	
				// Per-move factors against the current size, used below to scale the image in
				// ratio mode.
				float zoomXFactor = newWidth / object.width();
				float zoomYFactor = newHeight / object.height();
				
				// MODE ZOOM
				float oLeft = object.left;
				float oTop = object.top;
				float oRight = object.right;
				float oBottom = object.bottom;

				if (ratioZoom) {
					// Grows the rect about its start centre: startLeft 100, startWidth 100 and
					// newWidth 150 give left 75 and right 225, centre still 150.
					object.left = startLeft - (newWidth - startWidth) / 2;
					object.top = startTop - (newHeight - startHeight) / 2;

					object.right = object.left + newWidth;
					object.bottom = object.top + newHeight;

					// Below 20 on either side, the rect, last point and view fields are all
					// reverted, and the call returns before the handles move.
					if (object.width() < 20 || object.height() < 20) {
						object.left = oLeft;
						object.top = oTop;
						object.right = oRight;
						object.bottom = oBottom;

						lastX = oldLeft;
						lastY = oldTop;
						this.object = backupObject;
						this.translateX = backupTranslateX;
						this.translateY = backupTranslateY;
						this.scaleFactor = backupScaleFactor;
						// 최소의 사이즈가 되면 줄어들지 않게 하자.
						Log.d("dev", "limit minimum size!!");
						return false;
					}
					Log.d("dev", "ratioZoom");
				} else {
					// resize along the object's rotated axes
					float rad = (float) Math.toDegrees(Math.atan2(fcy - vecY, fcx - vecX));
					if (rad < 0) {
						rad = rad + 360;
					}
					float vecGegenkathete = fcy - vecY;
					float vecAnkathete = fcx - vecX;
					float rotation = angle;
					Log.d("aaa", "rotation : " + rotation);
					double hypotenuse = Math.sqrt(vecGegenkathete * vecGegenkathete + vecAnkathete * vecAnkathete);
					// Projects the drag onto the rect's axes turned by angle: at angle 0, a drag
					// of 30 to the right gives nX 30 and nY 0.
					float nX = (int) (hypotenuse * Math.cos(Math.toRadians(rad - rotation)));
					float nY = (int) (hypotenuse * Math.sin(Math.toRadians(rad - rotation)));

					// Each axis grows by twice the projection because its left or top edge also
					// moves out by it, keeping the centre: width becomes origWidth+60 and left
					// becomes origLeft-30.
					float freeWidth = origWidth + nX * 2;
					float freeHeight = origHeight + nY * 2;

					// Each axis is applied only while above 10, so one side can keep changing
					// while the other holds.
					if (freeWidth > 10) {
						object.left = origLeft - nX;
						object.right = object.left + freeWidth;

					}

					if (freeHeight > 10) {
						object.top = origTop - nY;
						object.bottom = object.top + freeHeight;
					}
				}

				// A second floor of 5 covers both zoom styles; it restores state but does not
				// return, so the handles are still re-placed.
				if (object.width() < 5 || object.height() < 5) {
					object.left = oLeft;
					object.top = oTop;
					object.right = oRight;
					object.bottom = oBottom;
					lastX = oldLeft;
					lastY = oldTop;
					this.object = backupObject;
					this.translateX = backupTranslateX;
					this.translateY = backupTranslateY;
					this.scaleFactor = backupScaleFactor;
					// 최소의 사이즈가 되면 줄어들지 않게 하자.
					Log.d("dev", "limit minimum size!!");
				}

				// 사진도 따라가자.
				if (image != null) {
					float left;
					float top;
					float width;
					float height;
					if (matchParent) {
						left = object.left;
						top = object.top;
						width = object.width();
						height = object.height();
					} else {
						if (ratioZoom) {
							// container의 비율대로 움직이자.
							width = image.width() * zoomXFactor;
							height = image.height() * zoomYFactor;
							left = object.centerX() - width / 2;
							top = object.centerY() - height / 2;
						} else {
							// 안에들어가게.
							float z = 1f;
							float objectRatioW = object.width() / image.width();
							float objectRatioH = object.height() / image.height();
							if (objectRatioW > objectRatioH) {
								z = objectRatioW;
							} else {
								z = objectRatioH;
							}
							width = image.width() * z;
							height = image.height() * z;
							left = object.centerX() - width / 2;
							top = object.centerY() - height / 2;

						}
					}

					image.set(left, top, width + left, height + top);
				}
			}

			// 회전 기준점
			float bX = object.left;
			float bY = object.bottom;
			Point fix2 = new Point();
			fix2.x = Math.round(bX);
			fix2.y = Math.round(bY);

			// The rotate handle is centred on the bottom-left corner, after passing it to
			// degreeRotateAt with the rect centre and angle; its offset uses the size saved at
			// DOWN, while its right and bottom use the current size.
			float w2 = btnRotate.width();
			float h2 = btnRotate.height();
			Point2F rotatePoint = new Point2F(bX, bY);

			rotatePoint.degreeRotateAt(object.centerX(), object.centerY(), angle);
			btnRotate.left = rotatePoint.x - btnRotateWidth / 2;
			btnRotate.top = rotatePoint.y - btnRotateHeight / 2;
			btnRotate.right = btnRotate.left + w2;
			btnRotate.bottom = btnRotate.top + h2;

			// The zoom handle is placed the same way on the bottom-right corner, using its own
			// current size.
			if (btnZoom != null) {
				bX = object.right;
				bY = object.bottom;
				Point fix = new Point();
				fix.x = Math.round(bX);
				fix.y = Math.round(bY);
				float w3 = btnZoom.width();
				float h3 = btnZoom.height();

				rotatePoint = new Point2F(bX, bY);
				rotatePoint.degreeRotateAt(object.centerX(), object.centerY(), angle);
				btnZoom.left = rotatePoint.x - w3 / 2;
				btnZoom.top = rotatePoint.y - h3 / 2;
				btnZoom.right = btnZoom.left + w3;
				btnZoom.bottom = btnZoom.top + h3;
			}
			break;
		}

		return false;
	}

	/**
	 * Does nothing when object or editArea is null. A rect larger than the area on either axis is
	 * scaled by z = min(aw/w, ah/h) and snapped to the area's top-left: an area of 300x200 and a
	 * rect of 600x200 give z 0.5 and 300x100. The image gets the same z, centred on the rect.
	 */
	public void retouchCoord(RectF object, RectF image) {
		if (object == null || editArea == null)
			return;

		float oldLeft = object.left;
		float oldTop = object.top;
		float oldWidth = object.width();
		float oldHeight = object.height();

		float left = object.left;
		float top = object.top;
		float width = object.width();
		float height = object.height();
		float right = object.right;
		float bottom = object.bottom;

		float ax = editArea.left;
		float ay = editArea.top;
		float ar = editArea.right;
		float ab = editArea.bottom;
		float aw = editArea.width();
		float ah = editArea.height();

		boolean change = false;

		if (object.width() > aw || object.height() > ah) {
			change = true;
			// 비율을 맞춰서 containerRect 범위 안으로 넣자.
			float objectRatioW = aw / object.width();
			float objectRatioH = ah / object.height();
			float z = 1f;
			if (objectRatioW > objectRatioH) {
				z = objectRatioH;
			} else {
				z = objectRatioW;
			}
			object.left = ax;
			object.top = ay;
			object.right = width * z + object.left;
			object.bottom = height * z + object.top;

			// 이미지 따라가자.
			if (image != null) {
				float imageRatioX = image.left / oldLeft;
				float imageRatioY = image.top / oldTop;

				float imageWidth = image.width() * z;
				float imageHeight = image.height() * z;

				Log.d("dev", "***imageRatioX :" + imageRatioX);
				Log.d("dev", "***imageRatioY :" + imageRatioY);

				image.left = object.centerX() - imageWidth / 2;
				image.top = object.centerY() - imageHeight / 2;

				image.right = image.left + imageWidth;
				image.bottom = image.top + imageHeight;
			}

		} else {
			// Smaller rects are only shifted, keeping their size: area left 0 and rect left -20
			// with width 100 become 0..100; right and bottom are checked last, so they win when
			// both sides overflow.
			if (object.left < editArea.left) {
				right = editArea.left + width;
				left = editArea.left;
				change = true;
			}
			if (object.right > editArea.right) {
				left = editArea.right - width;
				right = editArea.right;
				change = true;
			}
			if (object.top < editArea.top) {
				bottom = editArea.top + height;
				top = editArea.top;
				change = true;
			}
			if (object.bottom > editArea.bottom) {
				top = editArea.bottom - height;
				bottom = editArea.bottom;
				change = true;
			}
			if (change) {
				object.left = left;
				object.right = right;
				object.top = top;
				object.bottom = bottom;

				// The shift is how far this.object's top-left moved from the passed rect's old
				// top-left; onTouch passes the same rect as both.
				float xdiff = this.object.left - oldLeft;
				float ydiff = this.object.top - oldTop;

				if (image != null) {
					float w = image.width();
					float h = image.height();
					image.left += xdiff;
					image.top += ydiff;
					image.right = image.left + w;
					image.bottom = image.top + h;
				}
			}
		}

		// The handles are re-placed only when the rect actually changed.
		if (change) {
			// 회전 기준점
			float bX = this.object.left;
			float bY = this.object.bottom;
			Point fix3 = new Point();
			fix3.x = Math.round(bX);
			fix3.y = Math.round(bY);

			float w3 = btnRotate.width();
			float h3 = btnRotate.height();
			Point2F rotatePoint = new Point2F(bX, bY);

			rotatePoint.degreeRotateAt(this.object.centerX(), this.object.centerY(), angle);
			btnRotate.left = rotatePoint.x - btnRotateWidth / 2;
			btnRotate.top = rotatePoint.y - btnRotateHeight / 2;
			btnRotate.right = btnRotate.left + w3;
			btnRotate.bottom = btnRotate.top + h3;

			if (btnZoom != null) {
				bX = this.object.right;
				bY = this.object.bottom;
				Point fix4 = new Point();
				fix4.x = Math.round(bX);
				fix4.y = Math.round(bY);

				w3 = btnZoom.width();
				h3 = btnZoom.height();

				rotatePoint = new Point2F(bX, bY);

				rotatePoint.degreeRotateAt(this.object.centerX(), this.object.centerY(), angle);
				btnZoom.left = rotatePoint.x - btnRotateWidth / 2;
				btnZoom.top = rotatePoint.y - btnRotateHeight / 2;
				btnZoom.right = btnZoom.left + w3;
				btnZoom.bottom = btnZoom.top + h3;
			}
		}
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	/**
	 * Without an area, retouchCoord returns at once.
	 */
	public void setEditArea(RectF containerTransformArea) {
		this.editArea = containerTransformArea;
	}

	public void setMatchParent(boolean matchParent) {
		this.matchParent = matchParent;
	}

	public void setMode(TransformMode mode) {
		this.mode = mode;
	}

	public void setObject(RectF object) {
		this.object = object;
	}

	public void setRatioZoom(boolean ratioZoom) {
		this.ratioZoom = ratioZoom;
	}

	/**
	 * ACTION_DOWN overwrites this with the current angle.
	 */
	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public void setmBtnRotate(RectF mBtnRotate) {
		this.btnRotate = mBtnRotate;
	}

	public void setmBtnZoom(RectF mBtnZoom) {
		this.btnZoom = mBtnZoom;
	}

}
