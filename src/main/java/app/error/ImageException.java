/*
 * Checked exception that only passes a detail message to its superclass.
 */
package app.error;

public class ImageException extends Exception {
    public ImageException(String detailMessage) {
        super(detailMessage);
    }
}
