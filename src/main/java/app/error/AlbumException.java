/*
 * Checked exception that only passes a detail message to its superclass.
 */
package app.error;

public class AlbumException extends Exception {
    public AlbumException(String detailMessage) {
        super(detailMessage);
    }
}
