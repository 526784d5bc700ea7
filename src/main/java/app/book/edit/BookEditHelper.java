/*
 * Links the book editor's render tree to the screen that hosts it. Static converters turn a
 * Renderer into a RenderNode, and then into the ImageFrame or TextFrame it carries, or return null
 * when the kind does not match. Instance methods read the shared static
 * BookEditor.currentSelectElement, convert it, and then act on it: they remove images or text,
 * launch the album picker, or switch bottom menus. Collaborators are held through weak references,
 * so each action does nothing when one was never set or has been collected. After changing frame
 * content, the methods call invalidateView so the preview redraws.
 */
package app.book.edit;

import android.app.Activity;
import android.content.Intent;

import com.zentalin.ilark.sbook2.activity.BookEditorView;
import com.zentalin.ilark.sbook2.activity.Sbook2AlbumSelectorActivity2;
import com.zentalin.ilark.sbook2.activity.imageadd.BottomMenuController;
import com.zentalin.ilark.sbook2.activity.imageadd.TextEditor;

import app.book.cart.ConvertUtils;
import app.book.render.RenderNode;
import app.book.render.Renderer;
import app.print.model.DrawElement;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import app.print.model.TextFrame;

import java.lang.ref.WeakReference;

public class BookEditHelper {
	public static final String INTENT_KEY_SELECT_FRAME = "FRAME_ELEMENT";
	/**
	 * These extras carry the selected image frame's real width and height as floats, parsed from
	 * the frame's string dimensions in addImageEvent.
	 */
	public static final String INTENT_KEY_SELECT_FRAME_W = "IMG_FRAME_W";
	public static final String INTENT_KEY_SELECT_FRAME_H = "IMG_FRAME_H";

	/**
	 * Weak references let the helper outlive the activity, editor and menu without holding them in
	 * memory; each getter returns null once the referent is gone or was never supplied.
	 */
	private WeakReference<Activity> activityRef;
	private WeakReference<BookEditorView> bookActivityRef;
	private WeakReference<BookEditor> editorRef;
	private WeakReference<BottomMenuController> bottomMenuRef;

	/**
	 * The context is stored twice: as an Activity for starting intents, and as a BookEditorView
	 * for preview and menu calls. A non-null context must therefore be a BookEditorView, or the
	 * cast throws ClassCastException. A null context or editor leaves the matching references
	 * null.
	 */
	public BookEditHelper(Activity context, BookEditor editor) {
		if(context != null) {
			activityRef = new WeakReference<Activity>(context);
			bookActivityRef = new WeakReference<BookEditorView>((BookEditorView)context);
		}

		if(editor != null) {
			editorRef = new WeakReference<BookEditor>(editor);
			// the selected image manager is fetched but its reference is not kept
			new WeakReference<>(editor.getSelectedImageManager());
		}
	}

	private BookEditor getEditor() {
		BookEditor obj = null;
		if(editorRef != null)
			obj = editorRef.get();

		return obj;
	}
	
	/**
	 * bottomMenuRef stays null until setBottomMenuControl is called, so the menu methods do
	 * nothing before that.
	 */
	private BottomMenuController getBottomMenu() {
		BottomMenuController obj = null;
		if(bottomMenuRef != null)
			obj = bottomMenuRef.get();
		return obj;
	}
	//Renderer -> DrawElement
	public static DrawElement bookRendererImpl2DrawTagObj(Renderer rendererImpl) {
		DrawElement tagObj = null;
		try {
			// Returns the node's tag of any element kind, or null for null input or a Renderer
			// that is not a RenderNode.
			if(rendererImpl != null && rendererImpl instanceof RenderNode) {
				RenderNode frame = ((RenderNode)rendererImpl);
				tagObj = frame.getTagObj();
			}
		} catch(ClassCastException cce) {
			cce.printStackTrace();
		}

		return tagObj;
	}
	
	public static RenderNode bookRendererImpl2FrameRendererImpl(Renderer rendererImpl) {
		RenderNode frameRendererImpl = null;
		try {
			if(rendererImpl != null && rendererImpl instanceof RenderNode) {
				frameRendererImpl = (RenderNode)rendererImpl;
			}
		} catch(ClassCastException cce) {
			cce.printStackTrace();
		}

		return frameRendererImpl;
	}

	public static ImageFrame bookRendererImpl2ImageFrameTagObj(Renderer rendererImpl) {
		ImageFrame frameObj = null;
		try {
			if(rendererImpl != null && rendererImpl instanceof RenderNode) {
				RenderNode frame = ((RenderNode)rendererImpl);
				DrawElement tag = frame.getTagObj();
				// Narrows in two steps: the Renderer must be a RenderNode and its tag must be an
				// ImageFrame. For example, a RenderNode tagged with a TextFrame yields null here
				// but a frame from the text variant below.
				if(tag != null) {
					if(tag instanceof ImageFrame) {
						frameObj = ((ImageFrame)tag);
					}
				}
			}
		} catch(ClassCastException cce) {
			cce.printStackTrace();
		}

		return frameObj;
	}
	
	public static TextFrame bookRendererImpl2TextFrameTagObj(Renderer rendererImpl) {
		TextFrame frameObj = null;
		try {
			if(rendererImpl != null && rendererImpl instanceof RenderNode) {
				RenderNode frame = ((RenderNode)rendererImpl);
				DrawElement tag = frame.getTagObj();
				if(tag != null) {
					if(tag instanceof TextFrame) {
						frameObj = ((TextFrame)tag);
					}
				}
			}
		} catch(ClassCastException cce) {
			cce.printStackTrace();
		}

		return frameObj;
	}
	
	private Activity getActivity() {
		Activity act = null;
		if(activityRef != null)
			act = activityRef.get();

		return act;
	}

	private BookEditorView getBookActivity() {
		BookEditorView act = null;
		if(bookActivityRef != null)
			act = bookActivityRef.get();

		return act;
	}

	public static void setCurrentSelectElement(Renderer c) {
		// This static field is shared by every helper and editor, and the change and remove
		// methods below read it.
		BookEditor.currentSelectElement = c;
	}
	
	public void addImageEvent(RenderNode frame) {
		Activity context = getActivity();
		BookEditor editor = getEditor();
		if(context != null && editor != null) {
			Intent intent = new Intent(context, Sbook2AlbumSelectorActivity2.class);
			ImageFrame dm = null;
			DrawElement tag = frame.getTagObj();
			// Nothing is launched unless the tag is an ImageFrame. The frame is recorded on the
			// editor before the picker starts, and request code 1 is passed to
			// startActivityForResult.
			if(tag instanceof ImageFrame) {
				dm = (ImageFrame)tag;
				
				editor.setmSelectImageFrame(dm);

				if(dm != null) {
					float w = ConvertUtils.stringToFloat(dm.getRealWidth());
					float h = ConvertUtils.stringToFloat(dm.getRealHeight());

					intent.putExtra(INTENT_KEY_SELECT_FRAME_W, w);
					intent.putExtra(INTENT_KEY_SELECT_FRAME_H, h);

					context.startActivityForResult(intent, 1);
				}
			}
		}		
	}

	public void changeImageEvent() {
		// Reuses addImageEvent on the current selection and does nothing when the selection is
		// null or not a RenderNode.
		RenderNode frameRenderImpl = bookRendererImpl2FrameRendererImpl  (BookEditor.currentSelectElement);
		if(frameRenderImpl != null) {
			addImageEvent(frameRenderImpl);
		}
	}
	
	public void showBottomEditMenu(BottomMenuController.EditMode editID) {
		BottomMenuController menu = getBottomMenu();
		if(menu != null)
			menu.showEditBottom(editID);
	}
	
	public void unshowBottomEditMenu() {
		BottomMenuController menu = getBottomMenu();
		if(menu != null)
			menu.showEditBottom(BottomMenuController.EditMode.DEFAULT);
	}
	
	public void setBottomMenuControl(BottomMenuController obj) {
		// Passing null clears the reference, which turns the menu methods into no-ops.
		if(obj != null)
			bottomMenuRef = new WeakReference<BottomMenuController>(obj);			
		else
			bottomMenuRef = null;
	}
	
	public void removeText() {
		BookEditorView bookActivity = getBookActivity();
		TextFrame tObj = bookRendererImpl2TextFrameTagObj(BookEditor.currentSelectElement);
		if(tObj != null) {
			// A user-added text frame is removed as a whole element through the activity, while
			// other text goes to TextEditor.removeText. The preview is redrawn in both cases.
			if(tObj.isUserCustom()) {
				if(bookActivity != null)
					bookActivity.removeElement();
			} else {
				TextEditor.removeText(tObj);
			}
			invalidateView();
		}
	}
	public void removeImageEvent() {
		BookEditor editor = getEditor();
		if(editor != null) {
			ImageFrame iObj = bookRendererImpl2ImageFrameTagObj(BookEditor.currentSelectElement);
			if(iObj != null) {
				ImageElement2 img = iObj.getImage();
				if(img != null) {
					// The file name is read before the image is detached so that
					// editor.removeImage still receives it. The frame is cleared and redrawn
					// before that call.
					String path = img.getFileName();
					iObj.setImage(null);
					invalidateView();
					editor.removeImage(path);
				}
			}
		}
	}

	public void removeImageMultipleEvent() {
		BookEditor editor = getEditor();
		if(editor != null) {
			ImageFrame iObj = bookRendererImpl2ImageFrameTagObj(BookEditor.currentSelectElement);
			if(iObj != null) {
				boolean isRemoved = false;
				ImageElement2 img = iObj.getImage();
				if(img != null) {
					String path = img.getFileName();
					if(path != null) {
						iObj.setImage(null);
						editor.removeImageMultiple(path);
						isRemoved = true;
					}
				}

				// A user-custom frame is removed as an element even when it holds no image. The
				// view redraws only if something was removed; an empty template frame, for
				// example, causes no change and no redraw.
				if(iObj.isUserCustom()) {
					editor.removeElement();
					isRemoved = true;
				}

				if(isRemoved) {
					invalidateView();
				}
			}
		}
	}
	
	public void invalidateView() {
		BookEditorView bookActivity = getBookActivity();
		if(bookActivity != null)
			bookActivity.invalidatePreview();
	}

	public void showEditBottom(BottomMenuController.EditMode editID) {
		// Forwards to the activity, whereas showBottomEditMenu goes through the stored
		// BottomMenuController.
		BookEditorView bookActivity = getBookActivity();
		if(bookActivity != null)
			bookActivity.showEditBottom(editID);
	}	
	
	public void setObjectControlMode(boolean mode) {
		BookEditorView bookActivity = getBookActivity();
		if(bookActivity != null)
			bookActivity.setObjectControlMode(mode);
	}
}
