/*
 * Static geometry helpers for Rect and RectF: aspect-ratio fitting (fit inside or cover),
 * centring, inflating, scaling and conversion between the two types. The fits differ in whether
 * they centre the result (centerFit, scale_fit, fitRect) or pin it to the target's top-left corner
 * (innerFit, outerFit), and in whether they round. replaceWH changes and returns its argument; the
 * other methods build new rectangles. div_safe_zero turns a zero size into 0 instead of an
 * infinite or NaN quotient.
 */
package com.zentalin.ilark.activities.display;

import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtils {

	/**
	 * Cover fit: scales fit until it fills bounds on both axes and centres it, so one axis may
	 * overflow. Bounds 100x50 and fit 100x100 give ratios 2 and 1, so the width stays 100, the
	 * height becomes 100 and top moves up by 25.
	 */
	private static RectF fitRect(RectF bounds, RectF fit) {
		float boundRatio = RectUtils.div_safe_zero(bounds.width(), bounds.height());
		float fitRatio = RectUtils.div_safe_zero(fit.width(), fit.height());

		float newWidth;
		float newHeight;

		if (boundRatio < fitRatio) {
			newHeight = bounds.height();
			float scaler = RectUtils.div_safe_zero(newHeight, fit.height());
			newWidth = fit.width() * scaler;
		} else {
			newWidth = bounds.width();
			float scaler = RectUtils.div_safe_zero(newWidth, fit.width());
			newHeight = fit.height() * scaler;
		}
		RectF result = new RectF();

		result.left = bounds.left - RectUtils.div_safe_zero(newWidth - bounds.width(), 2f);
		result.top = bounds.top - RectUtils.div_safe_zero(newHeight - bounds.height(), 2f);
		result.right = result.left + newWidth;
		result.bottom = result.top + newHeight;

		return result;
	}

	/**
	 * Keeps rect's size and centres it on bound; the result may extend past bound.
	 */
	public static RectF centerAlign(RectF rect, RectF bound) {
		float rectWidth = rect.width();
		float rectHeight = rect.height();
		float boundWidth = bound.width();
		float boundHeight = bound.height();
		float boundLeft = bound.left;
		float boundTop = bound.top;

		float finalX = boundLeft + ((boundWidth / 2) - (rectWidth / 2));
		float finalY = boundTop + ((boundHeight / 2) - (rectHeight / 2));

		RectF result = new RectF();
		result.left = finalX;
		result.top = finalY;
		result.right = finalX + rectWidth;
		result.bottom = finalY + rectHeight;

		return result;
	}

	public static RectF centerFit(RectF rect, RectF bound, float margin, boolean bestFit) {

		if (rect == null || bound == null)
			return null;

		float rectWidth = rect.width();
		float rectHeight = rect.height();
		float boundWidth = bound.width();
		float boundHeight = bound.height();
		float boundLeft = bound.left;
		float boundTop = bound.top;

		float widthRatio = boundWidth / rectWidth;
		float heightRatio = boundHeight / rectHeight;

		// bestFit takes the larger ratio, which covers bound; otherwise the smaller ratio applies,
		// which fits inside. For rect 200x100 in bound 100x100 at the origin the ratios are 0.5
		// and 1: bestFit gives 200x100 at left -50, the other gives 100x50 at top 25.
		float scaleRatio = bestFit ? widthRatio > heightRatio ? widthRatio : heightRatio : widthRatio > heightRatio ? heightRatio
				: widthRatio;

		float finalWidth = rectWidth * scaleRatio;
		float finalHeight = rectHeight * scaleRatio;

		float finalX = boundLeft + ((boundWidth / 2) - (finalWidth / 2));
		float finalY = boundTop + ((boundHeight / 2) - (finalHeight / 2));

		// inflateRect adds the doubled value on every edge.
		margin *= 2;

		RectF result = new RectF();
		result.left = finalX;
		result.top = finalY;
		result.right = finalX + finalWidth;
		result.bottom = finalY + finalHeight;

		return inflateRect(result, margin);
	}

	/**
	 * A null source gives an empty RectF, not null.
	 */
	public static RectF copyRectF(RectF r) {
		RectF r2 = new RectF();
		if (r != null)
			r2.set(r.left, r.top, r.right, r.bottom);
		return r2;
	}

	/**
	 * Returns 0 when either operand is 0, so 0/0 and 5/0 both give 0.
	 */
	public static float div_safe_zero(float a, float b) {
		float res = 0;
		if (a != 0f && b != 0f) {
			res = a / b;
		}
		return res;
	}

	public static RectF inflateRect(RectF r, float unit) {
		if (r == null)
			return null;
		RectF result = new RectF();
		result.left = r.left - unit;
		result.top = r.top - unit;
		result.right = r.right + unit;
		result.bottom = r.bottom + unit;
		return result;
	}

	/**
	 * Scales b by the smaller of the width and height ratios so it fits inside a, then pins it to
	 * a's top-left without centring and rounds. a = (10,10,210,110) and b 50x50 give ratios 4 and
	 * 2, so the result is (10,10,110,110).
	 */
	public static Rect innerFit(Rect a, Rect b) {
		float aWidth = a.width();
		float aHeight = a.height();

		float bWidth = b.width();
		float bHeight = b.height();

		float aRatio = aWidth / bWidth;

		float bRatio = aHeight / bHeight;

		float cRatio = aRatio < bRatio ? aRatio : bRatio;

		float cWidth = bWidth * cRatio;
		float cHeight = bHeight * cRatio;

		float cLeft = a.left;
		float cTop = a.top;

		int left = Math.round(cLeft);
		int top = Math.round(cTop);

		int right = Math.round(cWidth + cLeft);
		int bottom = Math.round(cHeight + cTop);

		Rect crop = new Rect(left, top, right, bottom);
		return crop;
	}

	/**
	 * Only the scale factor that innerFit uses.
	 */
	public static float innerFitratio(Rect a, Rect b) {
		float aWidth = a.width();
		float aHeight = a.height();

		float bWidth = b.width();
		float bHeight = b.height();

		float aRatio = aWidth / bWidth;

		float bRatio = aHeight / bHeight;

		float cRatio = aRatio < bRatio ? aRatio : bRatio;
		return cRatio;
	}

	/**
	 * Same as innerFit but with the larger ratio, so b covers a; the same example gives
	 * (10,10,210,210).
	 */
	public static Rect outerFit(Rect a, Rect b) {
		float aWidth = a.width();
		float aHeight = a.height();

		float bWidth = b.width();
		float bHeight = b.height();

		float aRatio = aWidth / bWidth;

		float bRatio = aHeight / bHeight;

		float cRatio = aRatio > bRatio ? aRatio : bRatio;

		float cWidth = bWidth * cRatio;
		float cHeight = bHeight * cRatio;

		float cLeft = a.left;
		float cTop = a.top;

		int left = Math.round(cLeft);
		int top = Math.round(cTop);

		int right = Math.round(cWidth + cLeft);
		int bottom = Math.round(cHeight + cTop);

		Rect crop = new Rect(left, top, right, bottom);
		return crop;
	}

	/**
	 * RectF variant, with no rounding.
	 */
	public static RectF outerFit(RectF a, RectF b) {

		float aWidth = a.width();
		float aHeight = a.height();

		float bWidth = b.width();

		float bHeight = b.height();

		float aRatio = aWidth / bWidth;

		float bRatio = aHeight / bHeight;

		float cRatio = aRatio > bRatio ? aRatio : bRatio;

		float cWidth = bWidth * cRatio;
		float cHeight = bHeight * cRatio;

		float cLeft = a.left;
		float cTop = a.top;

		float left = cLeft;
		float top = cTop;

		float right = cWidth + cLeft;
		float bottom = cHeight + cTop;

		RectF crop = new RectF(left, top, right, bottom);

		return crop;

	}

	/**
	 * Only the scale factor that the Rect outerFit uses.
	 */
	public static float outterFitratio(Rect a, Rect b) {

		float aWidth = a.width();
		float aHeight = a.height();

		float bWidth = b.width();

		float bHeight = b.height();

		float aRatio = aWidth / bWidth;

		float bRatio = aHeight / bHeight;

		float cRatio = aRatio > bRatio ? aRatio : bRatio;

		return cRatio;

	}

	/**
	 * Rounds each edge; null in gives null out.
	 */
	public static Rect rectF2Rect(RectF r) {
		Rect r2 = null;
		if (r != null) {
			r2 = new Rect();
			r2.left = Math.round(r.left);
			r2.top = Math.round(r.top);
			r2.right = Math.round(r.right);
			r2.bottom = Math.round(r.bottom);

		}
		return r2;
	}

	/**
	 * Swaps width and height in place around the same left-top corner and returns the same object:
	 * (0,0,30,10) becomes (0,0,10,30).
	 */
	public static RectF replaceWH(RectF r) {
		if (r == null) {
			return null;
		}
		float l = r.left;
		float t = r.top;

		float w = r.height();
		float h = r.width();

		r.right = l + w;
		r.bottom = t + h;

		return r;
	}

	/**
	 * ratio is the fraction to grow by, split evenly on both sides so the centre stays put: width
	 * 100 with ratio 0.5 becomes 150 and starts 25 further left. A negative ratio shrinks the
	 * rect.
	 */
	public static RectF scaleRect(RectF r, float ratio) {

		float left = r.left - ((r.width() * ratio) / 2);
		float top = r.top - ((r.height() * ratio) / 2);
		float width = r.width() + (r.width() * ratio);
		float height = r.height() + (r.height() * ratio);
		RectF newRect = new RectF();
		newRect.set(left, top, left + width, top + height);

		return newRect;
	}

	/**
	 * Fits src inside dst with its aspect kept and centres it. With smallfill, a src smaller than
	 * dst on both axes keeps its size: 50x50 in 100x200 sits 25 in and 75 down. Otherwise the
	 * smaller ratio applies, here 2, which gives 100x100 placed 50 down.
	 */
	public static RectF scale_fit(RectF src, RectF dst, boolean smallfill) {

		RectF newR = new RectF();
		if (smallfill) {
			// 원본이 더작을경우, 그림을 확대하지 않고. 화면중앙에
			if ((src.width() < dst.width()) && src.height() < dst.height()) {
				newR.left = dst.left + RectUtils.div_safe_zero(dst.width() - src.width(), 2);
				newR.top = dst.top + RectUtils.div_safe_zero(dst.height() - src.height(), 2);
				newR.right = newR.left + src.width();
				newR.bottom = newR.top + src.height();
				return newR;
			}
		}
		float ratio = 0;

		float r_w = RectUtils.div_safe_zero(dst.width(), src.width());
		float r_h = RectUtils.div_safe_zero(dst.height(), src.height());
		ratio = r_w < r_h ? r_w : r_h;

		newR.left = dst.left + RectUtils.div_safe_zero(dst.width() - src.width() * ratio, 2);
		newR.top = dst.top + RectUtils.div_safe_zero(dst.height() - src.height() * ratio, 2);
		newR.right = newR.left + src.width() * ratio;
		newR.bottom = newR.top + src.height() * ratio;

		return newR;
	}

	public static Rect scale_fit_outer(Rect src, Rect dst) {
		RectF srcF = new RectF(src.left, src.top, src.width(), src.height());
		RectF dstF = new RectF(dst.left, dst.top, dst.width(), dst.height());

		RectF newF = fitRect(srcF, dstF);

		Rect newR = new Rect(Math.round(newF.left), Math.round(newF.top), Math.round(newF.width()), Math.round(newF.height()));

		return newR;
	}

}
