/*
 * Lays out and draws one page of a book template on an Android Canvas and turns touches on it into
 * selection, move, rotate and resize edits. The constructor collects weak references, paints and
 * icons from the shared BookEditor and decides fold visibility, then init() reads bleed and size
 * from the first PageTemplate. From those it derives the page, book and edit rectangles, builds
 * one Renderer per DrawElement, and computes the scale and translation that fit the book into the
 * view. runDraw applies scale, then translation, then the book clip, and paints the layers in a
 * fixed order. touchEventListener converts view pixels to page units and feeds ObjectTransformer
 * or TouchDragger while a user-custom element is selected. On a short tap it selects the top-most
 * element and lets touchAction pick the bottom menu mode through the static BookEditor selection
 * fields.
 */
package app.book.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.BookEditorView;
import com.zentalin.ilark.sbook2.activity.Sbook2EditActivity;
import com.zentalin.ilark.sbook2.activity.TextEditNavigator;
import com.zentalin.ilark.sbook2.activity.imageadd.BottomMenuController.EditMode;

import app.book.edit.BookEditHelper;
import app.book.edit.BookEditor;
import app.constants.AppSettings;
import app.gallery.select.buffer.BitmapCache;
import app.page.PageRole;
import app.print.model.Bleed;
import app.print.model.BookData;
import app.print.model.DrawElement;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import app.print.model.LineElement;
import app.print.model.PageTemplate;
import app.print.model.PathElement;
import app.print.model.PolylineElement;
import app.print.model.TextFrame;
import app.print.model.ElementApi;
import app.transform.ObjectTransformer;
import app.transform.ObjectTransformer.TransformMode;
import app.transform.RotatableRect;
import app.transform.TouchDragger;
import app.util.DisplayUtils;
import app.util.DoubleTapDetector;
import app.util.MediaThumbnailResolver;
import app.util.Units;
import app.bitmap.BitmapPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

/**
 * Renders one page of a book template onto an Android Canvas.
 * Handles element drawing, selection boxes and touch move/rotation/resize.
 */
public class PageView {

    // =========================================================================
    // CONSTANTS
    // =========================================================================

    public static final int TEXT_FRAME_MSG_COLOR = 0x80000000;

    /** Text Frame에 Add문구 폰트 사이즈*/
    public static float TEXTFRAME_MSG_FONTSIZE = 30f;

    /**
     * Width in screen pixels. updateScale divides it by scaleFactor so the stroke keeps this
     * on-screen width at any zoom; at scale 0.5 the paint gets 12 page units, which draw as 6
     * pixels.
     */
    public static final int SELECT_BOX_STROKE_WIDTH = 6;
    /** 접지 시작 부분 라인 색상 */
    public static final int FOLD_START_COLOR = 0xffffff;
    /**
     * Used twice: as the colour of shadowPaint, which fills the book area outside the page, and as
     * one end of both fold gradients built in init().
     */
    public static final int FOLD_END_COLOR = 0x75000000;

    /**
     * Chosen on ACTION_DOWN in touchEventListener from what the finger hit, kept for the following
     * MOVE events, and reset to NONE on every ACTION_UP.
     */
    enum TouchMode {
        NONE, OBJECT_MOVE, ROTATE, ZOOM
    }

    // =========================================================================
    // ENUMS
    // =========================================================================

    public enum PageDirection { LEFT, RIGHT, DOUBLE }

    // =========================================================================
    // DIMENSIONS & LAYOUT
    // =========================================================================

    protected RectF pageRect;
    /**
     * pageRect grown outward by bleedMargins, so left and top are negative whenever the margins
     * are positive. It is the canvas clip, the background fill and the shadow area.
     */
    protected RectF bookRect;
    /**
     * pageRect shrunk on each side by how far cuttingLine reaches past that side's bleed margin.
     * Moves and resizes of non-text objects are limited to it, and init() also stores it in
     * BookData.
     */
    protected RectF editArea;
    /**
     * editArea shrunk again by textClipping on all four sides. touchEventListener uses it in place
     * of editArea when the selected element draws a TextFrame.
     */
    protected RectF textEditArea;

    /**
     * Rectangle (0, 0, realWidth, realHeight) of the first page template. A side that is missing
     * or not a number stays 0.
     */
    private RectF tagSizeRect;

    /**
     * Indexes 0 to 3 are left, top, right and bottom, the order computeBookRect and setTransLate
     * read them in. init() makes bleedMargins a separate copy of bleedValues. The layout code
     * reads bleedMargins, and bleedValues feeds only computeBleedRect.
     */
    private float[] bleedMargins = new float[4];
    private float[] bleedValues = new float[4];

    /**
     * Page-unit insets looked up per page role in init(). Both stay 0 when the context or the
     * BookEditor is gone, and editArea then equals pageRect.
     */
    protected float cuttingLine;
    protected float textClipping;

    private float viewWidth;
    private float viewHeight;
    /**
     * View pixels per page unit; the translations are page units applied after the scale. A page
     * point p appears on screen at (p + translate) * scaleFactor, and getScaleCoord turns a touch
     * back with px / scaleFactor - translate.
     */
    protected float scaleFactor;
    protected float translateY;
    protected float translateX;
    /**
     * Raw view-pixel position of the last ACTION_DOWN. ACTION_UP compares against it to decide
     * whether the gesture was a tap, then clears it to 0.
     */
    private float pressY;
    private float pressX;

    /**
     * selectBoxEnabled = false hides the selection outline. touchDisabled makes touchEventListener
     * swallow every event and makes runDraw skip the outline.
     */
    protected boolean selectBoxEnabled = true;
    protected boolean touchDisabled = false;

    // =========================================================================
    // RENDERERS & ELEMENTS
    // =========================================================================

    private ArrayList<DrawElement> drawTags;

    /**
     * drawTags keeps template order and is drawn front to back, so later entries paint over
     * earlier ones. drawElements is the same list reversed, so getElement and findImageRenderer
     * test the visually top-most element first.
     */
    private ArrayList<DrawElement> drawElements;

    // =========================================================================
    // COLORS & DRAWING
    // =========================================================================

    private int[] backgroundColors;

    /**
     * One Renderer per entry of drawTags, rebuilt by initElementRenderer. A tag type it does not
     * handle is stored with a null value, which drawElement and getElement skip. unInit sets the
     * map to null, after which initElementRenderer returns at once.
     */
    protected HashMap<DrawElement, Renderer> elementRenderers = new HashMap<>();

    /**
     * When true, selectElement places childSelectBox over the selected renderer's child and
     * runDraw outlines it.
     */
    boolean showChildSelectBox = false;

    public String textFrameMsg;
    public Paint textFrameMsgPaint;
    public float textFrameMsgWidth;

    /**
     * clipPath holds pageRect, and drawShadowOutside paints shadowPaint over the book area outside
     * it.
     */
    Paint shadowPaint = new Paint();
    Path clipPath = new Path();
    Paint debugPaint = new Paint();
    /**
     * When true, runDraw draws a 30-unit red dot at touchX/touchY, the last touch in page units.
     */
    boolean debugPoint = false;

    // =========================================================================
    // CHILD ELEMENTS
    // =========================================================================

    protected Renderer selectedElement;
    /**
     * Child renderer of the selected RenderNode (see getChildElement), for example the content
     * inside a frame. Its coord is passed to the transform controllers as drawCoord.
     */
    protected Renderer selectedChildElement;

    // =========================================================================
    // SELECTION BOXES
    // =========================================================================

    protected RectF selectBox;

    /**
     * Outline of the selected child, in page units, drawn only while showChildSelectBox is set.
     */
    private RectF childSelectBox;

    private PageTemplate firstPageTag;
    /**
     * DOUBLE fits the whole spread. LEFT or RIGHT fits half the book width and shifts the view
     * onto that half (see updateScale and setTransLate).
     */
    private PageDirection pageDirection = PageDirection.DOUBLE;
    /**
     * Context, document, editor, listener and activity are held through weak references. Their
     * getters return null once the target is gone, and most callers then do nothing.
     */
    protected WeakReference<Context> mContext;
    private WeakReference<BookData> documentRef;
    protected WeakReference<BookEditor> bookControlRef;
    private Paint backgroundPaint;

    /**
     * Set in the constructor from the page role and the single-page setting; runDraw draws the
     * fold only while it is true.
     */
    protected boolean showFold = true;
    private Paint selectBoxPaint;

    /**
     * Screen-pixel stroke for the target-frame paint, divided by the scale current when that paint
     * is first created.
     */
    private float selectStrokeWidth = SELECT_BOX_STROKE_WIDTH;
    protected Paint childSelectBoxPaint;
    private WeakReference<BookEditorView> activityRef;

    /**
     * 25-unit strip just left of the page centre. foldRightRect is the matching strip to the
     * right. Each carries a gradient so the centre looks folded.
     */
    private RectF foldLeftRect = new RectF();

    /**
     * Fills a four-slot array by index from the template's bleed strings. Slots whose string is
     * null or not a number stay 0, and a missing Bleed or string array gives all zeros. For
     * example {"3", "x", null, "2.5"} gives [3, 0, 0, 2.5].
     */
    private float[] parseBleedMargins(PageTemplate firstPageTag) {
        float[] ret = new float[4];
        Bleed magin = firstPageTag.getMagin();
        if (magin != null) {
            String[] bleed = magin.getRealBleed();

            if (bleed != null) {
                float val = 0f;
                for (int i = 0; i < bleed.length; i++) {
                    if (bleed[i] != null) {
                        try {
                            val = Float.parseFloat(bleed[i]);
                            ret[i] = val;
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Builds a rectangle anchored at the origin from the template's width and height strings. For
     * example "420" and "297" give (0, 0, 420, 297). A null tag gives an empty rectangle, and any
     * side that fails to parse becomes 0.
     */
    private RectF parseTagSize(PageTemplate pageTag) {
        RectF rect = new RectF();

        if (pageTag != null) {
            String realWidth = pageTag.getRealWidth();
            String realHeight = pageTag.getRealHeight();

            float width = 0f;
            if (realWidth != null) {
                try {
                    width = Float.parseFloat(realWidth);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    width = 0f;
                }
            }

            float height = 0f;
            if (realHeight != null) {
                try {
                    height = Float.parseFloat(realHeight);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    height = 0f;
                }
            }

            rect.set(0f, 0f, width, height);
        }

        return rect;
    }

    /**
     * Converts a horizontal view pixel to page units. With x = 300, scaleFactor = 1.5 and
     * translateX = 20 the result is 300 / 1.5 - 20 = 180.
     */
    private float toScaledX(float x) {
        return getScaleCoord(x, scaleFactor, translateX);
    }

    private float toScaledY(float y) {
        return getScaleCoord(y, scaleFactor, translateY);
    }

    private RectF foldRightRect = new RectF();
    private Paint foldLinePaint = new Paint();
    /**
     * Role of the first page, read from BookData in the constructor. It selects which fold setting
     * applies.
     */
    private PageRole pageType = PageRole.PAGE;
    /**
     * When true, drawFrameBorder draws the frame whose id BookEditor reports as the target with
     * targetFramePaint instead of frameBorderPaint.
     */
    private boolean showTargetFrame = false;

    /**
     * TEXTFRAME_MSG_FONTSIZE divided by scaleFactor, so the prompt text keeps a constant on-screen
     * size; updateScale recomputes it whenever the scale changes.
     */
    public float drawTextFrameFontSize;
    /**
     * Reused for each handle icon in drawSelectBox so that drawing creates no new rectangle per
     * handle after the first.
     */
    private RectF handleRect;

    protected boolean showFrameBorder;
    private WeakReference<BookEditHelper> editListenerRef;
    private Paint iconPaint;
    private Paint fillPaint;

    private Paint basePaint;
    private Paint frameBorderPaint;
    private Paint targetFramePaint;
    private Paint foldLeftPaint;
    private Paint foldRightPaint;

    /**
     * Icons and their shared source rectangle come from BookEditor. addIconRect is the source
     * region used whenever either add icon is drawn.
     */
    private Bitmap addImageIcon;
    private Bitmap addTextIcon;
    private Rect addIconRect;
    private Rect resizeIconRect;
    private Rect rotateIconRect;

    private Bitmap resizeIcon;
    private Bitmap rotateIcon;

    /**
     * Hit and draw areas in page units for the two handles of a user-custom selection.
     * updateTransformControllers fills them, and selectElement clears them for any other
     * selection.
     */
    private RectF zoomHandle;
    private RectF rotateHandle;

    Paint handleBluePaint = new Paint();
    Paint handleRedPaint = new Paint();

    /**
     * True while the selection reports isUserCustom(). It enables the handle icons in
     * drawSelectBox and the move, rotate and zoom branch of touchEventListener.
     */
    private boolean userCustomSelected = false;

    /**
     * Gates both double-tap actions in touchAction and the text-frame prompt in drawUI. While
     * false, every tap counts as a single tap and empty text frames show only the icon.
     */
    private boolean doubleTabEnabled = false;
    boolean matchParentTouched = false;

    /**
     * Created lazily or rebuilt by updateTransformControllers. They take the selection's current
     * coord and return the new rectangle for each touch event.
     */
    TouchDragger moveController = null;
    ObjectTransformer transformController = null;
    TouchMode touchMode = TouchMode.NONE;
    /**
     * Last touch in page units, recorded only while a user-custom element is selected; runDraw
     * plots it when debugPoint is on.
     */
    float touchX = 0;
    float touchY = 0;

    private AppSettings resourceCache;
    private BitmapCache imgBuffer;
    /**
     * touchAction passes every selection result to it, including null, so isDoubleTab() can tell a
     * second tap on the same renderer.
     */
    protected DoubleTapDetector touchTracker;

    // =========================================================================
    // CONSTRUCTOR & INIT
    // =========================================================================

    public PageView(Context context, BookData data, float width, float height,
                    BookEditHelper listener, View view, PageDirection pageDirection,
                    BitmapCache buffer) {
        // The weak references are set first because getContext and getDocument read them below.
        // data must be non-null, since getPageType is called on it near the end.
        this.pageDirection = pageDirection;

        if (view != null) {
            new WeakReference<>(view);
        }

        if (data != null) {
            this.documentRef = new WeakReference<>(data);
        }

        if (context != null) {
            this.mContext = new WeakReference<Context>(context);

            if (context instanceof BookEditorView) {
                activityRef = new WeakReference<BookEditorView>((BookEditorView) context);
            }
        }


        // From here on ctx is dereferenced for resources and the application object, so
        // construction needs a live context.
        Context ctx = getContext();

        this.viewWidth = width;
        this.viewHeight = height;

        if (ctx != null) {
            // Loads the settings used later by getImageSrcPath to resolve local image paths.
            resourceCache = AppSettings.getInstance(ctx);
            Units.getDeviceDPI(ctx);
        }


        iconPaint = new Paint();
        fillPaint = new Paint();
        iconPaint.setAntiAlias(true);
        fillPaint.setAntiAlias(true);

        basePaint = new Paint();
        basePaint.setAntiAlias(true);

        this.shadowPaint.setColor(FOLD_END_COLOR);

        foldLeftPaint = new Paint();
        foldLeftPaint.setAntiAlias(true);
        foldRightPaint = new Paint();
        foldRightPaint.setAntiAlias(true);


        handleBluePaint.setColor(Color.BLUE);
        handleRedPaint.setColor(Color.RED);


        if (view != null) {
            if (DisplayUtils.checkHardwareAccelerationOff()) {
                DisplayUtils.hardwareAccelerationOff(view);
            }
        }


        // The editor configuration is reached through the application object, so the application
        // must be a GlobalConfig. Every icon, handle size and fold flag below comes from that
        // editor.
        GlobalConfig config = (GlobalConfig) ctx.getApplicationContext();
        bookControlRef = new WeakReference<BookEditor>(config.getBookControl());

        BookEditor cfg = getEditConfig();

        rotateIconRect = cfg.getmRotateIconSize();
        resizeIconRect = cfg.getmResizeIconSize();


        new MediaThumbnailResolver();

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        // documentRef is already set here, so the first template's colour can be read before
        // init() runs.
        loadBackgroundColor();


        selectBoxPaint = new Paint();
        selectBoxPaint.setColor(ctx.getResources().getColor(R.color.sbook2_selectcolor));
        selectBoxPaint.setAntiAlias(true);
        selectBoxPaint.setStyle(Paint.Style.STROKE);
        selectBox = new RectF();


        childSelectBoxPaint = new Paint();
        childSelectBoxPaint.setColor(Color.BLUE);
        childSelectBoxPaint.setAntiAlias(true);
        childSelectBoxPaint.setStyle(Paint.Style.STROKE);
        // This stroke is a fixed 50 page units and, unlike the selection outline, is not rescaled
        // by updateScale.
        childSelectBoxPaint.setStrokeWidth(50);
        childSelectBox = new RectF();

        frameBorderPaint = new Paint();
        frameBorderPaint.setColor(ctx.getResources().getColor(R.color.sbook2_frameborder_color));
        frameBorderPaint.setAntiAlias(true);
        frameBorderPaint.setStyle(Paint.Style.STROKE);
        Resources rsc = ctx.getResources();
        // The border stroke comes from a dimension resource, which is in pixels, and is not
        // divided by scaleFactor, so its on-screen width changes with zoom.
        frameBorderPaint.setStrokeWidth(rsc.getDimension(R.dimen.sbook2_frameborder_size));


        if (listener != null) {
            editListenerRef = new WeakReference<BookEditHelper>(listener);
        }

        addImageIcon = cfg.getAddImageIcon();
        addTextIcon = cfg.getAddTextIcon();
        addIconRect = cfg.getAddIconRect();

        resizeIcon = cfg.getmResizeIcon();
        rotateIcon = cfg.getmRotateIcon();

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);

        if (buffer != null) {
            this.imgBuffer = buffer;
        }

        touchTracker = new DoubleTapDetector();

        // TEXT FRAME add 문자 표시
        textFrameMsg = cfg.getTextFrameMsg();
        textFrameMsgPaint = new Paint();
        textFrameMsgPaint.setColor(TEXT_FRAME_MSG_COLOR);

        // The role of the first page decides which per-role fold flag of BookEditor applies. A
        // role not in the switch leaves the fold off.
        String type = data.getPageType(0);
        PageRole pageType1 = BookEditor.toPageType(type);
        this.pageType = pageType1;
        boolean suggestionFoldOnPage = false;
        switch (pageType) {
            case COVER:
                suggestionFoldOnPage = cfg.isShowCoverFold();
                break;
            case PROLOG:
                suggestionFoldOnPage = cfg.isShowPrologFold();
                break;

            case EPLIOG:
                suggestionFoldOnPage = cfg.isShowEpliogFold();
                break;
            case PAGE:
                suggestionFoldOnPage = cfg.isShowPageFold();
                break;
            default:
                break;
        }

        // The fold needs both the role's flag and a template that is not single-page. For example
        // a COVER with isShowCoverFold() true still gets no fold in a single-page template.
        if (suggestionFoldOnPage && (cfg.isSinglePageTemplete() != true)) {
            this.showFold = true;
        } else {
            this.showFold = false;
        }


        // init() runs last because it calls updateScale, which needs selectBoxPaint and
        // textFrameMsgPaint, and reads the editor configured above.
        init();
    }

    /**
     * Centres the add-text icon and the prompt text as one row inside the frame, rotated about the
     * frame centre by angle. With a 400-wide frame, a 40-unit icon and a 200-unit message, the
     * icon starts 200 - 120 = 80 units in and the text begins at its right edge.
     */
    private void drawTextFrameMsg(Canvas canvas, RectF coord, float angle) {

        Context ctx = getContext();
        if (coord == null) {
            return;
        }
        if (canvas == null) {
            return;
        }
        if (ctx == null) {
            return;
        }

        Resources rsc = ctx.getResources();

        // The icon size resource is in pixels, so dividing by scaleFactor gives page units that
        // draw at that pixel size.
        float addIconWidth = rsc.getDimension(R.dimen.sbook2_add_icon_size) / scaleFactor;
        float msgWidth = textFrameMsgWidth;
        float fontSize = drawTextFrameFontSize;

        // The frame size is truncated to whole units before halving, so centring can be off by up
        // to one unit.
        int rw = (int) coord.width();
        int rh = (int) coord.height();

        float r = addIconWidth / 2;
        float left = rw / 2 - (msgWidth + addIconWidth) / 2;
        float top = rh / 2 - r;

        left += coord.left;
        top += coord.top;

        float right = left + addIconWidth;
        float bottom = top + addIconWidth;

        RectF addIconRtangle = new RectF(left, top, right, bottom);

        float x = addIconRtangle.right;
        // drawText takes a baseline, so the vertical centre plus half the font size puts the text
        // roughly centred on the icon.
        float y = coord.height() / 2 - fontSize / 2 + coord.top + fontSize;
        canvas.save();
        canvas.rotate(angle, coord.width() / 2 + coord.left, coord.height() / 2 + coord.top);
        canvas.drawBitmap(addTextIcon, addIconRect, addIconRtangle, iconPaint);
        canvas.drawText(this.textFrameMsg, x, y, textFrameMsgPaint);

        canvas.restore();
    }

    private void drawElement(Canvas canvas, DrawElement elem) {
        if ((canvas == null) || (elem == null)) {
            return;
        }

        // Tags of a type initElementRenderer does not map have a null renderer and are skipped
        // here.
        Renderer renderer = elementRenderers.get(elem);

        if (renderer != null) {
            renderer.runDraw(canvas);
        }
    }

    /**
     * This and the next three helpers forward to the edit listener and do nothing when no listener
     * was supplied or it has been collected.
     */
    private void showBottomMenu(EditMode mode) {
        BookEditHelper listener;
        listener = getEditListener();

        if (listener != null) {

            listener.showBottomEditMenu(mode);

        }
    }

    private void hideBottomEditMenu() {
        BookEditHelper listener;
        listener = getEditListener();

        if (listener != null) {
            listener.unshowBottomEditMenu();
        }
    }

    private void addImageEvent(FrameRenderer frame) {
        BookEditHelper listener;
        listener = getEditListener();

        if (listener != null) {
            if (frame == null) {
                return;
            }

            listener.addImageEvent(frame);

        }
    }

    private void setObjectControlMode(boolean flag) {
        BookEditHelper listener;
        listener = getEditListener();

        if (listener != null) {
            listener.setObjectControlMode(flag);
        }
    }

    /**
     * Acts only when the context is a Sbook2EditActivity; other hosts ignore the request.
     */
    private void goInputTextEdit() {
        Context ctx = getContext();

        if (ctx instanceof Sbook2EditActivity) {
            ((Sbook2EditActivity) ctx).goInputTextEdit();
        }
    }

    /**
     * 페이지 크기에 양쪽 여백을 더한 책 영역
     */
    private RectF computeBookRect() {
        // Book area in page units: the page grown by each bleed margin. With a 420 x 297 page and
        // margins [3, 3, 3, 3] the result is (-3, -3, 423, 300).
        RectF rect = new RectF();

        float width = pageRect.width();
        float height = pageRect.height();

        rect.left = bleedMargins[0] * -1;
        rect.top = bleedMargins[1] * -1;
        rect.right = width + bleedMargins[2];
        rect.bottom = height + bleedMargins[3];

        return rect;
    }

    /**
     * Same construction as computeBookRect, but from bleedValues and tagSizeRect.
     */
    private RectF computeBleedRect() {
        RectF rect = new RectF();

        float width = tagSizeRect.width();
        float height = tagSizeRect.height();

        rect.left = bleedValues[0] * -1;
        rect.top = bleedValues[1] * -1;
        rect.right = width + bleedValues[2];
        rect.bottom = height + bleedValues[3];

        return rect;
    }

    /**
     * 뷰 크기에 맞도록 배율을 계산하고 배율에 따른 선 두께와 글자 크기를 갱신한다
     */
    private void updateScale() {
        // Returns early on a zero view size, which leaves the previous scale in place (0 before
        // the first successful call).
        if ((viewWidth == 0) || (viewHeight == 0)) {
            return;
        }

        float[] margins = new float[4];

        for (int i = 0; i < bleedMargins.length; i++) {
            margins[i] = Math.abs(bleedMargins[i]);
        }

        // bookRect already includes the bleed, and the margins are added again, so the fit leaves
        // an extra margin-wide border. Example: a 420 x 297 page with 3-unit margins gives 432 x
        // 309. In LEFT or RIGHT mode a 1080 x 1500 view gives scaleX = 1080 / 216 = 5 and scaleY =
        // 1500 / 309 ≈ 4.85.
        float bookWidth = bookRect.width() + margins[0] + margins[2];
        float bookHeight = bookRect.height() + margins[1] + margins[3];

        // 한쪽 페이지만 보이는 경우 책 너비의 절반을 기준으로 한다
        float scaleX = viewWidth / ((pageDirection == PageDirection.LEFT || pageDirection == PageDirection.RIGHT)
                ? bookWidth / 2 : bookWidth);
        float scaleY = viewHeight / bookHeight;

        // The smaller factor wins so the whole book fits in both directions; in the example above,
        // 4.85.
        scaleFactor = scaleX > scaleY ? scaleY : scaleX;

        selectBoxPaint.setStrokeWidth(SELECT_BOX_STROKE_WIDTH / scaleFactor);

        drawTextFrameFontSize = TEXTFRAME_MSG_FONTSIZE / scaleFactor;
        textFrameMsgPaint.setTextSize(drawTextFrameFontSize);
        // Width in page units, rounded up. drawUI uses it to decide whether the prompt fits beside
        // the icon. String.valueOf keeps a null message from reaching measureText.
        textFrameMsgWidth = (float) Math.ceil(textFrameMsgPaint.measureText(String.valueOf(textFrameMsg)));
    }

    /**
     * Only a RenderNode can have a child renderer; any other renderer, or a node without a child,
     * yields null.
     */
    public static Renderer getChildElement(Renderer renderer) {
        if (renderer == null) {
            return null;
        }

        if (renderer instanceof RenderNode) {
            Renderer child = ((RenderNode) renderer).getChildRenderer();

            if (child != null) {
                return child;
            }
        }

        return null;
    }

    /**
     * Inverse of runDraw's canvas.scale followed by canvas.translate: a view pixel becomes a page
     * unit.
     */
    public static float getScaleCoord(float value, float scale, float translate) {
        return value / scale - translate;
    }

    /**
     * Returns the source path only when the frame holds an ImageElement; an empty frame or a
     * non-image child gives null.
     */
    public static String getSrc(FrameRenderer frame) {
        Renderer child = frame.getChildRenderer();

        if (child instanceof ImageElement) {
            return ((ImageElement) child).getSrcPath();
        }

        return null;
    }

    /**
     * Inclusive edges, with padding added on every side. For the span 10 to 50 with padding 5, x =
     * 55 hits and x = 56 misses.
     */
    public static boolean hitTest(float x, float y, RectF rect, float padding) {
        return rect.left - padding <= x && rect.right + padding >= x && rect.top - padding <= y
                && rect.bottom + padding >= y;
    }

    /**
     * Tests against the axis-aligned extent that RotatableRect reports for its rotated shape.
     */
    public static boolean hitTest(float x, float y, RotatableRect rect) {
        return rect.getleftForAngle() <= x && rect.getRightForAngle() >= x && rect.getTopForAngle() <= y
                && rect.getBottomForAngle() >= y;
    }

    public void init() {

        BookData document = getDocument();

        if (document == null) {
            return;
        }


        firstPageTag = null;
        String type = null;

        // A book without page tags or with an empty list is caught here. The method then returns
        // before touching any layout state, so the earlier rectangles and renderers stay as they
        // were.
        try {
            firstPageTag = document.getBook().getPageTags().get(0);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }

        if (firstPageTag == null) {
            return;
        }


        bleedValues = parseBleedMargins(firstPageTag);

        int len;
        len = bleedValues.length;
        // bleedMargins gets its own copy, so later changes to one array do not reach the other.
        bleedMargins = Arrays.copyOf(bleedValues, len);


        tagSizeRect = parseTagSize(firstPageTag);


        // pageRect is a separate copy of tagSizeRect, so later edits to one do not move the other.
        this.pageRect = new RectF(tagSizeRect.left, tagSizeRect.top, tagSizeRect.right,
                tagSizeRect.bottom);

        computeBleedRect();

        bookRect = computeBookRect();

        if (editArea == null) {
            editArea = new RectF();
        }

        if (textEditArea == null) {
            textEditArea = new RectF();
        }


        Context ctx = getContext();
        BookEditor config;
        config = getEditConfig();

        // Insets depend on the page role of the first tag. Without a context or editor, the values
        // from the previous init (initially 0) are kept.
        if ((ctx != null) && (config != null)) {
            type = firstPageTag.getType();
            PageRole pageType = BookEditor.toPageType(type);

            cuttingLine = config.getCuttingLinePT(pageType, ctx);
            textClipping = config.getTextClippingPT(pageType, ctx);

        }


        float cutLine = cuttingLine;
        float[] pageEditArea = new float[4];
        // This local array shadows the textEditArea field; the field is written below through
        // this.textEditArea.
        float[] textEditArea = new float[4];

        len = bleedMargins.length;
        float margin;

        // Each side's edit inset is the part of the cutting line that reaches beyond that side's
        // bleed. With cutLine 10 and margin 3 the inset is 7; with margin 12 it is 0.
        for (int i = 0; i < len; i++) {
            margin = bleedMargins[i];

            if (cutLine > margin) {
                pageEditArea[i] = (cutLine - bleedMargins[i]);

            } else {
                pageEditArea[i] = 0;
            }
        }

        len = textEditArea.length;

        for (int i = 0; i < len; i++) {
            textEditArea[i] = textClipping;
        }

        editArea.set(pageRect.left + pageEditArea[0], pageRect.top + pageEditArea[1],
                pageRect.right - pageEditArea[2], pageRect.bottom - pageEditArea[3]);

        this.textEditArea.set(editArea.left + textEditArea[0], editArea.top + textEditArea[1],
                editArea.right - textEditArea[2], editArea.bottom - textEditArea[3]);


        // Both limits are copied into BookData in page units, matching the rectangles this view
        // clamps moves and resizes to.
        document.setmEditAreaPt(editArea.left, editArea.top, editArea.right, editArea.bottom);

        document.setmTextEditAreaPt(this.textEditArea.left, this.textEditArea.top,
                this.textEditArea.right, this.textEditArea.bottom);


        // The path is reset rather than appended to, so calling init() again does not add a second
        // page rectangle.
        if (clipPath == null) {
            clipPath = new Path();
        } else {
            clipPath.reset();
        }

        clipPath.addRect(pageRect, Path.Direction.CCW);

        // Order matters: renderers need the loaded tag lists, and setTransLate divides by the
        // scale that updateScale sets.
        loadDrawElement();

        updateScale();

        setTransLate();

        foldLeftRect.set(pageRect.centerX() - 25, pageRect.top, pageRect.centerX(), pageRect.bottom);
        foldRightRect.set(pageRect.centerX(), pageRect.top, pageRect.centerX() + 25,
                pageRect.bottom);

        // Mirrored gradients: the left strip runs from the start colour to the end colour towards
        // the centre, and the right strip runs back out, which shades both sides of the fold line.
        LinearGradient gradientPaintLeft = new LinearGradient(foldLeftRect.left, 0, foldLeftRect.right, 0,
                FOLD_START_COLOR, FOLD_END_COLOR, Shader.TileMode.CLAMP);
        LinearGradient gradientPaintRight = new LinearGradient(foldRightRect.left, 0, foldRightRect.right, 0,
                FOLD_END_COLOR, FOLD_START_COLOR, Shader.TileMode.CLAMP);
        foldLeftPaint.setShader(gradientPaintLeft);
        foldRightPaint.setShader(gradientPaintRight);


        // Rebuilding the renderers also restores the shared selection if its DrawElement is still
        // present on this page.
        initElementRenderer();
    }


    protected BookEditor getEditConfig() {
        if (bookControlRef != null) {
            return bookControlRef.get();
        }

        return null;
    }

    // =========================================================================
    // GETTERS & SETTERS
    // =========================================================================

    /**
     * 페이지 영역 안을 터치했는지 확인한다
     *
     * @param x x (pt)
     * @param y y (pt)
     * @return
     */
    public boolean pageTouch(float x, float y) {
        // x and y must already be in page units; the edges of the page count as outside (see
        // isSelect).
        RectF r = pageRect;
        boolean b = isSelect(x, y, r);

        return b;
    }

    protected Context getContext() {
        if (mContext != null) {
            return mContext.get();
        }

        return null;
    }

    private BookData getDocument() {
        if (documentRef != null) {
            return documentRef.get();
        }

        return null;
    }

    private BookEditHelper getEditListener() {
        if (editListenerRef != null) {
            return editListenerRef.get();
        }

        return null;
    }

    /**
     * The selection is cast to BaseElement to get handle areas sized for the current scale, so
     * this must run again after any scale change. Text frames are marked match-parent so the
     * transformer treats them differently from other objects.
     */
    private void updateTransformControllers() {
        Renderer renderer = selectedElement;

        if (renderer != null) {
            BaseElement elem = (BaseElement) renderer;
            rotateHandle = elem.rotateHandleArea(scaleFactor);
            zoomHandle = elem.zoomHandleArea(scaleFactor);

            boolean matchParent = renderer.getDrawElement() instanceof TextFrame;

            transformController = new ObjectTransformer(rotateHandle,
                    zoomHandle, renderer.getAngle());
            transformController.setMatchParent(matchParent);
            moveController = new TouchDragger(zoomHandle, rotateHandle, this.scaleFactor,
                    this.translateX, this.translateY);
        }
    }

    private BitmapCache getBuffer() {
        return this.imgBuffer;
    }

    /**
     * Set only when the constructor's context was a BookEditorView; otherwise this is always null.
     */
    private BookEditorView getActivity() {
        if (activityRef != null) {
            BookEditorView act = activityRef.get();

            if (act != null) {
                return act;
            }
        }

        return null;
    }


    /**
     * Created lazily the first time a target frame is drawn. The stroke is fixed at the scale
     * current then and is not updated by later rescales.
     */
    private void initTargetFramePaint() {
        Context ctx = getContext();
        Resources rsc;

        if (ctx == null) {
            return;
        }

        targetFramePaint = new Paint();
        rsc = ctx.getResources();
        targetFramePaint.setColor(rsc.getColor(R.color.sbook2_selectcolor));
        targetFramePaint.setAntiAlias(true);
        targetFramePaint.setStyle(Paint.Style.STROKE);
        targetFramePaint.setStrokeWidth(selectStrokeWidth / scaleFactor);
    }

    // =========================================================================
    // RENDERING HELPERS
    // =========================================================================

    public void unInit() {
        // Drops references and releases the image cache's resources. Afterwards drawAllElements
        // returns early because drawTags is null, and initElementRenderer does nothing because the
        // renderer map is null.
        resourceCache = null;

        selectedElement = null;
        selectedChildElement = null;

        addImageIcon = null;
        addTextIcon = null;
        addIconRect = null;

        if (drawTags != null) {

            drawTags = null;
        }

        if (drawElements != null) {
            drawElements = null;
        }

        if (elementRenderers != null) {
            elementRenderers = null;
        }

        if (this.imgBuffer != null) {
            this.imgBuffer.removeResource();
            this.imgBuffer = null;
        }
    }

    /**
     * 책 영역으로 캔버스를 자른다
     *
     * @param canvas
     */
    protected void clipToBook(Canvas canvas) {
        // Intersects with the current clip, so the book area further limits whatever the caller
        // already clipped.
        if ((canvas == null) || (bookRect == null)) {
            return;
        }

        Path DO_oldclip = new Path();
        DO_oldclip.addRect(bookRect, Path.Direction.CCW);
        canvas.clipPath(DO_oldclip, Region.Op.INTERSECT);
    }

    /**
     * Renders the page at view size into a pooled bitmap with flag false, so the add icons and
     * prompts are left out. Selection, fold and border still follow their current settings.
     */
    public Bitmap buildPreview() {
        Bitmap bitmap = BitmapPool.getBitmap(Math.round(viewWidth), Math.round(viewHeight), Bitmap.Config.ARGB_8888);
        runDraw(new Canvas(bitmap), false);
        return bitmap;
    }

    public void drawBackgroundColor(Canvas canvas) {
        // Only the first three entries are read, as red, green and blue. The fill covers the whole
        // book area, bleed included.
        if (backgroundColors == null) {
            return;
        }

        int r = backgroundColors[0];
        int g = backgroundColors[1];
        int b = backgroundColors[2];

        backgroundPaint.setColor(Color.rgb(r, g, b));
        canvas.drawRect(bookRect, backgroundPaint);
    }

    /**
     * 페이지의 모든 요소를 그린다
     *
     * @param canvas
     */
    protected void drawAllElements(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        if (this.drawTags == null) {
            return;
        }

        // Iterates over a snapshot array, so a renderer that changes drawTags while drawing does
        // not disturb this loop.
        Object[] diArray = this.drawTags.toArray();

        for (Object obj : diArray) {

            DrawElement elem;
            elem = (DrawElement) obj;

            drawElement(canvas, elem);
        }
    }

    /**
     * 책/페이지의 실제 크기만큼만 음영으로 칠하기 위해 칠해야 하는 페이지/접지면 사각 영역 외에 음영을 칠하기 위해 사용한다.
     *
     * @param canvas
     */
    protected void drawShadowOutside(Canvas canvas) {
        if ((canvas == null) || (bookRect == null) || (this.shadowPaint == null)) {
            return;
        }

        canvas.save();

        // API 26 and later clip out the page directly. Older versions XOR the page with the
        // existing book clip, which leaves the same band between page and book edge.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(clipPath);
        } else {
            canvas.clipPath(clipPath, Region.Op.XOR);
        }

        canvas.drawRect(bookRect, shadowPaint);
        canvas.restore();
    }

    /**
     * draw renderer가 아닌 빈영역 선택을 위해 빈 Frame에 Add 표시 그리기
     *
     * @param canvas
     */
    protected void drawUIElements(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        if (drawTags == null) {
            return;
        }

        // Only image and text frames carry add icons; drawUI skips frames that already hold
        // content.
        for (DrawElement elem : drawTags) {

            boolean b;
            b = (elem instanceof ImageFrame) || (elem instanceof TextFrame);

            if (b) {
                drawUI(canvas, elem);
            }
        }
    }

    /**
     * 프레임 테두리를 그린다
     *
     * @param canvas
     */
    public void drawFrameBorder(Canvas canvas) {

        // Outlines every frame-type element (ElementApi with a FrameRenderer), each rotated about
        // its own centre. drawTags must be non-null here; runDraw catches a NullPointerException
        // from it.
        for (DrawElement elem : drawTags) {

            if (elem == null) {
                continue;
            }

            Renderer renderer = elementRenderers.get(elem);

            if (renderer == null) {
                continue;
            }

            if (renderer instanceof FrameRenderer) {
                FrameRenderer frame = (FrameRenderer) renderer;

                RectF coord = frame.getCoord();

                if (coord == null) {
                    continue;
                }

                boolean b;
                b = elem instanceof ElementApi;

                if (!b) {
                    continue;
                }

                float textFrameAngle = frame.getAngle();
                float centerX = coord.left + (coord.width() / 2);
                float centerY = coord.top + (coord.height() / 2);

                RectF rectangle = coord;
                Paint paint2 = frameBorderPaint;

                BookEditor cfg;

                // When target display is on and the editor reports this element's id as the
                // target, the frame is drawn with the selection colour instead of the border
                // colour.
                if (this.showTargetFrame == true) {

                    cfg = getEditConfig();
                    if ((cfg != null) && (cfg.equalsTargetImageFrameId(elem
                            .getElementId()) == true)) {

                        if (targetFramePaint == null) {
                            initTargetFramePaint();
                        }

                        if (targetFramePaint != null) {
                            paint2 = targetFramePaint;
                        }
                    }
                }


                canvas.save();
                canvas.rotate(textFrameAngle, centerX, centerY);
                canvas.drawRect(rectangle, paint2);
                canvas.restore();
            }
        }
    }

    /**
     * 하위 객체 선택 박스를 그린다
     *
     * @param canvas
     */
    public void drawChildSelectBox(Canvas canvas) {
        if (childSelectBox != null) {
            canvas.drawRect(childSelectBox, childSelectBoxPaint);
        }
    }

    /**
     * 접지면 그라데이션과 중앙선을 그린다
     *
     * @param canvas
     */
    public void drawFold(Canvas canvas) {
        // Draws both gradient strips and then a centre line with a default Paint over the page
        // height.
        if (canvas == null) {
            return;
        }

        Paint fold = foldLeftPaint;
        RectF v = foldLeftRect;
        canvas.drawRect(v, fold);
        fold = foldRightPaint;
        v = foldRightRect;
        canvas.drawRect(v, fold);

        if (pageRect != null) {
            float x1 = pageRect.centerX();
            float y1 = pageRect.top;
            float x2 = pageRect.centerX();
            float y2 = pageRect.bottom;
            canvas.drawLine(x1, y1, x2, y2, foldLinePaint);
        }
    }

    /**
     * 선택된 요소의 선택 박스를 그린다
     *
     * @param canvas
     */
    public void drawSelectBox(Canvas canvas) {
        drawSelectBox(canvas, selectedElement);
    }

    /**
     * Renderer 선택시 나오는 표시 컨트롤러 구현
     *
     * @param canvas
     * @param selected
     */
    public void drawSelectBox(Canvas canvas, Renderer selected) {
        // The outline is rebuilt from the renderer's current coord on every draw, so it follows
        // moves and resizes without separate bookkeeping. It returns early when
        // selectElement(null) has set selectBox to null, until setSelectBoxCoords creates it
        // again.
        if ((selectBox) == null || (selected == null) || (this.selectBoxEnabled == false)) {
            return;
        }

        if (selected == null) {
            return;
        }

        float angle;

        RectF cp;
        angle = selected.getAngle();
        cp = selected.getCoord();


        if (cp != null) {
            setSelectBoxCoords(cp.left, cp.top, cp.width(), cp.height());
        }

        RectF selectBox = this.selectBox;

        if ((canvas == null) || (selectBox == null)) {
            return;
        }

        float handleLength;
        float centerX;
        float centerY;
        centerX = selectBox.left + (selectBox.width() / 2);
        centerY = selectBox.top + (selectBox.height() / 2);

        canvas.save();
        canvas.rotate(angle, centerX, centerY);
        canvas.drawRect(this.selectBox, this.selectBoxPaint);
        canvas.restore();


        Context ctx;

        ctx = getContext();


        // Handle icons appear only for user-custom selections with both handle areas set. Index 0
        // is the rotate icon with the red paint and index 1 is the resize icon with the blue
        // paint.
        if ((userCustomSelected) && (this.zoomHandle != null) && (this.rotateHandle != null)) {
            Resources rsc;

            rsc = ctx.getResources();
            // Half the handle size in page units. For example a 48-pixel resource at scale 2 gives
            // 12 units, so each icon is 24 units, or 48 pixels, wide around its handle centre.
            handleLength = rsc.getDimension(R.dimen.sbook2_object_control_size) / 2;
            handleLength /= scaleFactor;

            float handleLen2;
            int i;
            float left;
            float top;
            float right;
            float bottom;
            int OC_COUNT = 2;
            RectF[] handles = new RectF[OC_COUNT];

            handleLen2 = handleLength;

            handles[0] = rotateHandle;
            handles[1] = zoomHandle;

            Bitmap[] icons = {rotateIcon, resizeIcon};

            Rect[] iconRects = {rotateIconRect, resizeIconRect};

            Paint[] paints = {handleRedPaint, handleBluePaint};

            i = 0;
            for (RectF v : handles) {

                if (v == null) {
                    i++;
                    continue;
                }

                centerX = v.centerX();
                centerY = v.centerY();

                left = centerX - handleLen2;
                top = centerY - handleLen2;

                right = centerX + handleLen2;
                bottom = centerY + handleLen2;

                if (handleRect == null) {
                    handleRect = new RectF(left, top, right, bottom);
                } else {
                    handleRect.set(left, top, right, bottom);
                }

                canvas.drawBitmap(icons[i], iconRects[i], handleRect, paints[i]);
                i++;
            }
        }
    }

    /**
     * Computes the centred add-icon square for an image or text frame and stores it in the frame
     * even when the frame holds content. It draws the icon only for empty frames.
     */
    public void drawUI(Canvas canvas, DrawElement elem) {
        if ((canvas == null) || (drawTags == null)) {
            return;
        }

        boolean notExist;

        notExist = elem != null;
        notExist &= (elem instanceof ImageFrame) || (elem instanceof TextFrame);

        if (notExist == false) {
            return;
        }

        boolean isImageFrame;

        Bitmap icon;
        isImageFrame = elem instanceof ImageFrame;
        icon = addTextIcon;

        if (isImageFrame) {
            icon = addImageIcon;
        }

        Renderer r = null;
        FrameRenderer frame = null;

        r = elementRenderers.get(elem);

        if (r == null) {
            return;
        }

        frame = (FrameRenderer) r;

        RectF coord;
        coord = frame.getCoord();

        if (coord == null) {
            return;
        }

        Context ctx = getContext();
        Resources rsc = ctx.getResources();

        float w = rsc.getDimension(R.dimen.sbook2_add_icon_size);
        w /= scaleFactor;
        float left;
        float top;

        float right;
        float bottom;

        // The frame size is truncated to whole units before halving, as in drawTextFrameMsg.
        left = (int) coord.width() / 2;
        top = (int) coord.height() / 2;

        left -= w / 2;
        top -= w / 2;

        left += coord.left;
        top += coord.top;
        right = left + w;
        bottom = top + w;

        RectF addIconRtangle;
        addIconRtangle = new RectF();
        addIconRtangle.set(left, top, right, bottom);

        frame.setAddIconRect(addIconRtangle);

        if (frame.existChild()) {
            return;
        }

        if (isImageFrame) {
            canvas.drawBitmap(icon, addIconRect, addIconRtangle, iconPaint);
        } else {
            // In combined edit mode an empty text frame shows icon plus prompt only when both fit
            // and double tap is enabled. With w = 40 and a 200-unit message, a 220-wide frame
            // needs 240 and gets the icon alone.
            if (BookEditor.EditOptions.combineEditMode == true) {
                boolean boolExp1 = w + textFrameMsgWidth <= coord.width();

                boolExp1 = boolExp1 && doubleTabEnabled;

                if (boolExp1) {
                    drawTextFrameMsg(canvas, coord, r.getAngle());
                } else {
                    canvas.drawBitmap(icon, addIconRect, addIconRtangle, iconPaint);
                }

            } else {
                canvas.drawBitmap(icon, addIconRect, addIconRtangle, iconPaint);
            }
        }
    }

    /**
     * Dashes 5 units on and 5 off in page units, so their on-screen length changes with the scale;
     * the phase is 2 pixels expressed in page units.
     */
    public void enableSelectBoxDashPath() {
        if (selectBoxPaint != null) {
            DashPathEffect dash = new DashPathEffect(new float[]{5, 5}, 2 / scaleFactor);
            selectBoxPaint.setPathEffect(dash);
        }
    }

    /**
     * Searches top-most first for an ImageElement2 matching the given one by equls, either placed
     * directly or held by an ImageFrame, and returns the page's own instance.
     */
    public ImageElement2 findImageRenderer(ImageElement2 element) {
        if (element == null) {
            return null;
        }

        ImageElement2 drawElem = null;

        for (DrawElement elem : this.drawElements) {

            if (elem != null) {
                if (elem instanceof ImageElement2) {
                    drawElem = (ImageElement2) elem;
                } else if (elem instanceof ImageFrame) {
                    ImageFrame frame;
                    ImageElement2 imageElem;

                    frame = (ImageFrame) elem;
                    if (frame != null) {
                        imageElem = frame.getImage();
                        drawElem = imageElem;
                    }
                }

                if (drawElem != null) {
                    if (element.equls(drawElem)) {
                        return drawElem;
                    }
                }
            }
        }

        return null;
    }


    /**
     * Recomputes only when the size or direction actually changed. The handle controllers are
     * rebuilt for a custom selection so their areas match the new scale.
     */
    public void fitRenderer(int w, int h, PageDirection direction) {
        float cpFrom1To2;
        cpFrom1To2 = w;

        if ((cpFrom1To2 != this.viewWidth) || (this.viewHeight != h) || (direction !=
                this.pageDirection)) {
            this.pageDirection = direction;

            this.viewWidth = w;
            this.viewHeight = h;

            updateScale();

            setTransLate();

            if (this.userCustomSelected) {
                updateTransformControllers();
            }
        }
    }

    /**
     * Recomputes scale and translation unconditionally from the stored view size and direction.
     */
    public void fitView() {
        updateScale();

        setTransLate();
    }

    public RectF getBookSize() {
        return this.bookRect;
    }

    // =========================================================================
    // METHODS — Actions
    // =========================================================================

    public Renderer getElement(float x, float y) {
        // x and y are page units. The first element, top-most first, whose coord or icon area
        // contains the point wins. A skin background is remembered instead of returned, so it is
        // chosen only when nothing else is hit; with several, the bottom-most one is returned.
        Renderer result, renderer;
        result = null;

        for (DrawElement elem : drawElements) {

            if (elem != null) {

                renderer = elementRenderers.get(elem);

                if (renderer != null) {
                    // 스킨 배경은 다른 요소가 선택되지 않을 때만 선택된다
                    if ((elem instanceof ImageElement2) && ((ImageElement2) elem).isSkinTypeBackground()) {
                        result = renderer;
                        continue;
                    }

                    RectF coord = renderer.getCoord();
                    RectF iconArea = null;

                    ArrayList<RectF> areas = new ArrayList<RectF>();
                    areas.add(coord);

                    if (renderer instanceof RenderNode) {
                        iconArea = ((RenderNode) renderer).getIconArea();
                        areas.add(iconArea);
                    }

                    areas.add(iconArea);

                    // isSelect treats a null rectangle as a miss, so elements without an icon area
                    // are tested on their coord alone.
                    for (RectF v : areas) {

                        boolean select;

                        select = isSelect(x, y, v);

                        if (select) {
                            return renderer;
                        }
                    }
                }
            }
        }

        return result;
    }

    public Renderer getElement(DrawElement elem) {
        Renderer re;
        re = null;

        if (elem != null) {
            re = elementRenderers.get(elem);
        }

        return re;
    }

    public String getImageSrcPath(ImageElement2 element) {
        return element.getLocalPath(this.resourceCache);
    }

    public BitmapCache getImgBuffer() {
        return getBuffer();
    }

    public RectF getPageSize() {
        return this.pageRect;
    }

    public float getmScaleFactor() {
        return scaleFactor;
    }

    public void goImageRotateActivity() {
        Sbook2EditActivity activity;
        activity = null;

        Context ctx = getContext();

        if (ctx == null) {
            return;
        }

        boolean b;
        b = ctx instanceof Sbook2EditActivity;

        if (b) {
            activity = (Sbook2EditActivity) ctx;

            if (activity != null) {
                activity.goRotateCropActivity();
            }
        }
    }

    public void goInputTextActivity() {
        Context ctx;

        ctx = getContext();

        if ((ctx == null) || (ctx instanceof TextEditNavigator == false)) {
            return;
        }

        TextEditNavigator navigator;
        navigator = (TextEditNavigator) ctx;
        navigator.goTextEditInputActivity();
    }

    /**
     * Passes 0 as the argument; nothing happens unless the context is a Sbook2EditActivity.
     */
    public void goObjectTransformActivity() {
        Sbook2EditActivity activity;
        activity = null;

        Context ctx = getContext();

        boolean b;
        b = ctx instanceof Sbook2EditActivity;

        if (b) {
            activity = (Sbook2EditActivity) ctx;

            if (activity != null) {


                activity.goObjectTranceformActivity(0);
            }
        }
    }

    /**
     * Maps each tag type to its renderer; the first matching check wins, so ImageElement2 is
     * tested before the general frame interface. Afterwards the static selection is looked up by
     * its DrawElement, so it survives a rebuild only when an equal key is present here.
     */
    public void initElementRenderer() {
        if (this.elementRenderers == null) {
            return;
        }

        elementRenderers.clear();
        Context ctx = getContext();

        if (drawTags != null) {
            Renderer renderer;
            Renderer selectedRenderer;
            boolean b;

            for (DrawElement element : drawTags) {

                renderer = null;
                b = element instanceof ImageElement2;

                if (b) {
                    ImageElement2 imgElem = (ImageElement2) element;
                    renderer = new ImageElement(ctx, this, imgElem, null);
                } else if (element instanceof ElementApi) {
                    renderer = new FrameRenderer(ctx, this, (ElementApi) element);
                } else if (element instanceof LineElement) {
                    renderer = new BitmapElement(ctx, this, (LineElement) element, null);
                } else if (element instanceof PolylineElement) {
                    PolylineElement polyline = (PolylineElement) element;
                    renderer = new app.book.render.PolylineElement(ctx, this, polyline, null);
                } else if (element instanceof PathElement) {
                    renderer = new ClipBitmapElement(ctx, this, (PathElement) element, null);
                }

                elementRenderers.put(element, renderer);
            }

            selectedRenderer = BookEditor.currentSelectElement;

            if (selectedRenderer != null) {
                DrawElement drawElement;
                drawElement = selectedRenderer.getDrawElement();

                if (drawElement != null) {
                    this.selectedElement = getElement(drawElement);
                    this.selectedChildElement = getChildElement(this.selectedElement);
                }
            }
        }
    }

    /**
     * This and isMPOD20Mode report false whenever the context is not a BookEditorView, which
     * disables the edit-mode branches of touchAction.
     */
    public boolean isDetailEditMode() {
        Context cxt;
        BookEditorView activity;

        cxt = getContext();

        if (cxt instanceof BookEditorView) {
            activity = (BookEditorView) cxt;

            return activity.isDetailEditMode();
        }

        return false;
    }

    public boolean isMPOD20Mode() {
        Context cxt;
        BookEditorView act;

        cxt = getContext();

        if (cxt instanceof BookEditorView) {
            act = (BookEditorView) cxt;

            return act.isMPOD20Mode();
        }

        return false;
    }

    /**
     * Strict comparisons, so the edges count as outside, unlike hitTest. For r spanning 10 to 50,
     * x = 10 misses and x = 11 hits. A null rectangle never matches.
     */
    public boolean isSelect(float x, float y, RectF r) {
        boolean b;
        b = true;

        if (r == null) {
            b = false;
            return b;
        }

        boolean LT_X, RB_X, LT_Y, RB_Y;


        LT_X = x > r.left;
        RB_X = x < r.right;
        LT_Y = y > r.top;
        RB_Y = y < r.bottom;

        b &= LT_X;
        b &= RB_X;
        b &= LT_Y;
        b &= RB_Y;

        return b;
    }

    public boolean isShowFrameBorder() {
        return this.showFrameBorder;
    }

    public boolean isShowTargetImageFrame() {

        return this.showTargetFrame;
    }

    /**
     * 터치가 비활성화되어 있는가?
     *
     * @return
     */
    public boolean isTouchDisable() {

        return this.touchDisabled;
    }

    /**
     * Colours come from the first page tag only; with no document or no tags the previous colours
     * stay and drawBackgroundColor may skip the fill.
     */
    public void loadBackgroundColor() {
        BookData d;
        d = null;

        PageTemplate tag;

        d = getDocument();

        if (d != null) {

            if ((d.getBook() != null) && (d.getBook().getPageTags() != null) && (d.getBook()
                    .getPageTags()
                    .size() > 0)) {
                tag = d.getBook().getPageTags().get(0);

                backgroundColors = tag.getColor();
            }
        }
    }

    /**
     * firstPageTag must already be set by a successful init(). For example drawTags [background,
     * photo, text] gives drawElements [text, photo, background], so hit tests find the text first.
     */
    public void loadDrawElement() {
        drawTags = firstPageTag.getDrawTags();


        if (this.drawElements == null) {
            this.drawElements = new ArrayList<DrawElement>();
        } else {
            this.drawElements.clear();
        }


        for (int i = drawTags.size() - 1; i >= 0; i--) {
            this.drawElements.add(this.drawTags.get(i));
        }

        Log.w("dev", "loadDrawElement");
    }

    /**
     * Asks every text frame's renderer to reload its text attributes, for example after style
     * settings change elsewhere.
     */
    public void loadTextAttribute() {
        if (elementRenderers.size() > 0) {
            Set<DrawElement> keys = elementRenderers.keySet();
            FrameRenderer frame;
            Renderer renderer;

            for (DrawElement elem : keys) {

                if (elem instanceof TextFrame) {

                    renderer = elementRenderers.get(elem);

                    if (renderer instanceof FrameRenderer) {
                        frame = (FrameRenderer) renderer;
                        frame.loadTextAttribute();
                    }
                }
            }
        }
    }

    // =========================================================================
    // OBJECT MOVE & ROTATE & ZOOM CONTROL
    // =========================================================================

    /**
     * 터치하고 릴리스할 때 좌표 값이 기준 값이하 이면 같은 좌표로 처리한다
     *
     * @param downX
     * @param downY
     * @param upX
     * @param upY
     * @return 같으면 true, 같지 않으면 false
     */
    public boolean pressRleaseTouchEquls(float downX, float downY, float upX, float upY) {
        // Compares the Euclidean distance in raw pixels with 20. Down at (100, 100) and up at
        // (112, 116) is exactly 20 and counts as a tap; up at (112, 117) is about 20.6 and does
        // not.
        float distance;
        float diff_x, diff_y;
        float cmp;
        diff_x = downX - upX;
        diff_y = downY - upY;

        distance = (float) Math.sqrt((diff_x * diff_x) + (diff_y * diff_y));
        cmp = 20f;

        return !(distance > cmp);
    }

    // =========================================================================
    // HELPERS
    // =========================================================================

    public void reloadDrawElement() {
        // Reloads the lists from the already chosen first tag and rebuilds the renderers without
        // recomputing the layout rectangles or scale.
        loadDrawElement();
        initElementRenderer();
    }

    /**
     * flag controls the add icons and prompts for empty frames. The canvas is scaled, then
     * translated into page units, then clipped to the book, and layers are drawn in this order:
     * background, elements, outside shadow, selection, child box, fold, borders, UI icons, debug
     * dot.
     */
    public void runDraw(Canvas canvas, boolean flag) {

        int saveCount = 0;
        try {

            saveCount = canvas.save();
            canvas.scale(scaleFactor, scaleFactor);

            canvas.save();
            canvas.translate(translateX, translateY);

            canvas.save();
            clipToBook(canvas);

            drawBackgroundColor(canvas);


            drawAllElements(canvas);

            drawShadowOutside(canvas);

            boolean bookExp;
            bookExp = isTouchDisable() == false;

            if (bookExp) {
                drawSelectBox(canvas);
            }

            if (this.showChildSelectBox) {
                drawChildSelectBox(canvas);
            }

            if (this.showFold) {
                drawFold(canvas);
            }

            if (this.showFrameBorder) {
                drawFrameBorder(canvas);
            }

            if (flag) {
                drawUIElements(canvas);
            }

            bookExp = debugPoint == true;

            if (bookExp) {
                debugPaint.setColor(Color.RED);
                debugPaint.setStrokeWidth(30f);
                canvas.drawPoint(touchX, touchY, debugPaint);
            }

            canvas.restore();
            canvas.restore();
            canvas.restore();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            // save() returned the depth to restore to, so restoreToCount undoes all three saves
            // even if drawing stopped partway.
            if (saveCount > 0) {
                canvas.restoreToCount(saveCount);
            }
        }
    }

    /**
     * x and y are page units. On a miss the shared selection is cleared and the background menu is
     * shown, while this.selectedElement keeps its previous value.
     */
    public void selectElement(float x, float y) {
        Renderer element;
        element = getElement(x, y);

        if (element == null) {
            pageTouch(x, y);

            BookEditHelper.setCurrentSelectElement(element);
            showBottomMenu(EditMode.BACKGROUND);
            return;

        }

        selectElement(element);
    }

    /**
     * 래퍼 객체에 따라서 객체를 선택한다
     *
     * @param selected
     */
    public void selectElement(Renderer selected) {
        // Updates the outline from the renderer's coord and checks whether it is user-custom. For
        // custom selections the handle controllers are rebuilt; otherwise the controllers and
        // handles are cleared. Finally the static selection is published and the tap goes to
        // touchAction.
        Renderer previousElement;
        previousElement = this.selectedElement;
        this.selectedElement = selected;

        if (selected != null) {
            // 선택된 Renderer의 크기를 구한다
            RectF cp = selected.getCoord();

            if (cp != null) {
                setSelectBoxCoords(cp.left, cp.top, cp.width(), cp.height());

                // 사용자커스텀객체인지 확인한다
                userCustomSelected = false;

                if (selected instanceof CustomizableNode) {
                    userCustomSelected = (((CustomizableNode) selected)).isUserCustom();
                }

                if (userCustomSelected) {
                    Renderer selectedRenderer = this.selectedElement;
                    CustomizableNode node;

                    node = (CustomizableNode) selectedRenderer;
                    boolean b = false;

                    if ((previousElement != null) && (selectedRenderer != null)) {
                        DrawElement drawElem;
                        drawElem = previousElement.getDrawElement();

                        if (drawElem != null) {
                            b = drawElem.equals(this.selectedElement);
                        }
                    }

                    if (!b) {
                        updateTransformControllers();
                    }
                } else {
                    transformController = null;
                    moveController = null;
                    zoomHandle = null;
                    rotateHandle = null;
                }

                this.selectedChildElement = PageView.getChildElement(this.selectedElement);

                if (this.showChildSelectBox && (this.selectedChildElement != null)) {
                    cp = this.selectedChildElement.getCoord();

                    if (cp != null) {
                        setChildSelectBoxCoords(cp.left, cp.top, cp.width(), cp.height());
                    }
                }
            }
        }

        // A null selection removes the outline object itself, which makes drawSelectBox skip
        // drawing.
        if (selected == null) {
            this.selectBox = null;
        }

        BookEditHelper.setCurrentSelectElement(selected);

        touchAction(selected);
    }

    public void setChildSelectBoxCoords(float left, float top, float width, float height) {
        if (this.childSelectBox == null) {
            this.childSelectBox = new RectF();
        }

        float right = left + width;
        float bottom = top + height;

        this.childSelectBox.set(left, top, right, bottom);
    }

    // =========================================================================
    // ACTIVITY & CACHE ACCESS
    // =========================================================================

    public void setImgBuffer(BitmapCache buffer) {

        this.imgBuffer = buffer;
    }

    public void setSelectBox(RectF rect) {

        this.selectBox = rect;
    }

    public void setSelectBoxColor(int color) {
        if (this.selectBoxPaint != null) {
            this.selectBoxPaint.setColor(color);
        }
    }

    /**
     * Takes width and height rather than right and bottom; the box is created on demand, for
     * example after a null selection has removed it.
     */
    public void setSelectBoxCoords(float left, float top, float width, float height) {
        if (selectBox == null) {
            selectBox = new RectF();
        }

        float right = left + width;
        float bottom = top + height;

        selectBox.set(left, top, right, bottom);
    }

    public void setShowFrameBorder(boolean flag) {
        this.showFrameBorder = flag;
    }

    // =========================================================================
    // UTILITY
    // =========================================================================

    public void setShowPageDirection(PageDirection pageDirection) {
        // Only stores the direction. fitRenderer compares against this field, so a later
        // fitRenderer call with an unchanged size will not rescale; fitView always does.
        this.pageDirection = pageDirection;

    }

    /**
     * 대상 이미지 프레임 표시 여부를 설정한다
     *
     * @param flag
     */
    public void setShowTargetImageFrame(boolean flag) {
        this.showTargetFrame = flag;
    }

    public void setTouchDisable(boolean flag) {

        this.touchDisabled = flag;
    }

    /**
     * Centres the book in the view in page units, or for LEFT or RIGHT puts the spread's centre at
     * the right or left view edge. Adding the left and top bleed shifts the negative book origin
     * into view. Example: view 216 units wide, book 426 wide, 3-unit margin; LEFT gives 216 - 213
     * + 3 = 6 and RIGHT gives -213 + 3 = -210.
     */
    public void setTransLate() {
        if ((viewWidth == 0) || (viewHeight == 0)) {
            return;
        }

        float w = viewWidth / scaleFactor;
        float h = viewHeight / scaleFactor;

        translateX = w / 2 - (bookRect.width() / 2);
        translateY = h / 2 - (bookRect.height() / 2);

        if (pageDirection == PageDirection.LEFT) {
            translateX = w - (bookRect.width() / 2);
        } else if (pageDirection == PageDirection.RIGHT) {
            translateX = - (bookRect.width() / 2);
        }

        translateX += bleedMargins[0];
        translateY += bleedMargins[1];
    }

    public void setViewHeight(float height) {
        this.viewHeight = height;
    }

    public void setViewWidth(float width) {
        this.viewWidth = width;
    }

    /**
     * Every call, including with null, goes to the double-tap tracker. A null element, or one that
     * yields no mode, ends by hiding the bottom menu.
     */
    public void touchAction(Renderer element) {
        touchTracker.addTouchObject(element);
        boolean doubleTapDetected = touchTracker.isDoubleTab();
        doubleTapDetected = doubleTapDetected && doubleTabEnabled;

        boolean customable = false;


        if (element != null) {
            EditMode mode = null;

            if (element instanceof ImageElement) {
                ImageElement image = (ImageElement) element;

                // Plain images respond only in detail or MPOD20 mode: backgrounds get the
                // background menu, and user-custom icons get object-control icon mode. Other
                // images leave mode null and end with the menu hidden.
                if (isDetailEditMode() || isMPOD20Mode()) {
                    if (!image.isBackground() && !image.isSkinTypeBackground()) {
                        if (image.isIcon() && image.isUserCustom()) {
                            mode = EditMode.OC_ICON;
                            BookEditor.currentSelectElement = element;
                            BookEditor.currentSelectDrawTag = element.getDrawElement();
                            customable = true;
                        }
                    } else {
                        mode = EditMode.BACKGROUND;
                        BookEditor.currentSelectElement = element;
                        BookEditor.currentSelectDrawTag = element.getDrawElement();
                    }
                }

                if (mode != null) {
                    showBottomMenu(mode);
                }
            } else if (element instanceof FrameRenderer) {
                FrameRenderer frame = (FrameRenderer) element;
                customable = frame.isUserCustom();
                FrameRenderer.FrameType frameType = frame.getFrameType();
                BookEditor.currentSelectElement = element;
                BookEditor.currentSelectDrawTag = element.getDrawElement();

                // Filled image frames get a menu only when custom or in MPOD20 mode, where a
                // double tap opens rotate/crop. Empty image frames always raise the add-image
                // event.
                if (frameType == FrameRenderer.FrameType.IMAGE_FRAME) {
                    if (frame.existChild()) {
                        if (customable || isMPOD20Mode()) {
                            mode = customable ? EditMode.OC_IMAGE : EditMode.IMAGE;

                            if (doubleTapDetected && isMPOD20Mode()) {
                                goImageRotateActivity();
                            }
                        }
                    } else {
                        // Object control applies only to custom frames in detail or MPOD20 mode;
                        // every other empty image frame gets the plain image menu.
                        if ((!isDetailEditMode() && !isMPOD20Mode()) || !customable) {
                            mode = EditMode.IMAGE;
                        } else {
                            mode = EditMode.OC_IMAGE;
                            setObjectControlMode(true);
                        }

                        addImageEvent(frame);
                    }
                } else if (frameType == FrameRenderer.FrameType.TEXT_FRAME) {
                    // A filled text frame opens text input only on a double tap and only in detail
                    // or MPOD20 mode. An empty one opens it right away unless it is custom in
                    // those modes, where a double tap is needed.
                    if (frame.existChild()) {
                        if (isDetailEditMode() || isMPOD20Mode()) {
                            if (customable) {
                                mode = EditMode.OC_TEXT;

                                if (doubleTapDetected) {
                                    goInputTextEdit();
                                }
                            } else {
                                mode = EditMode.TEXT;

                                if (doubleTapDetected) {
                                    goInputTextEdit();
                                }
                            }
                        } else {
                            mode = EditMode.TEXT;
                        }
                    } else if (isDetailEditMode() || isMPOD20Mode()) {
                        if (customable) {
                            mode = EditMode.OC_TEXT;

                            if (doubleTapDetected) {
                                goInputTextEdit();
                            }
                        } else {
                            mode = EditMode.TEXT;
                            goInputTextEdit();
                        }
                    } else {
                        goInputTextEdit();
                        mode = EditMode.TEXT;
                    }
                }
            } else {
                customable = false;
            }

            // Object-control mode follows the custom flag for every non-null element, so it is
            // switched off for anything that is not user-custom.
            setObjectControlMode(customable);

            if (mode != null) {
                showBottomMenu(mode);
                return;
            }
        }

        hideBottomEditMenu();
    }

    /**
     * Always consumes the event. While a user-custom element is selected, each event first goes to
     * the move or transform controller chosen on ACTION_DOWN. Only then does the tap check run, so
     * a tap on such an object also passes through the controller before selection runs.
     */
    public boolean touchEventListener(MotionEvent event) {
        Renderer selectedRenderer;

        if (this.touchDisabled) {
            return true;
        }

        int action = event.getAction();
        float x, y;
        x = event.getX();
        y = event.getY();
        float x2, y2;
        x2 = toScaledX(x);
        y2 = toScaledY(y);

        selectedRenderer = this.selectedElement;

        // 사용자 커스텀 객체가 선택된 경우 이동/회전/확대를 처리한다
        if ((this.userCustomSelected) && (selectedRenderer != null)) {
            DrawElement touchedElement;
            RectF drawCoord = null;
            int mode;

            touchedElement = selectedRenderer.getDrawElement();
            drawCoord = this.selectedChildElement == null ? null : this.selectedChildElement.getCoord();


            touchX = x2;
            touchY = y2;

            mode = action & MotionEvent.ACTION_MASK;

            switch (mode) {
                case MotionEvent.ACTION_DOWN:

                    matchParentTouched = selectedRenderer.getDrawElement() instanceof TextFrame;

                    RectF area;

                    if (matchParentTouched) {
                        area = this.textEditArea;
                    } else {
                        area = this.editArea;
                    }

                    // 30 pixels of extra grab area around each handle, expressed in page units.
                    // The zoom handle is tested before the rotate handle, and both before the
                    // object body.
                    float padding = 30f / scaleFactor;

                    if (PageView.hitTest(x2, y2, zoomHandle, padding)) {
                        if (this.transformController == null) {
                            this.transformController = new ObjectTransformer(rotateHandle,
                                    zoomHandle,
                                    selectedElement.getAngle());
                        }

                        this.transformController.setmBtnRotate(this.rotateHandle);
                        this.transformController.setmBtnZoom(this.zoomHandle);
                        touchMode = TouchMode.ZOOM;

                        transformController.setMode(TransformMode.ZOOM);

                        transformController.setMatchParent(touchedElement instanceof TextFrame);
                        this.transformController.setRatioZoom(touchedElement.isIcon());
                    } else if (PageView.hitTest(x2, y2, rotateHandle, 30f / scaleFactor)) {
                        this.touchMode = TouchMode.ROTATE;

                        if (this.transformController == null) {
                            this.transformController = new ObjectTransformer(this.rotateHandle,
                                    zoomHandle,
                                    this.selectedElement.getAngle());
                        }

                        this.transformController.setmBtnRotate(this.rotateHandle);
                        this.transformController.setmBtnZoom(zoomHandle);

                        transformController.setMode(TransformMode.ROTATE);

                        transformController.setMatchParent(touchedElement instanceof TextFrame);
                    } else {
                        boolean selected = false;
                        RectF c;
                        c = selectedRenderer.getCoord();

                        selected = PageView.hitTest(x2, y2, c, padding);

                        if (selected) {
                            touchMode = TouchMode.OBJECT_MOVE;

                            if (moveController == null) {
                                moveController = new TouchDragger(zoomHandle, rotateHandle,
                                        scaleFactor,
                                        translateX, translateY);
                            }

                            moveController.setEditArea(area);
                        } else {
                            touchMode = TouchMode.NONE;
                        }
                    }

                    if (transformController != null) {
                        transformController.setEditArea(area);
                    }

                    // The opacity bar is hidden while a drag, rotate or zoom is in progress and
                    // shown again on ACTION_UP.
                    if (touchMode != TouchMode.NONE) {
                        BookEditorView mActivity = getActivity();

                        if (mActivity != null) {
                            mActivity.setVisibilityOpacityBar(View.GONE);
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    if (touchMode != TouchMode.NONE) {
                        BookEditorView act = getActivity();

                        if (act != null) {
                            act.setVisibilityOpacityBar(View.VISIBLE);
                        }
                    }

                    break;
            }

            RectF newCecRect = null;
            RectF coord;

            // After each event the controller's result is written back through setCoord and
            // saveCoord, so the renderer holds the new geometry for the next event and the next
            // draw. Rotation also updates the angle.
            if (touchMode == TouchMode.ROTATE) {
                transformController.onTouch(event, selectedRenderer.getCoord(), drawCoord,
                        scaleFactor,
                        translateX, translateY);

                selectedRenderer.setAngle(transformController.getAngle());

                newCecRect = transformController.getObject();

                if (newCecRect != null) {
                    selectedRenderer.setCoord(newCecRect.left, newCecRect.top, newCecRect
                            .width(), newCecRect.height());

                    selectedRenderer.saveCoord();
                }
            } else if (touchMode == TouchMode.OBJECT_MOVE) {
                RectF coordObj = selectedRenderer.getCoord();

                if (coordObj != null) {
                    moveController.onTouch(coordObj, drawCoord, event);

                    newCecRect = moveController.getObject();

                    if (newCecRect != null) {
                        selectedRenderer.setCoord(newCecRect.left, newCecRect.top, newCecRect
                                .width(), newCecRect.height());

                        selectedRenderer.saveCoord();
                    }
                }
            } else if (touchMode == TouchMode.ZOOM) {
                coord = selectedRenderer.getCoord();

                if (coord != null) {

                    transformController.onTouch(event, selectedRenderer.getCoord(), drawCoord,
                            scaleFactor, translateX, translateY);
                    newCecRect = transformController.getObject();

                    if (newCecRect != null) {
                        selectedRenderer.setCoord(newCecRect.left, newCecRect.top, newCecRect
                                .width(),
                                newCecRect.height());
                        selectedRenderer.saveCoord();
                    }
                }
            }
        }

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pressX = x;
                pressY = y;
                break;
            // The mode is cleared on every release. Only a release within 20 pixels of the press
            // selects, using the page-unit point, so drags never change the selection.
            case MotionEvent.ACTION_UP:
                touchMode = TouchMode.NONE;

                boolean equls = pressRleaseTouchEquls(pressX, pressY, x, y);
                if (equls) {
                    selectElement(x2, y2);
                }

                pressX = 0;
                pressY = 0;
                break;
        }

        return true;
    }
}
