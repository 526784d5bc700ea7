/*
 * Single-method contract for starting an image load with a TaskListener.
 */
package app.network;

import app.book.edit.TaskListener;

public interface ImageLoader {

    public void startImageLoad(TaskListener delegate);
}
