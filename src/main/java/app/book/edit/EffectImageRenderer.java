/*
 * Shows one frame's image in an effect-editing view. The constructor loads the auto-retouch and
 * filter status icons, then calls init. init reads the frame and image geometry from string
 * fields, loads the image file and applies the preset color effect to a working copy. It then
 * applies the stored rotation and flip. updateLayout picks a uniform scale that fits the image
 * into the view, and setTransLate centres it; fitRenderer reruns both in that order. runDraw
 * paints the working bitmap and the enabled icons, and removeBitmap and removeIcon hand bitmaps
 * back to BitmapPool.
 */
package app.book.edit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.widget.Toast;

import com.zentalin.ccfoto.R;

import app.bitmap.BitmapDecoder;
import app.bitmap.BitmapPool;
import app.book.cart.ConvertUtils;
import app.book.cart.ImageTransform;
import app.book.cart.RotateFlipHelper;
import app.constants.AppSettings;
import app.effect.EffectProcessor;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import app.util.ImageUtils;

import java.util.ArrayList;

public class EffectImageRenderer {
    /**
     * Uniform canvas scale set by updateLayout: the smaller of the view-to-image width and height
     * ratios, so the whole image fits.
     */
    private float scale;
    /**
     * Offsets in unscaled units, applied after the canvas scale so the image sits centred in the
     * view.
     */
    private float translateX, translateY, opacity;
    private Paint paint;
    private AppSettings settings;
    /**
     * sourceBitmap is the image as loaded, without the color effect; rotatedBitmap is the working
     * copy with the effect and rotation applied, and it is the one runDraw paints.
     */
    private Bitmap sourceBitmap, rotatedBitmap;
    private ImageFrame frame;
    private Activity activity;
    private boolean showUi = true;
    private ArrayList<Bitmap> iconBitmaps;
    private BookEditor editor;

    private ImageElement2 image;
    /**
     * imageRect is the image element's page position and size, used only for fitting; sourceRect
     * is (0, 0, w, h), the destination rectangle the bitmap is stretched into.
     */
    private RectF imageRect, sourceRect,frameRect; // draw image
    private EffectProcessor effectFilter;

    private int [] editPresets;
    private int autoRetouch;
    /**
     * Must stay non-null: all three rotate methods do nothing while it is null.
     */
    private String rotateFlip = "none";
    private boolean flip = false;
    private int rotation = 0;
    /**
     * Source rectangle for drawing, kept equal to the working bitmap's full size after each
     * rotation.
     */
    private Rect rotatedBounds;

    private float viewWidth, viewHeight;

    private Bitmap filterIcon;

    private boolean drawFilterIcon;
    private Bitmap autoRetouchIcon;
    private float filterIconWidth, filterIconHeight;
    private Rect filterIconSrc;
    private RectF filterIconDst;

    private Paint iconPaint;

    private boolean drawAutoRetouchIcon;
    private float autoRetouchIconWidth, autoRetouchIconHeight;
    private Rect autoRetouchIconSrc;
    private RectF autoRetouchIconDst;

    public EffectImageRenderer(Activity activity, BookEditor editor, ImageFrame frame, float localX, float localY) {
        iconBitmaps = new ArrayList<Bitmap>();
        this.activity = activity;
        this.editor = editor;
        this.frame = frame;
        this.viewWidth = localX;
        this.viewHeight = localY;
        this.paint = new Paint();
        editor.getmOnePtPx();
        this.paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        settings = AppSettings.getInstance(activity);
        new RotateFlipHelper();

        filterIconWidth  = activity.getResources().getDimensionPixelSize(R.dimen.sbook2_effectactivity_filter_on_icon_width);
        filterIconHeight = activity.getResources().getDimensionPixelSize(R.dimen.sbook2_effectactivity_filter_on_icon_height);

        autoRetouchIconWidth   = activity.getResources().getDimensionPixelSize(R.dimen.sbook2_effectactivity_autoretouch_on_icon_width);
        autoRetouchIconHeight  = activity.getResources().getDimensionPixelSize(R.dimen.sbook2_effectactivity_autoretouch_on_icon_height);

        // Both icons go into iconBitmaps so removeIcon can return them to the pool together.
        autoRetouchIcon = BitmapDecoder.decodeResource(activity.getResources(), R.drawable.icon_autoretouch_on);
        filterIcon = BitmapDecoder.decodeResource(activity.getResources(), R.drawable.icon_filter_on);

        iconBitmaps.add(autoRetouchIcon);
        iconBitmaps.add(filterIcon);

        filterIconSrc  = new Rect(0, 0, filterIcon.getWidth(), filterIcon.getHeight());
        autoRetouchIconSrc = new Rect(0, 0, autoRetouchIcon.getWidth(), autoRetouchIcon.getHeight());

        this.filterIconDst = new RectF();
        this.autoRetouchIconDst = new RectF();

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        // init needs the icon fields and paint set up first, because it may set the icon flags and
        // run the layout.
        this.init();
    }

    /**
     * Icon rectangles are in pre-scale units, so dividing pixel sizes by scale makes them draw at
     * their true pixel size. For example, a 1000x800 view and a 500x500 image give dx 2 and dy
     * 1.6, so scale is 1.6. The margin is then 5 / 1.6 = 3.125 units, which is 5 px on screen.
     */
    private void updateLayout() {
        // Returns when there is no frame yet or the view has no size, which also avoids dividing
        // by a zero view dimension.
        if(frameRect == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }

        float dx = viewWidth  / imageRect.width();
        float dy = viewHeight / imageRect.height();

        scale = (dx > dy) ? dy : dx;

        float iconMargin = 5 / scale;

        // The auto-retouch icon sits at the image's top-left corner, because runDraw draws the
        // icons after the translate.
        this.autoRetouchIconDst.left   = iconMargin;
        this.autoRetouchIconDst.top    = iconMargin;
        this.autoRetouchIconDst.right  = autoRetouchIconDst.left + autoRetouchIconWidth  / scale;
        this.autoRetouchIconDst.bottom = autoRetouchIconDst.top  + autoRetouchIconHeight / scale;

        // The filter icon goes to the right of the auto-retouch icon, one margin apart.
        this.filterIconDst.left   = autoRetouchIconDst.right + iconMargin;
        this.filterIconDst.top    = iconMargin;
        this.filterIconDst.right  = filterIconDst.left + filterIconWidth  / scale;
        this.filterIconDst.bottom = filterIconDst.top  + filterIconHeight / scale;

    }

    /**
     * Call this when the view size changes; the layout must run before the translate because
     * setTransLate divides by the new scale.
     */
    public void fitRenderer(int localX, int localY) {
        this.viewWidth  = localX;
        this.viewHeight = localY;

        this.updateLayout();
        this.setTransLate();
    }

    /**
     * Returns a new bitmap built from sourceBitmap, so it has the stored rotation and flip but no
     * color effect.
     */
    public Bitmap getImage() {
        return this.rotate(sourceBitmap);
    }

    /**
     * If frame is null, nothing is set up and the activity stays open. If the frame has no image
     * or no file name, a long toast is shown and the activity finishes.
     */
    public void init() {
        boolean runFinish = false;
        if(frame != null) {
            float x       = ConvertUtils.stringToFloat(frame.getX());
            float y       = ConvertUtils.stringToFloat(frame.getY());
            float w       = ConvertUtils.stringToFloat(frame.getWidth());
            float h       = ConvertUtils.stringToFloat(frame.getHeight());

            this.frameRect = new RectF();
            this.frameRect.left   = x;
            this.frameRect.top    = y;
            this.frameRect.right  = x + w;
            this.frameRect.bottom = y + h;

            image = frame.getImage();
            // The empty check runs first; "".equalsIgnoreCase(null) is false, so a null name still
            // reaches the null test.
            if(image == null || "".equalsIgnoreCase(image.getFileName()) || image.getFileName() == null) {
                runFinish = true;
            } else {

                // Runs before the bitmap is loaded so that editPresets and effectFilter exist when
                // the effect is applied below.
                this.loadEffectFilterOption();

                x			  = ConvertUtils.stringToFloat(image.getX());
                y			  = ConvertUtils.stringToFloat(image.getY());
                w			  = ConvertUtils.stringToFloat(image.getWidth());
                h			  = ConvertUtils.stringToFloat(image.getHeight());
                ConvertUtils.stringToInt(image.getSrc_width());
                ConvertUtils.stringToInt(image.getSrc_height());

                this.imageRect  = new RectF();
                this.sourceRect = new RectF();

                // The paint alpha comes from the image's stored edit opacity, so the preview
                // matches the saved opacity.
                opacity = image.getEditOpacity();
                this.paint.setAlpha(ImageElement2.opacityToAlpha(opacity));

                this.imageRect.left   = x;
                this.imageRect.top    = y;
                this.imageRect.right  = x + w;
                this.imageRect.bottom = y + h;


                sourceRect.left   = 0;
                sourceRect.top    = 0;
                sourceRect.right  = w;
                sourceRect.bottom = h;

                String filePath = settings.getLocalResFilePath(image);

                // image source
                if(filePath != null) {
                    sourceBitmap = ImageUtils.getSampleSizeBitmap(filePath, 500);
                    // The effect goes onto a mutable copy, leaving sourceBitmap unfiltered for
                    // getImage. With no file path, neither bitmap is set and runDraw draws
                    // nothing.
                    rotatedBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                    if(editPresets != null) {
                        effectFilter.bitmap2EffectColor(rotatedBitmap);
                    }
                }

                // Must exist before rotate(), which writes the rotated size into it.
                rotatedBounds = new Rect();

                String rotate_flip = image.getRotate_flip();
                if( rotate_flip != null) {
                    rotateFlip = rotate_flip;
                    rotation = RotateFlipHelper.getRotate(rotate_flip);
                    flip     = RotateFlipHelper.isFlip(rotate_flip);
                    // rotatedBitmap already holds the filtered copy, so the rotation is applied on
                    // top of the effect.
                    this.rotate();
                }

                this.updateLayout();
                this.setTransLate();
            }
        }

        if(runFinish) {
            Toast.makeText(activity, "사진틀에 이미지가 없습니다. ", Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }

    /**
     * Clones the preset array so changes here do not touch the image's own array. Slot 1 is
     * overwritten with the auto-retouch value. A value of exactly 1 shows the auto-retouch icon,
     * and any non-zero value in slot 2 shows the filter icon. The EffectProcessor is built from
     * the merged array.
     */
    public void loadEffectFilterOption() {
        if(image != null) {
            editPresets = image.getEditPresetsVariable().clone();
            this.autoRetouch = image.getEditAutoRetouch();
            editPresets[1] = autoRetouch;
            boolean runAutoRetouch = (autoRetouch == 1) ? true : false;
            boolean runFilter =      (editPresets[2] == 0) ? false : true;
            this.setDrawAutoRetouchIcon(runAutoRetouch);
            this.setDrawFilterIcon(runFilter);
            effectFilter = new EffectProcessor(editPresets);
        }

    }


    /**
     * Only the working bitmap is handed to the pool; sourceBitmap is not.
     */
    public void removeBitmap() {
        if(rotatedBitmap != null) {
            BitmapPool.putBitmap(rotatedBitmap);
        }
    }

    public void removeIcon() {
        if(iconBitmaps.size() > 0) {
            for(Bitmap iconBitmap : iconBitmaps) {
                if(iconBitmap != null) {
                    BitmapPool.putBitmap(iconBitmap);
                }
            }
        }
    }

    /**
     * Copies src before transforming it, and the intermediate copy goes to the pool once the
     * rotated result replaces it. Returns null when src or rotateFlip is null.
     */
    public Bitmap rotate(Bitmap src) {
        Log.i("dev", "roatate  " + rotation + " /  flip : " + flip);
        Bitmap dst = null;
        if(rotateFlip != null && src != null) {
            dst = src.copy(src.getConfig(), true);
            if(rotation != 0 || flip ) {
                Bitmap rotPic = ImageTransform.imgRotate(dst, rotation, flip);
                if(dst != null) {
                    BitmapPool.putBitmap(dst);
                }
                dst = rotPic;
            }
            rotatedBounds.set(0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight());
        }
        return dst;
    }

    /**
     * Transforms the current working bitmap, so each call adds the stored rotation and flip again
     * on top of any earlier one.
     */
    public void rotate() {
        Log.i("dev", "roatate  " + rotation + " /  flip : " + flip);
        if(rotateFlip != null && sourceBitmap != null) {

            if(rotatedBitmap == null) {
                rotatedBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            }

            if(rotation != 0 || flip ) {
                rotatedBitmap = ImageTransform.imgRotate(rotatedBitmap, rotation, flip);
            }
            rotatedBounds.set(0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight());
        }
    }

    /**
     * Applies the given angle and flip on top of the current working bitmap, so successive calls
     * add up.
     */
    public void rotate(int angle, boolean flip) {
        Log.i("dev", "angle  " + angle + " /  flip : " + flip);
        if(rotateFlip != null) {

            if(rotatedBitmap == null) {
                rotatedBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            }

            rotatedBitmap = ImageTransform.imgRotate(rotatedBitmap, angle, flip);
            rotatedBounds.set(0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight());
        }
    }

    /**
     * The scale is applied before the translate, so translateX and translateY are in unscaled
     * units, as setTransLate computes them. The two save calls are matched by the two restore
     * calls at the end.
     */
    public void runDraw(Canvas canvas) {
        if (canvas == null || rotatedBitmap == null) {
            return;
        }
        canvas.save();
        canvas.scale(scale, scale);

        canvas.save();
        canvas.translate(translateX, translateY);

        // The whole rotated bitmap is stretched into the image element's w x h. If the aspect
        // ratio differs after a 90-degree turn, it is distorted to fit.
        canvas.drawBitmap(rotatedBitmap, rotatedBounds, this.sourceRect, this.paint);

        // showUi hides both icons at once; each icon also needs its own flag.
        if(showUi) {
            if (drawAutoRetouchIcon)  {
                canvas.drawBitmap(autoRetouchIcon, autoRetouchIconSrc, autoRetouchIconDst, iconPaint);
            }

            if (drawFilterIcon)  {
                canvas.drawBitmap(filterIcon, filterIconSrc, filterIconDst, iconPaint);
            }

        }

        canvas.restore();
        canvas.restore();
    }

    public void setDrawFilterIcon(boolean state) {
        drawFilterIcon = state;
    }

    public void setDrawAutoRetouchIcon(boolean state) {
        drawAutoRetouchIcon = state;
    }

    /**
     * Takes effect on the next runDraw, since only the shared paint is changed.
     */
    public void setOpacity(float value) {
        this.opacity = value;
        this.paint.setAlpha(ImageElement2.opacityToAlpha(opacity));
    }

    public void setShowUi(boolean state) {
        showUi = state;
    }

    /**
     * Centres the image in scaled coordinates. With a 1000 px view, scale 1.6 and width 500,
     * translateX = 312.5 - 250 = 62.5. That is 100 px on screen on each side of an 800 px image.
     */
    public void setTransLate() {
        if(viewWidth == 0 || viewHeight == 0) {
            return;
        }
        translateX = viewWidth  / scale / 2 - sourceRect.width()  / 2;
        translateY = viewHeight / scale / 2 - sourceRect.height() / 2;
    }
}
