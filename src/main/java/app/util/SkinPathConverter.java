package app.util;

import java.util.ArrayList;

import app.error.ImageException;
import app.print.model.PageTemplate2;
import app.print.model.Skin;
import app.print.model.SkinInfo;

/**
 * Makes a theme's relative skin paths absolute once the theme is downloaded.
 */
public class SkinPathConverter {

    /**
     * Puts each skin's relative sample and thumbnail under themeBaseUrl and its relative xml under
     * skinBaseUrl. Urls and empty values stay as they are; a relative path without a base url to
     * put it under throws ImageException.
     */
    public static void convertStaticPath(SkinInfo theme, String themeBaseUrl, String skinBaseUrl) throws ImageException {
        if (theme == null) {
            return;
        }
        ArrayList<PageTemplate2> skinsets = theme.getSkinset();
        for (PageTemplate2 skinset : skinsets) {
            for (Skin skin : skinset.getSkins()) {
                skin.setSample(toAbsolute(themeBaseUrl, skin.getSample()));
                skin.setThumbnail(toAbsolute(themeBaseUrl, skin.getThumbnail()));
                skin.setXml(toAbsolute(skinBaseUrl, skin.getXml()));
            }
        }
    }

    private static String toAbsolute(String baseUrl, String path) throws ImageException {
        if (path == null || path.length() == 0 || UrlUtils.isHttpUrl(path)) {
            return path;
        }
        if (baseUrl == null || baseUrl.length() == 0) {
            throw new ImageException("no base url for " + path);
        }
        return UrlUtils.appendUrl(baseUrl, path);
    }
}
