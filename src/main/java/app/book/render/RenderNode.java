/*
 * Declares what a parent node supplies: its coordinates, angle, element and icon area, plus its
 * child renderer and the child's coordinates.
 */
package app.book.render;

import android.graphics.RectF;

import app.print.model.DrawElement;

public interface RenderNode {

	public abstract Renderer getChildRenderer();

	public abstract RectF getIconArea();

	public abstract void setChildCoord(float left, float top, float width, float height);

	public abstract RectF getCoord();

	public abstract boolean existChild();

	public abstract float getAngle();

	public abstract void setAngle(float f);

	public abstract DrawElement getTagObj();

}
