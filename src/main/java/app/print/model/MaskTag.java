/*
 * A mask image element that loads its file from the mask directory given by AppSettings, scales it
 * to a pixel limit and tints it with a fill colour. setStyle keeps only the fill property. That
 * value goes into styles, which getStyleString serialises through BelrarelParser, and into
 * fillColor, which toBitmapResource uses for the tint. The result is a BitmapResource keyed by the
 * element id.
 */
package app.print.model;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.belrarel.parse.BelrarelParser;
import app.constants.AppSettings;
import app.gallery.select.buffer.BitmapResource;
import app.gallery.select.buffer.ResourceConverter;
import app.util.ColorUtils;
import app.util.ImageUtils;

import java.util.HashMap;

public class MaskTag extends ImageElement implements ResourceConverter {

    private HashMap<String, String> styles;
    /**
     * RGB triple, rgb(0,0,255) until setStyle finds a fill entry.
     */
    int[] fillColor;

    public MaskTag(){
        styles = new HashMap<>();
        fillColor = new int[]{0,0,255};
    }

    public void addStyle(String styleName, String value) {
        // Null names are dropped; null values are stored.
        if (styleName != null) {
            styles.put(styleName, value);
        }
    }

    @Override
    public String getLocalPath(AppSettings appSettings) {
        String filename = getFileName();
        if(filename != null) {
            return appSettings.getAbsolute_dir_masks() + "/" + filename;
        }else{
            return null;
        }
    }

    /**
     * Gives null rather than an empty string when no style is held.
     */
    public String getStyleString() {
        if (styles.size() > 0) {
            return BelrarelParser.styleToString(styles);
        } else {
            return null;
        }
    }

    @Override
    public String getTagName() {
        return "mask";
    }

    /**
     * Clears all styles and rebuilds them from "name:value;…" text. For example,
     * "fill:#ff0000;stroke:#000" keeps only fill. Pieces without a colon are skipped, and a value
     * with more colons keeps only its text up to the next colon. fillColor is not reset, so text
     * without fill keeps the previous tint.
     */
    public void setStyle(String styleText) {
        if(styles.size() > 0){
            styles.clear();
        }
        if(styleText != null && styleText.length() > 0){
            String[] prop = styleText.split(";");
            if (prop != null) {
                for (String s : prop) {
                    String[] sp = s.split(":");
                    if(sp != null && sp.length > 1 && sp[0] != null && sp[1] != null){
                        // fill속성만 처리한다.
                        if(sp[0].equalsIgnoreCase("fill")){
                            styles.put(sp[0], sp[1]);
                            fillColor = ColorUtils.toRgb(sp[1]);
                        }
                    }
                }
            }
        }
    }

    /**
     * 컬러가 채워진 MaskTag 비트맵 오브젝트를 반환한다
     */
    @Override
    public BitmapResource toBitmapResource(AppSettings appSettings, int maxPixel) {
        // Returns null when there is no file name, when the scaled bitmap fails to load, or when
        // mask conversion returns null.
        String path = getLocalPath(appSettings);
        if (path != null) {
            Bitmap bitmap = ImageUtils.getLimitPixelScaleBitmap(path, maxPixel);
            if(bitmap != null){
                if(bitmap != null) bitmap = ImageUtils.convertMask(bitmap, Color.rgb(
                        fillColor[0],
                        fillColor[1],
                        fillColor[2]
                ));

                return bitmap != null ? new BitmapResource(getElementId(), bitmap, null, null) : null;
            }

        }
        return null;
    }
}
