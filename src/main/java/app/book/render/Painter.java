/*
 * Declares separate fill, stroke, clip and draw steps on a canvas, plus setting position and size.
 */
package app.book.render;

import android.graphics.Canvas;

//SVG 엘리먼트 표현 작업
public interface Painter {

	void drawStroke(Canvas canvas);

    void drawFill(Canvas canvas);
	
	void clipFrame(Canvas canvas);

	void runDraw(Canvas canvas);

    void setCoord(float i, float j, float width, float height);
}
