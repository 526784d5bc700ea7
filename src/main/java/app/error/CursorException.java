/*
 * Checked exception that only passes a detail message to its superclass.
 */
package app.error;

public class CursorException extends Exception {
    public CursorException(String detailMessage) {
        super(detailMessage);
    }
}
