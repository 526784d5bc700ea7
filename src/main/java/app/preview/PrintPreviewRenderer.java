/*
 * Lays out and paints the on-screen preview of one print: the photo thumbnail, a frame for the
 * page or trim area, a border, the date and a delete icon. init stores the view size and
 * PrintSpec. reloadPrintSpecSize reads the spec, orients the page to the photo and builds two
 * layouts: paperfull, where the photo fills the view with the page inside it, and fit, where the
 * page fills the view with the photo inside it. setPaperfull points drawBitmapRect, trimRect and
 * pageScale at one layout. goDraw paints it and records the offsets the touch tests use, and
 * fitRenderer rescales everything for a new view size.
 */
package app.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import com.zentalin.ilark.activities.display.PrintConfigHelper;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.PrintSpec;

import app.bitmap.BitmapDecoder;
import app.bitmap.BitmapPool;
import app.book.edit.TaskListener;
import app.constants.AppSettings;
import app.util.FontManager;
import app.util.ImageUtils;

public class PrintPreviewRenderer{

	private float viewWidth;
	private float viewHeight;
	
	/**
	 * Gap in view pixels kept on every side; contentRect is the view minus twice this, e.g. a
	 * 1000x800 view gives 960x760.
	 */
	private float margin = 20.0f;

	/**
	 * Centring shift inside contentRect, set by each goDraw; the hit tests add it and margin to
	 * map rect coordinates to view coordinates, so they follow the last draw.
	 */
	private float offsetX = 0;
	private float offsetY = 0;

	private float pageScale = 0;
	private float scale = 0;

	/**
	 * normalScale fits the page into contentRect, paperfullScale fits it into the photo-sized
	 * paperfullRect, and trimScale fits the photo into the page-sized nonPaperfullTrim.
	 */
	private float normalScale = 0;
	private float trimScale = 0;
	private float paperfullScale = 0;
	
	private float dateSize;
	private float normalDateSize;
	private float paperfullDateSize;
	private float normalDateOffsetX;
	private float normalDateOffsetY;
	private float paperfullDateOffsetX;
	private float paperfullDateOffsetY;
	
	private float sizeWidth;
	private float sizeHeight;

	private float trimStrokeWidth = 5.0f;
    private float trimBorderWidth = 15.0f;
    private float trimBorderGap = 5.0f;
	
	private boolean trim;
	private boolean paperfull = false;
	private boolean border;
	private boolean datePrint;
	private boolean retouch;
	private boolean crop;
	
	private int count = 0;

	private PrintSpec printSpec;
	private Context context;
	private AppSettings storage;
	private FontManager fontManager;
	String thumbnailPath = null;

	private int dateFontColor[] = new int[3];
	private String dateFontName;
	private String dateText;
	private int borderColor[];
	private boolean dateItalic;
	private String trimDirection;
	private float dateMarginRight;
	private float dateMarginBottom;
	private float dateFontSize;
	
	private Bitmap photoBitmap;
	/**
	 * Layout rects in contentRect space with origin at the top left: paperfullRect and
	 * paperfullTrim hold photo and page for paperfull, nonPaperfullTrim and nonPaperfullRect hold
	 * page and photo for fit.
	 */
	private RectF nonPaperfullTrim;
	private RectF trimRect;
	private RectF nonPaperfullRect;
	private RectF drawBitmapRect;
	private Paint trimPaint;
	private Paint bitmapPaint;
	private Paint antiAliasPaint;
	private Paint datePaint;
	private Paint borderPaint;
	private Paint highlightPaint;
	private RectF paperfullTrim;
	private RectF paperfullRect;
	private RectF pageRect;
	private RectF trimBorderRect;
	private RectF trimBorderOuterRect;
	
	private RectF contentRect;
	
	private Bitmap deleteIconBitmap;
	private Rect deleteIconSrcRect;
	private RectF deleteIconRect;
	boolean loadPhotoOnInit;
	boolean showDeleteIcon = false;
	private Rect photoSourceRect;
	
	/**
	 * Largest factor that fits the page box inside the device box without changing its aspect,
	 * i.e. the smaller ratio; e.g. 960x760 against 4000x3000 gives min(0.24, 0.253) = 0.24.
	 */
	public static float scaleCalc(float deviceWidth, float deviceHeight, float pageWidth, float pageHeight ){
		float wScale = deviceWidth / pageWidth;
		float hScale = deviceHeight / pageHeight;

		return  wScale < hScale ? wScale : hScale;
	}
	
	/**
	 * Sets the colour only from arrays of at least three components; null or shorter arrays leave
	 * the paint unchanged. datePaint must already exist.
	 */
	private void applyTextColor(int[] cc) {
		if(cc!=null){
			if (cc.length > 2) {
				int color = Color.rgb(cc[0], cc[1], cc[2]);
				datePaint.setColor(color);
			}
		}
		
	}
	
	/**
	 * borderPaint is restyled on every call because the braced block is not under the if;
	 * highlightPaint is styled only when first created.
	 */
	private void applyBorderColor(int r, int g, int b){
		borderColor = new int[3];
		borderColor[0] = r;
		borderColor[1] = g;
		borderColor[2] = b;
		if(borderPaint == null)
			borderPaint = new Paint();
		{
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(trimBorderWidth);
			borderPaint.setColor(Color.rgb(borderColor[0], borderColor[1], borderColor[2]));
		}
		if(highlightPaint == null){
			highlightPaint = new Paint();
			highlightPaint.setStyle(Paint.Style.STROKE);
			highlightPaint.setStrokeWidth(trimBorderGap);
			highlightPaint.setColor(context.getResources().getColor(com.zentalin.ccfoto.R.color.sbook2_select_color));
		}
	}
	
	private void drawBackground(Canvas canvas) {
		if (canvas == null)
			return;
		
		// 항상 고정색임
		canvas.drawColor(context.getResources().getColor(com.zentalin.ccfoto.R.color.printeditor_contents_background_color));
	}
	
	private void applyFontName(String fontName) {
		if(datePaint == null){
			datePaint = new Paint();
		}
		if(fontManager == null){
			fontManager = FontManager.getInstanse(context);
		}
		Typeface tf = fontManager.getTypeFace(fontName);
		datePaint.setTypeface(tf);
		
	}
	private void applyItalic(boolean italic) {
		datePaint.setTextSkewX(italic ? -0.4f : 0);
	}
	
	private void applyTextSize(float fontSize) {
		datePaint.setTextSize(fontSize);
	}
	
	/**
	 * Right-aligned text ends at trimRect's right edge minus the scaled right margin, with its
	 * baseline at the bottom edge minus the scaled bottom margin, using the offsets of the current
	 * mode; nothing is drawn without a date string.
	 */
	private void drawDate(Canvas canvas) {
		
		if (canvas == null)
			return;
		
		datePaint.setTextAlign(Paint.Align.RIGHT);
		// 그 위치의 좌표
		float x, y;

		// 날자 설정
		x = trimRect.right;
		y = trimRect.bottom;
		
		if (dateText != null) {
			
			if (paperfull) {
				x -= paperfullDateOffsetX;
				y -= paperfullDateOffsetY;
			
			} else {
				x -= normalDateOffsetX;
				y -= normalDateOffsetY;
			}
			canvas.drawText(dateText, x, y, datePaint);
		}
	}
	
	/** Delete icon. */
	private void drawDeleteIcon(Canvas canvas) {
		if (canvas == null)
			return;
		
		if (deleteIconBitmap != null) {
			canvas.drawBitmap(deleteIconBitmap, deleteIconSrcRect, deleteIconRect, bitmapPaint);
		}
	}
	
	private void drawPhoto(Canvas canvas) {
		
		if(canvas == null)
			return;

		if (photoBitmap != null) {
			canvas.drawBitmap(photoBitmap, photoSourceRect, drawBitmapRect, bitmapPaint);
		}
	}
	
	private void drawTrimRect(Canvas canvas) {
		if(canvas == null)
			return;
		canvas.drawRect(trimRect, trimPaint);
		
	}
	
	private void drawBorders(Canvas canvas){
		if(trimBorderRect != null){
			canvas.drawRect(trimBorderRect, borderPaint);
		}
		if(trimBorderOuterRect != null){
			canvas.drawRect(trimBorderOuterRect, highlightPaint);
		}
	}

	/**
	 * Must run before any drawing or hit test, since it builds every rect, paint and scale through
	 * reloadPrintSpecSize; with loadPhotoImmediately false the thumbnail is decoded later by
	 * loadBitmap.
	 */
	public void init (
			PrintSpec printSpec,
			float width,
			float height,
			Context context,
			boolean isShowDeleteIcon,
			boolean loadPhotoImmediately) {

		this.context = context;
		this.fontManager = FontManager.getInstanse(context);
		this.loadPhotoOnInit = loadPhotoImmediately;
		this.showDeleteIcon = isShowDeleteIcon;

		this.viewWidth = width;
		this.viewHeight = height;
		this.printSpec = printSpec;

		reloadPrintSpecSize();
	}

	/**
	 * Offset that centres a span of srcSize in destSize, e.g. 960 and 640 give 160; negative when
	 * src is larger.
	 */
	private float centerOffset(float destSize, float srcSize) {
		return destSize / 2f - srcSize / 2f;
	}

	/**
	 * Rebuilds every layout from the stored spec and view size, so trim positions come from the
	 * spec again.
	 */
	public void reload() {
		init(printSpec, viewWidth, viewHeight, context, showDeleteIcon, loadPhotoOnInit);
	}

	/** Rescales the already computed rects to a new view size. */
	public void fitRenderer(int width, int height) {
		if (width == 0) {
			return;
		}
		if (contentRect == null) {
			contentRect = new RectF();
		}
		// Each rect is multiplied by new over old content width, e.g. a 1000-wide view (content
		// 960) refitted to 520 (content 480) gives 0.5; the height change enters only through the
		// recomputed scales.
		float oldContentWidth = contentRect.width();
		contentRect.left = 0;
		contentRect.top = 0;
		contentRect.right = width - margin * 2;
		contentRect.bottom = height - margin * 2;
		float ratio = contentRect.width() / oldContentWidth;

		viewWidth = width;
		viewHeight = height;

		// Needs photoSourceRect and pageRect from an earlier reloadPrintSpecSize.
		scale = scaleCalc(contentRect.width(), contentRect.height(), photoSourceRect.width(), photoSourceRect.height());

		if (paperfullRect == null) {
			paperfullRect = new RectF();
		}
		paperfullRect.left *= ratio;
		paperfullRect.top *= ratio;
		paperfullRect.right *= ratio;
		paperfullRect.bottom *= ratio;

		paperfullScale = scaleCalc(paperfullRect.width(), paperfullRect.height(), pageRect.width(), pageRect.height());

		if (paperfullTrim == null) {
			paperfullTrim = new RectF();
		}
		paperfullTrim.left *= ratio;
		paperfullTrim.top *= ratio;
		paperfullTrim.right *= ratio;
		paperfullTrim.bottom *= ratio;

		normalScale = scaleCalc(contentRect.width(), contentRect.height(), pageRect.width(), pageRect.height());

		if (nonPaperfullTrim == null) {
			nonPaperfullTrim = new RectF();
		}
		nonPaperfullTrim.left *= ratio;
		nonPaperfullTrim.top *= ratio;
		nonPaperfullTrim.right *= ratio;
		nonPaperfullTrim.bottom *= ratio;

		trimScale = scaleCalc(nonPaperfullTrim.width(), nonPaperfullTrim.height(), photoSourceRect.width(), photoSourceRect.height());

		if (nonPaperfullRect == null) {
			nonPaperfullRect = new RectF();
		}
		nonPaperfullRect.left *= ratio;
		nonPaperfullRect.top *= ratio;
		nonPaperfullRect.right *= ratio;
		nonPaperfullRect.bottom *= ratio;

		setPaperfull(paperfull);

		paperfullDateOffsetX = dateMarginRight * paperfullScale;
		paperfullDateOffsetY = dateMarginBottom * paperfullScale;
		paperfullDateSize = dateFontSize * paperfullScale;

		normalDateOffsetX = dateMarginRight * normalScale;
		normalDateOffsetY = dateMarginBottom * normalScale;
		normalDateSize = dateFontSize * normalScale;

		if (datePaint == null) {
			datePaint = new Paint();
		}

		datePaint.setTextAlign(Paint.Align.RIGHT);

		setmDatePrint(datePrint);
	}
	
	/**
	 * Reads every layout setting from printSpec and builds both layouts; does nothing while
	 * printSpec is null.
	 */
	public void reloadPrintSpecSize(){
		if(printSpec == null) {
			return;
		}

		if (contentRect == null) {
			contentRect = new RectF();
		}
		contentRect.left = 0;
		contentRect.top = 0;
		contentRect.right = viewWidth - margin * 2;
		contentRect.bottom = viewHeight - margin * 2;

		trim = printSpec.isTrim();

		String fitting = printSpec.getFitting();
		// Any fitting other than paperfull, ignoring case, selects fit; a null fitting keeps the
		// previous mode, false at first.
		if(fitting != null){
			if(fitting.equalsIgnoreCase("paperfull")){
				paperfull = true;
			}
			else{
				paperfull = false;
			}
		}
		
		border = printSpec.isBorder();
		borderColor = printSpec.getBorderColor(); 
		retouch = printSpec.isRetouch();
		count = printSpec.getCount();
		trimDirection = printSpec.getTrim_direction();
		crop = printSpec.isCrop();
		sizeWidth = printSpec.getSizeWidth_Copy();
		sizeHeight = printSpec.getSizeHeight_Copy();
		dateFontName = printSpec.getDateFontName();
		dateText = printSpec.getDateString();
		printSpec.getDateUserString();
		dateFontColor = printSpec.getDateFontColor();
		dateItalic = printSpec.isDateFontItalic();
		printSpec.isDateFontBold();
		dateMarginRight = printSpec.getDateMarginRightCopy();
		dateMarginBottom = printSpec.getDateMarginBottomCopy();
		dateFontSize = printSpec.getDateFontSizeCopy();
		datePrint = printSpec.isDatePrint();
		antiAliasPaint = new Paint();
		antiAliasPaint.setAntiAlias(true);

		storage = AppSettings.getInstance(context);
		
		// The same path feeds the optional decode and photoSourceRect, whose size is read from the
		// file rather than from a decoded bitmap.
		thumbnailPath = printSpec.getPrintsEditorStructure().getThumbnailLocalPath(storage);
		if (loadPhotoOnInit) {
			photoBitmap = BitmapDecoder.decodeFile(thumbnailPath);
		}
		deleteIconBitmap = BitmapDecoder.decodeResource(context.getResources(), com.zentalin.ccfoto.R.drawable.icon_del);
		
		//Two Sizes of the Source Bitmap
		photoSourceRect = new Rect();
		photoSourceRect.left = 0;
		photoSourceRect.top = 0;
		photoSourceRect.right = ImageUtils.getBitmapOfWidth(thumbnailPath);
		photoSourceRect.bottom = ImageUtils.getBitmapOfHeight(thumbnailPath);
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		// Trim anchors color setting
		trimPaint = new Paint();
		trimPaint.setColor(context.getResources().getColor(com.zentalin.ccfoto.R.color.sbook2_select_color));
		trimPaint.setStrokeWidth(trimStrokeWidth);
		trimPaint.setStyle(Paint.Style.STROKE);
		
		// pageRect must be oriented before the scales below use it.
		setPageOrientation(photoSourceRect.width(), photoSourceRect.height());

		// With content 960x760 and a 4000x3000 photo, scale is 0.24 and paperfullRect 960x720; a
		// 6x4 page then gets paperfullScale min(160, 180) = 160 and paperfullTrim 960x640.
		scale = scaleCalc(contentRect.width(), contentRect.height(), photoSourceRect.width(), photoSourceRect.height());
				
		if (paperfullRect == null) {
			paperfullRect = new RectF();
		}
		paperfullRect.left = 0.0f;
		paperfullRect.top = 0.0f;
		paperfullRect.right = photoSourceRect.width() * scale;
		paperfullRect.bottom = photoSourceRect.height() * scale;
		
		paperfullScale = scaleCalc(paperfullRect.width(), paperfullRect.height(), pageRect.width(), pageRect.height());
		
		if (paperfullTrim == null) {
			paperfullTrim = new RectF();
		}
		
		paperfullTrim.left = 0.0f;
		paperfullTrim.top = 0.0f;
		paperfullTrim.right = pageRect.width() * paperfullScale;
		paperfullTrim.bottom = pageRect.height() * paperfullScale;
		
		// In the fit layout the page fits contentRect (normalScale 160, page 960x640), and the
		// photo fits that page (trimScale min(0.24, 0.213) = 0.213, about 853x640).
		normalScale = scaleCalc(contentRect.width(), contentRect.height(), pageRect.width(), pageRect.height());
		
		if (nonPaperfullTrim == null) {
			nonPaperfullTrim = new RectF();
		}
		nonPaperfullTrim.left = 0.0f;
		nonPaperfullTrim.top = 0.0f;
		nonPaperfullTrim.right = pageRect.width() * normalScale;
		nonPaperfullTrim.bottom = pageRect.height() * normalScale;
		
		trimScale = scaleCalc(nonPaperfullTrim.width(), nonPaperfullTrim.height(), photoSourceRect.width(), photoSourceRect.height());
		
		if (nonPaperfullRect == null) {
			nonPaperfullRect = new RectF();
		}
		nonPaperfullRect.left = 0.0f;
		nonPaperfullRect.top = 0.0f;
		nonPaperfullRect.right = photoSourceRect.width() * trimScale;
		nonPaperfullRect.bottom = photoSourceRect.height() * trimScale;

		/** For Saving Trim Area -----------------------------------------------------------------------------*/
		if (trim) {
			float x, y, w, h;	/// x, y, w, h : 트림시작위치의 x축,y축 및 트림영역의 넓이, 높이. 전개원지에 대하여
			// The spec's stored trim box, measured against the source image, is converted to
			// preview pixels from paperfullRect's width and the source width, replacing the
			// page-sized paperfullTrim.
			x = printSpec.getX();
			y = printSpec.getY();
			w = printSpec.getWidth();
			h = printSpec.getHeight();
			float scale = PrintConfigHelper.calcScalePercent(paperfullRect.width(),
					printSpec.getPrintsEditorStructure().getSource_width());

			paperfullTrim = new RectF();
			paperfullTrim.left = PrintConfigHelper.scale(x, scale);
			paperfullTrim.top = PrintConfigHelper.scale(y, scale);
			paperfullTrim.right = PrintConfigHelper.scale(x + w, scale);
			paperfullTrim.bottom = PrintConfigHelper.scale(y + h, scale);

		} else {
			// Without trim, the page-sized box is centred on the photo, e.g. 960x640 in 960x720
			// lands at (0, 40, 960, 680).
			paperfullTrim = getCenterTrim(paperfullRect, paperfullTrim);
		}
		
		// In fit the photo is centred in the page instead, e.g. about (53, 0, 907, 640).
		nonPaperfullRect = getCenterTrim(nonPaperfullTrim, nonPaperfullRect);
		
		borderPaint = new Paint();
		
		borderPaint.setStyle(Paint.Style.STROKE);

		// Comes after all four rects exist, because setPaperfull aliases them and places the
		// border and delete icon from trimRect.
		setPaperfull(paperfull);

		if (borderColor == null) {
			borderColor = new int[3];
			borderColor[0] = 255;
			borderColor[1] = 255;
			borderColor[2] = 255;
		}
		applyBorderColor(borderColor[0], borderColor[1], borderColor[2]);

		setmBoader(border);
		
		paperfullDateOffsetX = dateMarginRight * paperfullScale;
		paperfullDateOffsetY = dateMarginBottom * paperfullScale;
		paperfullDateSize = dateFontSize * paperfullScale;

		normalDateOffsetX = dateMarginRight * normalScale;
		normalDateOffsetY = dateMarginBottom * normalScale;
		normalDateSize = dateFontSize * normalScale;

		// 날자 Bounding Rectangle과의 편차
		// 날자가 그려지는 위치의 좴표를 얻기 위한 변수화면의 오른쪽 및 아래쪽길이
		datePaint = new Paint();
		
		datePaint.setTextAlign(Paint.Align.RIGHT);

		setmDatePrint(datePrint);
	}
	
	/** Set touch pos values of deletion icon. */
	public void setDelIcon () {
		
		// Both icon rects are created once from the icon bitmap's size, and later calls only move
		// the destination, so deleteIconBitmap and trimRect must be set.
		if (deleteIconSrcRect == null) {
			deleteIconSrcRect = new Rect(0, 0, deleteIconBitmap.getWidth(), deleteIconBitmap.getHeight());
		}
		if (deleteIconRect == null) {
			deleteIconRect = new RectF(0, 0, deleteIconSrcRect.width(), deleteIconSrcRect.height());
		}
		// The icon ends one icon width left of the trim's right edge and is centred on its top
		// edge; e.g. a 40x40 icon with right 960 and top 40 gets (880, 20, 920, 60).
		float x1 = trimRect.right- deleteIconRect.width() * 2f;
		float y1 = trimRect.top - deleteIconRect.height() / 2f;
		float x2 = x1 +deleteIconRect.width();
		float y2 = y1 +deleteIconRect.height();
		
		deleteIconRect.left = x1;
		deleteIconRect.top = y1;
		deleteIconRect.right = x2;
		deleteIconRect.bottom = y2;
	}
	
	public boolean isDeleteIconArea(float x, float y) {
		
		if (deleteIconRect == null)
			return false;
		
		// Maps the icon rect to view coordinates with margin and the last goDraw offsets and
		// widens it by 30 px each side so near touches count; edges are inclusive.
		if ((deleteIconRect.left + margin + offsetX - 30f <= x) && 
			(deleteIconRect.top + margin + offsetY - 30f<= y) && 
			(deleteIconRect.right + margin + offsetX + 30f>= x) && 
			(deleteIconRect.bottom + margin + offsetY + 30f>= y)) 
			return true;
		
		return false;
	}
	
	/** Check if x, y pos are inside of trim area. */
	public boolean isTrimArea(float x, float y) {
		if (trimRect == null) {
			return false;
		}
		
		// 트림영역에 있으면 True로 되돌린다.
		if ((trimRect.left + margin + offsetX) <= x && (trimRect.right + margin + offsetX) >= x) {
			if ((trimRect.top + margin + offsetY) <= y && (trimRect.bottom + margin + offsetY) >= y) {
				return true;
			}
		}
		return false;
	}

	/** Move trim anchors around on screen controlled by finger actions. */
	public void moveTrimRects(float row1, float col1, float row2, float col2) {
		// Row1, Col1 <= Row2, Col2
		trimRect.left = row1;
		trimRect.top = col1;
		trimRect.right = row2;
		trimRect.bottom = col2;
		
		Log.d("dev", "left : " + row1 + ", top : " + col1 + ", right : " + row2 + ", bottom : " + col2);
		
		if (trimBorderRect == null) {
			trimBorderRect = new RectF();
		}
		trimBorderRect.left = trimRect.left - trimBorderWidth / 2f;
		trimBorderRect.top = trimRect.top - trimBorderWidth / 2f;
		trimBorderRect.right  = trimRect.right  + trimBorderWidth / 2f;
		trimBorderRect.bottom = trimRect.bottom + trimBorderWidth / 2f;
		
		if (trimBorderOuterRect == null) {
			trimBorderOuterRect = new RectF();
		}
		trimBorderOuterRect.left = trimBorderRect.left - trimBorderGap;
		trimBorderOuterRect.top = trimBorderRect.top - trimBorderGap;
		trimBorderOuterRect.right  = trimBorderRect.right  + trimBorderGap;
		trimBorderOuterRect.bottom = trimBorderRect.bottom + trimBorderGap;
	}
	
	public int getmCount() {
		return count;
	}

	/** When New Trim Rect setting, set Rect size. */
	public RectF getCenterTrim(RectF srcSize, RectF trimSize) {
		// Only sizes are used: trimSize's size is centred in a box of srcSize's size with origin
		// 0,0, whatever srcSize's left and top; a new RectF is returned.
		RectF trim = new RectF();
		trim.left = centerOffset(srcSize.width(), trimSize.width());
		trim.top = centerOffset(srcSize.height(), trimSize.height());
		trim.right = trim.left + trimSize.width();
		trim.bottom = trim.top + trimSize.height();
		return trim;
	}
	
	public RectF getmDrawBitmapRect() {
		return drawBitmapRect;
	}

	public float getmPageScale() {
		return pageScale;
	}

	public RectF getmTrimRect() {
		return trimRect;
	}

	public void goDraw(Canvas canvas) {
		if (canvas == null) {
			return;
		}
		// save and restore keep the margin and centring translations from reaching the caller's
		// canvas.
		canvas.save();
		float moveX = margin;
		float moveY = margin;
		canvas.translate(moveX, moveY);
		
		// 중앙에 그림을 옮기기 위한 자리맞축을 한다.
		if (paperfull) {
			// paperfull centres on the photo and fit on the page; the offsets are kept for the hit
			// tests.
			offsetX = centerOffset(contentRect.width(), drawBitmapRect.width());
			offsetY = centerOffset(contentRect.height(), drawBitmapRect.height());
			
		} else {
			offsetX = centerOffset(contentRect.width(), nonPaperfullTrim.width());
			offsetY = centerOffset(contentRect.height(), nonPaperfullTrim.height());
		}
		canvas.translate(offsetX, offsetY);
		drawBackground(canvas);
		drawPhoto(canvas);
		
		if (ismDatePrint()) {
			drawDate(canvas);
		}
		
		if (ismBorder()) {
			drawBorders(canvas);
		}
		drawTrimRect(canvas);
		
		if (showDeleteIcon) {
			drawDeleteIcon(canvas);
		}
		
		canvas.restore();		
	}
	
	public boolean isPaperFull() {
		return paperfull;
	}

	public boolean ismBorder() {
		return border;
	}
	public boolean ismCrop() {
		return crop;
	}
	public boolean ismDatePrint() {
		return datePrint;
	}

	public boolean ismRetouch() {
		return retouch;
	}
	
	public boolean ismTrim() {
		return trim;
	}
	
	/** Load bitmap asynchronously. */
	public void loadBitmap(final TaskListener listener) {
		// Decodes on a background thread; onTaskStart runs before and onTaskComplete after on the
		// UI thread, getting 0 on success or -1 for a null path or an IllegalArgumentException
		// from decodeFile.
		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				
		        if(thumbnailPath != null){
		        	try{
		        		photoBitmap = BitmapDecoder.decodeFile(thumbnailPath);
		        		
		        	}
		        	catch(IllegalArgumentException e){
		        		return -1;
		        	}
		        }
		        else
		        	return -1;
		        return 0;
			}
			protected void onPostExecute(Integer result) {
				listener.onTaskComplete(result);
			}
			
			protected void onPreExecute() {
				// 실행전준비 
				listener.onTaskStart();
			}
		}.execute();
	}
	
	public void recycleBitmap () {
		if(photoBitmap != null){
			BitmapPool.putBitmap(photoBitmap);
		}
		if (deleteIconBitmap != null) {
			BitmapPool.putBitmap(deleteIconBitmap);
		}
	}

	
	
	public boolean checkQualityLow(){
		// Passes the source pixel size and whether fit is on to the application's print editor
		// control; a result under 1 counts as low. The application context must be a GlobalConfig.
		int originalPixelWidth = printSpec.getPrintsEditorStructure().getSource_width();
		int originalPixelHeight = printSpec.getPrintsEditorStructure().getSource_height();
		GlobalConfig app = (GlobalConfig) context.getApplicationContext();
		
		return (app.getPrintEditorControl().checkqualityLow(originalPixelWidth, originalPixelHeight, !paperfull) < 1);
	}
	
	public Bitmap buildPreview() {
		// Sized to the view rounded to whole pixels, e.g. 1000.4 x 800 gives 1000 x 800.
		Bitmap b = BitmapPool.getBitmap(Math.round(viewWidth), Math.round(viewHeight), Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(b);
		goDraw(cv);

		return b;
	}
	
	/** Preparation of page orientation when loaded initially. */
	public void setPageOrientation(float srcItemWidth, float srcItemHeight) {
		
		if (pageRect == null) {
			pageRect = new RectF();
		}
		
		// The page is turned to match the photo: a landscape photo takes the longer spec side as
		// width, a portrait one as height, e.g. a 4x6 spec and a 4000x3000 photo give 6x4. Square
		// photos follow trimDirection, defaulting to horz, which is saved in the field.
		if (srcItemWidth == srcItemHeight) {
			if (trimDirection == null)
				trimDirection = "horz";
			
			if (trimDirection.equalsIgnoreCase("horz")) {
				if (sizeWidth > sizeHeight) {
					pageRect.right = sizeWidth;
			    	pageRect.bottom = sizeHeight;
			        
				} else {
					pageRect.right = sizeHeight;
			    	pageRect.bottom = sizeWidth;
			    }
				
			} else {
				if (sizeWidth > sizeHeight) {
					pageRect.right = sizeHeight;
			    	pageRect.bottom = sizeWidth;
			        
				} else {
					pageRect.right = sizeWidth;
			    	pageRect.bottom = sizeHeight;
			    }
			}
			
		} else if (srcItemWidth > srcItemHeight) {	// landscape
			if (sizeWidth > sizeHeight) {
				pageRect.right = sizeWidth;
		    	pageRect.bottom = sizeHeight;
		        			        
			} else {
				pageRect.right = sizeHeight;
		    	pageRect.bottom = sizeWidth;
			}
			
		} else {	// portrait
			if (sizeWidth > sizeHeight) {
				pageRect.right = sizeHeight;
		    	pageRect.bottom = sizeWidth;
		        
			} else {
				pageRect.right = sizeWidth;
		    	pageRect.bottom = sizeHeight;
			}
		}
	}
	
	public void setPaperfull(boolean paperfull) {
		this.paperfull = paperfull;
		// The active fields are references to the stored rects, not copies, so edits to trimRect
		// change that layout's trim; the border and delete icon are then rebuilt around it.
		if (this.paperfull) {
			pageScale = paperfullScale;
			drawBitmapRect = paperfullRect;
			trimRect = paperfullTrim;
			
		} else {
			pageScale = normalScale;
			drawBitmapRect = nonPaperfullRect;
			trimRect = nonPaperfullTrim;	// 전면인쇄일때는 트림영역길이, 비전면인쇄일때는 전개원지길이
		} 
		setmBoader(border);
	}

	/**
	 * Always rebuilds the borders whatever the flag: the inner one 7.5 px outside trimRect, the
	 * outer one 5 px beyond it, then moves the delete icon.
	 */
	public void setmBoader(boolean border) {
		this.border = border;
		
		if (trimBorderRect == null) {
			trimBorderRect = new RectF();
		}
		
		trimBorderRect.left = trimRect.left - trimBorderWidth / 2f;
		trimBorderRect.top = trimRect.top - trimBorderWidth / 2f;
		trimBorderRect.right  = trimRect.right  + trimBorderWidth / 2f;
		trimBorderRect.bottom = trimRect.bottom + trimBorderWidth / 2f;
		
		if (trimBorderOuterRect == null) {
			trimBorderOuterRect = new RectF();
		}
		trimBorderOuterRect.left = trimBorderRect.left - trimBorderGap;
		trimBorderOuterRect.top = trimBorderRect.top - trimBorderGap;
		trimBorderOuterRect.right  = trimBorderRect.right  + trimBorderGap;
		trimBorderOuterRect.bottom = trimBorderRect.bottom + trimBorderGap;
		setDelIcon();
	}

	public void setmCount(int mCount) {
		this.count = mCount;
	}

	public void setmDatePrint(boolean datePrint) {
		// Reapplies every date style whatever the flag, choosing the size by the current mode;
		// datePaint must exist first because applyTextColor uses it.
		this.datePrint = datePrint;
		applyTextColor(dateFontColor);
		applyFontName(dateFontName);
		applyItalic(dateItalic);
		dateSize = paperfull ? paperfullDateSize : normalDateSize;
		applyTextSize(dateSize);
	}

	public void setmRetouch(boolean retouch) {
		this.retouch = retouch;
	}

	public void setmTrim(boolean trim) {
		this.trim = trim;
	}
	
}
