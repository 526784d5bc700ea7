/*
 * A text draw element that keeps most of its look as CSS-like string pairs in the style map:
 * color, font-size, font-family, font-style, text-align and text-layout. value, maxLength,
 * lineHeight, textOrientation and defaultFontSize are plain fields. The constructor seeds black,
 * size 10, the default family and left alignment, and the getters parse the strings back with
 * fallbacks. setStyle swaps in a whole map and reads only line-height from it straight away.
 */
package app.print.model;

import app.util.ColorUtils;

import java.io.Serializable;
import java.util.HashMap;

public class TextTag extends DrawElement implements Serializable {


    public enum TextAlign{
        LEFT, CENTER, RIGHT, JUSTIFY, JUSTIFY_WORD, JUSTIFY_LETTER
    }

    // Static Constants
    public final static String STYLE_TEXT_LAYOUT = "text-layout";
    public final static int[] DEFAULT_FONT_COLOR = new int[]{0,0,0};
    public final static int DEFAULT_FONT_SIZE = 10;
    public final static String DEFAULT_FONT_TYPE = "나눔고딕";
    public final static String DEFAULT_TEXT_LAYOUT = "nowrap";

    private HashMap<String, String> style;

    public static String XML_NAME_DEFAULT_FONT_SIZE = "temp_default_font_size";
    /**
     * 0 from the constructor and changed only by setDefaultFontSize.
     */
    private float defaultFontSize;


    private String value;
    private int maxLength;
    /**
     * 1.2 by default, and overwritten only by setLineHeight or a parsable line-height passed in
     * setStyle.
     */
    private float lineHeight;
    private String textOrientation;
    // 텍스트 방향 : horizontal(default)

    public TextTag(){
        super();

        // The map must exist before the setters below, since each of them writes into it.
        style = new HashMap<>();
        lineHeight = 1.2f;
        defaultFontSize = 0;
        textOrientation = "horizontal";

        setColor(
                DEFAULT_FONT_COLOR[0],
                DEFAULT_FONT_COLOR[1],
                DEFAULT_FONT_COLOR[2]
        );
        setFontSize(DEFAULT_FONT_SIZE);
        setFontFamily(DEFAULT_FONT_TYPE);
        setTextAlign(TextAlign.LEFT);
    }

    public int[] getColor() {
        int[] rgb = new int[3];
        // A missing color key passes null to ColorUtils.stringToRGB. The constructor's value is
        // "rgb(0,0,0)", the format setColor writes.
        ColorUtils.stringToRGB(style.containsKey("color")? style.get("color"): null, rgb);
        return rgb;
    }

    public float getDefaultFontSize() {
        return defaultFontSize;
    }

    public String getFontFamily()
    {
        String fontStr = style.get("font-family");
        // Removes every single quote that setFontFamily adds, so a stored "'Arial'" comes back as
        // "Arial". Returns null when no family is set.
        return fontStr != null ? fontStr.replace("'", ""): fontStr;
    }

    public float getFontSize()
    {
        // Falls back to 10 when the key is missing or the text is not a number. setFontSize stores
        // String.valueOf, so 12 is kept as "12.0" and read back as 12.0.
        float fontSize = 10;
        try {
            if(style.get("font-size") != null) fontSize = Float.parseFloat(style.get("font-size"));
        }catch(NumberFormatException e){e.printStackTrace();}
        return fontSize;
    }

    public String getHexColor() {
        int[] rgb = new int[3];
        ColorUtils.stringToRGB(style.containsKey("color")? style.get("color"): null, rgb);
        // Two uppercase hex digits per component, so 255, 128 and 0 give "#FF8000".
        return String.format("#%02X%02X%02X", rgb[0], rgb[1], rgb[2]);
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public HashMap<String, String> getStyle() {
        return style;
    }

    @Override
    public String getTagName(){
        return "text";
    }

    public TextAlign getTextAlign(){
        // Matching ignores case. A missing or unrecognised value returns null, not LEFT.
        TextAlign enumVal = null;

        String alignStr = style.get("text-align");
        if("left".equalsIgnoreCase(alignStr)) enumVal = TextAlign.LEFT;
        else if("center".equalsIgnoreCase(alignStr)) enumVal = TextAlign.CENTER;
        else if("right".equalsIgnoreCase(alignStr)) enumVal = TextAlign.RIGHT;
        else if("justify".equalsIgnoreCase(alignStr)) enumVal = TextAlign.JUSTIFY;
        else if("justify-word".equalsIgnoreCase(alignStr)) enumVal = TextAlign.JUSTIFY_WORD;
        else if("justify-letter".equalsIgnoreCase(alignStr)) enumVal = TextAlign.JUSTIFY_LETTER;

        return enumVal;
    }

    public String getTextLayout() {
        return style.get(STYLE_TEXT_LAYOUT);
    }

    public String getTextOrientation() {
        return textOrientation;
    }

    public String getValue() {
        return value;
    }

    public boolean isClip(){
        boolean isClip = false;
        if(style.containsKey(STYLE_TEXT_LAYOUT)){
           // Only the exact word "clip", ignoring case, counts.
           isClip = (style.get(STYLE_TEXT_LAYOUT) .equalsIgnoreCase("clip"));
        }
        return isClip;
    }

    public boolean isItalic(){
        // Any value containing "italic" after lower-casing counts, for example "Italic".
        return style.containsKey("font-style")
                && style.get("font-style").toLowerCase().indexOf("italic") > -1;
    }

    public boolean isNowrap(){
        boolean isNoWrap = false;
        if(style.containsKey(STYLE_TEXT_LAYOUT)){
            isNoWrap = (style.get(STYLE_TEXT_LAYOUT).equalsIgnoreCase("nowrap"));
        }
        return isNoWrap;
    }

    public void setClip(boolean isClip) {
        // Turning clip off removes the layout key only when it holds clip, so an existing nowrap
        // survives.
        if(isClip) {
            style.put(STYLE_TEXT_LAYOUT, "clip");
        }else{
            if(isClip())
                style.remove(STYLE_TEXT_LAYOUT);
        }
    }

    public void setColor(int r, int g, int b) {
        // No range check is done, so any ints end up in the text as given.
        String rgb = "rgb(" + r + "," + g + "," + b + ")";
        style.put("color", rgb);
    }

    public void setDefaultFontSize(float defaultFontSize){
        this.defaultFontSize = defaultFontSize;
    }

    public void setFontFamily(String fontFamily)
    {
        String fontStr = null;
        // Adds a single quote at each end that lacks one, so "Arial" becomes "'Arial'". A null
        // name leaves the current family unchanged.
        if(fontFamily != null){
            fontStr = !fontFamily.startsWith("'") ? "'"+fontFamily : fontFamily;
            fontStr = !fontStr.endsWith("'") ? fontStr+"'" : fontStr ;
            style.put("font-family", fontStr);
        }
    }

    public void setFontSize(float fontSize)
    {
        style.put("font-size", String.valueOf(fontSize));
    }

    public void setItalic(boolean isItalic){
        if(isItalic){
            style.put("font-style", "italic");
        }else{
            style.remove("font-style");
        }
    }

    public void setLineHeight(float rate) {
        lineHeight = rate;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setNowrap(boolean isNoWrap) {
        // Works like setClip: turning it off removes the key only when it currently holds nowrap.
        if(isNoWrap){
            style.put(STYLE_TEXT_LAYOUT, "nowrap");
        }else{
            if(isNowrap())
                style.remove(STYLE_TEXT_LAYOUT);
        }
    }

    public void setStyle(HashMap<String, String> style) {
        // Keeps the caller's map itself, so later changes to it show up here. Only line-height is
        // read now, and an unparsable value keeps the previous lineHeight.
        this.style = style;

        // 속성값 셋팅
        // line-height (폰트 높이)
        if(style != null && style.containsKey("line-height")){
            String fontHeight = style.get("line-height");
            if(fontHeight != null){
                try{
                    lineHeight = Float.parseFloat(fontHeight);
                }catch(NumberFormatException e){}
            }
        }
    }

    public void setTextAlign(TextAlign enumVal){
        String str = null;
        // Writes the same lower-case strings that getTextAlign recognises, so the two round-trip.
        switch(enumVal){
            case LEFT: str = "left"; break;
            case CENTER: str = "center"; break;
            case RIGHT: str = "right"; break;
            case JUSTIFY: str = "justify"; break;
            case JUSTIFY_WORD: str = "justify-word"; break;
            case JUSTIFY_LETTER: str = "justify-letter"; break;
        }
        style.put("text-align", str);
    }

    public void setTextLayout(String layout) {
        // Stored as given; only "clip" and "nowrap" are recognised by isClip and isNowrap.
        style.put(STYLE_TEXT_LAYOUT, layout);
    }

    public void setTextOrientation(String tOrient) {
        this.textOrientation = tOrient;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
