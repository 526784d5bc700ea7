package app.util;

import android.content.Context;
import android.graphics.Typeface;

import com.zentalin.ccfoto.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 폰트관리를 위한 유틸
 *
 */
public class FontManager {

    public static FontManager fontManager = null;

    public static Typeface mNanum;

    public static Typeface mHeumMyungjo122;

    public WeakReference<Context> mContextRef;

    private HashMap<String, String> fontNames = new HashMap<String, String>();
    private HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    /**
     * Preloads two typefaces into static fields. fontNames maps display names, as they appear in
     * font data, to asset file names.
     */
    private FontManager(Context context) {
        mContextRef = new WeakReference<Context>(context);
        mNanum = loadTypeface("NanumGothic.ttf", context);
        mHeumMyungjo122 = loadTypeface("HeumMyungjo.ttf", context);
        fontNames.put("나눔고딕", "NanumGothic.ttf");
        fontNames.put("헤움명조122", "HeumMyungjo.ttf");
        fontNames.put("헤움네모고딕142", "HemuNemoGotic142.ttf");
        fontNames.put("헤움명조232", "HeumMyungjo232.ttf");
        fontNames.put("헤움민트122", "HeumMint122.ttf");
        fontNames.put("헤움반가워122", "HeumBangawa122.ttf");
        fontNames.put("헤움상상172", "HeumSangSang172.ttf");
        fontNames.put("헤움전래동화172", "HeumJunraedonghwa152.ttf");

        fontNames.put("나눔명조", "NanumMyeongjo.ttf");
        fontNames.put("나눔손글씨 펜", "NanumPen.ttf");
        fontNames.put("나눔스퀘어", "NanumSquareR.ttf");


        fontNames.put("김남윤체", "Kimnamyoon.ttf");
        fontNames.put("배달의민족 도현", "BMDOHYEON.ttf");
        fontNames.put("배달의민족 주아", "BMJUA.ttf");
        fontNames.put("ic 콤퓨타세탁 B", "IC콤퓨타세탁B.ttf");
        fontNames.put("Lemon Tuesday", "Lemon Tuesday.otf");
        fontNames.put("Quentin", "Quentin.ttf");
    }

    /**
     * 지정된 이름에 대해 Typeface 반환
     * <p>
     * 에셋을 읽는 과정에서 발생한 Runtime 예외는 catch 한 후 null을 반환합니다.
     *
     * @param name    에셋 폰트 파일 이름
     * @param context context
     * @return 파일 이름에 대응하는 typeface
     */
    private Typeface loadTypeface(String name, Context context) {
        // The cache is keyed by asset file name. A failed load throws before put, so nothing is
        // cached and the next call tries again.
        Typeface typeface = null;
        try {
            if (typefaceCache.containsKey(name)) {
                typeface = typefaceCache.get(name);
            }

            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), name);
                typefaceCache.put(name, typeface);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return typeface;
    }

    /**
     * Only the first caller's context is kept, held weakly. Contexts passed on later calls are
     * ignored.
     */
    public static FontManager getInstanse(Context context) {
        if (fontManager == null) {
            fontManager = new FontManager(context);
        }

        return fontManager;

    }

    /**
     * 폰트 지원 여부 체크
     */
    public static boolean supportFont(String fontName, Context context) {
        if ((fontName == null) || (context == null) || fontName.length() <= 0) {
            return false;
        }

        // Single quotes are stripped so that "'나눔고딕'" and "나눔고딕" match alike. The match against
        // R.array.support_font_name is exact.
        String checkfontname = fontName.replace("'", "");
        boolean isSupportFont = false;
        String[] supportFontNames = context.getResources().getStringArray(R.array.support_font_name);

        for (String font : supportFontNames) {
            if (checkfontname.equals(font)) {
                isSupportFont = true;
                break;
            }
        }

        return isSupportFont;
    }

    /**
     * 폰트 매니저에 해당하는 컨텍스트
     */
    public Context getContext() {
        if (mContextRef != null) {
            return mContextRef.get();
        } else {
            return null;
        }
    }

    /**
     * Strips single quotes and looks up the asset file name. Null and unknown names return "나눔고딕".
     */
    public String getFontFileName(String fontName) {

        String defaultFontFile = "나눔고딕";
        if (fontName == null) {
            return "나눔고딕";
        }

        String checkfontname = fontName.replace("'", "");
        String filename = checkfontname;
        if (fontNames.containsKey(checkfontname)) {
            filename = fontNames.get(checkfontname);
        } else {
            filename = defaultFontFile;
        }

        return filename;
    }

    /**
     * 지정된 폰트의 typeface를 반환한다
     * <p>
     * 만약 지정된 폰트를 로딩하지 못했을 시 나눔고딕을 반환한다.
     *
     * @param fontName 메소드가 반환하길 원하는 폰트 이름
     * @return 폰트에 대응하는 Typeface, 폰트가 null이면 typeface도 null
     */
    public Typeface getTypeFace(String fontName) {
        // If the weakly held context has been collected, the NullPointerException from getAssets
        // is caught in loadTypeface. Only cached fonts then load, and the rest fall back to
        // mNanum.
        Context context = getContext();

        if (fontName == null) {
            return null;
        }

        String checkfontname = fontName.replace("'", "");

        String font = getFontFileName(fontName);
        Typeface typeface = loadTypeface(font, context);
        if (typeface == null) {
            typeface = loadTypeface(font, context);
        }

        if (typeface == null) {
            return mNanum;
        } else {
            return typeface;
        }
    }

    /**
     * 지정된 폰트의 typeface를 반환한다
     * <p>
     * 만약 지정된 폰트를 로딩하지 못했을 시 null을 반환한다.
     *
     * @param fontName 메소드가 반환하길 원하는 폰트 이름
     * @return 폰트에 대응하는 Typeface, 폰트가 null이면 typeface도 null
     */
    public Typeface getTypeFace2(String fontName) {
        // Same lookup as getTypeFace but without the mNanum fallback, so it returns null whenever
        // loading fails.
        Context context = getContext();

        if (fontName == null) {
            return null;
        }

        String checkfontname = fontName.replace("'", "");

        String font = getFontFileName(fontName);
        Typeface typeface = loadTypeface(font, context);
        if (typeface == null) {
            typeface = loadTypeface(font, context);
        }

        return typeface;
    }
}
