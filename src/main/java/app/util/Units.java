package app.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Conversions between cm, mm, inch, points (72 per inch) and pixels. Wherever an int or float dpi
 * parameter appears, it is the device dots per inch.
 */
public class Units
{
    /**
     * 72 pt per inch divided by 2.54 cm per inch gives 28.346. The mm value is one tenth of that,
     * rounded.
     */
    public static final float ONE_CENTIMETER_TO_PT = 28.346F;
    public static final float ONE_INCH_TO_PT = 72.0F;
    public static final float ONE_MILLIMETER_TO_PT = 2.835F;

    /**
     * 0.3937 is 1/2.54, so 2.54 cm gives about 1 inch.
     */
    public static float cmToInch(float paramFloat)
    {
        return paramFloat * 0.3937F;
    }

    public static float cmToPT(float paramFloat)
    {
        return paramFloat * 28.346F;
    }

    public static int getDeviceDPI(Context paramContext)
    {
        if (paramContext == null) {
            return 0;
        }
        return paramContext.getResources().getDisplayMetrics().densityDpi;
    }

    public static float inchToPT(float paramFloat)
    {
        return paramFloat * 72.0F;
    }

    public static float inchToPixel(float paramFloat1, float paramFloat2)
    {
        return paramFloat2 * paramFloat1;
    }

    public static float mmToInch(float paramFloat)
    {
        return paramFloat * 0.0393701F;
    }

    public static float mmToPT(float paramFloat)
    {
        return paramFloat * 2.835F;
    }

    /**
     * Unit 5 is TypedValue.COMPLEX_UNIT_MM, so Android applies the display's own density.
     */
    public static float mmToPixel(float paramFloat, Context paramContext)
    {
        return TypedValue.applyDimension(5, paramFloat, paramContext.getResources().getDisplayMetrics());
    }

    /**
     * Goes through pixels, so the dpi cancels out: 72 pt at 300 dpi is 300 px, which is 1 inch. A
     * dpi of 0 makes both steps yield 0.
     */
    public static float ptToInch(float paramFloat, int paramInt)
    {
        return pxToInch(ptToPx(paramFloat, paramInt), paramInt);
    }

    public static float ptToMm(float paramFloat)
    {
        if (paramFloat == 0.0F) {
            return paramFloat;
        }
        return paramFloat / 2.835F;
    }

    /**
     * Example: 36 pt at 300 dpi is 36/72*300 = 150 px.
     */
    public static float ptToPx(float paramFloat1, float paramFloat2)
    {
        if (paramFloat1 == 0.0F) {
            return 0.0F;
        }
        return paramFloat1 / 72.0F * paramFloat2;
    }

    public static float ptToPx(float paramFloat, int paramInt)
    {
        if (paramFloat == 0.0F) {
            return 0.0F;
        }
        return paramFloat / 72.0F * paramInt;
    }

    public static float ptToPx(float paramFloat, Context paramContext)
    {
        if (paramFloat == 0.0F) {
            return paramFloat;
        }
        return paramFloat / 72.0F * paramContext.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * A zero dpi gives an infinite or NaN ratio. In that case the pixel value is returned
     * unchanged instead.
     */
    public static float pxToInch(float paramFloat1, float paramFloat2)
    {
        float tmpFloat = paramFloat1 / paramFloat2;
        if ((Float.isInfinite(tmpFloat)) || (Float.isNaN(tmpFloat))) {
            return paramFloat1;
        }
        return tmpFloat;
    }

    /**
     * The zero check returns before dividing, so 0 px at 0 dpi gives 0 rather than NaN. Example:
     * 300 px at 300 dpi is 25.4 mm.
     */
    public static float pxToMm(float paramFloat1, float paramFloat2)
    {
        if (paramFloat1 == 0.0F) {
            return 0.0F;
        }
        return paramFloat1 / paramFloat2 * 25.4F;
    }

    /**
     * A dpi of zero or less skips the division, so the result is 72 times the pixels. Example: 150
     * px at 300 dpi is 36 pt.
     */
    public static float pxToPt(float paramFloat, int paramInt)
    {
        float tmpFloat = 72.0F * paramFloat;
        if (paramInt > 0) {
            tmpFloat /= paramInt;
        }
        return tmpFloat;
    }

    public static float pxToPt(float paramFloat, Context paramContext)
    {
        return pxToPt(paramFloat, paramContext.getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * Case and spaces are ignored. A string with no cm, mm or inch unit gives 0. A number that
     * does not parse throws NumberFormatException to the caller.
     */
    public static float toPx(String paramString, int paramInt)
    {
        if (paramString == null) {
            return 0.0F;
        }
        paramString = paramString.toLowerCase();
        paramString = paramString.replace(" ", "");
        float tmpfloat;
        // The unit checks run in the order cm, mm, inch. Example: "10 MM" at 300 dpi is 0.3937
        // inch, about 118 px.
        if (paramString.indexOf("cm") != -1)
        {
            tmpfloat = cmToInch(Float.parseFloat(paramString.replace("cm", "")));
            return inchToPixel(tmpfloat, paramInt);
        }
        if (paramString.indexOf("mm") != -1)
        {
            tmpfloat = mmToInch(Float.parseFloat(paramString.replace("mm", "")));
            return inchToPixel(tmpfloat, paramInt);
        }
        if (paramString.indexOf("inch") != -1)
        {
            tmpfloat = Float.parseFloat(paramString.replace("inch", ""));
            return inchToPixel(tmpfloat, paramInt);
        }
        return 0.0F;
    }
}
