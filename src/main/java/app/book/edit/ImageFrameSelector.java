/*
 * A page view where tapping removes an image instead of selecting it. A tap on an image frame
 * clears the current selection and maps the frame's file name to the original file name. It then
 * asks the hosting context to remove that image, but only if the context implements
 * ImageRemovalListener.
 */
package app.book.edit;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.gallery.select.buffer.BitmapCache;
import app.book.render.FrameRenderer;
import app.book.render.PageView;
import app.book.render.Renderer;
import app.print.model.BookData;

public class ImageFrameSelector extends PageView {

	public ImageFrameSelector(Activity activity, BookData bookData, float w, float h, BookEditHelper bookControl, View pageSnapShot, PageDirection pageDirection, BitmapCache bitmapCache) {
		super(activity, bookData, w, h, bookControl, pageSnapShot, pageDirection, bitmapCache);
	}
	
	@Override
	public void selectElement(float x, float y) {
		Context context           = getContext();
		BookEditor mConfig        = getEditConfig();
		
		if(context == null || mConfig == null) return;

		// The selection is cleared before any check, so even a tap outside image frames leaves
		// nothing selected.
		selectedElement = null;
		BookEditHelper.setCurrentSelectElement(null);

        Renderer e   = getElement(x, y);
		
		if(e != null && (e instanceof FrameRenderer)) {			
			FrameRenderer fr = (FrameRenderer) e;
			
			if(fr.getFrameType() == FrameRenderer.FrameType.IMAGE_FRAME) {
				if(fr != null) {
					String	imageFileName = getSrc(fr);
					if(imageFileName != null && context instanceof ImageRemovalListener){
						// The thumbnail file name is converted to the original name because
						// removal works by the original id.
						String id = mConfig.getmThumbnailMaker().getOriginalFileName(imageFileName);
						((ImageRemovalListener) context).removeImage(id);
					}
				}
			}
		}
	}
}
