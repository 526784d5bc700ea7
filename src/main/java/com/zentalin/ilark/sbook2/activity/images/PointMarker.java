/*
 * Point with a fixed radius of 15 that converts itself into a square hit rectangle around its
 * coordinates.
 */
package com.zentalin.ilark.sbook2.activity.images;

import android.graphics.RectF;

import app.book.cart.Point;

public class PointMarker extends Point {
	public static final int RADIUS_DEFAULT = 15;
	public final int RADIUS;
	public PointMarker() {
		super();
		RADIUS = RADIUS_DEFAULT;
	}
	/**
	 * The half side is RADIUS divided by scale. For example, with x = 100 and scale = 3, left is
	 * 95 and right is 105. A scale of 0 is treated as 1 to avoid dividing by zero.
	 */
	public RectF toRectF(float scale) {
		float x = this.x, y = this.y;
		if (scale == 0) {
			scale = 1;
		}
		final RectF rectF = new RectF();
		rectF.left = x-RADIUS/scale;
		rectF.top = y-RADIUS/scale;
		rectF.right = x+RADIUS/scale;
		rectF.bottom = y+RADIUS/scale;
		return rectF;
	}
}
