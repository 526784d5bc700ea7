/*
 * Grades whether an image has enough pixels for a print size. initQualityLow reads a book config,
 * picks the default print item, and stores its max, min and deny dpi plus a paper rectangle in
 * pixels. The checkQualityLow variants then orient the image to the paper, fit it, estimate its
 * effective dpi through estimateDpi and map that dpi to a grade from -1 to 2. estimateDpi reads
 * the stored maxDpi and paperSize in every variant, so an init call must succeed before any check
 * that gets past its early returns.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.Log;

import app.book.cart.ConvertUtils;
import app.print.model.BookConfig;
import app.print.model.PrintSpecSet;
import app.print.model.ResourceSpec;

import com.zentalin.ilark.activities.display.RectUtils;
import com.zentalin.ilark.bean.ApiResult;
import com.zentalin.ilark.bean.GlobalConfig;

import java.util.ArrayList;

public class QualityChecker {
    public static final int _EqualError_ = 4;
    public static final int _EqualError_Big_ = 10;
    /**
     * Paper size in pixels at maxDpi, built from the item's size string. It stays null until an
     * initQualityLow call parses a size of two or more characters.
     */
    private Rect paperSize;
    /**
     * Thresholds from the default print item. They are 0 until initQualityLow parses them, and
     * checkQualityLow(Rect) grades against them.
     */
    private int maxDpi = 0, minDpi = 0, denyDpi = 0;

    private BookConfig configXml;
    private PrintSpecSet printSettings;

    /**
     * Used to build the failure dialog in initQualityLow(GlobalConfig). That dialog's button casts
     * it to Activity.
     */
    private Context context;

    public QualityChecker(Context context) {
        this.context = context;
    }

    /**
     * Estimates the image dpi from maxDpi, scaled against the short side of the paper.
     */
    float estimateDpi(boolean isInnerTrim, Rect photoRect, Rect imageRect, Rect forcedRect) {

        Log.d("dev", "trimRect w : " + photoRect.width() + " / trimRect h : " + photoRect.height());
        Log.d("dev", "imgRect w : " + forcedRect.width() + " / imgRect h : " + forcedRect.height());
        Log.d("dev", "canvas w : " + imageRect.width() + " / canvas h : " + imageRect.height());
        Log.d("dev", "paper_size w : " + paperSize.width() + " / paper_size h : " + paperSize.height());

        // The short paper side in pixels is the divisor. For example, maxDpi 300 with a ratio of
        // 900 and an 1800-pixel side gives 150 dpi.
        int paper_size = (paperSize.width() < paperSize.height()) ? paperSize.width() : paperSize.height();
        float dpi_calced = 0.0F;

        if (isInnerTrim) {
            // With inner trim, the ratio scales the fitted rectangle's short side back to image
            // pixels. For a 1000x1500 photoRect, an imageRect 2000 wide and a forcedRect 900 wide,
            // the ratio is 2000 * 900 / 1000 = 1800. With maxDpi 300 and an 1800-pixel paper side,
            // that gives 300 dpi.
            float ratio = (photoRect.width() < photoRect.height())
                    ? (float) imageRect.width() * forcedRect.width() / photoRect.width()
                    : (float) imageRect.height() * forcedRect.height() / photoRect.height();
            dpi_calced = (maxDpi * ratio) / ((float) paper_size);
        } else {
            // Without inner trim the roles flip: photoRect's short side times forcedRect's,
            // divided by imageRect's. A zero side in the divisor rectangle gives an infinite or
            // NaN result.
            float ratio = (photoRect.width() < photoRect.height())
                    ? (float) photoRect.width() * forcedRect.width() / imageRect.width()
                    : (float) photoRect.height() * forcedRect.height() / imageRect.height();
            dpi_calced = (maxDpi * ratio) / ((float) paper_size);
        }
        return dpi_calced;
    }

    /**
     * xml에서 읽은 값을 기준으로 quality를 산출
     */
    public int checkQualityLow(boolean isInnerTrim, int imgW, int imgH, ResourceSpec configPanel) {
        // -4 means missing configuration: no panel here, or no pixel size below. -1 means an empty
        // image, the same value as the deny grade, so a caller sees both as unusable.
        if (configPanel == null) return -4;

        if (imgW < 1 || imgH < 1) return -1;

        // These locals shadow the fields. Grading uses the panel's thresholds, while estimateDpi
        // still scales by the field maxDpi and paperSize set by initQualityLow.
        int minDpi = 0, maxDpi = 0, denyDpi = 0, quality = 0;

        maxDpi = ConvertUtils.stringToInt(configPanel.getMaxDpi());
        denyDpi = ConvertUtils.stringToInt(configPanel.getDenyDpi());
        minDpi = ConvertUtils.stringToInt(configPanel.getMinDpi());

        Rect trimRect;

        trimRect = configPanel.toSizePX();

        if (trimRect == null) return -4;

        // Turns the image to match the trim's orientation. A landscape trim swaps portrait images,
        // and a portrait or square trim swaps landscape ones. For example, a 1800x1200 trim with a
        // 3000x4000 image makes it 4000x3000.
        boolean isReverseImg = (trimRect.width() > trimRect.height()) ? (imgW < imgH) : (imgW > imgH);

        if (isReverseImg) {
            int tempW = imgW;
            imgW = imgH;
            imgH = tempW;
        }

        Rect imgRect = new Rect(0, 0, imgW, imgH);
        Rect photoRect = null;
        Rect forcedRect = null;

        // Without inner trim, photoRect comes from RectUtils.innerFit and forcedRect is the whole
        // image. With inner trim, the RectUtils.outerFit result serves as both.
        if (!isInnerTrim) {
            photoRect = RectUtils.innerFit(imgRect, trimRect);
            forcedRect = imgRect;
        } else {
            photoRect = forcedRect = RectUtils.outerFit(imgRect, trimRect);
        }


        // The arguments map to estimateDpi's photoRect, imageRect and forcedRect parameters in
        // this order. Math.round turns an infinite estimate into Integer.MAX_VALUE and NaN into 0.
        int imgDpi = Math.round(estimateDpi(isInnerTrim, photoRect, forcedRect, imgRect));

        // 2 at or above maxDpi, 1 from minDpi up to maxDpi, 0 below minDpi. With max 300 and min
        // 150, an estimate of 200 dpi grades 1.
        if (maxDpi <= imgDpi) quality = 2;
        else if (maxDpi > imgDpi && minDpi <= imgDpi) quality = 1;
        else if (minDpi > imgDpi) quality = 0;

        // The deny check runs last and overrides any grade. With denyDpi 100, an estimate of 90
        // dpi gives -1 even though it first graded 0.
        if (denyDpi >= imgDpi) quality = -1;

        Log.d("dev", "imgW : " + imgW + ", imgH : " + imgH + ", quality : " + quality + ", imgDpi : " + imgDpi + ", minDpi : " + minDpi);

        return quality;
    }

    /**
     * Grades the same way as the ResourceSpec variant, but against the stored paperSize and
     * threshold fields.
     */
    public int checkQualityLow(boolean isInnerTrim, Rect imgRect) {
        if (imgRect == null) return -4;

        int w = imgRect.width();
        int h = imgRect.height();

        boolean isReverseImg = (paperSize.width() > paperSize.height()) ? (w < h) : (w > h);

        // the rect below is built as (h, w), so the swap here keeps non-reversed images upright
        if (!isReverseImg) {
            int tempW = w;
            w = h;
            h = tempW;
        }

        // Net effect of the swap and the (h, w) order: a 3000x4000 image becomes 4000x3000 on
        // landscape paper and stays 3000x4000 on portrait paper.
        imgRect = new Rect(0, 0, h, w);
        Rect photoRect = null;
        Rect forcedRect = null;

        if (!isInnerTrim) {
            photoRect = RectUtils.innerFit(imgRect, paperSize);
            forcedRect = imgRect;
        } else {
            photoRect = forcedRect = RectUtils.outerFit(imgRect, paperSize);
        }


        int imgDpi = Math.round(estimateDpi(isInnerTrim, photoRect, forcedRect, imgRect));
        int quality = 0;

        if (maxDpi <= imgDpi) quality = 2;
        else if (maxDpi > imgDpi && minDpi <= imgDpi) quality = 1;
        else if (minDpi > imgDpi) quality = 0;

        if (denyDpi >= imgDpi) quality = -1;


        // Here h holds the oriented width and w the height, which is why the labels are crossed.
        Log.d("dev", "imgW : " + h + ", imgH : " + w + ", quality : " + quality + ", imgDpi : " + imgDpi + ", minDpi : " + minDpi);
        return quality;
    }

    /**
     * Returns true only for grades 1 and 2, so -4, -1 and 0 all count as too low.
     */
    public boolean checkQualitylow(boolean isInnerTrim, Rect imgRect) {
        if (imgRect == null) {
            return false;
        }
        int quality = checkQualityLow(isInnerTrim, imgRect);
        if (quality < 1) {
            return false;
        }
        return true;
    }

    /**
     * Returns the outcome as an ApiResult. 0 is success, -1 no config or print section, -2 no
     * items, -3 no item matching the default id, -4 an unparsable dpi, -5 no size.
     */
    public ApiResult initQualityLow(BookConfig config) {
        this.configXml = config;

        if (configXml != null) {
            printSettings = configXml.getPrint();
        }

        int resultCode;
        String errmsg = "";

        if (configXml == null || printSettings == null) {
            resultCode = -1;
            errmsg = "유호 화소수 설정 초기화에 실패하였습니다. Config 또는 Config 태그의 Print 태그가 존재하지 않습니다.";

        } else if (printSettings.getItems() == null) {
            resultCode = -2;
            errmsg = "유호 화소수 설정 초기화에 실패하였습니다. Print태그의 Item 태그가 존재하지 않습니다.";

        } else {
            String id = printSettings.getDef_sel_id();
            ArrayList<ResourceSpec> items = printSettings.getItems();
            ResourceSpec itemPanel = null;

            for (ResourceSpec item : items) {
                if (item == null) continue;
                String theItemid = item.getId();
                // Matching ignores case and skips null items and null ids. A null default id
                // matches nothing, which ends in -3.
                if (theItemid != null && theItemid.equalsIgnoreCase(id)) {
                    itemPanel = item;
                    break;
                }
            }

            if (itemPanel == null) {
                resultCode = -3;
                errmsg = "유호 화소수 설정 초기화에 실패하였습니다. Print태그의 기본 Item 태그를 찾을 수 없습니다.";

            } else {
                printSettings.getTrimDirection();
                String sMaxDpi = itemPanel.getMaxDpi();
                String sMinDpi = itemPanel.getMinDpi();
                String sDenyDpi = itemPanel.getDenyDpi();

                // Missing dpi values count as 0, and surrounding whitespace is trimmed before
                // parsing.
                sMaxDpi = (sMaxDpi == null) ? "0" : sMaxDpi;
                sMinDpi = (sMinDpi == null) ? "0" : sMinDpi;
                sDenyDpi = (sDenyDpi == null) ? "0" : sDenyDpi;
                sMaxDpi = sMaxDpi.trim();
                sMinDpi = sMinDpi.trim();
                sDenyDpi = sDenyDpi.trim();

                try {
                    // Values are parsed straight into the fields in the order max, deny, min. A
                    // failure on a later value leaves the earlier fields already replaced.
                    maxDpi = Integer.parseInt(sMaxDpi);
                    denyDpi = Integer.parseInt(sDenyDpi);
                    minDpi = Integer.parseInt(sMinDpi);

                    String s_paperSize = itemPanel.getSize();

                    if (s_paperSize != null) {
                        if (s_paperSize.length() > 1) {
                            // A size such as "4x6" splits into width and height, and each is
                            // converted by Units.toPx at maxDpi. Lowercasing first lets an
                            // uppercase X split too.
                            String sb[] = s_paperSize.toLowerCase().split("x");

                            float pageW = Units.toPx(sb[0], maxDpi);
                            float pageH = Units.toPx(sb[1], maxDpi);
                            paperSize = new Rect();

                            paperSize.left = 0;
                            paperSize.top = 0;
                            paperSize.right = Math.round(pageW);
                            paperSize.bottom = Math.round(pageH);
                        }
                        // A size string shorter than two characters still yields 0 but leaves
                        // paperSize as it was.
                        resultCode = 0;
                    } else {
                        resultCode = -5;
                        errmsg = "유호 화소수 설정 초기화에 실패하였습니다. Item 태그의 pageSize 값이 존재 하지 않습니다..";
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    resultCode = -4;
                    errmsg = "유호 화소수 설정 초기화에 실패하였습니다. max_dpi, min_dpi, deny_dpi " +
                            "중 하나 이상의 값을 파싱할 수 없습니다.";
                }
            }
        }
        ApiResult result = new ApiResult();
        result.setResultCode(resultCode);
        result.setMsg(errmsg);
        return result;
    }

    /**
     * Runs the same loading steps as the BookConfig variant, with the config taken from
     * getConfigXML30Obj. It returns nothing and shows an alert on any negative code.
     */
    public void initQualityLow(GlobalConfig config) {
        this.configXml = config.getConfigXML30Obj();

        if (configXml != null) {
            printSettings = configXml.getPrint();
        }

        int resultCode;
        String errmsg = "";

        if (configXml == null || printSettings == null) {
            resultCode = -1;
            errmsg = "유호 화소수 설정 초기화에 실패하였습니다. Config 또는 Config 태그의 Print 태그가 존재하지 않습니다.";

        } else if (printSettings.getItems() == null) {
            resultCode = -2;
            errmsg = "유호 화소수 설정 초기화에 실패하였습니다. Print태그의 Item 태그가 존재하지 않습니다.";

        } else {
            String id = printSettings.getDef_sel_id();
            ArrayList<ResourceSpec> items = printSettings.getItems();
            ResourceSpec itemPanel = null;

            for (ResourceSpec item : items) {
                if (item == null) continue;
                String theItemid = item.getId();
                if (theItemid != null && theItemid.equalsIgnoreCase(id)) {
                    itemPanel = item;
                    break;
                }
            }

            if (itemPanel == null) {
                resultCode = -3;
                errmsg = "유호 화소수 설정 초기화에 실패하였습니다. Print태그의 기본 Item 태그를 찾을 수 없습니다.";

            } else {
                printSettings.getTrimDirection();
                String sMaxDpi = itemPanel.getMaxDpi();
                String sMinDpi = itemPanel.getMinDpi();
                String sDenyDpi = itemPanel.getDenyDpi();

                sMaxDpi = (sMaxDpi == null) ? "0" : sMaxDpi;
                sMinDpi = (sMinDpi == null) ? "0" : sMinDpi;
                sDenyDpi = (sDenyDpi == null) ? "0" : sDenyDpi;
                sMaxDpi = sMaxDpi.trim();
                sMinDpi = sMinDpi.trim();
                sDenyDpi = sDenyDpi.trim();

                try {
                    maxDpi = Integer.parseInt(sMaxDpi);
                    denyDpi = Integer.parseInt(sDenyDpi);
                    minDpi = Integer.parseInt(sMinDpi);

                    String s_paperSize = itemPanel.getSize();

                    if (s_paperSize != null) {
                        if (s_paperSize.length() > 1) {
                            String sb[] = s_paperSize.toLowerCase().split("x");

                            float pageW = Units.toPx(sb[0], maxDpi);
                            float pageH = Units.toPx(sb[1], maxDpi);
                            paperSize = new Rect();

                            paperSize.left = 0;
                            paperSize.top = 0;
                            paperSize.right = Math.round(pageW);
                            paperSize.bottom = Math.round(pageH);
                        }
                        resultCode = 0;
                        // This message is also set on success, but it is never shown, because the
                        // dialog appears only for negative codes.
                        errmsg = "유호 화소수 설정 초기화에 실패하였습니다.";
                    } else {
                        resultCode = -5;
                        errmsg = "유호 화소수 설정 초기화에 실패하였습니다. Item 태그의 pageSize 값이 존재 하지 않습니다..";
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    resultCode = -4;
                    errmsg = "유호 화소수 설정 초기화에 실패하였습니다. max_dpi, min_dpi, deny_dpi " +
                            "중 하나 이상의 값을 파싱할 수 없습니다.";
                }
            }
        }
        if (resultCode < 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("알림");
            builder.setCancelable(false);

            builder.setMessage(errmsg);

            // The dialog can't be canceled, so this button, which finishes the activity, is its
            // only exit. Context must be an Activity here.
            builder.setNeutralButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).finish();
                }
            }).show();
        }
    }

}
