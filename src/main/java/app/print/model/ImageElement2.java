/*
 * Models an image draw element whose effect settings exist in two sets: committed values (opacity,
 * presetsVariable, psFilter) and a working edit copy (editOpacity, editPresetsVariable,
 * editPsFilter). The constructor fills the shared default arrays and calls defaultEffectValue.
 * That method resets the committed values and copies them into the edit set through
 * initEditEffectValue. The range-checked setters such as setContrast then change only the edit
 * arrays. getFilter writes the committed opacity and presets as a filter string using
 * arrayToCommaString, while getBitmapImage and toBitmapResource find the local file through
 * AppSettings and decode it.
 */
package app.print.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import app.bitmap.BitmapDecoder;
import app.book.cart.ConvertUtils;
import app.book.cart.ImageTransform;
import app.book.cart.RotateFlipHelper;
import app.constants.AppSettings;
import app.gallery.select.buffer.BitmapResource;
import app.gallery.select.buffer.ResourceConverter;
import app.util.ImageUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

public class ImageElement2 extends DrawElement implements Serializable, ResourceConverter {
    boolean userCustom = false;
    private String src;
    private String src_width;
    private String src_height;
    private String fileName;
    private String thumbnailName;
    private String localFileName;
    private String rotate_flip;
    private String align;
    private String location;
    private String type;
    private String title;
    private String preview;

    /**
     * Index layout used by the setters below: 2 is effect, 3 is brightness, 4 is contrast and 5 is
     * saturation. The default is all zeros except index 5, which is 100.
     */
    private int[] presetsVariable;
    private float opacity;
    /**
     * A single saved slot for backupOpacity and restoreOpacity; a second backup overwrites the
     * first.
     */
    private float backupOpacity;
    private float originalOpacity;
    private int[] originalPresetsVariable;


    /**
     * The working edit values. setContrast, setBrightness, setEffect, setSaturation and
     * setEditAutoRetouch write only these fields, so the committed fields keep their values while
     * an edit is in progress.
     */
    private float editOpacity;
    private int[] editPresetsVariable;

    public static DecimalFormat form = new DecimalFormat("#.##");
    public static final float DEFAULT_VALUE_OPACITY = 1.0f;
    /**
     * A two-entry array; index 1 is the auto-retouch value, range 0 to 2. The default is {3, 0}.
     */
    private int[] psFilter;
    private int[] editPsFilter;
    /**
     * These static arrays are shared by all instances; their contents are written in the
     * constructor, and every reader clones them, so each element gets its own copy.
     */
    public static final int[] DEFAULT_VALUE_PRESETS_VARIABLE = new int[6];
    public static final int[] DEFAULT_VALUE_PS_FILTER = new int[2];

    /**
     * Spaces are removed before splitting, e.g. " 1, 2,3" becomes "1,2,3" and then {1, 2, 3}; each
     * token goes through ConvertUtils.stringToInt. A null input returns null.
     */
    public static int[] commaToIntArray(String str) {
        int[] result = null;
        try {
            if (str != null) {
                str = str.trim().replace(" ", "");
                String[] ary = str.split(",");
                if (ary != null && ary.length > 0) {
                    result = new int[ary.length];
                    for (int i = 0; i < ary.length; i++) {
                        result[i] = ConvertUtils.stringToInt(ary[i]);

                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Joins with commas and no trailing comma, e.g. {0, 0, 3} gives "0,0,3"; a null or empty array
     * gives null, not "".
     */
    public static String arrayToCommaString(int[] ary) {
        String result = null;
        if (ary != null && ary.length > 0) {
            result = "";
            for (int i = 0; i < ary.length; i++) {
                result += ary[i];
                if (i < ary.length - 1) {
                    result += ",";
                }
            }

        }
        return result;
    }

    /**
     * The static defaults must be filled before defaultEffectValue clones them; otherwise the
     * first instance would get all-zero presets and psFilter {0, 0}.
     */
    public ImageElement2() {
        DEFAULT_VALUE_PRESETS_VARIABLE[5] = 100;
        DEFAULT_VALUE_PS_FILTER[0] = 3;
        DEFAULT_VALUE_PS_FILTER[1] = 0;
        defaultEffectValue();
    }

    public float getOriginalOpacity() {
        return originalOpacity;
    }

    public void setOriginalOpacity(float originalOpacity) {
        this.originalOpacity = originalOpacity;
    }

    /**
     * Scales 0 to 255 down to 0 to 1 and keeps two decimals, e.g. 128 gives 128/2.55 ≈ 50.196,
     * then 0.50196, formatted as "0.5", giving 0.5. Locale.US makes the decimal separator '.',
     * which Float.parseFloat requires.
     */
    public static float alphaToOpacity(int alpha) {
        float result = (float) ((alpha / 2.55) / 100.0d);
        return Float.parseFloat(new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(result));
    }

    /**
     * The cast truncates rather than rounds, e.g. 0.5 gives 50 × 2.55 ≈ 127.5, which becomes 127.
     */
    public static int opacityToAlpha(float opacity) {
        int result = (int) ((opacity * 100) * 2.55);
        return result;
    }

    public void backupOpacity() {
        backupOpacity = opacity;
    }

    public void restoreOpacity() {
        opacity = backupOpacity;
    }

    public boolean isUserCustom() {
        return userCustom;
    }

    public void setUserCustom(boolean userCustom) {
        this.userCustom = userCustom;
    }

    @Override
    public String getTagName() {
        return "image";
    }

    /**
     * Compares the position and size strings (both the plain and the real variants), fileName and
     * the exact float opacity; the presets and psFilter arrays are not compared. TextUtils.equals
     * treats two nulls as equal.
     */
    public boolean equls(ImageElement2 o) {
        return TextUtils.equals(getX(), o.getX()) && TextUtils.equals(getY(), o.getY()) && TextUtils.equals(getWidth(), o.getWidth()) && TextUtils.equals(getHeight(), o.getHeight())
                && TextUtils.equals(fileName, o.fileName) && opacity == o.opacity
                && TextUtils.equals(getRealX(), o.getRealX()) && TextUtils.equals(getRealY(), o.getRealY()) && TextUtils.equals(getRealWidth(), o.getRealWidth()) && TextUtils.equals(getRealHeight(), o.getRealHeight());
    }


    public String getSrc() {
        return src;
    }

    /**
     * Case-insensitive match on src; a null src gives false, as in the three checks below.
     */
    public boolean isSkinTypeBackground() {
        return src != null && src.equalsIgnoreCase("res:skin");
    }

    public boolean isBackground() {
        return src != null && src.equalsIgnoreCase("res:background");
    }

    @Override
    public boolean isIcon() {
        if (src != null)
            return src.equalsIgnoreCase("res:icon");
        else
            return false;
    }

    public boolean isPicture() {
        if (type != null)
            return type.equalsIgnoreCase("picture");
        else
            return false;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * Emits only the values that differ from the defaults, e.g. opacity 0.5 with presets
     * {0,0,3,0,0,100} gives "opacity:0.5;presets-variable:0,0,3,0,0,100;". All defaults give "".
     * psFilter is not included.
     */
    public String getFilter() {

        String result = "";
        // Exact float comparison, so only a value of exactly 1.0 is omitted.
        if (opacity != DEFAULT_VALUE_OPACITY) {
            result += "opacity:" + opacity + ";";
        }

        if (!Arrays.equals(presetsVariable, ImageElement2.DEFAULT_VALUE_PRESETS_VARIABLE)) {
            result += "presets-variable:" + arrayToCommaString(presetsVariable) + ";";
        }


        return result;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSrc_width() {
        return src_width;
    }

    public void setSrc_width(String src_width) {
        this.src_width = src_width;
    }

    public String getSrc_height() {
        return src_height;
    }

    public void setSrc_height(String src_height) {
        this.src_height = src_height;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public String getRotate_flip() {
        return rotate_flip;
    }

    public void setRotate_flip(String rotate_flip) {
        this.rotate_flip = rotate_flip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns null when AppSettings has no local path or decoding fails. The decoded bitmap is
     * replaced by a transformed one only when withRotateFlip is set, rotate_flip is non-null, and
     * it gives a nonzero rotation or a flip.
     */
    public Bitmap getBitmapImage(Context context, int maxWidth, int maxHeight, boolean withRotateFlip) {
        Bitmap bitmap = null;
        AppSettings settings = AppSettings.getInstance(context);
        String path = settings.getLocalResFilePath(this);
        if (path != null) {
            bitmap = BitmapDecoder.decodeFile(path, maxWidth, maxHeight);

            if (bitmap != null) {
                if (withRotateFlip && rotate_flip != null) {
                    int rotate = RotateFlipHelper.getRotate(rotate_flip);
                    boolean flip = RotateFlipHelper.isFlip(rotate_flip);

                    if (rotate != 0 || flip) {
                        bitmap = ImageTransform.imgRotate(bitmap, rotate, flip);
                    }
                }
            }
        }
        return bitmap;
    }

    @Override
    public String getLocalPath(AppSettings appSettings) {
        return appSettings.getLocalResFilePath(this);
    }

    /**
     * Returns null when there is no local path or scaling fails; otherwise it wraps the bitmap,
     * whose long side is limited by reqLongSidePixel, under this element's id.
     */
    @Override
    public BitmapResource toBitmapResource(AppSettings appSettings, int reqLongSidePixel) {
        String path = getLocalPath(appSettings);
        if (path != null) {
            Bitmap bitmap = ImageUtils.getLimitPixelScaleBitmap(path, reqLongSidePixel);
            if (bitmap != null) {
                BitmapResource bf = new BitmapResource(getElementId(), bitmap, null, null);
                Log.d("dev", "file :" + fileName + " toBitmapResource width : " + bitmap.getWidth() + " / height : " + bitmap.getHeight() + " / reqPixel : " + reqLongSidePixel);
                return bf;
            }
        }
        return null;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public float getEditOpacity() {
        return editOpacity;
    }

    public void setEditOpacity(float editOpacity) {
        this.editOpacity = editOpacity;
    }

    /**
     * Reads the edit array, so the value includes unsaved edits.
     */
    public int getEditAutoRetouch() {
        return editPsFilter[1];
    }

    /**
     * Values outside 0 to 2 are ignored without error.
     */
    public void setEditAutoRetouch(int autoRetouch) {
        if (autoRetouch < 0 || autoRetouch > 2)
            return;

        this.editPsFilter[1] = autoRetouch;
    }

    /**
     * Cloning keeps edits from writing through to the committed arrays. presetsVariable and
     * psFilter must be non-null here, or clone throws NullPointerException.
     */
    public void initEditEffectValue() {
        editOpacity = opacity;
        editPresetsVariable = presetsVariable.clone();
        editPsFilter = psFilter.clone();
    }

    public String get_localFileName() {
        return localFileName;
    }

    public void set_localFileName(String localFileName) {
        this.localFileName = localFileName;
    }

    /**
     * Reads the same edit slot as getEditAutoRetouch, not the committed psFilter.
     */
    public int getAutoRetouch() {
        return editPsFilter[1];
    }

    /**
     * Out-of-range values are ignored; the accepted range is -50 to 100, not symmetric.
     */
    public void setContrast(int contrast) {
        if (contrast < -50 || contrast > 100)
            return;

        this.editPresetsVariable[4] = contrast;
    }

    /**
     * Accepts -100 to 100; anything else leaves the edit value unchanged.
     */
    public void setBrightness(int brightness) {
        if (brightness < -100 || brightness > 100)
            return;

        this.editPresetsVariable[3] = brightness;
    }

    /**
     * Accepts 0 to 16 inclusive.
     */
    public void setEffect(int effect) {
        if (effect > -1 && effect < 17)
            this.editPresetsVariable[2] = effect;
    }

    /**
     * Accepts 0 to 100; the default is 100.
     */
    public void setSaturation(int sat) {
        if (sat < 0 || sat > 100)
            return;

        this.editPresetsVariable[5] = sat;
    }

    public int getEffect() {
        return this.editPresetsVariable[2];
    }


    /**
     * Resets edit opacity, edit presets and edit psFilter to defaults. The committed values stay.
     */
    public void initDefaultEditEffectValue() {
        editOpacity = DEFAULT_VALUE_OPACITY;
        editPresetsVariable = DEFAULT_VALUE_PRESETS_VARIABLE.clone();
        editPsFilter = DEFAULT_VALUE_PS_FILTER.clone();
    }

    public int[] getEditPsFilter() {
        return editPsFilter;
    }

    public void setEditPsFilter(int[] editPsFilter) {
        this.editPsFilter = editPsFilter;
    }

    public void setPsFilter(int[] psFilter) {
        this.psFilter = psFilter;
    }

    public int[] getPsFilter() {
        return psFilter;
    }

    public int[] getEditPresetsVariable() {
        return editPresetsVariable;
    }

    public void setEditPresetsVariable(int[] editPresetsVariable) {
        this.editPresetsVariable = editPresetsVariable;
    }

    public int[] getPresetsVariable() {
        return presetsVariable;
    }

    public void setPresetsVariable(int[] presetsVariable) {
        this.presetsVariable = presetsVariable;
    }

    /**
     * Resets the committed and original values, then overwrites the edit set from them, so any
     * pending edits are lost.
     */
    public void defaultEffectValue() {
        opacity = 1.0f;
        originalOpacity = 1.0f;
        presetsVariable = DEFAULT_VALUE_PRESETS_VARIABLE.clone();
        originalPresetsVariable = DEFAULT_VALUE_PRESETS_VARIABLE.clone();
        psFilter = DEFAULT_VALUE_PS_FILTER.clone();
        initEditEffectValue();
    }

    /**
     * Copies the committed presets, opacity and psFilter into c, cloning the arrays so the two
     * elements don't share them. Null arrays are copied as null. The edit values, original values
     * and backup opacity are not copied, and a null c does nothing.
     */
    public void copyEffectValue(ImageElement2 c) {
        if (c == null) {
            return;
        }

        if (presetsVariable != null) {
            c.setPresetsVariable(presetsVariable.clone());
        } else {
            c.setPresetsVariable(null);
        }

        c.setOpacity(opacity);

        if (psFilter != null)
            c.setPsFilter(psFilter.clone());
        else
            c.setPsFilter(null);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int[] getOriginalPresetsVariable() {
        return originalPresetsVariable;
    }

    public void setOriginalPresetsVariable(int[] originalPresetsVariable) {
        this.originalPresetsVariable = originalPresetsVariable;
    }
}
