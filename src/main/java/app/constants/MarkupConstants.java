/*
 * Holds the string names of markup attributes and element tags, the fixed values those attributes
 * may take, and integer codes for image kinds and resource locations, all as public static
 * constants. The only logic is supportTextStyle, a case-insensitive list of style property names
 * accepted for text. Several constants in different groups share a value, such as "none" and
 * "user". An attribute value on its own therefore cannot tell which group it was compared against.
 */
package app.constants;

public class MarkupConstants
{
    /*
     * ATTRIBUTE.NAME
     */
    public static final String ATTR_NAME__NAME = "name";
    /**
     * Unlike most names here, skinId, imageFrame, textFrame and setId mix case, so any exact
     * comparison must keep the capitals.
     */
    public static final String ATTR_NAME__SKINID = "skinId";

    public static final String ATTR_NAME__VERSION = "version";
    public static final String ATTR_NAME__LASTUPDATE = "lastupdate";

    public static final String ATTR_NAME__STYLE = "style";
    public static final String ATTR_NAME__TITLE = "title";

    public static final String ATTR_NAME__TYPE = "type";
    public static final String ATTR_NAME__FLAG = "flag";
    public static final String ATTR_NAME__MACRO = "macro";

    public static final String ATTR_NAME__SRC = "src";
    /**
     * src-width and src-height are separate keys from the plain width and height names below;
     * matching one pair never matches the other.
     */
    public static final String ATTR_NAME__SRC_WIDTH = "src-width";
    public static final String ATTR_NAME__SRC_HEIGHT = "src-height";
    public static final String ATTR_NAME__PREVIEW = "preview";

    public static final String ATTR_NAME__ID = "id";
    public static final String ATTR_NAME__X = "x";
    public static final String ATTR_NAME__Y = "y";
    public static final String ATTR_NAME__WIDTH = "width";
    public static final String ATTR_NAME__HEIGHT = "height";
    public static final String ATTR_NAME__BLEED = "bleed";
    public static final String ATTR_NAME__TARGET = "target";

    public static final String ATTR_NAME__D = "d";
    public static final String ATTR_NAME__POINTS = "points";
    public static final String ATTR_NAME__COUNT = "count";
    public static final String ATTR_NAME__X_ALIGN = "x-align";
    public static final String ATTR_NAME__UNIT = "unit";
    public static final String ATTR_NAME__RADIUS = "radius";
    public static final String ATTR_NAME__ANGLE = "angle";
    /**
     * rotate-flip and x-rotate-flip, like filter and x-filter, differ only by an x- prefix and are
     * distinct attribute names; the ATTR_ROTATE_FLIP__ group lists the matching values.
     */
    public static final String ATTR_NAME__ROTATE_FLIP = "rotate-flip";
    public static final String ATTR_NAME__X_ROTATE_FLIP = "x-rotate-flip";
    public static final String ATTR_NAME__FILENAME = "filename";
    public static final String ATTR_NAME__COLOR = "color";
    public static final String ATTR_NAME__FILTER = "filter";
    public static final String ATTR_NAME__X_FILTER = "x-filter";
    public static final String ATTR_NAME__PSFILTER = "psfilter";
    public static final String ATTR_NAME__CTRL = "ctrl";

    public static final String ATTR_NAME__EDITOR = "editor";
    public static final String ATTR_NAME__TEMPLET = "templet";
    /**
     * The length limit has two spellings, maxlength and max-length, kept as separate constants, so
     * code that accepts both must test each one.
     */
    public static final String ATTR_NAME__MAXLENGTH = "maxlength";
    public static final String ATTR_NAME__MAXLENGTH2 = "max-length";
    public static final String ATTR_NAME__TEMPLATE = "template";
    public static final String ATTR_NAME__LOCATION = "location";

    public static final String ATTR_NAME__OC = "oc";
    public static final String ATTR_NAME__XGUIDE = "xguide";
    public static final String ATTR_NAME__SNS_TYPE = "_snstype";

    public static final String ATTR_NAME__ALIGN = "align";
    public static final String ATTR_NAME__TEXT_ORIENTATION = "text-orientation";


    /*
     * ATTRIBUTE.VALUE
     */
    public static final String ATTR_VALUE__USER = "user";

    public static final String ATTR_VALUE__MACRO_TITLE = "@title";
    public static final String ATTR_VALUE__MACRO_AUTHOR = "@author";
    public static final String ATTR_VALUE__MACRO_SENEKA = "@seneka";

    /**
     * vertical is a prefix of vertical-mixed, so a startsWith test on "vertical" would also match
     * "vertical-mixed"; only an equality test tells them apart.
     */
    public static final String ATTR_VALUE__HORIZONTAL = "horizontal";
    public static final String ATTR_VALUE__VERTICAL = "vertical";
    public static final String ATTR_VALUE__VERTICAL_MIXED = "vertical-mixed";


    /**
     * This value equals ATTR_FLAG_VALUE__NONE, ATTR_EDITOR_VALUE__NONE and ATTR_ROTATE_FLIP__NONE,
     * all "none"; likewise ATTR_TYPE__USER, ATTR_VALUE__USER and ATTR_EDITOR_VALUE__USER are all
     * "user".
     */
    public static final String ATTR_TYPE__NONE = "none";

    public static final String ATTR_TYPE__USER = "user";

    public static final String ATTR_TYPE__ICON = "icon";

    public static final String ATTR_TYPE__PICTURE = "picture";

    public static final String ATTR_TYPE__BACKGROUND = "background";


    public static final String ATTR_FLAG_VALUE__NONE = "none";
    public static final String ATTR_FLAG_VALUE__ON = "on";
    public static final String ATTR_FLAG_VALUE__OFF = "off";

    public static final String ATTR_EDITOR_VALUE__NONE = "none";
    public static final String ATTR_EDITOR_VALUE__USER = "user";
    public static final String ATTR_EDITOR_VALUE__OPERATOR = "operator";


    /**
     * The eight values cover each rotation of 0, 90, 180 or 270 degrees, with and without flipx;
     * none is the case with no rotation and no flip, and flipx is the flip with no rotation.
     */
    public static final String ATTR_ROTATE_FLIP__NONE = "none";
    public static final String ATTR_ROTATE_FLIP__ROTATE90 = "rotate90";
    public static final String ATTR_ROTATE_FLIP__ROTATE180 = "rotate180";
    public static final String ATTR_ROTATE_FLIP__ROTATE270 = "rotate270";
    public static final String ATTR_ROTATE_FLIP__FLIPX = "flipx";
    public static final String ATTR_ROTATE_FLIP__ROTATE90FLIPX = "rotate90flipx";
    public static final String ATTR_ROTATE_FLIP__ROTATE180FLIPX = "rotate180flipx";
    public static final String ATTR_ROTATE_FLIP__ROTATE270FLIPX = "rotate270flipx";

    public static final String ATTR_ALIGN__INNER = "inner";
    public static final String ATTR_ALIGN__OUTER = "outer";
    public static final String ATTR_ALIGN__STRETCH = "stretch";


    public static final String ATTR_SELF__auto = "auto";
    public static final String ATTR_SELF__SELF = "self";
    public static final String ATTR_SELF__sibling = "sibling";


    /*
     * IMAGE.TYPE
     */
    public static final int IMAGE_TYPE__REMOTE_CONTENT = 101;
    /**
     * Image type codes run from 101 to 108 and resource location codes from 201 to 203, so the two
     * int groups never share a value.
     */
    public static final int IMAGE_TYPE__SKIN = 102;
    public static final int IMAGE_TYPE__BACKGROUND = 103;
    public static final int IMAGE_TYPE__ICON = 104;
    public static final int IMAGE_TYPE__LOGO = 105;
    public static final int IMAGE_TYPE__FRAME = 106;
    public static final int IMAGE_TYPE__BASE64 = 107;
    public static final int IMAGE_TYPE__USER = 108;


    /*
     * RES.LOCATION
     */
    public static final int RES_SRC_LOCATION__LOCAL_STORAGE = 201;    // PATH
    public static final int RES_SRC_LOCATION__HTTP = 202;             // URL
    /**
     * Base64 has code 203 here but 107 among the image types, so the two groups cannot be compared
     * with each other directly.
     */
    public static final int RES_SRC_LOCATION__BASE64 = 203;


    /*
     * ATTRIBUTE.VALUE - RES
     */
    public static final String ATTR_VALUE__RES_HTTP = "http://";
    public static final String ATTR_VALUE__RES_LOCAL = "res:local";

    public static final String ATTR_VALUE__RES_ICON = "res:icon";
    public static final String ATTR_VALUE__RES_BACKGROUND = "res:background";
    public static final String ATTR_VALUE__RES_USER = "res:user";
    public static final String ATTR_VALUE__RES_LOGO = "res:logo";
    public static final String ATTR_VALUE__RES_FRAME = "res:frame";
    /**
     * This is a data URI header for JPEG only, without the comma that comes before the encoded
     * bytes; a "data:image/png;base64" value does not start with it.
     */
    public static final String ATTR_VALUE__RES_BASE64 = "data:image/jpeg;base64";
    public static final String ATTR_VALUE__RES_SKIN = "res:skin";


    /*
     * ELEMENT.TAG
     */
    public static final String TAG__POD = "pod";
    public static final String TAG__BELRAREL = "belrarel";
    /**
     * TAG__PREVIEW and TAG__TEMPLATE share their strings with ATTR_NAME__PREVIEW and
     * ATTR_NAME__TEMPLATE; only whether the name is used as an element or as an attribute tells
     * them apart.
     */
    public static final String TAG__PREVIEW = "preview";
    public static final String TAG__SUMMARY = "summary";
    public static final String TAG__INFO = "info";
    public static final String TAG__META = "meta";
    public static final String TAG__TEMPLATE = "template";
    public static final String TAG__BOOK = "book";
    public static final String TAG__OPTION = "option";
    public static final String TAG__LAYOUT = "layout";
    public static final String TAG__GLOBALOPTIONS = "globaloptions";
    public static final String TAG__PAGE = "page";
    public static final String TAG__VIEW = "view";
    public static final String TAG__DEFS = "defs";

    public static final String TAG__MARGIN = "margin";
    public static final String TAG__IMAGEFRAME = "imageFrame";
    public static final String TAG__MASK = "mask";
    public static final String TAG__TEXTFRAME = "textFrame";
    public static final String TAG__FONT = "font";
    public static final String TAG__SETID = "setId";
    public static final String TAG__LINE = "line";
    public static final String TAG__RECT = "rect";
    public static final String TAG__ELLIPSE = "ellipse";
    public static final String TAG__POLYLINE = "polyline";
    public static final String TAG__PATH = "path";


    /* SVG DRAWING */
    public static final String TAG__SVG = "svg";
    public static final String TAG__IMAGE = "image";
    public static final String TAG__TEXT = "text";

    public static final String TAG__IMPO_J = "impo-j";


    /**
     * Returns whether the given style name is supported for text.
     */
    public static boolean supportTextStyle(String styleName, String value)
    {
        // A null styleName returns false before any comparison. Matching ignores case, so
        // "Font-Size" and "COLOR" return true while "font-weight" returns false. For a listed name
        // the result is true whether value is null or contains rgb, so only styleName decides.
        if (styleName != null)
        {
            if (styleName.equalsIgnoreCase("font-family") ||
                    styleName.equalsIgnoreCase("font-size") ||
                    styleName.equalsIgnoreCase("font-style")||   // italic/oblique
                    styleName.equalsIgnoreCase("text-align") ||
                    styleName.equalsIgnoreCase("line-height") ||
                    /*
                     * TEXT COLOR
                     */
                    styleName.equalsIgnoreCase("color"))
            {
                if (value != null && value.indexOf("rgb") != -1)
                    return true;

                return true;
            }
        }

        // Any name outside the list, including an empty string, falls through to false.
        return false;
    }

}
