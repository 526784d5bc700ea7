/*
 * Static 2D helpers on float coordinates: the midpoint of two values, the Euclidean distance
 * between two points, and rotation of a point about a center by an angle in degrees.
 * getRotatePoint and rot return both rotated coordinates in a new Point, while rotateX and rotateY
 * each return one coordinate, computed in float.
 */
package app.book.cart;

public class GeometryUtils {

	public static double getCenter(float x1, float x2) {
		// The sum is taken in float before widening to double, e.g. 2 and 5 give 3.5.
		return (x1 + x2) / 2;
	}

	public static double getDistance(float x1, float y1, float x2, float y2) {
		// Example: (0,0) to (3,4) gives sqrt(9 + 16) = 5.
		return Math.sqrt(Math.pow(Math.abs(x2 - x1), 2) + Math.pow(Math.abs(y2 - y1), 2));
	}

	public static Point getRotatePoint(float angle, float targetX, float targetY, float centerX, float centerY) {
		double a = Math.toRadians(angle);
		double x1 = targetX - centerX;
		double y1 = targetY - centerY;
		// Offsets from the center are rotated, then the center is added back, e.g. angle 90,
		// target (1,0), center (0,0) gives about (0,1).
		double ratoTargetX = (x1 * Math.cos(a) - y1 * Math.sin(a)) + centerX;
		double ratoTargetY = x1 * Math.sin(a) + y1 * Math.cos(a) + centerY;

		Point p = new Point();
		p.x = (float) ratoTargetX;
		p.y = (float) ratoTargetY;

		return p;
	}

	public static Point rot(short angle, float prev_cx, float prev_cy, float orig_xx, float orig_yy) {

		Point p = new Point();
		// A short angle allows only whole degrees; the formula is the same as getRotatePoint.
		double a = angle / 180.0 * Math.PI;

		p.x = (float) (Math.cos(a) * (orig_xx - prev_cx) - Math.sin(a) * (orig_yy - prev_cy) + prev_cx);

		p.y = (float) (Math.sin(a) * (orig_xx - prev_cx) + Math.cos(a) * (orig_yy - prev_cy) + prev_cy);

		return p;
	}

	public static float rotateX(float angle, float prev_cx, float prev_cy, float orig_xx, float orig_yy) {
		// x_new = (x-x_c)*cos(angle)-(y-y_c)*sin(angle) + x_c
		// y_new = (x-x_c)*sin(angle)+(y-y_c)*cos(angle) + y_c
		float radian = (float) (angle * Math.PI / (float) 180);
		// Pairs with rotateY, which needs the same arguments to give the matching y.
		return (orig_xx - prev_cx) * (float) Math.cos(radian) - (orig_yy - prev_cy) * (float) Math.sin(radian) + prev_cx;
	}

	public static float rotateY(float angle, float prev_cx, float prev_cy, float orig_xx, float orig_yy) {
		// x_new = (x-x_c)*cos(angle)-(y-y_c)*sin(angle) + x_c
		// y_new = (x-x_c)*sin(angle)+(y-y_c)*cos(angle) + y_c
		float radian = (float) (angle * Math.PI / (float) 180);
		return (orig_xx - prev_cx) * (float) Math.sin(radian) + (orig_yy - prev_cy) * (float) Math.cos(radian) + prev_cy;
	}
}
