package app.util;

/**
 * A mutable point. Every transform changes this instance and returns it, so calls can be chained.
 */
public class Point2F {

    public float x;
    public float y;

    public Point2F(float paramFloat1, float paramFloat2)
    {
        this.x = paramFloat1;
        this.y = paramFloat2;
    }

    /**
     * Same as rotateAt, but the angle is in degrees. Example: (2,1) turned 90 degrees about (1,1)
     * becomes about (1,2).
     */
    public Point2F degreeRotateAt(float paramFloat1, float paramFloat2, float paramFloat3)
    {
        float tmpFloat = (float)Math.toRadians(paramFloat3);
        return translate(-paramFloat1, -paramFloat2).rotate(tmpFloat).translate(paramFloat1, paramFloat2);
    }

    /**
     * Angle in radians about the origin. (1,0) turned by pi/2 becomes about (0,1), which is
     * counter-clockwise when y points up.
     */
    public Point2F rotate(float paramFloat)
    {
        float f1 = (float)Math.cos(paramFloat);
        float f2 = (float)Math.sin(paramFloat);
        float f3 = this.x;
        float f4 = this.y;
        this.x = (f3 * f1 - f4 * f2);
        this.y = (f3 * f2 + f4 * f1);
        return this;
    }

    public Point2F rotateAt(float paramFloat1, float paramFloat2, float paramFloat3)
    {
        // The point is moved so the pivot is at the origin, rotated, then moved back. Reordering
        // these steps would rotate about the origin instead of the pivot.
        return translate(-paramFloat1, -paramFloat2).rotate(paramFloat3).translate(paramFloat1, paramFloat2);
    }

    public Point2F scale(float paramFloat1, float paramFloat2)
    {
        this.x *= paramFloat1;
        this.y *= paramFloat2;
        return this;
    }

    public Point2F translate(float paramFloat1, float paramFloat2)
    {
        this.x += paramFloat1;
        this.y += paramFloat2;
        return this;
    }
}
