/*
 * Turns a draw element into a bitmap resource, given app settings.
 */
package app.gallery.select.buffer;

import app.constants.AppSettings;
import app.print.model.DrawElement;

//将绘制元素转换为位图资源
public interface  ElementConverter{
    BitmapResource toBitmapResource(DrawElement tag, AppSettings appSettings);
}
