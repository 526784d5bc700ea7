/*
 * Lets the user move, resize, pinch-scale and rotate one selected frame on a book page, and writes
 * each change back to that frame's renderer. The constructor seeds cropRect and childRect from the
 * static BookEditor.currentSelectDrawTag, and init() then looks up the matching renderer as
 * selectedElement. touchEventListener hands events to onTouchEvent, which picks a DragMode on
 * ACTION_DOWN or ACTION_POINTER_DOWN, edits cropRect on ACTION_MOVE within editArea or
 * textEditArea, and pushes the result through resizeFrame and saveCoordinateChild. runDraw paints
 * the page, then the rotated crop outline and its bottom-right handle, using the same scale and
 * translation that onTouchEvent inverts to map touches into page coordinates.
 */
package app.book.render;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.book.cart.ConvertUtils;
import app.book.cart.GeometryUtils;
import app.book.cart.Point;
import app.book.edit.BookEditHelper;
import app.book.edit.BookEditor;
import app.gallery.select.buffer.BitmapCache;
import app.print.model.BookData;
import app.print.model.DrawElement;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import app.print.model.TextFrame;
import app.print.model.ElementApi;
import app.util.RotationDetector;
import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.display.RectUtils;
import com.zentalin.ilark.sbook2.activity.images.PointMarker;

/**
 * 크롭,회전,확대 편집시 변경되었던 좌표값을 editor에 반영
 */
public class CropRenderer extends PageView implements RotationDetector.RotationListener{
    /**
     * As an ARGB int, -1 is 0xFFFFFFFF, so the handle fill is opaque white.
     */
    public final static int CROP_POINT_COLOR = -1;
    /**
     * This is a color resource id, not a color; the constructor resolves it through getResources
     * before giving it to the outline paint.
     */
    public final static int CROP_RECT_COLOR = R.color.sbook2_object_tranceform_object_select_color;   // 오브젝트 선택시 색상 그것과 맞춤.

    // 크롭 모드
    public enum CropPoint {	NONE, LEFT_TOP, RIGHT_TOP, RIGHT_BOTTOM, LEFT_BOTTOM  };

    /**
     * Set on ACTION_DOWN or ACTION_POINTER_DOWN, read on ACTION_MOVE, and put back to NONE on
     * ACTION_UP, ACTION_POINTER_UP or when spacing throws.
     */
    enum DragMode {
        NONE, // 그냥 터치만
        OBJECT_MOVE, // 사각형 자체 이동
        MOVE_LEFT_TOP_POINT, // 왼쪽 상단 포인트 이동
        MOVE_RIGHT_TOP_POINT, // 오른쪽 상단 포인트 이동
        MOVE_LEFT_BOTTOM_POINT, // 왼쪽 하단 포인트 이동
        MOVE_RIGHT_BOTTOM_POINT, // 오른쪽 하단 포인트 이동
        ZOOM, // 핀치줌.
    }

    /**
     * Measured in screen pixels: isSizeTooSmall divides it by scaleFactor, and the pinch branch
     * compares it with the page-space diagonal multiplied by scaleFactor.
     */
    private float minCropSize = 50f; // 크롭 사이즈 조정 하한
    /**
     * Page-space rectangle being edited; onTouchEvent also locks on this object, and it is only
     * ever changed in place, never reassigned.
     */
    private RectF cropRect = new RectF(); // 크롭 영역 : 이 영역과 일치하도록 그려야함, 터치도 여기에 맞춰져야함.
    private RectF initialRect = new RectF();
    public int cropPointBoarderColor = Color.GRAY;
    /**
     * After updateCropPoints runs this refers to the very RectF passed in, which in every call
     * here is cropRect, so drawCropPoints follows cropRect edits without a copy.
     */
    private RectF cropBounds = new RectF(); // 크롭 포인트가 가리키는 영역
    public int cropRectStrokeWidth = 5; // 크롭 영역 선 굵기
    /**
     * Index 0 to 3 are the left-top, right-top, right-bottom and left-bottom corners, filled by
     * updateCropPoints.
     */
    private PointMarker[] cropPoints = new PointMarker[4]; // 크롭 영역 포인트
    private boolean drawCropPoint = true; // 크롭 영역 및 포인트 표시 여부
    /**
     * When true, drawCropPoints also paints debugRect, the last hit box computed by
     * isPointInRotatedRect.
     */
    boolean showRotatedBounds = false;
    private DragMode dragMode =  DragMode.NONE;// 사각형 이동 모드
    /**
     * Finger spacing in pixels for the pinch; ACTION_POINTER_DOWN sets both this and
     * lastZoomDistance to the current spacing before any ZOOM move reads them.
     */
    float currentZoomDistance = 1f; // 확대 / 축소 현재값
    float lastZoomDistance = 2f; // 확대/ 축소 바로전값.
    /**
     * Page-space anchor of the last accepted move; ACTION_MOVE measures its deltas from here, so a
     * rejected move keeps the old anchor and the next delta is larger.
     */
    private float touchStartX, touchStartY; // 터치 시작위치
    /**
     * Set by loadChildRectCoord only when the data element exposes a child element; corner drags
     * move childRect only when this is true.
     */
    private boolean hasChildRect = false;
    private boolean iconFrame = false; // 아이콘 프레임 여부
    /**
     * True when the data element is an ImageFrame; such frames re-center their child through
     * centerFitFrame instead of shifting it with the dragged corner.
     */
    private boolean customElement = false; // ImageFrame 엘리먼트 여부
    /**
     * Snapshot taken by backupSelectElementCoord and applied by restoreSelectElementCoord;
     * backupChildRect pairs with it for a RenderNode's child renderer.
     */
    private RectF backupRect = null;
    private RectF backupChildRect = null;

    /**
     * The target UI is drawn only when this and BookEditor.editOptions.combineEditMode are both
     * true.
     */
    private boolean showTargetUi = false;
    /**
     * Chooses textEditArea instead of editArea as the bounds every drag and pinch must stay
     * inside.
     */
    boolean textFrame = false;

    /**
     * Field initializers run once, after the superclass constructor and before the constructor
     * body, so later changes to BookEditor.currentSelectDrawTag do not reach an existing
     * CropRenderer.
     */
    public DrawElement currentFrameElement = BookEditor.currentSelectDrawTag;
    private Paint cropPointPaint = new Paint();

    private Paint cropRectPaint = new Paint(); // 크롭 영역선

    RectF debugRect ;
    Paint debugPaint2 ;
    /**
     * Angle in degrees used to hit-test the handle; read from the element in the constructor,
     * updated by onRotation, and applied again by restoreSelectElementCoord.
     */
    float cachedAngle ;
    private RotationDetector rotationDetector ;
    /**
     * Page-space rectangle of the frame's inner child; childRectInitial keeps the value loaded
     * from the data element so centerFitFrame always fits from that starting size.
     */
    private RectF childRect;
    private RectF childRectInitial;

    public CropRenderer(Activity context, BookData bookData,
                        float originPageBoundWidth, float originPageBoundHeight,
                        BookEditHelper bookEditHelper2,
                        View page, PageDirection pageDirection, BitmapCache mImageScrap) {
        super(context, bookData, originPageBoundWidth, originPageBoundHeight, bookEditHelper2, page, pageDirection, mImageScrap);
        // SELECT BOX
        cropPointPaint  = new Paint();
        cropRectPaint.setColor(context.getResources().getColor(CROP_RECT_COLOR));
        // Dividing by scaleFactor cancels the canvas.scale in runDraw, so the outline shows 5
        // screen pixels wide for the scaleFactor current at construction; the width is set only
        // here.
        cropRectPaint.setStrokeWidth(cropRectStrokeWidth / scaleFactor);
        cropRectPaint.setStyle(Paint.Style.STROKE);
        cropPointPaint.setColor(CROP_POINT_COLOR);

        debugRect = new RectF();
        debugPaint2 = new Paint();
        debugPaint2.setColor(Color.RED);
        if(currentFrameElement!=null) {
            // The string attributes become corner form below: x 10 and width 100 give left 10 and
            // right 110.
            float x = ConvertUtils.stringToFloat(currentFrameElement.getX());
            float y = ConvertUtils.stringToFloat(currentFrameElement.getY());
            float width = ConvertUtils.stringToFloat(currentFrameElement.getWidth());
            float height = ConvertUtils.stringToFloat(currentFrameElement.getHeight());
            cachedAngle  = ConvertUtils.stringToFloat(currentFrameElement.getAngle());

            cropRect.set(x, y, x + width, y + height);
            initialRect.set(x, y, x  + width, y + height);

            updateCropPoints(cropRect);

            if (currentFrameElement instanceof ImageElement2) {
                iconFrame = ((ImageElement2) currentFrameElement).isIcon();
            } else if(currentFrameElement instanceof TextFrame){
                textFrame = true;
            }
            Log.d("dev", "currentElement is TextFrame : " + textFrame);
            childRect = new RectF();
            childRectInitial = new RectF();
            // Must follow cropRect.set, because for elements that are not ElementApi the child
            // rectangle is copied from cropRect; childRect and childRectInitial are created just
            // before because the call writes into them.
            loadChildRectCoord();
        }
        // The detector calls back onRotateInit and onRotation on this object and is fed every
        // event from onTouchEvent.
        rotationDetector = new RotationDetector(this);

    }

    /**
     * 두 점 사이의 좌표 거리값.
     */
    @SuppressLint("FloatMath")
    private float distance(float x0, float y0, float x1, float y1) {
        // Straight-line length; the pinch branch uses it for the diagonal of the proposed
        // rectangle.
        float x = x0 - x1;
        float y = y0 - y1;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 확대/ 축소 거리값을 읽어온다.
     */
    @SuppressLint("FloatMath")
    private float spacing(MotionEvent event) {
        // Needs a second pointer; with only one, MotionEvent.getX(1) throws
        // IllegalArgumentException, which both callers catch to end the pinch.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 프레임 사이즈 조정 및 focus 영역 조정
     * @param isAngle  내부 focus(자식 영역)도 함께 재조정 해야 하는 경우.
     */
    private void resizeFrame(float scale, boolean isAngle){
        // Does nothing unless cropRect, currentFrameElement and selectedElement are all non-null;
        // otherwise copies cropRect into the renderer, refreshes the corner markers, and only when
        // isAngle is true also moves or scales childRect.
        if(cropRect!=null) {
            if (currentFrameElement != null) {
                if (selectedElement != null) {
                    // Captured before setCoord so the shift of the top-left corner can be measured
                    // against the renderer's previous position.
                    RectF before = new RectF(selectedElement.getCoord().left, selectedElement.getCoord().top, selectedElement.getCoord().right, selectedElement.getCoord().bottom);
                    selectedElement.setCoord(cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
                    updateCropPoints(cropRect);
                    // 자식 사각형 변경사항 반영.

                    if (isAngle && childRect != null) {
                        // With scale 1 or 0 the child is only shifted by the crop rectangle's
                        // top-left movement: the crop left going from 100 to 120 moves the child
                        // left by 20, with its size unchanged.
                        float deltaX = cropRect.left - before.left;
                        float deltaY = cropRect.top - before.top;
                        float wRatio = cropRect.width() / before.width();
                        float hRatio = cropRect.height() / before.height();


                        // Here right and bottom hold the child's width and height, not edges; the
                        // set call below adds them back to left and top.
                        float left = childRect.left, top = childRect.top,
                                right = childRect.width(), bottom = childRect.height();

                        left += deltaX;
                        top += deltaY;
                        // Any other scale grows the child about its own center by that fraction,
                        // in place of the shift: scale 0.12 on a child 200 wide at left 50 gives
                        // left 38 and width 224, so right 262 and the center stays at 150.
                        if (!(scale == 1 || scale == 0)) {
                            // treat as scale
                            left = childRect.left - scale * childRect.width() / 2f;
                            right = (1 + scale) * childRect.width();
                            top = childRect.top - scale * childRect.height() / 2f;
                            bottom = (1 + scale) * childRect.height();
                        }
                        childRect.set(left, top, left + right, top + bottom);

                        // The child rectangle reaches a renderer only when the selection is a
                        // RenderNode.
                        if (selectedElement instanceof RenderNode) {
                            ((RenderNode) selectedElement).setChildCoord(childRect.left, childRect.top, childRect.width(), childRect.height());
                        }
                    }
                }
            }
        }
    }

    /**
     * 크롭 영역을 변경해준다, 크롭 사각형의 꼭지점 위치를 업데이트한다.
     */
    private void updateCropPoints(RectF cropBounds) {
        // Stored before the null check, so a null argument leaves cropBounds null and
        // drawCropPoints skips the outline; the local replacement only keeps the corner writes
        // below working.
        this.cropBounds = cropBounds;
        if (cropBounds == null) {
            cropBounds = new RectF();
        }

        // Markers are created on the first call and reused afterwards; their order is clockwise
        // from left-top.
        for(int i =0; i < cropPoints.length; i++){
            if(cropPoints[i] == null) cropPoints[i] = new PointMarker();
        }

        cropPoints[0].x = cropBounds.left;
        cropPoints[0].y = cropBounds.top;

        cropPoints[1].x = cropBounds.right;
        cropPoints[1].y = cropBounds.top;

        cropPoints[2].x = cropBounds.right;
        cropPoints[2].y = cropBounds.bottom;

        cropPoints[3].x = cropBounds.left;
        cropPoints[3].y = cropBounds.bottom;
    }

    /**
     * 터치한 지점이 사각영역 내부인지 검사한다
     *
     * @param x
     *            터치 x 좌표
     * @param y
     *            터치 y 좌표
     * @param rect
     *            검사할 사각 영역
     * @return 사각 영역 내부이면 true
     */
    private boolean isPointInRect(float x, float y, RectF rect) {
        // All four edges count as inside.
        return rect.left <= x && rect.right >= x && rect.top <= y && rect.bottom >= y;
    }

    /**
     * 크롭 사각형이 회전되어 있는 상태에서의 포인트 터치
     * @param x 회전된 상태에서의 터치 x 좌표
     * @param y 회전된 상태에서의 터치 y 좌표
     * @param rect 회전 전 기준의 포인트 터치 영역
     * @param angle 크롭 사각형 중심 기준 회전 각도
     */
    private boolean isPointInRotatedRect(float x, float y, RectF rect, float angle){
        // rect의 중심을 크롭 사각형 중심 기준으로 회전시킨 뒤 좌표 검출.
        float rectCenterX = rect.centerX(), rectCenterY = rect.centerY();
        // Only the hit box center is rotated about cropRect's center; the box itself stays
        // axis-aligned and keeps its size.
        float cropRectCenterX = cropRect.centerX(), cropRectCenterY = cropRect.centerY();
        float rectRotatedX = GeometryUtils.rotateX(angle, cropRectCenterX, cropRectCenterY, rectCenterX, rectCenterY);
        float rectRotatedY = GeometryUtils.rotateY(angle, cropRectCenterX, cropRectCenterY, rectCenterX, rectCenterY);
        float left = rectRotatedX - rect.width() / 2;
        float top = rectRotatedY - rect.height() / 2;
        float right = left + rect.width(), bottom = top + rect.height();
        // Kept so drawCropPoints can paint the tested box when showRotatedBounds is on.
        debugRect.left = left; debugRect.top = top; debugRect.right = right; debugRect.bottom = bottom;
        return left <= x && right >= x && top <= y && bottom >= y;
    }


    /**
     * 크롭 사각형 내부인지 여부 체크
     */
    private boolean isInsideCropRect(float x, float y) {
        return isPointInRect(x, y, cropRect);
    }

    /**
     * 크롭되는 사각형의 꼭지점 중 터티한 점을 얻는다.
     *
     * @param x
     *            터치 포인트
     * @param y
     *            터치 포인트
     * @return 꼭지점 enum
     */
    private CropPoint getTouchedCropPoint(float x, float y) {
        // Only cropPoints[2], the bottom-right corner, is tested: the reverse loop passes index 3
        // first, so order is 1 on reaching index 2 and a hit maps to RIGHT_BOTTOM; every other
        // outcome is NONE, and the loop stops after index 2 either way.
        CropPoint touchPoint = CropPoint.NONE;

        RectF touch = new RectF();
        // 포인트 터치 확인. 우측 하단(2번) 포인트만 확인한다.
        if(cropPoints != null && cropPoints.length > 0){
            int order = 0; // 역순 탐색에서 지나온 포인트 수
            for(int i = cropPoints.length-1; i >= 0; i--){
                if(i != 2) {
                    order++;
                    continue;
                }
                Point pt = cropPoints[i];
                // With scaleFactor 2 the offset is 20, giving a box 40 page units wide that covers
                // 80 screen pixels around the handle.
                float offset = 40.0f / scaleFactor;
                float cx = pt.x, cy = pt.y;
                touch.left = cx - offset;
                touch.top = cy - offset;
                touch.right = cx + offset;
                touch.bottom = cy + offset;

                // 여기서 touch는 회전전 상태 기준이므로 회전 처리 해야함. isInsideCropRect 함수에서는 회전 되지 않기 대문에 회전 처리 해줌
                if (isPointInRotatedRect(x, y, touch, cachedAngle)) {
                    switch (order) {
                    case 0:
                        touchPoint = CropPoint.LEFT_BOTTOM;
                        break;
                    case 1:
                        touchPoint = CropPoint.RIGHT_BOTTOM;
                        break;
                    case 2:
                        touchPoint = CropPoint.RIGHT_TOP;
                        break;
                    case 3:
                        touchPoint = CropPoint.LEFT_TOP;
                        break;

                    default:
                        break;
                    }
                }
                break;

            }
        }


        return touchPoint;
    }

    /**
     * 크롭 영역과 우측 하단 포인트를 그린다.
     *
     * @param canvas
     */
    private void drawCropPoints(Canvas canvas) {
        if (drawCropPoint) {
            // The outline follows the renderer's own angle, while getTouchedCropPoint uses
            // cachedAngle; onRotation updates both together.
            Renderer renderer = selectedElement;
            if(renderer != null){
                float angle = renderer.getAngle();

                if (canvas != null && cropBounds != null) {

                    // angle을 기준으로 회전시켜 그린다.
                    float centerX = (cropBounds.left + cropBounds.width() / 2);
                    float centerY = (cropBounds.top + cropBounds.height() / 2);

                    if(showRotatedBounds) {
                        // Drawn before canvas.rotate because debugRect already holds the rotated
                        // position.
                        canvas.drawRect(debugRect, debugPaint2);
                    }
                    canvas.save();
                    canvas.rotate(angle, centerX, centerY);

                    canvas.drawRect(cropBounds, cropRectPaint);

                    // Only the bottom-right handle is drawn, matching the single corner
                    // getTouchedCropPoint reacts to.
                    for (int i = 0; i < cropPoints.length; i++) {
                        if (i != 2) continue;
                        if (cropPoints[i] != null) {
                            cropPointPaint.setStrokeWidth(0);
                        }
                        // Color and style are set again on each pass because the outline step
                        // below leaves the paint as a gray stroke.
                        cropPointPaint.setColor(CROP_POINT_COLOR);
                        cropPointPaint.setStyle(Paint.Style.FILL);

                        // 포인트 바탕색 (반지름 15)
                        canvas.drawCircle(cropPoints[i].x, cropPoints[i].y,
                                15.0f / scaleFactor, cropPointPaint);

                        // Dividing by scaleFactor keeps the ring 3 screen pixels wide once
                        // runDraw's canvas.scale is applied, as the radius of 15 does for the
                        // circle.
                        cropPointPaint.setStrokeWidth(3.0f / scaleFactor); // 설정 3은 줌레벨 조정을 위한것.
                        cropPointPaint.setColor(cropPointBoarderColor);
                        cropPointPaint.setStyle(Paint.Style.STROKE);

                        // 포인트 테두리색
                        canvas.drawCircle(cropPoints[i].x, cropPoints[i].y,
                                15.0f / scaleFactor, cropPointPaint);

                    }
                }
                canvas.restore();
            }
        }
    }

    /**
     * 사이즈가 일정이하인지 확인
     *
     * @return true 크기가 너무 작을 때 false 그 외.
     */
    boolean isSizeTooSmall(float selectWidth, float selectHeight) {
        // Limits are in page units: minCropSize 50 with scaleFactor 2 rejects any side under 25,
        // which is under 50 screen pixels; negative sizes are rejected too.
        if ((selectWidth < 0) || (selectHeight < 0) || selectWidth < minCropSize / scaleFactor || selectHeight < minCropSize
                / scaleFactor) {
            return true;
        }
        return false;

    }

    /**
     * Keeps the RectF returned by getCoord for the renderer and, for a RenderNode with a child
     * renderer, for the child as well; restoreSelectElementCoord reads those rectangles back.
     */
    public void backupSelectElementCoord(){
        if(selectedElement!=null){
            backupRect = (selectedElement.getCoord());
            if(selectedElement instanceof RenderNode){
                Renderer childRenderer = ((RenderNode) selectedElement).getChildRenderer();
                if(childRenderer != null)  backupChildRect = (childRenderer.getCoord());
            }
        }

    }

    /**
     * Replaces childRect with what RectUtils.centerFit returns for the loaded child rectangle
     * against the current cropRect and the editor's getmOnePtPx value; a null editor or result
     * leaves childRect unchanged, and callers follow with saveCoordinateChild to apply it.
     */
    public void centerFitFrame(){
        BookEditor config = getEditConfig();
        if(config != null){
            RectF newRect = RectUtils.centerFit(childRectInitial, cropRect, config.getmOnePtPx(),true);
            if(newRect != null) {
                childRect = newRect;
            }
        }
    }

    /**
     * Draws the selection box of the current selectedElement through the two-argument overload.
     */
    @Override
    public void drawSelectBox(Canvas canvas){
        // select box draw
        drawSelectBox(canvas, selectedElement);
    }

    @Override
    public void init() {
        super.init();
        rerloadCurrentElementRenderer();
    }

    public boolean isDrawCropPoint() {
        return drawCropPoint;
    }

    /**
     * Only a FrameRenderer whose data element is an ImageFrame with isUserCustom true is
     * selectable; null and every other renderer give false.
     */
    public boolean isSelectPassibleObject(Renderer selectCandidate){
        boolean isPossible = false;
        if(selectCandidate != null && selectCandidate instanceof FrameRenderer){
            DrawElement tag = ((FrameRenderer) selectCandidate).getTagObj();
            if(tag != null){
                if(tag instanceof ImageFrame){
                    isPossible = ((ImageFrame) tag).isUserCustom();
                }
            }
        }
        return isPossible;

    }


    /**
     * Three cases: an ElementApi with a child element takes the child's rectangle and sets
     * hasChildRect; an ElementApi without one yields a zero rectangle at the origin; any other
     * element copies cropRect. childRect and childRectInitial must already exist.
     */
    public void loadChildRectCoord(){
        float x=0f,y=0f;float width=0f,height=0f;
            if (currentFrameElement instanceof ElementApi) {
                DrawElement childTagObject = ((ElementApi) currentFrameElement).getChildDrawTagObj();
                if(childTagObject != null) {
                    x = ConvertUtils.stringToFloat(childTagObject.getX());
                    y = ConvertUtils.stringToFloat(childTagObject.getY());
                    width = ConvertUtils.stringToFloat(childTagObject.getWidth());
                    height = ConvertUtils.stringToFloat(childTagObject.getHeight());
                    hasChildRect = true;
                }
            } else {
                x = cropRect.left;
                y = cropRect.top;
                width = cropRect.width();
                height = cropRect.height();
            }
        // Checked on its own, so an ImageFrame that is also an ElementApi gets both flags.
        if(currentFrameElement instanceof ImageFrame){
            customElement = true;
        }
        childRect.set(x,y,x + width, y+ height);
        childRectInitial.set(x,y,x + width, y+ height);
    }
    /**
     * Seeds the detector with the renderer's current angle when a rotation gesture starts.
     */
    @Override
    public void onRotateInit(RotationDetector detector) {
        if(selectedElement != null) {
            detector.setmInitAngle(selectedElement.getAngle());
        }
    }

    @Override
    public void onRotation(RotationDetector detector) {
        // The cast drops the fraction, so 37.8 degrees becomes 37, and the value goes to both the
        // renderer and cachedAngle so drawing and handle hit-testing agree.
        int angle = (int) detector.getAngle();
        if(selectedElement != null) {
            selectedElement.setAngle((float) angle);
            cachedAngle = angle;
        }
    }

    public boolean onTouchEvent(MotionEvent event){

        // Every path returns true, so the event counts as consumed whether or not it changed
        // anything.
        if(cropRect == null) return true;

        final int ZOOM_INTERVAL = 20;    // 줌 변화로 인식하는 최소 거리 변화

        float posX, posY; // 터치 좌표값
        RectF area; // 움직일수 있는 영역값

        // The cropRect monitor is held for the whole event; the early returns inside release it as
        // they leave the block.
        synchronized(cropRect) {
            if (textFrame) {
                area = textEditArea;
            } else {
                area = editArea;
            }

            final int action = event.getAction();
            // The rotation detector sees every event before the switch, so a two-finger gesture
            // can rotate and pinch-scale in the same move.
            rotationDetector.onTouchEvent(event);
            // 멀티 터치 처리를 위한 이벤트값 필터링
            switch (action & 255) {
                // Masking with 255 keeps the ACTION_MASK bits and drops the pointer index, so
                // POINTER_DOWN and POINTER_UP match for any finger.
                case MotionEvent.ACTION_UP:
                    dragMode = DragMode.NONE; // 영역 이동 해제 (터치 종료)


                    // Inverse of runDraw's scale then translate: screen x 300 with scaleFactor 2
                    // and translateX 10 gives page x 140.
                    posX = event.getX() / scaleFactor - translateX;
                    posY = event.getY() / scaleFactor - translateY;
                    if (isInsideCropRect(posX, posY)) {
                        touchAction(currentFrameElement);
                    }
                    break;

                // The handle is tested before the rectangle interior; a touch outside both returns
                // early and leaves dragMode as it was.
                case MotionEvent.ACTION_DOWN:

                    posX = event.getX() / scaleFactor - translateX ;
                    posY = event.getY() / scaleFactor - translateY;

                    CropPoint cropPoint = getTouchedCropPoint(posX, posY);
                    Log.d("dev", "TouchPoint : " + cropPoint);
                    // 크롭 영역의 꼭지점을 제일 우선으로 체크
                    if (cropPoint != CropPoint.NONE) {
                        // 꼭지점 이동 모드
                        switch (cropPoint) {
                            case LEFT_TOP:
                                dragMode = DragMode.MOVE_LEFT_TOP_POINT;
                                break;
                            case RIGHT_TOP:
                                dragMode = DragMode.MOVE_RIGHT_TOP_POINT;
                                break;
                            case LEFT_BOTTOM:
                                dragMode = DragMode.MOVE_LEFT_BOTTOM_POINT;
                                break;
                            case RIGHT_BOTTOM:
                                dragMode = DragMode.MOVE_RIGHT_BOTTOM_POINT;
                                break;

                            default:
                                break;
                        }
                        touchStartX = posX;
                    } else {
                        // 크롭 사각 영역 외부이면 무시
                        if (!isInsideCropRect(posX, posY))
                            return true;

                        // 크롭 사각형 안쪽인 경우
                        dragMode = DragMode.OBJECT_MOVE;
                        touchStartX = posX;
                    }

                    touchStartY = posY;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (dragMode == DragMode.NONE)
                        break;

                    // Deltas are taken from the last accepted anchor, not from the previous event.
                    posX = event.getX() / scaleFactor - translateX ;
                    posY = event.getY() / scaleFactor - translateY;

                    // 멀티 터치 카운트와 상관없이 포인트 이동이 우선
                    // 이동 거리 계산
                    float deltaX = posX - touchStartX;
                    float deltaY = posY - touchStartY;

                    if (dragMode == DragMode.MOVE_LEFT_TOP_POINT ||
                            dragMode == DragMode.MOVE_RIGHT_TOP_POINT ||
                            dragMode == DragMode.MOVE_RIGHT_BOTTOM_POINT ||
                            dragMode == DragMode.MOVE_LEFT_BOTTOM_POINT) { // 포인트 이동
                        // Proposed edges start from the current crop rectangle and only the
                        // dragged corner's two edges change below.
                        float left = cropRect.left, right = cropRect.right, top = cropRect.top, bottom = cropRect.bottom;

                        float oldleft = cropRect.left, oldright = cropRect.width(), oldtop = cropRect.top, oldbottom = cropRect.height();
                        float oldRectLeft = 0,  oldRectRight = 0, oldRectTop = 0, oldRectBottom = 0;
                        // A non-custom child moves with the same deltas as the dragged corner, so
                        // it keeps its offset from that corner.
                        if(hasChildRect && (!customElement)){
                            oldRectLeft = childRect.left;
                            oldRectRight = childRect.right;
                            oldRectTop = childRect.top;
                            oldRectBottom = childRect.bottom;
                        }

                        if (dragMode == DragMode.MOVE_LEFT_TOP_POINT) {
                            left += deltaX;
                            top += deltaY;
                            if(hasChildRect && (!customElement)){
                                oldRectLeft += deltaX;
                                oldRectTop += deltaY;
                            }
                        }
                        else if (dragMode == DragMode.MOVE_RIGHT_TOP_POINT) {
                            right += deltaX;
                            top += deltaY;
                            if(hasChildRect && (!customElement)) {
                                oldRectRight += deltaX;
                                oldRectTop += deltaY;
                            }

                        }
                        else if (dragMode == DragMode.MOVE_RIGHT_BOTTOM_POINT) {
                            // An icon keeps its aspect ratio using the larger delta: width 200,
                            // height 100, deltaX 10, deltaY -30 picks -30, ratio 170 / 200 = 0.85,
                            // so the rectangle becomes 170 by 85.
                            if(iconFrame){
                                float delta = Math.abs(deltaX) < Math.abs(deltaY) ? deltaY : deltaX;
                                float ratio = (cropRect.width() + delta) / cropRect.width();
                                right = cropRect.left + ratio * cropRect.width();
                                bottom = cropRect.top + ratio * cropRect.height() ;

                            } else{
                                right += deltaX;
                                bottom += deltaY;
                            }
                            // The child follows the raw deltaX and deltaY here, not the ratio used
                            // for an icon.
                            if(hasChildRect && (!customElement)) {
                                oldRectRight += deltaX;
                                oldRectBottom += deltaY;
                            }
                        }

                        else if (dragMode == DragMode.MOVE_LEFT_BOTTOM_POINT) {
                            left += deltaX;
                            bottom += deltaY;
                            if(hasChildRect && (!customElement)){
                                oldRectLeft += deltaX;
                                oldRectBottom += deltaY;
                            }
                        }

                        // 터치 영역이 back image 영역 안에 포함되는 경우 아래 동작을 수행하고
                        // 바깥쪽이면 무시한다
                        if (!(left  <  area.left
                                || right  >  area.right
                                || top  <  area.top
                                || bottom  >  area.bottom)) {

                            // 포인트의 기준이 되는 변이 서로 교차되는 경우 리턴한다
                            if ((left >= right) || (top >= bottom)) {
                                // Reached only when all four proposed edges lie inside area; an
                                // edge passing its opposite, such as left 120 against right 110,
                                // rejects the move without moving the anchor.
                                return true;
                            }

                            // A move that leaves a side under the minimum is rejected the same
                            // way, so the anchor stays and the finger must travel back.
                            if (isSizeTooSmall(right - left, bottom - top)) {
                                return true;
                            }

                            // Committed only after both checks pass, so cropRect never holds an
                            // inverted or undersized rectangle from a corner drag.
                            cropRect.left = left;
                            cropRect.right = right;
                            cropRect.bottom = bottom;
                            cropRect.top = top;

                            // isAngle false updates the renderer and markers but leaves childRect,
                            // which the branches below set themselves.
                            resizeFrame(1, false);
                            if(hasChildRect && (!customElement)) {
                                childRect.left = oldRectLeft;
                                childRect.top = oldRectTop;
                                childRect.right = oldRectRight;
                                childRect.bottom = oldRectBottom;

                                saveCoordinateChild();
                            } else if(hasChildRect && customElement){
                                // A custom ImageFrame child is refitted into the new crop
                                // rectangle instead of being shifted by the deltas.
                                centerFitFrame();
                                saveCoordinateChild();
                            }

                            // The anchor moves only on an accepted edit.
                            touchStartX = posX;
                            touchStartY = posY;
                        }
                    }
                    else if (dragMode == DragMode.OBJECT_MOVE) { // 사각 영역 자체 이동
                        float left, right, top, bottom;
                        // The whole rectangle shifts by the deltas, keeping its size.
                        left = cropRect.left + deltaX;
                        right = cropRect.right + deltaX;
                        top = cropRect.top + deltaY;
                        bottom = cropRect.bottom + deltaY;

                        // 영역을 벗어나는 방향의 이동은 무시한다
                        if ((left < area.left)
                                || (right > area.right) ) {
                            // Each axis is clamped on its own: with area.left 0, cropRect.left 5,
                            // deltaX -10 and deltaY 8, x stays put while y still moves by 8.
                            left = cropRect.left;
                            right = cropRect.right;
                        }
                        if( (top < area.top)
                                ||  (bottom > area.bottom)){
                            top = cropRect.top;
                            bottom = cropRect.bottom;
                        }

                        cropRect.left = left;
                        cropRect.right = right;
                        cropRect.top = top;
                        cropRect.bottom = bottom;

                        touchStartX = posX;
                        touchStartY = posY;
                        // isAngle true with scale 1 shifts childRect by the same movement as the
                        // crop rectangle.
                        resizeFrame(1, true);
                    }
                    else if (dragMode == DragMode.ZOOM) {	// 핀치 줌

                        // 확대 / 축소 거리를 구한다
                        try {
                            // A lost second pointer ends the pinch instead of letting the
                            // exception leave the handler.
                            currentZoomDistance = spacing(event);

                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            dragMode = DragMode.NONE;
                            return true;
                        }

                        // 두 좌표의 차이 값으로 확대/ 축소값을 구한다
                        float changedZoomValue = (currentZoomDistance * 2 - lastZoomDistance * 2);
                        // difBoundSize ends as twice the change in finger spacing over the
                        // diagonal: spacing 120 to 150 on a 300 by 400 rectangle gives 3600 /
                        // 250000 under the root, so 0.12.
                        changedZoomValue *= changedZoomValue;
                        float xScreenLen = cropRect.width();
                        float yScreenLen = cropRect.height();

                        // 크롭 영역 가로 세로 대각선 길이의 제곱
                        float screenLen = xScreenLen * xScreenLen + yScreenLen * yScreenLen;

                        // 대각선 길이의 제곱과 손가락으로 터치한 두점간 길이 변화의 제곱을 이용해 증분값을 구한다
                        float difBoundSize =  (float) Math.sqrt(changedZoomValue/ screenLen);


                        // Acts only when the spacing moved more than ZOOM_INTERVAL pixels from the
                        // last accepted value; lastZoomDistance stays put otherwise, so small
                        // moves add up until they pass it.
                        if ((currentZoomDistance - lastZoomDistance > ZOOM_INTERVAL)
                                || (lastZoomDistance - currentZoomDistance > ZOOM_INTERVAL)) {
                            // Fingers moving closer flip the sign, so the rectangle shrinks by the
                            // same fraction.
                            if(!(currentZoomDistance - lastZoomDistance > ZOOM_INTERVAL)){
                                difBoundSize = 0 - difBoundSize;
                            }

                            // 변경된후 크롭 사각형의 상하좌우 좌표를 가져간다.
                            float left = cropRect.left - difBoundSize * (cropRect.width()) / 2;
                            float top = cropRect.top - difBoundSize * (cropRect.height()) / 2;
                            float widthSize = cropRect.width() * (1 + difBoundSize);
                            float heightSize =  cropRect.height() * (1 + difBoundSize);
                            float right = left + widthSize;
                            float bottom = top + heightSize;

                            // 최소 크기 이하로 축소 금지
                            float dist = distance(left, top, right, bottom);
                            float minLen = dist * scaleFactor;

                            if(minCropSize > minLen){
                                return true;
                            }

                            // 편집 가능 영역을 벗어나면 리턴한다
                            if (left < area.left ||
                                    right >  area.right ||
                                    top <  area.top ||
                                    bottom > area.bottom) {
                                return true;
                            }


                            cropRect.left = left;
                            cropRect.top = top;
                            cropRect.right = right;
                            cropRect.bottom = bottom;

                            touchStartX = posX;
                            touchStartY = posY;

                            // 현재 손가락 간 거리를 다음 터치값 비교에 사용하도록 저장한다.
                            lastZoomDistance = currentZoomDistance;

                            // The same fraction is passed on, so resizeFrame scales the child
                            // about its own center by it.
                            resizeFrame(difBoundSize, true);
                        }

                    }
                    break;

                // Both values start equal, so the first ZOOM move is measured from the spacing at
                // the second finger's touch-down.
                case MotionEvent.ACTION_POINTER_DOWN:
                    // 멀티 터치는 두 포인트 간 거리를 사용한다.
                    try {
                        currentZoomDistance = spacing(event);
                        lastZoomDistance = spacing(event);
                        dragMode = DragMode.ZOOM;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        dragMode = DragMode.NONE;
                        return true;
                    }

                    break;

                // Lifting either finger ends the pinch; the finger left down does nothing until a
                // new ACTION_DOWN picks a mode.
                case MotionEvent.ACTION_POINTER_UP:
                    // 멀티 터치를 마친 경우
                    dragMode = DragMode.NONE;
                    break;
            }
        }
        return true;
    }

    public void rerloadCurrentElementRenderer(){
        // Looks up the renderer drawn for currentFrameElement; the constructor never sets
        // selectedElement, so this is where it first gets a value.
        selectedElement = (elementRenderers.get(currentFrameElement ));
    }

    /**
     * Acts only when there is both a selection and a backup; the angle applied is the current
     * cachedAngle, and without a child backup loadChildRectCoord reloads childRect and
     * childRectInitial from the data element instead of setting the child renderer.
     */
    public void restoreSelectElementCoord(){
        if(selectedElement!=null) {
            if (backupRect != null) {
                selectedElement.setCoord(backupRect.left, backupRect.top, backupRect.width(), backupRect.height());
                selectedElement.setAngle(cachedAngle);
                if(selectedElement instanceof RenderNode){
                    Renderer childRenderer = ((RenderNode) selectedElement).getChildRenderer();
                    if(childRenderer != null) {
                        if (backupChildRect != null)
                            childRenderer.setCoord(backupChildRect.left, backupChildRect.top, backupChildRect.width(), backupChildRect.height());
                        else {
                            loadChildRectCoord();
                        }
                    }
                }
            }
        }

    }

    @Override
    public void runDraw(Canvas canvas, boolean force) {
        // Clears to transparent first so the previous frame's outline does not show through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        super.runDraw(canvas, force);
        // crop point draw
        canvas.save();
        // Scale then translate is the transform onTouchEvent inverts with divide-by-scaleFactor
        // then minus-translate.
        canvas.scale(scaleFactor, scaleFactor);

        canvas.save();
        canvas.translate(translateX, translateY);

        if (drawCropPoint) {
            drawCropPoints(canvas);
        }
        // The target UI is drawn inside the same transform as the crop outline, so it uses page
        // coordinates too.
        if (showTargetUi && BookEditor.editOptions.combineEditMode) {
            drawUI(canvas, currentFrameElement);
        }
        // Each restore pairs with a save above, in reverse order.
        canvas.restore();   // canvas translate

        canvas.restore();   // canvas scale
    }

    public void saveCoord(){
        if(selectedElement!=null){
            // Hands the save to the renderer; no check is made that an edit happened.
            selectedElement.saveCoord();
        }
    }

    /**
     * Copies childRect into a RenderNode selection; childRect is null only when the constructor
     * found no data element.
     */
    public void saveCoordinateChild(){
        if(childRect != null) {
            if (selectedElement instanceof RenderNode) {
                ((RenderNode) selectedElement).setChildCoord(childRect.left, childRect.top, childRect.width(), childRect.height());
            }
        }
    }

    @Override
    public void selectElement(float x, float y){
        // select element
        Renderer element = getElement(x , y);
        // Cleared first, so a touch on nothing or on an unselectable renderer ends in
        // selectElement(null), which drops the selection box.
        selectedElement = null;
        if(element != null && isSelectPassibleObject(element)){

                // set selectbox
                RectF coord = element.getCoord();
                if(coord != null){
                    setSelectBoxCoords(coord.left, coord.top, coord.width(), coord.height());
                    selectedElement = (element);
                    // The child box is set only when showChildSelectBox is on and the selection
                    // has a child with coordinates.
                    if(showChildSelectBox){
                        selectedChildElement = getChildElement(selectedElement);
                        if(selectedChildElement != null) {
                            coord = selectedChildElement.getCoord();
                            if(coord != null){
                                setChildSelectBoxCoords(coord.left, coord.top, coord.width(), coord.height());
                            }
                        }
                    }
                }

        }
        // Always reached, with the chosen renderer or null.
        selectElement(selectedElement);

    }

    @Override
    public void selectElement(Renderer renderer) {
        // A null renderer clears selectBox; the touchAction call below resolves to the Renderer
        // overload, which does nothing in this class.
        if(renderer == null) {
            selectBox = null;
        }
        selectedElement = renderer;
        touchAction(renderer);
    }

    public void setChildRectCoord(){
        // set child selectbox
        selectedChildElement = getChildElement(selectedElement);
        if(selectedChildElement != null) {
            RectF coord  = selectedChildElement.getCoord();
            if(coord != null){
                setChildSelectBoxCoords(coord.left, coord.top, coord.width(), coord.height());
            }
        }
    }

    public void setCropPointBoarderColor(int cropPointBoarderColor) {
        this.cropPointBoarderColor = cropPointBoarderColor;
    }

    public void setDrawCropPoint(boolean drawCropPoint) {
        this.drawCropPoint = drawCropPoint;
    }

    public void setShowTargetObjectDrawUI(boolean showTargetUi) {
        this.showTargetUi = showTargetUi;
    }

    public void touchAction(Object tag) {
        // Each call records the object, and touchTracker reports a double tap from those records;
        // a TextFrame double tap opens text input through goInputTextActivity.
        touchTracker.addTouchObject(tag); // 더블 터치 검출용
        boolean isDoubleTab = touchTracker.isDoubleTab();
        Log.d("dev"," DoubleTab : " + isDoubleTab);
        if(isDoubleTab){
            if(tag instanceof TextFrame){
                // 텍스트 editView 호출.
                goInputTextActivity();

            }else if(tag instanceof ImageFrame){
            }
        }
    }

    /**
     * Java picks this overload at compile time for Renderer arguments, as in
     * selectElement(Renderer), and it has no effect here.
     */
    @Override
    public void touchAction(Renderer tag) {
    }

    @Override
    public boolean touchEventListener(MotionEvent event){
        // When touchDisabled is set the event is consumed without reaching onTouchEvent, and the
        // rotation detector does not see it either.
        if(touchDisabled) return true;
        onTouchEvent(event);
        return true;
    }


}
