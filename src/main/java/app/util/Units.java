/*
 * Converts lengths between centimetres, millimetres, inches, points at 72 per inch and device
 * pixels. The dpi comes either as an argument or from the display metrics of an Android Context.
 * toPx parses a string that carries a unit suffix.
 */
package app.util;

import android.content.Context;
import android.util.TypedValue;

public class Units
{
    /**
     * 28.346 and 2.835 are 72 points per inch divided by 2.54 and 25.4, rounded.
     */
    public static final float ONE_CENTIMETER_TO_PT = 28.346F;
    public static final float ONE_INCH_TO_PT = 72.0F;
    public static final float ONE_MILLIMETER_TO_PT = 2.835F;

    public static float cmToInch(float cm)
    {
        return cm * 0.3937F;
    }

    public static float cmToPT(float cm)
    {
        return cm * ONE_CENTIMETER_TO_PT;
    }

    /**
     * densityDpi is the density bucket of the screen, not its measured dpi; a null context gives
     * 0.
     */
    public static int getDeviceDPI(Context context)
    {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static float inchToPT(float inch)
    {
        return inch * ONE_INCH_TO_PT;
    }

    public static float inchToPixel(float inch, float dpi)
    {
        return dpi * inch;
    }

    public static float mmToInch(float mm)
    {
        return mm * 0.0393701F;
    }

    public static float mmToPT(float mm)
    {
        return mm * ONE_MILLIMETER_TO_PT;
    }

    public static float mmToPixel(float mm, Context context)
    {
        // applyDimension in millimetres scales by the display's xdpi, so the result can differ
        // from the densityDpi-based conversions here.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, context.getResources().getDisplayMetrics());
    }

    /**
     * dpi cancels out, so 72 pt gives 1 inch for any positive dpi; with dpi 0, ptToPx returns 0
     * and pxToInch passes that 0 through.
     */
    public static float ptToInch(float pt, int dpi)
    {
        return pxToInch(ptToPx(pt, dpi), dpi);
    }

    public static float ptToMm(float pt)
    {
        if (pt == 0.0F) {
            return pt;
        }
        return pt / ONE_MILLIMETER_TO_PT;
    }

    public static float ptToPx(float pt, float dpi)
    {
        if (pt == 0.0F) {
            return 0.0F;
        }
        return pt / ONE_INCH_TO_PT * dpi;
    }

    public static float ptToPx(float pt, int dpi)
    {
        if (pt == 0.0F) {
            return 0.0F;
        }
        return pt / ONE_INCH_TO_PT * dpi;
    }

    public static float ptToPx(float pt, Context context)
    {
        if (pt == 0.0F) {
            return pt;
        }
        return pt / ONE_INCH_TO_PT * context.getResources().getDisplayMetrics().densityDpi;
    }

    public static float pxToInch(float px, float dpi)
    {
        // A zero dpi makes the quotient infinite or NaN, and then px is returned unconverted:
        // pxToInch(5, 0) is 5.
        float inch = px / dpi;
        if ((Float.isInfinite(inch)) || (Float.isNaN(inch))) {
            return px;
        }
        return inch;
    }

    public static float pxToMm(float px, float dpi)
    {
        if (px == 0.0F) {
            return 0.0F;
        }
        return px / dpi * 25.4F;
    }

    public static float pxToPt(float px, int dpi)
    {
        // A dpi of 0 or less skips the division and returns px times 72.
        float pt = ONE_INCH_TO_PT * px;
        if (dpi > 0) {
            pt /= dpi;
        }
        return pt;
    }

    public static float pxToPt(float px, Context context)
    {
        return pxToPt(px, context.getResources().getDisplayMetrics().densityDpi);
    }

    public static float toPx(String value, int dpi)
    {
        if (value == null) {
            return 0.0F;
        }
        // Lowercasing and removing spaces lets "2.5 CM" parse. A value with no cm, mm or inch
        // unit, bare numbers included, gives 0, and a non-numeric amount throws
        // NumberFormatException. 2.5cm at 300 dpi is 2.5 × 0.3937 × 300 ≈ 295.3 px.
        value = value.toLowerCase();
        value = value.replace(" ", "");
        float inch;
        if (value.indexOf("cm") != -1)
        {
            inch = cmToInch(Float.parseFloat(value.replace("cm", "")));
            return inchToPixel(inch, dpi);
        }
        if (value.indexOf("mm") != -1)
        {
            inch = mmToInch(Float.parseFloat(value.replace("mm", "")));
            return inchToPixel(inch, dpi);
        }
        if (value.indexOf("inch") != -1)
        {
            inch = Float.parseFloat(value.replace("inch", ""));
            return inchToPixel(inch, dpi);
        }
        return 0.0F;
    }
}
