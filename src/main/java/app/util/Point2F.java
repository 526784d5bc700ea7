/*
 * A mutable 2D point whose transforms change x and y in place and return this, so calls chain onto
 * the same object.
 */
package app.util;

public class Point2F {

    public float x;
    public float y;

    public Point2F(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public Point2F degreeRotateAt(float pivotX, float pivotY, float degrees)
    {
        float radians = (float)Math.toRadians(degrees);
        // Moves the pivot to the origin, rotates, then moves back; (2,1) about (1,1) by 90 degrees
        // ends near (1,2).
        return translate(-pivotX, -pivotY).rotate(radians).translate(pivotX, pivotY);
    }

    public Point2F rotate(float radians)
    {
        float cos = (float)Math.cos(radians);
        float sin = (float)Math.sin(radians);
        // The old values are kept because x is overwritten before y is computed.
        float oldX = this.x;
        float oldY = this.y;
        this.x = (oldX * cos - oldY * sin);
        this.y = (oldX * sin + oldY * cos);
        return this;
    }

    public Point2F rotateAt(float pivotX, float pivotY, float radians)
    {
        return translate(-pivotX, -pivotY).rotate(radians).translate(pivotX, pivotY);
    }

    public Point2F scale(float scaleX, float scaleY)
    {
        this.x *= scaleX;
        this.y *= scaleY;
        return this;
    }

    public Point2F translate(float dx, float dy)
    {
        this.x += dx;
        this.y += dy;
        return this;
    }
}
