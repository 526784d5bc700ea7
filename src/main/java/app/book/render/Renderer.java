/*
 * Declares an element renderer's life cycle: init, draw on a canvas, get or set rectangle and
 * angle, save coordinates.
 */
package app.book.render;

import android.graphics.Canvas;
import android.graphics.RectF;

import app.print.model.DrawElement;

public interface Renderer {

	void init();
	
	void setAngle(float angle);

	void runDraw(Canvas canvas);
	
 	void saveCoord();

	RectF getCoord();

    void setCoord(float left, float top, float width, float height);

    DrawElement getDrawElement();

	float getAngle();
}
