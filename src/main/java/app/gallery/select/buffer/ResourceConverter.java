/*
 * Lets a draw element build its BitmapResource at a given sampling.
 */
package app.gallery.select.buffer;

import app.constants.AppSettings;

public interface ResourceConverter {
    public BitmapResource toBitmapResource(AppSettings context, int sampling);
    public String getLocalPath(AppSettings context);
}
