/*
 * Mutable pair of float coordinates, both starting at zero.
 */
package app.book.cart;

public class Point {
    public float x;
    public float y;
}
