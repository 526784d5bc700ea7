/*
 * Checked exception that only passes a detail message to its superclass.
 */
package app.error;

public class ThumbnailException extends Exception {
    public ThumbnailException(String detailMessage) {
        super(detailMessage);
    }
}
