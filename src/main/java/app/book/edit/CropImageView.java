/*
 * Lets the user crop one image placed in a book page frame by moving and pinch-zooming the
 * rectangle the image is drawn into, while the frame outline stays fixed. reloadDataAndBitmap
 * reads the frame bounds and angle from the ImageFrame, and the crop, rotation/flip, opacity and
 * effect presets from its ImageElement2. It also loads a downsampled bitmap and builds an
 * effect-applied, rotated working copy. onTouchEvent maps touches into frame coordinates using the
 * same scale and offset that runDraw applies to the canvas, and coordinateCorrection pushes the
 * crop back to cover the frame when fingers lift. save writes the crop, rotation, opacity and
 * filter values back only when dirty is set; init must run after the references are stored, since
 * paints divide by the scale it computes.
 */
package app.book.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.zentalin.ilark.activities.display.RectUtils;
import com.zentalin.ilark.bean.GlobalConfig;

import app.book.cart.ConvertUtils;
import app.book.cart.GeometryUtils;
import app.book.cart.ImageTransform;
import app.book.cart.RotateFlipHelper;
import app.constants.AppSettings;
import app.effect.EffectProcessor;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import app.util.ImageUtils;
import app.bitmap.BitmapPool;

import java.lang.ref.WeakReference;

public class CropImageView {

	public static final int CROP_RECT_COLOR = Color.WHITE;
	/**
	 * Given in screen pixels and divided by scale wherever it is applied, because the canvas is
	 * scaled; at scale 2 a width of 5 becomes 2.5 frame units and still draws 5 pixels thick.
	 */
	public int cropRectStrokeWidth = 5; // DEFAULT
	public int cropInnerLineStrokeWidth = 2;
	/**
	 * Minimum on-screen size in pixels for either side of the crop rect during pinch zoom, checked
	 * by isTooSmall against width or height times scale.
	 */
	private float minCropSize = 50; // DEFAULT
	/**
	 * Every rotate method does nothing while this is null.
	 */
	private String rotateFlip = "none";
	private boolean flipped = false;
	/**
	 * Kept at 0, 90, 180 or 270 by rotate(RotateOperation) and saved together with flipped.
	 */
	private int rotateDegrees = 0;
	/**
	 * Source image size, swapped on each quarter turn and written back by save.
	 */
	private int srcWidth = 0;
	private int srcHeight = 0;

	/**
	 * A corner of the frame overlay, drawn as a circle of radius RADIUS_DEFAULT divided by scale
	 * so it keeps its screen size.
	 */
	class CropHandle {
		public static final int RADIUS_DEFAULT = 20;
		float pointX;
		float pointY;
	}

	/**
	 * One of the dashed guides that split the frame into thirds.
	 */
	class Line {
		float startX;
		float startY;
		float endX;
		float endY;
	}

	private float viewWidth;
	private float viewHeight;

	/**
	 * Frame rectangle in page units, built from the ImageFrame's x, y, width and height; scale,
	 * offsets and crop correction are all measured against it.
	 */
	private RectF imageBounds;
	private RectF editRect; // 이미지 편집에 대한 rect
	private RectF frameRect = new RectF(); // 전체 프레임의 rect
	/**
	 * The bitmap is stretched into this rectangle, which may extend past the frame. onTouchEvent
	 * also locks on it.
	 */
	private RectF cropRect; // 최종 크렵 rect
	/**
	 * Filled lazily by setFrame, so entries stay null until the first frame is set; drawOverlay
	 * checks for that.
	 */
	private CropHandle[] handles = new CropHandle[4];
	private Line[] hLines = new Line[2];
	private Line[] vLines = new Line[2];
	/**
	 * Translation in frame units applied after scaling, so that the frame centre lands at the view
	 * centre; onTouchEvent subtracts it to undo the mapping.
	 */
	private float offsetX;
	private float offsetY;

	private Paint bitmapPaint;
	private Paint framePaint;
	private Paint handlePaint;
	private Paint innerLinePaint;

	private float lastTouchX;
	private float lastTouchY;
	/**
	 * Copy of imageBounds made in init and used as the DEFAULT crop option.
	 */
	private RectF initialCropRect = new RectF();

	/**
	 * Mirrored into presetsVariable[1] while editing, but save moves it into the edit info's
	 * separate psFilter array.
	 */
	private int psFilter; // EFFECT TYPE
	
	private boolean showHandles = false;
	private boolean showTouchPoint = false;

	/**
	 * Loaded from the edit info by loadEffectFilterOption; the setters write index 1 (auto
	 * retouch), 2 (effect), 3 (brightness), 4 (contrast) and 5 (saturation).
	 */
	private int[] presetsVariable = null; 

	/**
	 * Weak, so this view does not keep the frame, image or editor alive; the getters return null
	 * once they are collected.
	 */
	private WeakReference<ImageElement2> editInfoRef;// 편집정보를 담고 있는 Ref
	private WeakReference<ImageFrame> imageInfoRef; // 이미지프레임 정보를 담고 있는 Ref

	private Bitmap originalBitmap; // 원본 bitmap
	/**
	 * Derived from originalBitmap by copying it, applying the effect, then rotating and flipping;
	 * runDraw draws only this one.
	 */
	private Bitmap workBitmap; // 작업 bitmap
	private Rect srcRect;
	/**
	 * Screen pixels per frame unit, computed by updateScale.
	 */
	private float scale;

	private EffectProcessor effectFilter;
	private float rotation = 0f; // 전체 이미지 frame의 회전 각도

	private AppSettings fileHelper;
	private WeakReference<BookEditor> editActivityRef;

	/**
	 * DRAG is set when the first finger goes down and ZOOM when a second one does; lifting any
	 * finger returns it to NONE.
	 */
	DragMode dragMode = DragMode.NONE;
	private boolean groupEdit = false;
	private float opacity = 1f; // 투명도
	/**
	 * Set by every gesture end and every setting change; save writes nothing while it is false.
	 */
	private boolean dirty = false; // 수정여부

	enum DragMode {
		NONE, DRAG, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM, ZOOM
	}

	public static enum CropOption {
		DEFAULT
	}
	/**
	 * The context must be a GlobalConfig, because it is cast to that to read the ID-photo flag;
	 * any other context throws ClassCastException.
	 */
	public CropImageView(Context context, BookEditor activity,
			ImageFrame imageFrame, float renderWdith, float renderHeight) {

		this.editActivityRef = new WeakReference<BookEditor>(activity);
		this.imageInfoRef = new WeakReference<ImageFrame>(imageFrame);

		this.viewWidth = renderWdith;
		this.viewHeight = renderHeight;

		this.bitmapPaint = new Paint();
		activity.getmOnePtPx();
		this.bitmapPaint.setAntiAlias(true);
		this.bitmapPaint.setFilterBitmap(true);

		this.fileHelper = AppSettings.getInstance(context);

		new RotateFlipHelper();

		GlobalConfig config = (GlobalConfig) context;
		this.groupEdit = config.isIDPhotoEditor();

		// Runs last because it reads the references and the bitmapPaint set above.
		this.init();

	}

	/**
	 * Distance in view pixels between the first two pointers; for points (0,0) and (30,40) it
	 * returns 50. Callers catch IllegalArgumentException for the case where the second pointer
	 * index is not available.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt((double)(x * x + y * y));
	}

	/**
	 * Fits the frame into the render area by taking the smaller of the two axis ratios. For a
	 * 1000x800 view and a 500x200 frame the ratios are 2 and 4, so scale is 2. It then rescales
	 * the stroke widths to match.
	 */
	private void updateScale() {
		if (imageBounds != null) {
			float widthScale = viewWidth / imageBounds.width();
			float heightScale = viewHeight / imageBounds.height();

			
			// Only these five angles count as unrotated. For any other angle, including 90, both
			// ratios use the frame diagonal so the turned frame still fits; a 300x400 frame has a
			// 500 diagonal, giving 1.6 in a 1000x800 view.
			if (rotation != 0 && rotation != 180 && rotation != 360
					&& rotation != -180 && rotation != -360) {

				float imageW = (float) GeometryUtils.getDistance(
						imageBounds.left, imageBounds.top, imageBounds.right,
						imageBounds.bottom);

				heightScale = viewHeight / imageW;
				widthScale = viewWidth / imageW;
			}

			if (widthScale > heightScale) {
				scale = heightScale;
			} else {
				scale = widthScale;
			}			
		}

		if (framePaint != null) {
			framePaint.setStrokeWidth(cropRectStrokeWidth / scale);
		}

		if (innerLinePaint != null) {
			innerLinePaint.setStrokeWidth(cropInnerLineStrokeWidth / scale);
		}

	}

	/**
	 * Draws in frame units on the already scaled canvas: the outline, the corner circles if
	 * enabled, and the dashed thirds guides.
	 */
	private void drawOverlay(Canvas canvas) {

		if (canvas != null && frameRect != null) {

			canvas.drawRect(this.frameRect, this.framePaint);

			if (this.showHandles) {
				for (int i = 0; i < this.handles.length; i++) {
					
					if(handles[i] != null){
						canvas.drawCircle(this.handles[i].pointX,
								this.handles[i].pointY, CropHandle.RADIUS_DEFAULT / scale,
								this.handlePaint);
					}					
				}
			}

			for (int i = 0; i < this.hLines.length; i++) {
				if(hLines[i] != null){
					canvas.drawLine(hLines[i].startX, hLines[i].startY,hLines[i].endX, hLines[i].endY,this.innerLinePaint);
				}
				
			}

			for (int i = 0; i < this.vLines.length; i++) {
				if(vLines[i] != null){
					canvas.drawLine(vLines[i].startX, vLines[i].startY,vLines[i].endX, vLines[i].endY,this.innerLinePaint);
				}
			}
		}
	}

	/**
	 * Stores the rectangle as given, even if null, but computes handles and guides from an empty
	 * rect in that case; drawOverlay skips everything while frameRect is null.
	 */
	private void setFrame(RectF newFrame) {

		this.frameRect = newFrame;

		if (newFrame == null) {
			newFrame = new RectF();
		}

		int i = 0;

		for (i = 0; i < handles.length; i++) {

			if(handles[i] == null){
				handles[i] = new CropHandle();
			}			
		}

		//left-top
		handles[0].pointX = newFrame.left;
		handles[0].pointY = newFrame.top;
		//right-top
		handles[1].pointX = newFrame.right;
		handles[1].pointY = newFrame.top;
		//left-bottom
		handles[2].pointX = newFrame.left;
		handles[2].pointY = newFrame.bottom;		
		//right-bottom
		handles[3].pointX = newFrame.right;
		handles[3].pointY = newFrame.bottom;

		// For a frame with left 0 and width 300, the vertical guides land at x 100 and 200.
		float xOffset = newFrame.width() / 3;
		float yOffset = newFrame.height() / 3;

		for (i = 0; i < hLines.length; i++) {

			if(hLines[i]== null){
				hLines[i] = new Line();
			}

			hLines[i].startX = newFrame.left;
			hLines[i].startY = newFrame.top + yOffset * (i + 1);
			hLines[i].endX = newFrame.right;
			hLines[i].endY = newFrame.top + yOffset * (i + 1);
			
		}

		for (i = 0; i < vLines.length; i++) {

			if(vLines[i] == null){
				vLines[i] = new Line();
			}

			vLines[i].startX = newFrame.left + xOffset * (i + 1);
			vLines[i].startY = newFrame.top;
			vLines[i].endX = newFrame.left + xOffset * (i + 1);
			vLines[i].endY = newFrame.bottom;

		}

	}

	/**
	 * Returns null when the editor reference is missing or has been collected.
	 */
	private BookEditor getEditActivity() {

		BookEditor page = null;
		if (this.editActivityRef != null) {
			page = this.editActivityRef.get();
		}

		return page;
	}

	/**
	 * Turns the canvas by the frame angle about the frame centre, for drawing the overlay.
	 */
	private void rotateForFrame(Canvas canvas) {

		float centerX = this.frameRect.left + this.frameRect.width() / 2;
		float centerY = this.frameRect.top + this.frameRect.height() / 2;

		canvas.rotate(this.rotation, centerX, centerY);

	}

	private ImageFrame getImageInfo() {

		ImageFrame image = null;
		if (this.imageInfoRef != null) {
			image = this.imageInfoRef.get();
		}
		return image;
	}

	

	/**
	 * Turns the canvas by the same angle, but about the crop centre, so the image rotates about
	 * its own middle rather than the frame's.
	 */
	private void rotateForCrop(Canvas canvas) {
		float centerX = cropRect.left + cropRect.width() / 2;
		float centerY = cropRect.top + cropRect.height() / 2;

		canvas.rotate(this.rotation, centerX, centerY);

	}

	private ImageElement2 getEditInfo() {

		ImageElement2 editInfo = null;
		if (this.editInfoRef != null) {
			editInfo = this.editInfoRef.get();
		}
		return editInfo;
	}

	/**
	 * A negative ratio means the proposed width or height is negative. Otherwise the size is
	 * checked on screen: at scale 2, a width of 20 is 40 pixels, which is below the default 50, so
	 * the zoom step is rejected.
	 */
	boolean isTooSmall(float cropWidth, float cropHeight) {
		boolean result = false;

		float scaleX = imageBounds.width() / cropWidth;
		float scaleY = imageBounds.height() / cropHeight;
		if (scaleX < 0 || scaleY < 0) {
			result = true;
		} else if (cropWidth * scale < minCropSize) {
			result = true;
		} else if (cropHeight * scale < minCropSize) {
			result = true;
		}

		return result;
	}
	
	/**
	 * Resizes the crop, keeping its aspect, by the larger of the frame/crop ratios so it just
	 * covers the frame, then centres it on the frame. For a 200x100 frame at the origin and a
	 * 100x100 crop, the ratios are 2 and 1. Using 2 gives a 200x200 crop placed at
	 * (0,-50,200,150). The local scale hides the field of the same name.
	 */
	public void centerfitDrawImg() {
		float cLeft = cropRect.left;
		float cTop = cropRect.top;
		float cRigh = cropRect.right;
		float cBottom = cropRect.bottom;
		
		float cWidth = cropRect.width();
		float cHeight = cropRect.height();
		
		
		float frameLeft = imageBounds.left;
		float frameTop = imageBounds.top;
		float frameRight = imageBounds.right;
		float frameBottom = imageBounds.bottom;

		
		float frameWidth = imageBounds.width();
		float frameHeight = imageBounds.height();
		

		float paddingWidth = 0;
		float paddingHeight = 0;
		
		float originalX = 0;
		float originalY = 0;

		
		float widthScale = frameWidth / cWidth;
		float heightScale = frameHeight / cHeight;
		
		float scale = 0;
		if (widthScale < heightScale) {
			scale = heightScale;
		}else{
			scale = widthScale;
		}

		paddingWidth = cWidth * scale;
		paddingHeight = cHeight * scale;
		
		
		originalX = (frameLeft + frameWidth / 2) - (paddingWidth / 2);
		originalY = (frameTop + frameHeight / 2) - (paddingHeight / 2);
		
		cLeft = originalX;
		cTop = originalY;
		cRigh = originalX + paddingWidth;
		cBottom = originalY + paddingHeight;		

		cropRect.set(cLeft, cTop, cRigh, cBottom);
		
	}
	
	/**
	 * Called when a gesture ends. If the crop is narrower or shorter than the frame, it is scaled
	 * up to cover it and centred, as in centerfitDrawImg.
	 */
	public void coordinateCorrection() {
		float cLeft = cropRect.left;
		float cTop = cropRect.top;
		float cRigh = cropRect.right;
		float cBottom = cropRect.bottom;
		
		float cWidth = cropRect.width();
		float cHeight = cropRect.height();
		
		
		float frameLeft = imageBounds.left;
		float frameTop = imageBounds.top;
		float frameRight = imageBounds.right;
		float frameBottom = imageBounds.bottom;

		
		float frameWidth = imageBounds.width();
		float frameHeight = imageBounds.height();
		

		float paddingWidth = 0;
		float paddingHeight = 0;
		
		float originalX = 0;
		float originalY = 0;

		if (cWidth < frameWidth || cHeight < frameHeight) {
			
			float widthScale = frameWidth / cWidth;
			float heightScale = frameHeight / cHeight;
			
			float scale = 0;
			if (widthScale < heightScale) {
				scale = heightScale;
			}else{
				scale = widthScale;
			}

			paddingWidth = cWidth * scale;
			paddingHeight = cHeight * scale;
			
			
			originalX = (frameLeft + frameWidth / 2) - (paddingWidth / 2);
			originalY = (frameTop + frameHeight / 2) - (paddingHeight / 2);
			
			
			
			
			cLeft = originalX;
			cTop = originalY;
			cRigh = originalX + paddingWidth;
			cBottom = originalY + paddingHeight;
			
		} else {
			
			if (rotation == 0 || rotation == 180 || rotation == 360
					|| rotation == -180 || rotation == -360) {

				if (cLeft > frameLeft) {
					cLeft = frameLeft;
					cRigh = frameLeft + cWidth;
				}

				if (cTop > frameTop) {
					cTop = frameTop;
					cBottom = frameTop + cHeight;
				}

				if (cRigh < frameRight) {
					cRigh = frameRight;
					cLeft = frameRight - cWidth;
				}

				if (cBottom < frameBottom) {
					cBottom = frameBottom;
					cTop = frameBottom - cHeight;
				}

			}
		
		}

		cropRect.set(cLeft, cTop, cRigh, cBottom);
	}

	/**
	 * setTransLate must follow updateScale because the offsets divide by the new scale.
	 */
	public void fitRenderer(int renderWdith, int renderHeight) {

		this.viewWidth = renderWdith;
		this.viewHeight = renderHeight;

		this.updateScale();
		this.setTransLate();
	}

	public Bitmap getOriginalImgSrc() {
		return originalBitmap;
	}

	public int getPsFilter() {
		return psFilter;
	}

	/**
	 * Reloads everything from the model, then builds the paints, which depend on the scale
	 * computed during the reload. reset also calls this.
	 */
	public void init() {

		this.reloadDataAndBitmap(); // 초기데이터 loading

		// crop frame의 선색상
		framePaint = new Paint();
		handlePaint = new Paint();
		framePaint.setColor(CROP_RECT_COLOR);
		framePaint.setStrokeWidth(cropRectStrokeWidth / scale);
		framePaint.setStyle(Paint.Style.STROKE);

		handlePaint.setColor(CROP_RECT_COLOR);

		innerLinePaint = new Paint();
		innerLinePaint.setColor(CROP_RECT_COLOR);
		innerLinePaint.setStrokeWidth(cropInnerLineStrokeWidth / scale);

		// Dashes are 5 on and 5 off, with a phase of 2 divided by scale.
		DashPathEffect dashPath = new DashPathEffect(
				new float[] { 5f, 5f }, 2 / scale);
		innerLinePaint.setPathEffect(dashPath);
		
		RectF initialFr = new RectF();
		initialFr.left = imageBounds.left;
		initialFr.top = imageBounds.top;
		initialFr.right = imageBounds.right;
		initialFr.bottom = imageBounds.bottom;

		initialCropRect = initialFr;

		// Puts the overlay frame on a copy of the frame bounds.
		selectCropOption(CropOption.DEFAULT);

	}

	public boolean isGroupEdit() {
		return groupEdit;
	}

	/**
	 * Takes the preset array from the edit info and writes the stored auto-retouch value into
	 * index 1. It then creates the effect processor or updates the existing one with those
	 * presets.
	 */
	public void loadEffectFilterOption() {

		ImageElement2 editInfo = this.getEditInfo();

		if (editInfo != null) {
			
			this.presetsVariable = editInfo.getEditPresetsVariable();
			this.psFilter = editInfo.getEditAutoRetouch();
			this.presetsVariable[1] = this.psFilter;

			if (this.effectFilter == null) {
				this.effectFilter = new EffectProcessor(this.presetsVariable);
			} else {
				this.effectFilter.setFilterOption(this.presetsVariable);
			}
			
		}
	}

	/**
	 * Converts view pixels to frame units by undoing runDraw's scale then translate: at scale 2
	 * and offsetX 10, x 100 becomes 40. It always returns true, so the view keeps receiving the
	 * gesture.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		if (cropRect != null) {
			synchronized (cropRect) {

				int action = event.getAction();
				float touchX = event.getX() / this.scale - this.offsetX;
				float touchY = event.getY() / this.scale - this.offsetY;

				switch (action & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:

					dragMode = DragMode.DRAG;
					lastTouchX = touchX;
					lastTouchY = touchY;

					break;

				case MotionEvent.ACTION_MOVE:
				{
					// Dragging shifts all four edges by the finger movement since the last event,
					// so the crop size never changes while dragging.
					if (dragMode == DragMode.DRAG) {

							float moveX = touchX - lastTouchX;
							float moveY = touchY - lastTouchY;

							float cLeft = cropRect.left;
							float cRight = cropRect.right;
							float cTop = cropRect.top;
							float cBottom = cropRect.bottom;

							cLeft = cropRect.left + moveX;
							cRight = cropRect.right + moveX;
							cTop = cropRect.top + moveY;
							cBottom = cropRect.bottom + moveY;

							cropRect.left = cLeft;
							cropRect.right = cRight;
							cropRect.top = cTop;
							cropRect.bottom = cBottom;
							lastTouchX = touchX;
							lastTouchY = touchY;

					} else if (dragMode == DragMode.ZOOM) {

						// 두 손가락이 사용되는 경우 줌 작업 수행.
						try {
							currentSpacing = spacing(event);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							dragMode = DragMode.NONE;
							break;
						}

						// The change in finger spacing, doubled and converted to frame units, is
						// divided by the crop diagonal to give a growth factor. With scale 1,
						// spacing going from 100 to 130, and a 300x400 crop: the change is 60, the
						// diagonal 500, so the factor is 0.12.
						float pxUnit = 2 / this.scale;
						float spacingDelta = pxUnit * currentSpacing - pxUnit
								* previousSpacing;
						float deltaSquared = spacingDelta * spacingDelta;

						float ratio = deltaSquared
								/ (cropRect.height() * cropRect.height() + cropRect
										.width() * cropRect.width());

						float scale = (float) Math.sqrt(ratio);

						// A dead zone of 20 pixels. Inside it nothing changes and previousSpacing
						// is kept, so small movements add up until they cross the threshold.
						if (currentSpacing - previousSpacing > 20)// 쟉을수록 민감
						{
							// 손가락이 펴지는 경우 줌 크게!
						} else if (previousSpacing - currentSpacing > 20) {
							// 손가락이 오무려지는 경우 줌 작게!
							scale = 0 - scale;
						} else {
							// 터치 변화가 없는 경우 그대로 유지!
							break;
						}

						// Grows or shrinks about the centre: with factor 0.12 a 300x400 crop
						// becomes 336x448, and left moves by 18 and top by 24.
						float tempCLeft = cropRect.left - cropRect.width()
								* scale / 2;
						float tempCRight = 0;

						float tempCTop = cropRect.top - cropRect.height()
								* scale / 2;
						float tempCBottom = 0;

						float tempWidth = 0;
						float tempHeight = 0;

						tempWidth = cropRect.width() * (1 + scale);
						tempHeight = cropRect.height() * (1 + scale);

						tempCRight = tempCLeft + tempWidth;
						tempCBottom = tempCTop + tempHeight;

						// A step that would make the crop invalid or too small is dropped without
						// updating previousSpacing.
						if (isTooSmall(tempWidth, tempHeight)) {
							break;
						}

						cropRect.left = tempCLeft;
						cropRect.top = tempCTop;
						cropRect.right = tempCRight;
						cropRect.bottom = tempCBottom;
						lastTouchX = touchX;
						lastTouchY = touchY;

						previousSpacing = currentSpacing;

					}

					break;	
				}
				// Ending the gesture marks the edit dirty and snaps the crop back to cover the
				// frame.
				case MotionEvent.ACTION_UP:
					this.dirty = true;
					dragMode = DragMode.NONE;
					coordinateCorrection();	
					break;

				case MotionEvent.ACTION_CANCEL:
					break;

				case MotionEvent.ACTION_OUTSIDE:
					break;

				// Both spacings start equal, so the first move measures from this finger position.
				case MotionEvent.ACTION_POINTER_DOWN:

					try {
						this.currentSpacing = spacing(event);
						this.previousSpacing = spacing(event);
						dragMode = DragMode.ZOOM;
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						dragMode = DragMode.NONE;
						break;
					}

					break;

				// Lifting one of two fingers ends the zoom; the remaining finger does not drag
				// until a new first-finger down.
				case MotionEvent.ACTION_POINTER_UP:
					this.dirty = true;
					dragMode = DragMode.NONE;
					coordinateCorrection();
					break;

				default:
					break;

				}

			}
		}

		return true;
	}
	
	//이미지 데이터만 reload
	public void reloadBitmap(){
		
		if(originalBitmap == null){
			String localFilePath = this.fileHelper.getLocalResFilePath(this
					.getEditInfo());
			
			if(localFilePath!= null){
				this.originalBitmap = ImageUtils.getSampleSizeBitmap(
						localFilePath, 500);
			}
			
		}
		
		if(originalBitmap==null){
			return;
		}
				
		this.workBitmap = this.originalBitmap.copy(
				this.originalBitmap.getConfig(), true);
		
		if(this.effectFilter == null){
			this.effectFilter = new EffectProcessor(this.presetsVariable);
		}else{
			this.effectFilter.setFilterOption(this.presetsVariable);
		}
		
		this.effectFilter.bitmap2EffectColor(this.workBitmap);
		
		this.rotate();		
		
	}

	/**
	 * Rebuilds frame bounds, angle, crop, opacity, effect options, bitmaps and rotation from the
	 * model objects, then recomputes scale and offsets.
	 */
	public void reloadDataAndBitmap() {

		ImageFrame frame = this.getImageInfo();
		if (frame != null) {

			float frameX = ConvertUtils.stringToFloat(frame.getX());
			float frameY = ConvertUtils.stringToFloat(frame.getY());
			float frameWidth = ConvertUtils.stringToFloat(frame.getWidth());
			float frameHeight = ConvertUtils.stringToFloat(frame.getHeight());

			this.imageBounds = new RectF();
			imageBounds.left = frameX;
			imageBounds.top = frameY;
			imageBounds.right = frameX + frameWidth;
			imageBounds.bottom = frameY + frameHeight;
			this.rotation = frame.getFloatAngle();

			this.editInfoRef = new WeakReference<ImageElement2>(
					frame.getImage());
			ImageElement2 editInfo = this.getEditInfo();

			if (editInfo != null) {

				// An empty or missing file name stops loading here, before the crop rect, bitmaps
				// and scale are set.
				if ("".equalsIgnoreCase(editInfo.getFileName())
						|| editInfo.getFileName() == null) {
					return;
				}

				this.loadEffectFilterOption();

				float editX = ConvertUtils.stringToFloat(editInfo.getX());
				float editY = ConvertUtils.stringToFloat(editInfo.getY());
				float editWidth = ConvertUtils.stringToFloat(editInfo
						.getWidth());
				float editHeight = ConvertUtils.stringToFloat(editInfo
						.getHeight());
				this.srcWidth = ConvertUtils.stringToInt(editInfo
						.getSrc_width());
				this.srcHeight = ConvertUtils.stringToInt(editInfo
						.getSrc_height());								

				this.editRect = new RectF();
				this.cropRect = new RectF();

				opacity = editInfo.getEditOpacity();
				this.bitmapPaint.setAlpha(ImageElement2
						.opacityToAlpha(opacity));

				this.editRect.left = editX;
				this.editRect.top = editY;
				this.editRect.right = editX + editWidth;
				this.editRect.bottom = editY + editHeight;

				// The crop starts equal to the saved edit rectangle, in the same page units as
				// imageBounds.
				this.cropRect.left = editX;
				this.cropRect.top = editY;
				this.cropRect.right = editRect.right;
				this.cropRect.bottom = editRect.bottom;

				String localFilePath = this.fileHelper.getLocalResFilePath(editInfo);	
				
				if(localFilePath != null) {
					this.originalBitmap = ImageUtils.getSampleSizeBitmap(
							localFilePath, 500);
					
					if(originalBitmap != null){
						this.workBitmap = this.originalBitmap.copy(
								this.originalBitmap.getConfig(), true);					
						if (presetsVariable != null){
							this.effectFilter.bitmap2EffectColor(this.workBitmap);
						}	
					}
					
				}				

				// Created before rotate(), which sets it to the working bitmap's size; it stays
				// empty if no bitmap loaded.
				srcRect = new Rect();

				String rotate_flip = editInfo.getRotate_flip();

				if (rotate_flip != null) {
					this.rotateFlip = rotate_flip;
					this.rotateDegrees = RotateFlipHelper.getRotate(rotate_flip);
					this.flipped = RotateFlipHelper
							.isFlip(rotate_flip);
				}
				// Applies the saved rotation and flip to the fresh, unrotated working copy.
				this.rotate();

				this.updateScale();
				this.setTransLate();
			}

		}		

	}

	/**
	 * Hands both bitmaps to BitmapPool.
	 */
	public void removeBitmap(){
		if(workBitmap != null){
			BitmapPool.putBitmap(workBitmap);
			
		}
		if(originalBitmap != null){
			BitmapPool.putBitmap(originalBitmap);
			
		}		
	}

	/**
	 * Resets the edit info's effect values to defaults, reloads everything through init, and marks
	 * the edit dirty so save writes the defaults.
	 */
	public void reset() {
		ImageElement2 editInfo = this.getEditInfo();
		if (editInfo != null) {
			editInfo.initDefaultEditEffectValue();
		}
		this.init();
		this.dirty = true;

	}

	/**
	 * Applies the whole stored rotation and flip, so it expects workBitmap to be an unrotated
	 * copy; callers copy it fresh just before. srcRect must already exist.
	 */
	public void rotate() {

		Log.i("dev", "roatate  " + rotateDegrees + " /  flip : " + flipped);
		if (rotateFlip != null) {
			
			if(originalBitmap == null){
				return;
			}
			
			if(workBitmap == null){
				this.workBitmap = this.originalBitmap.copy(this.originalBitmap.getConfig(), true);
			}
			if(rotateDegrees!=0 || flipped){
				workBitmap = ImageTransform.imgRotate(workBitmap,
						rotateDegrees, flipped);	

			}
		
			srcRect.set(0, 0, workBitmap.getWidth(), workBitmap.getHeight());
		}

	}

	/**
	 * Turns the current working bitmap by the given step, on top of any rotation it already has.
	 * It marks the edit dirty even when nothing was turned.
	 */
	public void rotate(int angle, boolean flip) {
		Log.i("dev", "angle  " + angle + " /  flip : " + flip);
		if (rotateFlip != null) {
			if(workBitmap == null){
				this.workBitmap = this.originalBitmap.copy(this.originalBitmap.getConfig(), true);
			}
			workBitmap = ImageTransform.imgRotate(workBitmap, angle, flip);
			srcRect.set(0, 0, workBitmap.getWidth(), workBitmap.getHeight());
		}
		this.dirty = true;

	}
	
	public static enum RotateOperation{
		LEFT90,RIGHT90,CHANGE_LEFT_RIGHT,CHANGE_TOP_BOOTOM
	}

	/**
	 * Updates the stored rotation and flip, then turns the working bitmap by the matching step.
	 * RIGHT90 wraps 270 to 0 and LEFT90 wraps 0 to 270; either one swaps the source width and
	 * height.
	 */
	public void rotate(RotateOperation op) {
		boolean reverse = true;
		int degress = 0;
		switch (op) {
		case RIGHT90:

			rotateDegrees += 90;

			if (rotateDegrees > 270) {
				rotateDegrees = 0;
			}			

			degress = 90;
			reverse = false;

			int var = srcWidth;
			srcWidth = srcHeight;
			srcHeight = var;

			
			
			break;
		case LEFT90:

			if (rotateDegrees == 0) {
				rotateDegrees = 360;
			}

			rotateDegrees -= 90;

			if (rotateDegrees > 270) {
				rotateDegrees = 0;
			}			

			degress = -90;
			reverse = false;

			var = srcWidth;
			srcWidth = srcHeight;
			srcHeight = var;

			break;
		// Passes degree 0 with flip true to rotate(int, boolean), so only the mirror is applied.
		case CHANGE_LEFT_RIGHT:

			flipped = !flipped;
			break;

		// Stored as a toggled flip plus 180 degrees: unflipped at 0 becomes flipped at 180.
		case CHANGE_TOP_BOOTOM:

			flipped = !flipped;

			for (int i = 0; i < 2; i++) {

				rotateDegrees += 90;

				if (rotateDegrees > 270) {
					rotateDegrees = 0;
				}
			}			
			degress = 180;

			break;

		default:
			return;
		}

		rotate(degress, reverse);

		// After a quarter turn, the crop rect goes through RectUtils.replaceWH. Scale and offsets
		// are then recomputed and the crop is refitted to cover the frame.
		if (degress == 90 || degress == -90) {

			RectUtils.replaceWH(this.cropRect);
			this.updateScale();
			this.setTransLate();
			this.centerfitDrawImg();

		}

	}

	/**
	 * Scales to screen, translates the frame centre to the view centre, and draws the whole
	 * working bitmap stretched into cropRect, turned about the crop centre. It then draws the
	 * overlay turned about the frame centre; the saves and restores balance.
	 */
	public void runDraw(Canvas canvas) {

		if (canvas != null && this.workBitmap != null) {

			canvas.drawColor(Color.TRANSPARENT);
			canvas.save();

			canvas.scale(this.scale, this.scale);
			canvas.save();
			canvas.translate(this.offsetX, this.offsetY);

			canvas.save();
			this.rotateForCrop(canvas);			
			canvas.drawBitmap(workBitmap, srcRect, cropRect, bitmapPaint);
			canvas.restore();

			canvas.save();
			this.rotateForFrame(canvas);
			if (this.showTouchPoint) {
				canvas.drawCircle(this.lastTouchX, this.lastTouchY,
						CropHandle.RADIUS_DEFAULT / this.scale, handlePaint);
			}

			this.drawOverlay(canvas);

			canvas.restore();

			canvas.restore();

			canvas.restore();

		}

	}

	/**
	 * Writes back only when a crop exists, the edit info is alive, and something changed; in group
	 * edit, the editor then copies coordinates, rotation and effects to the group.
	 */
	public void save() {

		ImageElement2 editInfo = this.getEditInfo();
		BookEditor editPage = this.getEditActivity();
		ImageFrame imageFrame = this.getImageInfo();

		if (this.cropRect != null) {

			if (editInfo != null && this.dirty == true) {

				editInfo.setSrc_width(String.valueOf(srcWidth));
				editInfo.setSrc_height(String.valueOf(srcHeight));
				editInfo.setRotate_flip(RotateFlipHelper.getRotateFlip(flipped, rotateDegrees));				
				editInfo.setX(String.valueOf(cropRect.left));
				editInfo.setY(String.valueOf(cropRect.top));
				editInfo.setWidth(String.valueOf(cropRect.width()));
				editInfo.setHeight(String.valueOf(cropRect.height()));
				editInfo.setOpacity(opacity);

				// Auto retouch is stored in the psFilter array rather than the presets, so index 1
				// is cleared, in the live array as well, before a clone is saved.
				presetsVariable[1] = 0;
				editInfo.setPresetsVariable(presetsVariable.clone());

				int[] originPsFilters = editInfo.getPsFilter();
				originPsFilters[1] = this.psFilter;

				if (groupEdit == true) {
					editPage.matchGroupCoordAndRotate(imageFrame);
					editPage.copyEffectValue(imageFrame);
				}

			}

		}

	}

	/**
	 * Copies the stored rect so the overlay never shares an object with initialCropRect.
	 */
	public void selectCropOption(CropOption option) {

		RectF newCrop = null;

		switch (option) {
		case DEFAULT:
			newCrop = RectUtils.copyRectF(this.initialCropRect);
			break;

		default:
			break;
		}

		if (newCrop != null) {
			this.setFrame(newCrop);
		}
	}

	/**
	 * Values outside -100..100 are ignored. Like the other preset setters, this changes only the
	 * array; the picture updates after reloadBitmap.
	 */
	public void setBrightness(int brightness) {

		if (brightness >= -100 && brightness <= 100) {
			this.presetsVariable[3] = brightness;
			this.dirty = true;
		}

	}

	/**
	 * Accepts -50..100 only.
	 */
	public void setContrast(int contrast) {
		if (contrast >= -50 && contrast <= 100) {
			this.presetsVariable[4] = contrast;
			this.dirty = true;
		}

	}

	/**
	 * Accepts 0..2 and keeps psFilter and presets index 1 in step.
	 */
	public void setEditAutoRetouch(int autoRetouch) {

		if (autoRetouch >= 0 && autoRetouch <= 2) {
			this.psFilter = autoRetouch;
			this.presetsVariable[1] = autoRetouch;
			this.dirty = true;
		}

	}

	/**
	 * Accepts effect numbers 0 to 16.
	 */
	public void setEffect(int effect) {
		if (effect > -1 && effect < 17) {
			this.presetsVariable[2] = effect;
			this.dirty = true;
		}
	}

	public void setGroupEdit(boolean aolGroupEdit) {
		this.groupEdit = aolGroupEdit;
	}

	/**
	 * Ignored once the edit info is gone; otherwise it updates the model and the draw alpha at
	 * once.
	 */
	public void setOpacity(float value) {

		ImageElement2 editInfo = this.getEditInfo();

		if (editInfo != null) {
			opacity = value;
			editInfo.setEditOpacity(opacity);
			Log.d("dev", "opacity : " + value);
			this.bitmapPaint
					.setAlpha(ImageElement2.opacityToAlpha(opacity));

			this.dirty = true;
		}
	}

	/**
	 * Unlike the other setters, this has no range check and does not mark the edit dirty.
	 */
	public void setPsFilter(int psFilter) {
		this.psFilter = psFilter;
		this.presetsVariable[1] = psFilter;
	}

	public void setRotateFlip(String rotateFlip) {
		this.rotateFlip = rotateFlip;
	}

	public void setSaturation(int saturation) {
		if (saturation >= 0 && saturation <= 100) {
			this.presetsVariable[5] = saturation;
			this.dirty = true;
		}
	}

	/**
	 * Works out to half the view size in frame units minus the frame centre. For a 1000-pixel view
	 * at scale 2 and a frame with left 100 and width 200: 250 - 200 = 50, so the frame centre at
	 * 200 lands at 250, which is 500 on screen.
	 */
	public void setTransLate() {

		float tempWidth = (this.viewWidth / this.scale);
		float tempHeight = (this.viewHeight / this.scale);

		float tempX = -this.imageBounds.left + tempWidth;
		float tempY = -this.imageBounds.top + tempHeight;

		float offsetX = tempX - tempWidth / 2;
		float offsetY = tempY - tempHeight / 2;

		this.offsetX = offsetX - (this.imageBounds.width() / 2);
		this.offsetY = offsetY - (this.imageBounds.height() / 2);

	}

	/**
	 * Finger spacings in view pixels used by pinch zoom; both are replaced when a second finger
	 * goes down.
	 */
	float currentSpacing = 1f;
	float previousSpacing = 2f;

}
