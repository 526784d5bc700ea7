/*
 * Adds a style map to DrawElement. The map is filled from a style string parsed by BelrarelParser
 * or set directly. It is written back either in the parser's format or as SVG inline CSS.
 */
package app.print.model;

import app.belrarel.parse.BelrarelParser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class StyledElement extends DrawElement implements Serializable {
    private HashMap<String, String> style = new HashMap<String, String>();

    @Override
    public String getTagName() {
        return "";
    }

    public HashMap<String, String> getStyle() {
        return style;
    }

    public void setStyle(String style) {
        HashMap<String, String> map = BelrarelParser.shapeStyleToHashmap(style, false);
        setStyle(map);
    }

    public void setStyle(HashMap<String, String> style) {
        this.style = style;
    }

    public String styleToString() {
        return BelrarelParser.styleToString(this.style);
    }

    /**
     * Writes each entry as "key:value;" and renames stroke-cap and stroke-join, matched
     * case-insensitively, to SVG's stroke-linecap and stroke-linejoin. E.g. {stroke=#000,
     * stroke-cap=round} gives "stroke:#000;stroke-linecap:round;". The order follows HashMap
     * iteration, and an empty map gives "".
     */
    public String styleToSVGString() {
        StringBuffer buf = new StringBuffer();
        Set<String> keys = style.keySet();
        for (String key : keys) {
            String value = style.get(key);
            String k = key.toLowerCase();

            if (k.equals("stroke-cap")) {
                key = "stroke-linecap";
            } else if (k.equals("stroke-join")) {
                key = "stroke-linejoin";
            }

            buf.append(key);
            buf.append(":");
            buf.append(value);
            buf.append(";");
        }

        String result = buf.toString();
        return result;
    }

}
