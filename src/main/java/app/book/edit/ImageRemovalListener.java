/*
 * Callback a hosting context implements so an image can be removed by its original file id.
 */
package app.book.edit;

public interface ImageRemovalListener {
    public void removeImage(String imageId);
}
