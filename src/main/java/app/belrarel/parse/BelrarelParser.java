/*
 * Turns one XML string into a BookData in a single pass of an Android pull parser. parse loops
 * over the events and hands each start tag to startTag, which handles the book-level tags itself
 * and passes any tag met while a page is open to pageChild. Three fields carry state between tags:
 * unit, used by toPt to fill the real copies; page, the PageTemplate now being filled; and frame,
 * the imageFrame or textFrame that nested image, text, svg, mask and shapes attach to. End tags of
 * page and frames clear page and frame, and parse resets all three fields at the start of each
 * call.
 */
package app.belrarel.parse;

import android.content.Context;
import android.util.Xml;

import app.book.cart.ConvertUtils;
import app.config.xml.ImpojJsonConverter;
import app.config.xml.JsonFormatException;
import app.constants.MarkupConstants;
import app.error.CursorException;
import app.error.ThumbnailException;
import app.print.model.AttributeItem;
import app.print.model.Bleed;
import app.print.model.BookData;
import app.print.model.CdataHolder;
import app.print.model.DrawElement;
import app.print.model.ElementApi;
import app.print.model.ElementRect;
import app.print.model.EllipseElement;
import app.print.model.FontSet;
import app.print.model.GuideConfig;
import app.print.model.ImageElement;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import app.print.model.LineElement;
import app.print.model.MaskTag;
import app.print.model.OptionHolder;
import app.print.model.PageContainer;
import app.print.model.PageTemplate;
import app.print.model.PathElement;
import app.print.model.PolylineElement;
import app.print.model.RectShape;
import app.print.model.StyleInfo;
import app.print.model.StyledElement;
import app.print.model.SvgElement;
import app.print.model.TextFrame;
import app.print.model.TextTag;
import app.util.ColorUtils;
import app.util.Units;
import app.parser.ShapeParser;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads belrarel XML, both the books BelrarelExporter writes and the skin templates the server
 * sends, into BookData. Positions are kept as written; their "real" copies are in points, from
 * the document's unit (pt when none is given).
 */
public class BelrarelParser implements ShapeParser {

    private Context context;
    /**
     * Set by setUnit from the root tag and again from the book tag; a later non-empty value
     * replaces an earlier one. Each real copy is converted when its element is read, so an element
     * read before a later unit attribute keeps the unit in force at that moment. Null means toPt
     * leaves values as written.
     */
    private String unit;
    /**
     * Set at each page start tag and nulled at its end tag. While it is non-null, startTag sends
     * every tag it does not handle itself to pageChild.
     */
    private PageTemplate page;
    /** The open imageFrame or textFrame, which takes the shapes, svg, image and text inside it. */
    private DrawElement frame;

    public BelrarelParser(Context context) {
        this.context = context;
    }

    /**
     * "k:v;k:v" as a map, keys and values trimmed. textOnly keeps only the styles text supports.
     * A null style gives an empty map.
     */
    public static HashMap<String, String> shapeStyleToHashmap(String style, boolean textOnly) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (style == null) {
            return map;
        }
        // The string is split on ';', so a trailing ';' gives an empty piece, which has no colon
        // and is skipped.
        for (String pair : style.split(";")) {
            int colon = pair.indexOf(':');
            // -1 (no colon) and 0 (leading colon) are both skipped, e.g. "bold" or ":red". Only
            // the first colon splits, so "font:a:b" gives key "font" and value "a:b".
            if (colon < 1) {
                continue;
            }
            String key = pair.substring(0, colon).trim();
            String value = pair.substring(colon + 1).trim();
            // A key that is empty after trimming, as in "  :x", is dropped. For a repeated key the
            // later pair wins, because put replaces the earlier value.
            if (key.length() > 0 && (!textOnly || MarkupConstants.supportTextStyle(key, value))) {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * The map as "k:v;k:v;"; null for a null map.
     */
    public static String styleToString(HashMap<String, String> style) {
        if (style == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Entries come out in HashMap iteration order, not in the order they were parsed, so a
        // round trip through shapeStyleToHashmap may reorder pairs. An empty map gives "".
        for (Map.Entry<String, String> entry : style.entrySet()) {
            sb.append(entry.getKey()).append(':').append(entry.getValue()).append(';');
        }
        return sb.toString();
    }

    /**
     * Null for null input. A drawn element outside a page, or a page outside the book, throws
     * CursorException; impo-j text that is not JSON throws JsonFormatException.
     */
    @Override
    public BookData parse(String xml) throws CursorException, JsonFormatException, IOException,
            XmlPullParserException, ThumbnailException {
        if (xml == null) {
            return null;
        }
        BookData book = new BookData();
        book.setXmlStringData(xml);
        // The fields are cleared so that a page, frame or unit left from an earlier parse on this
        // instance does not leak into this one.
        unit = null;
        page = null;
        frame = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // The loop starts at START_DOCUMENT. When a handler calls nextText, the parser moves to
        // that element's END_TAG, and next() then steps past it, so this loop never sees that end
        // tag. This does not matter, because the only end tags acted on here belong to page and
        // frame elements, and their contents are not read with nextText.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                startTag(parser, book);
            } else if (event == XmlPullParser.END_TAG) {
                String name = parser.getName();
                // Names are compared ignoring case, so <PAGE> and <page> open and close alike.
                if (name.equalsIgnoreCase(MarkupConstants.TAG__PAGE)) {
                    page = null;
                } else if (name.equalsIgnoreCase(MarkupConstants.TAG__IMAGEFRAME)
                        || name.equalsIgnoreCase(MarkupConstants.TAG__TEXTFRAME)) {
                    frame = null;
                }
            }
        }
        return book;
    }

    private void startTag(XmlPullParser parser, BookData book) throws CursorException,
            JsonFormatException, IOException, XmlPullParserException {
        String name = parser.getName();
        if (name.equalsIgnoreCase(MarkupConstants.TAG__BELRAREL)) {
            book.setVersion(attr(parser, MarkupConstants.ATTR_NAME__VERSION));
            setUnit(book, attr(parser, MarkupConstants.ATTR_NAME__UNIT));
        } else if (name.equalsIgnoreCase(MarkupConstants.ATTR_NAME__LASTUPDATE)) {
            // nextText expects text-only content and trims it. XmlPullParser throws
            // XmlPullParserException if a child element appears inside.
            book.setLastUpdate(parser.nextText().trim());
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__SETID)) {
            book.setThemeSetId(parser.nextText().trim());
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__BOOK)) {
            PageContainer container = new PageContainer();
            container.setCount(ConvertUtils.stringToInt(attr(parser, MarkupConstants.ATTR_NAME__COUNT)));
            // A unit on the book tag overrides the one on the root tag from this point on.
            setUnit(book, attr(parser, MarkupConstants.ATTR_NAME__UNIT));
            book.setBook(container);
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__OPTION) && book.getBook() != null) {
            // Read inside globaloptions and directly under book alike; the last one is kept.
            AttributeItem option = new AttributeItem();
            option.setName(attr(parser, MarkupConstants.ATTR_NAME__NAME));
            option.setFlag(attr(parser, MarkupConstants.ATTR_NAME__FLAG));
            option.setEditor(attr(parser, MarkupConstants.ATTR_NAME__EDITOR));
            // The attributes are read before nextText because once the parser leaves the
            // START_TAG, getAttributeValue can no longer see them.
            option.setValue(parser.nextText().trim());
            OptionHolder holder = new OptionHolder();
            holder.setOption(option);
            book.getBook().setGlobalOptionTagObj(holder);
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__PAGE)) {
            // A page before any book tag has no list to go to, so it fails rather than being
            // dropped.
            if (book.getBook() == null) {
                throw new CursorException("page outside book");
            }
            page = newPage(parser);
            // Pages are appended in document order.
            book.getBook().getPageTags().add(page);
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__DEFS)) {
            // A second defs tag replaces the set, which drops any fonts read before it. Fonts
            // outside any defs are ignored.
            book.setDefs(new FontSet());
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__FONT) && book.getDefs() != null) {
            StyleInfo font = new StyleInfo();
            font.setId(attr(parser, MarkupConstants.ATTR_NAME__ID));
            font.setStyle(attr(parser, MarkupConstants.ATTR_NAME__STYLE));
            book.getDefs().getFonts().add(font);
        } else if (page != null) {
            pageChild(parser, name);
        } else if (isDrawTag(name)) {
            throw new CursorException(name + " outside page");
        }
    }

    private PageTemplate newPage(XmlPullParser parser) {
        PageTemplate pt = new PageTemplate();
        pt.setmSkinID(attr(parser, MarkupConstants.ATTR_NAME__SKINID));
        String template = attr(parser, MarkupConstants.ATTR_NAME__TEMPLATE);
        // The "template" spelling is preferred; "templet" is read only when it is absent.
        pt.setmTemplet(template != null ? template : attr(parser, MarkupConstants.ATTR_NAME__TEMPLET));
        pt.setType(attr(parser, MarkupConstants.ATTR_NAME__TYPE));
        pt.setWidth(attr(parser, MarkupConstants.ATTR_NAME__WIDTH));
        pt.setHeight(attr(parser, MarkupConstants.ATTR_NAME__HEIGHT));
        // Sizes are converted with the unit known at this point, e.g. width "210" with unit mm
        // gives mmToPT(210) as a string.
        pt.setRealWidth(toPt(pt.getWidth()));
        pt.setRealHeight(toPt(pt.getHeight()));
        String color = attr(parser, MarkupConstants.ATTR_NAME__COLOR);
        // Without a color attribute, the page keeps whatever color PageTemplate starts with.
        if (color != null) {
            int[] rgb = new int[3];
            ColorUtils.stringToRGB(color, rgb);
            pt.setColor(rgb);
        }
        return pt;
    }

    private void pageChild(XmlPullParser parser, String name) throws JsonFormatException,
            IOException, XmlPullParserException {
        if (name.equalsIgnoreCase(MarkupConstants.TAG__PREVIEW)) {
            page.setPreview(parser.nextText().trim());
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__LAYOUT)) {
            page.setLayoutId(parser.nextText().trim());
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__TEMPLATE)) {
            page.getInfoTagObj().setTemplet(parser.nextText().trim());
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__MARGIN)) {
            String value = attr(parser, MarkupConstants.ATTR_NAME__BLEED);
            if (value != null) {
                Bleed bleed = new Bleed();
                // Trimming first keeps a leading space from producing an empty first value. For
                // example, " 3 3 3 3" in mm gives four values and four real values, each
                // mmToPT(3).
                String[] values = value.trim().split("\\s+");
                String[] real = new String[values.length];
                for (int i = 0; i < values.length; i++) {
                    real[i] = toPt(values[i]);
                }
                bleed.setBleed(values);
                bleed.setRealBleed(real);
                page.setMagin(bleed);
            }
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__META)) {
            String value = attr(parser, MarkupConstants.ATTR_NAME__XGUIDE);
            if (value != null) {
                GuideConfig meta = new GuideConfig();
                String[] values = value.trim().split("\\s+");
                // At most as many values are copied as the xguide array holds. Extra values are
                // ignored, and missing ones leave those slots untouched.
                for (int i = 0; i < values.length && i < meta.getXguide().length; i++) {
                    meta.getXguide()[i] = ConvertUtils.stringToInt(values[i]);
                }
                page.setMeta(meta);
            }
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__VIEW)) {
            ElementRect view = new ElementRect();
            view.setName(attr(parser, MarkupConstants.ATTR_NAME__NAME));
            view.setX(attr(parser, MarkupConstants.ATTR_NAME__X));
            view.setY(attr(parser, MarkupConstants.ATTR_NAME__Y));
            view.setWidth(attr(parser, MarkupConstants.ATTR_NAME__WIDTH));
            view.setHeight(attr(parser, MarkupConstants.ATTR_NAME__HEIGHT));
            view.setRealX(toPt(view.getX()));
            view.setRealY(toPt(view.getY()));
            view.setRealWidth(toPt(view.getWidth()));
            view.setRealHeight(toPt(view.getHeight()));
            page.setView(view);
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__IMPO_J)) {
            // checkJson runs before the conversion, so text that is not an object or array fails
            // with JsonFormatException carrying the text. Empty text passes the check and is
            // stored as is.
            String json = parser.nextText().trim();
            checkJson(json);
            CdataHolder holder = new CdataHolder();
            holder.setCdata(json);
            // The raw text is kept in cdata alongside the converted object.
            holder.setImpo_j_obj(ImpojJsonConverter.JSONString2ImpojObj(json));
            page.setImpo_j(holder);
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__IMAGEFRAME)) {
            ImageFrame imageFrame = new ImageFrame();
            readBox(parser, imageFrame);
            imageFrame.setId(attr(parser, MarkupConstants.ATTR_NAME__ID));
            imageFrame.setCtrl(attr(parser, MarkupConstants.ATTR_NAME__CTRL));
            imageFrame.setX_align(attr(parser, MarkupConstants.ATTR_NAME__X_ALIGN));
            imageFrame.setX_fliter(attr(parser, MarkupConstants.ATTR_NAME__X_FILTER));
            imageFrame.setX_rotate_flip(attr(parser, MarkupConstants.ATTR_NAME__X_ROTATE_FLIP));
            // True only when the oc attribute equals the user value, ignoring case; absent gives
            // false.
            imageFrame.setUserCustom(isUser(parser));
            page.addDrawTag(imageFrame);
            // Set after the frame is added so that the tags nested inside attach to it. The
            // matching end tag in parse clears it.
            frame = imageFrame;
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__TEXTFRAME)) {
            TextFrame textFrame = new TextFrame();
            readBox(parser, textFrame);
            textFrame.setId(attr(parser, MarkupConstants.ATTR_NAME__ID));
            textFrame.setCtrl(attr(parser, MarkupConstants.ATTR_NAME__CTRL));
            textFrame.setMacro(attr(parser, MarkupConstants.ATTR_NAME__MACRO));
            textFrame.setUserCustom(isUser(parser));
            page.addDrawTag(textFrame);
            frame = textFrame;
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__IMAGE)) {
            ImageElement2 image = newImage(parser);
            // An image inside a textFrame, or outside any frame, is added to the page's drawing
            // list rather than to the frame.
            if (frame instanceof ImageFrame) {
                ((ImageFrame) frame).setImage(image);
            } else {
                page.addDrawTag(image);
            }
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__TEXT)) {
            TextTag text = newText(parser);
            if (frame instanceof TextFrame) {
                ((TextFrame) frame).setText(text);
            } else {
                page.addDrawTag(text);
            }
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__SVG)
                || name.equalsIgnoreCase(MarkupConstants.TAG__MASK)) {
            // A mask gives a MaskTag, which also keeps its style attribute; an svg gives an
            // SvgElement. Either one fills the open frame's frame slot, whichever frame kind is
            // open.
            ImageElement svg = name.equalsIgnoreCase(MarkupConstants.TAG__MASK) ? new MaskTag() : new SvgElement();
            readBox(parser, svg);
            svg.setSrc(attr(parser, MarkupConstants.ATTR_NAME__SRC));
            svg.setFileName(attr(parser, MarkupConstants.ATTR_NAME__FILENAME));
            if (svg instanceof MaskTag) {
                ((MaskTag) svg).setStyle(attr(parser, MarkupConstants.ATTR_NAME__STYLE));
            }
            if (frame instanceof ImageFrame) {
                ((ImageFrame) frame).setFrame(svg);
            } else if (frame instanceof TextFrame) {
                ((TextFrame) frame).setFrame(svg);
            } else {
                page.addDrawTag(svg);
            }
        } else {
            StyledElement shape = newShape(parser, name);
            // Tags this parser does not know return null and are ignored, so unfamiliar tags
            // inside a page do not fail the parse.
            if (shape == null) {
                return;
            }
            // Shapes join the open frame's shape list whatever its kind, through ElementApi.
            if (frame != null) {
                ((ElementApi) frame).getShapes().add(shape);
            } else {
                page.addDrawTag(shape);
            }
        }
    }

    /**
     * Sets the attributes specific to each shape first, then the box and style they share. line
     * and polyline both read the points attribute. Returns null for any other name.
     */
    private StyledElement newShape(XmlPullParser parser, String name) {
        StyledElement shape;
        if (name.equalsIgnoreCase(MarkupConstants.TAG__RECT)) {
            RectShape rect = new RectShape();
            rect.setRadius(attr(parser, MarkupConstants.ATTR_NAME__RADIUS));
            rect.setTarget(attr(parser, MarkupConstants.ATTR_NAME__TARGET));
            shape = rect;
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__ELLIPSE)) {
            shape = new EllipseElement();
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__PATH)) {
            PathElement path = new PathElement();
            path.setD(attr(parser, MarkupConstants.ATTR_NAME__D));
            shape = path;
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__POLYLINE)) {
            PolylineElement polyline = new PolylineElement();
            polyline.setPoints(attr(parser, MarkupConstants.ATTR_NAME__POINTS));
            shape = polyline;
        } else if (name.equalsIgnoreCase(MarkupConstants.TAG__LINE)) {
            LineElement line = new LineElement();
            line.setPoints(attr(parser, MarkupConstants.ATTR_NAME__POINTS));
            shape = line;
        } else {
            return null;
        }
        readBox(parser, shape);
        shape.setStyle(attr(parser, MarkupConstants.ATTR_NAME__STYLE));
        return shape;
    }

    private ImageElement2 newImage(XmlPullParser parser) {
        ImageElement2 image = new ImageElement2();
        readBox(parser, image);
        image.setSrc(attr(parser, MarkupConstants.ATTR_NAME__SRC));
        image.setTitle(attr(parser, MarkupConstants.ATTR_NAME__TITLE));
        image.setAlign(attr(parser, MarkupConstants.ATTR_NAME__ALIGN));
        image.setType(attr(parser, MarkupConstants.ATTR_NAME__TYPE));
        image.setSrc_width(attr(parser, MarkupConstants.ATTR_NAME__SRC_WIDTH));
        image.setSrc_height(attr(parser, MarkupConstants.ATTR_NAME__SRC_HEIGHT));
        image.setRotate_flip(attr(parser, MarkupConstants.ATTR_NAME__ROTATE_FLIP));
        image.setFileName(attr(parser, MarkupConstants.ATTR_NAME__FILENAME));
        image.setPreview(attr(parser, MarkupConstants.ATTR_NAME__PREVIEW));
        image.setLocation(attr(parser, MarkupConstants.ATTR_NAME__LOCATION));
        image.setUserCustom(isUser(parser));
        // filter: "opacity:0.5;presets-variable:0,0,1,0,0,100;"
        HashMap<String, String> filter = shapeStyleToHashmap(attr(parser, MarkupConstants.ATTR_NAME__FILTER), false);
        if (filter.containsKey("opacity")) {
            image.setOpacity(ConvertUtils.stringToFloat(filter.get("opacity")));
        }
        int[] presets = ImageElement2.commaToIntArray(filter.get("presets-variable"));
        // Accepted only when the comma list has exactly as many numbers as
        // DEFAULT_VALUE_PRESETS_VARIABLE. Otherwise, or when commaToIntArray returns null, the
        // image keeps its own values.
        if (presets != null && presets.length == ImageElement2.DEFAULT_VALUE_PRESETS_VARIABLE.length) {
            image.setPresetsVariable(presets);
        }
        int[] psFilter = ImageElement2.commaToIntArray(attr(parser, MarkupConstants.ATTR_NAME__PSFILTER));
        if (psFilter != null && psFilter.length == ImageElement2.DEFAULT_VALUE_PS_FILTER.length) {
            image.setPsFilter(psFilter);
        }
        // Called last, after opacity, presets and psFilter have been set on the image.
        image.initEditEffectValue();
        return image;
    }

    private TextTag newText(XmlPullParser parser) throws IOException, XmlPullParserException {
        TextTag text = new TextTag();
        readBox(parser, text);
        String style = attr(parser, MarkupConstants.ATTR_NAME__STYLE);
        if (style != null) {
            // The parsed pairs are merged into the map getStyle returns, so entries already there
            // stay unless the attribute names the same key. Every key is kept here (textOnly
            // false).
            HashMap<String, String> styles = text.getStyle();
            styles.putAll(shapeStyleToHashmap(style, false));
            text.setStyle(styles);
        }
        // maxlength2 is preferred over maxlength when both are present.
        String maxLength = attr(parser, MarkupConstants.ATTR_NAME__MAXLENGTH2);
        text.setMaxLength(ConvertUtils.stringToInt(maxLength != null ? maxLength
                : attr(parser, MarkupConstants.ATTR_NAME__MAXLENGTH)));
        String defaultFontSize = attr(parser, TextTag.XML_NAME_DEFAULT_FONT_SIZE);
        if (defaultFontSize != null) {
            text.setDefaultFontSize(ConvertUtils.stringToFloat(defaultFontSize));
        }
        String orientation = attr(parser, MarkupConstants.ATTR_NAME__TEXT_ORIENTATION);
        if (orientation != null) {
            text.setTextOrientation(orientation);
        }
        // Read last, because nextText moves the parser off the start tag. Unlike the other texts
        // in this parser, the value is not trimmed, so its spaces and line breaks are kept.
        text.setValue(parser.nextText());
        return text;
    }

    /**
     * Fills the written box and its real copies through toPt. The angle is stored as written,
     * without conversion.
     */
    private void readBox(XmlPullParser parser, DrawElement element) {
        element.setX(attr(parser, MarkupConstants.ATTR_NAME__X));
        element.setY(attr(parser, MarkupConstants.ATTR_NAME__Y));
        element.setWidth(attr(parser, MarkupConstants.ATTR_NAME__WIDTH));
        element.setHeight(attr(parser, MarkupConstants.ATTR_NAME__HEIGHT));
        element.setAngle(attr(parser, MarkupConstants.ATTR_NAME__ANGLE));
        element.setRealX(toPt(element.getX()));
        element.setRealY(toPt(element.getY()));
        element.setRealWidth(toPt(element.getWidth()));
        element.setRealHeight(toPt(element.getHeight()));
    }

    private static boolean isUser(XmlPullParser parser) {
        return MarkupConstants.ATTR_VALUE__USER.equalsIgnoreCase(attr(parser, MarkupConstants.ATTR_NAME__OC));
    }

    /**
     * The same tags pageChild places on a page. startTag uses this only to reject them when no
     * page is open.
     */
    private static boolean isDrawTag(String name) {
        return name.equalsIgnoreCase(MarkupConstants.TAG__IMAGEFRAME) || name.equalsIgnoreCase(MarkupConstants.TAG__TEXTFRAME)
                || name.equalsIgnoreCase(MarkupConstants.TAG__IMAGE) || name.equalsIgnoreCase(MarkupConstants.TAG__TEXT)
                || name.equalsIgnoreCase(MarkupConstants.TAG__SVG) || name.equalsIgnoreCase(MarkupConstants.TAG__MASK)
                || name.equalsIgnoreCase(MarkupConstants.TAG__RECT) || name.equalsIgnoreCase(MarkupConstants.TAG__ELLIPSE)
                || name.equalsIgnoreCase(MarkupConstants.TAG__PATH) || name.equalsIgnoreCase(MarkupConstants.TAG__POLYLINE)
                || name.equalsIgnoreCase(MarkupConstants.TAG__LINE);
    }

    private static void checkJson(String json) throws JsonFormatException {
        // Empty text counts as valid and is not tokenized.
        if (json.length() == 0) {
            return;
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            // Only an object or an array passes. A bare value such as "5" or "\"x\"" falls through
            // to the throw, and so does a JSONException.
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return;
            }
        } catch (JSONException e) {
            // reported below
        }
        throw new JsonFormatException("impo-j is not JSON: " + json);
    }

    private void setUnit(BookData book, String value) {
        // Null or empty keeps the unit already set; otherwise the value is trimmed before it is
        // stored and copied to the book.
        if (value != null && value.length() > 0) {
            unit = value.trim();
            book.setUnit(unit);
        }
    }

    /**
     * The value in points, from the document's unit (mm, cm, inch or pt).
     */
    private String toPt(String value) {
        // Returns the very string it was given, without reformatting it, when there is nothing to
        // convert.
        if (value == null || unit == null || unit.equalsIgnoreCase("pt")) {
            return value;
        }
        // Any other unit parses and reformats the number. For example, "10" in cm gives
        // String.valueOf(cmToPT(10)). An unlisted unit such as "px" only reformats, so "10" comes
        // back as "10.0".
        float v = ConvertUtils.stringToFloat(value);
        if (unit.equalsIgnoreCase("mm")) {
            v = Units.mmToPT(v);
        } else if (unit.equalsIgnoreCase("cm")) {
            v = Units.cmToPT(v);
        } else if (unit.equalsIgnoreCase("inch") || unit.equalsIgnoreCase("in")) {
            v = Units.inchToPT(v);
        }
        return String.valueOf(v);
    }

    private static String attr(XmlPullParser parser, String name) {
        // Looks the attribute up with no namespace. An absent attribute gives null, which callers
        // pass on to the setters unchanged.
        return parser.getAttributeValue(null, name);
    }
}
