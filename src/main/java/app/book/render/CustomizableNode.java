/*
 * Declares one boolean query, isUserCustom, for implementing nodes.
 */
package app.book.render;

public interface CustomizableNode {

	public abstract boolean isUserCustom();

}
