/*
 * String and int constants for configuration XML: element tag names, tag values, attribute names,
 * attribute values and resource names, plus numeric codes for book-style theme changes and for
 * paper per section or spread. The class has no logic of its own. Everything except the resource
 * names and the separator is static final with a literal value, so these are compile-time
 * constants copied into any class that reads them.
 */
package app.constants;

/**
 * The class declares no constructor, so it gets the default public one; an instance is needed only
 * to reach the non-static RES_NAME fields.
 */
public class XmlConstants {
	/**
	 * Four book-style codes, numbered 1 to 4; an int outside that range matches none of them.
	 */
	public final static int BOOKSTYLE_TYPE__THEME_CHANGE_ALLPAPER = 1;
	public final static int BOOKSTYLE_TYPE__THEME_CHANGE_INNERPAPER_INDIVIDUAL_INNERPAPER = 2;
	public final static int BOOKSTYLE_TYPE__THEME_CHANGE_ALLPAPER_INDIVIDUAL_INNERPAPER = 3;
	public final static int BOOKSTYLE_TYPE__THEME_CHANGE_INNERPAPER_INDIVIDUAL_ALLPAPER = 4;
	
	/**
	 * Codes 1 and 2 here reuse the values of the first two book-style codes, so an int alone does
	 * not tell which set it belongs to.
	 */
	public final static int PAPER_PER__SECTION = 1;
	public final static int PAPER_PER__SPREAD = 2;
	
	/*------------------------------------------*
	 tag name
	 *-------------------------------------------*/
	public final static String TAG__CONFIG = "config";
	/**
	 * Element names, like TAG__CONFIG above, hold bare lowercase names with no angle brackets or
	 * prefixes.
	 */
	public final static String TAG__URL = "url";
	public final static String TAG__SESSIONPARAM = "sessionparam";
	public final static String TAG__USER = "user";
	public final static String TAG__EDITOR = "editor";
	public final static String TAG__STORAGE = "storage";
	public final static String TAG__USERMEDIA = "usermedia";
	public final static String TAG__MACRO = "macro";
	public final static String TAG__RESOURCES = "resources";
	public final static String TAG__BOOK_STYLE = "bookstyle";
	public final static String TAG__ITEM = "item";
	public final static String TAG__PRODUCT = "product";
	public final static String TAG__NAME = "name";
	public final static String TAG__OPTION = "option";
	public final static String TAG__BINDING = "binding";
	public final static String TAG__PROPERTY = "property";
	public final static String TAG__CALENDAR = "calendar";
	public final static String TAG__UPLOADLIMIT = "uploadlimit";
	/**
	 * The string "page" is also held by ATTR_NAME__PAGE and ATTR_VALUE__PAGE; all three are equal,
	 * so only the place where one is compared tells them apart.
	 */
	public final static String TAG__PAGE = "page";
	public final static String TAG__VALIDPIXELS = "validpixels";
	public final static String TAG__PREVIEW = "preview";
	/**
	 * Differs from TAG__OPTION only by a trailing s, so only an exact match keeps the two apart; a
	 * prefix or startsWith test on "option" would match both.
	 */
	public final static String TAG__OPTIONS = "options";
	public final static String TAG__PRICE = "price";
	public final static String TAG__PRINT = "print";
	public final static String TAG__SIZE = "size";
	public final static String TAG__SITE = "site";
	
	/*------------------------------------------*
	 tag value
	 *-------------------------------------------*/
	public final static String PREVIEW_TAG_TYPE__DEFAULT = "default";
	/**
	 * Preview type values; with the default one above there are four in all.
	 */
	public final static String PREVIEW_TAG_TYPE__PRINTED = "printed";
	public final static String PREVIEW_TAG_TYPE__CUTTED = "cutted";
	public final static String PREVIEW_TAG_TYPE__CUTTINGLINE = "cuttingline";
	/**
	 * Two usermedia type values, web and pc, both lowercase.
	 */
	public final static String USERMEDIA_TAG_TYPE__WEB = "web";
	public final static String USERMEDIA_TAG_TYPE__PC = "pc";
	
	/*------------------------------------------*
	 attribute name
	 *-------------------------------------------*/
	public static final String ATTR_NAME__VERSION = "version";
	/**
	 * Attribute names, continuing from ATTR_NAME__VERSION above; each value is the exact attribute
	 * spelling, lowercase, with underscores between words.
	 */
	public static final String ATTR_NAME__HEIGHT = "height";
	public static final String ATTR_NAME__WIDTH = "width";
	public static final String ATTR_NAME__UNIT = "unit";
	public static final String ATTR_NAME__TYPE = "type";
    public static final String ATTR_NAME__KEY = "key";
    /**
     * ext1 and ext2 here and ext3 further down form a numbered set of three.
     */
    public static final String ATTR_NAME__EXT2 = "ext2";
    public static final String ATTR_NAME__EXT1 = "ext1";
    public static final String ATTR_NAME__ID = "id";
    public static final String ATTR_NAME__MIN = "min";
    public static final String ATTR_NAME__MAX = "max";
    public static final String ATTR_NAME__LOCAL = "local";
    public static final String ATTR_NAME__REMOTE = "remote";
    public static final String ATTR_NAME__DPI = "dpi";
    public static final String ATTR_NAME__SIZE = "size";
    public static final String ATTR_NAME__DEF_SEL_ID = "def_sel_id";
    
    public static final String ATTR_NAME__PAGE = "page";
    public static final String ATTR_NAME__TEXTCLIPPING = "textclipping";
    public static final String ATTR_NAME__RESULUTION = "resolution";
    public static final String ATTR_NAME__TEXTCUTTINGLINE = "textcuttingline";
    public static final String ATTR_NAME__DATE_FONTSIZE = "date_fontsize";
    public static final String ATTR_NAME__STARTDATE = "startdate";
    public static final String ATTR_NAME__FONTSIZE = "fontsize";
    public static final String ATTR_NAME__SKINID = "skinid";
    public static final String ATTR_NAME__DATE_MARGIN_RIGHT = "date_margin_right";
    public static final String ATTR_NAME__FILESIZE = "filesize";
    public static final String ATTR_NAME__LOCALPATH = "localpath";
    public static final String ATTR_NAME__NUM = "num";
    public static final String ATTR_NAME__DATE_FONT_COLOR = "date_fontcolor";
    public static final String ATTR_NAME__SKINCOUNT = "skincount";
    /**
     * Same string as ATTR_VALUE__PROLOG. ATTR_NAME__EPILOG and ATTR_NAME__COVER likewise equal
     * their ATTR_VALUE counterparts, so the same text serves as both an attribute name and an
     * attribute value.
     */
    public static final String ATTR_NAME__PROLOG = "prolog";
    public static final String ATTR_NAME__DATE_MARGIN_BOTTOM = "date_margin_bottom";
    public static final String ATTR_NAME__USEMACROFONT = "usemacrofont";
    public static final String ATTR_NAME__PRICE = "price";
    public static final String ATTR_NAME__EPILOG = "epilog";
    public static final String ATTR_NAME__PAGETYPE = "pagetype";
    public static final String ATTR_NAME__INC = "inc";
    public static final String ATTR_NAME__PER = "per";
    public static final String ATTR_NAME__ANNIVERSARY = "anniversary";
    public static final String ATTR_NAME__COPY = "copy";
    public static final String ATTR_NAME__ENABLE = "enable";
    public static final String ATTR_NAME__DISCOUNT = "discount";
    public static final String ATTR_NAME__SC = "sc";
    public static final String ATTR_NAME__BASE = "base";
    public static final String ATTR_NAME__SRC = "src";
    public static final String ATTR_NAME__FONTCOLOR = "fontcolor";
    public static final String ATTR_NAME__CUTTINGLINE = "cuttingline";
    public static final String ATTR_NAME__EXT3 = "ext3";
    public static final String ATTR_NAME__XML = "xml";
    public static final String ATTR_NAME__FONTNAME = "fontname";
    public static final String ATTR_NAME__COVER = "cover";
    public static final String ATTR_NAME__CROP = "crop";
    public static final String ATTR_NAME__METHOD = "method";
    
    /**
     * The range header, the three dpi attributes and the trim direction follow the same lowercase
     * underscore spelling as the names above.
     */
    public static final String ATTR_NAME__RANGE_HEADER = "range_header";
    public static final String ATTR_NAME__DENY_DIP = "deny_dpi";
    public static final String ATTR_NAME__MIN_DIP = "min_dpi";
    public static final String ATTR_NAME__MAX_DIP = "max_dpi";
    public static final String ATTR_NAME__TRIM_DIRECTION = "trim_direction";
    
    /**
     * Four upload switches and settings, each a lowercase name with underscores.
     */
    public static final String ATTR_NAME__MULTI_UPLOAD = "multi_upload";
    public static final String ATTR_NAME__SHADOW_UPLOAD = "shadow_upload";
    public static final String ATTR_NAME__UPLOAD_MULTPART = "upload_multipart";
    public static final String ATTR_NAME__UPLOAD_URL_LANGUAGE = "upload_url_language";
    
    /**
     * Two encoding attribute names. ATTR_VALUE__UTF_8 further down holds "utf-8" in lowercase, so
     * a case-sensitive equals against "UTF-8" is false.
     */
    public static final String ATTR_NAME__CONTENTS_ENCODING = "contents_encoding";
    public static final String ATTR_NAME__URL_ENCODING = "url_encoding";
    
    /*------------------------------------------*
	 attribute value
	 *-------------------------------------------*/
    public static final String ATTR_VALUE__PCODE = "pcode";
    /**
     * Attribute values, continuing from ATTR_VALUE__PCODE above. Several repeat strings from other
     * groups here, e.g. "calendar" is also TAG__CALENDAR and RES_NAME__CALENDAR.
     */
    public static final String ATTR_VALUE__CALENDAR = "calendar";
    public static final String ATTR_VALUE__BACKGROUNDS = "backgrounds";
    public static final String ATTR_VALUE__ICONS = "icons";
    /**
     * Six image file extensions: png, svg, bmp and three spellings for JPEG (jpg, jpe, jpeg). All
     * are lowercase and have no leading dot.
     */
    public static final String ATTR_VALUE__PNG = "png";
    public static final String ATTR_VALUE__SVG = "svg";
    public static final String ATTR_VALUE__BMP = "bmp";
    public static final String ATTR_VALUE__JPG = "jpg";
    public static final String ATTR_VALUE__JPE = "jpe";
    public static final String ATTR_VALUE__JPEG = "jpeg";
    public static final String ATTR_VALUE__PROLOG = "prolog";
    public static final String ATTR_VALUE__COVER = "cover";
    public static final String ATTR_VALUE__EPILOG = "epilog";
    /**
     * Punching values come in one-face and two-face forms: plain punching, punching_text and
     * punching_rectangle each have a _2faces variant.
     */
    public static final String ATTR_VALUE__FOLD = "fold";
    public static final String ATTR_VALUE__PUNCHING = "punching";
    public static final String ATTR_VALUE__HORZ = "horz";
    public static final String ATTR_VALUE__VERT = "vert";
    public static final String ATTR_VALUE__PALETTE = "palette";
    public static final String ATTR_VALUE__RIBBON = "ribbon";
    public static final String ATTR_VALUE__PAGE = "page";
    public static final String ATTR_VALUE__PUNCHING_TEXT = "punching_text";
    public static final String ATTR_VALUE__PUNCHING_TEXT_2FACES = "punching_text_2faces";
    public static final String ATTR_VALUE__PUNCHING_RECTANGLE = "punching_rectangle";
    public static final String ATTR_VALUE__PUNCHING_RECTANGLE_2FACES = "punching_rectangle_2faces";
    public static final String ATTR_VALUE__HELLO = "hello";
    public static final String ATTR_VALUE__PUNCHING_2FACES = "punching_2faces";
    public static final String ATTR_VALUE__LOGOS = "logos";
    public static final String ATTR_VALUE__FONTS = "fonts";
    public static final String ATTR_VALUE__MASKS = "masks";
    public static final String ATTR_VALUE__MACRO = "macro";
    /**
     * Three values sharing the "by" prefix: byenum, byfirst and byname.
     */
    public static final String ATTR_VALUE__BYENUM = "byenum";
    public static final String ATTR_VALUE__BYFIRST = "byfirst";
    public static final String ATTR_VALUE__BYNAME = "byname";
    public static final String ATTR_VALUE__UPLOAD_CART_IMAGE = "uploadcartimage";
    public static final String ATTR_VALUE__GET_PRICE = "get_price";
    /**
     * Three fit modes: outerfit, innerfit and mask_fit.
     */
    public static final String ATTR_VALUE__OUTERFIT = "outerfit";
    public static final String ATTR_VALUE__INNERFIT = "innerfit";
    public static final String ATTR_VALUE__MASK_FIT = "mask_fit";
    public static final String ATTR_VALUE__ASPECT_RATIO = "aspect_ratio";
    public static final String ATTR_VALUE__MAPSET = "mapset";
    public static final String ATTR_VALUE__AUTO_ROTATE = "auto_rotate";
    public static final String ATTR_VALUE__AUTO_ZOOM_FIT = "auto_zoom_fit";
    /**
     * openCartFiles is camelCase, unlike the lowercase values around it, so a case-sensitive
     * comparison needs that exact capitalisation.
     */
    public static final String ATTR_VALUE__OPEN_CART_FILES = "openCartFiles";
    public static final String ATTR_VALUE__PAGE_MOVE = "page_move";
    public static final String ATTR_VALUE__IMAGE_EXT_LIMIT = "image_ext_limit";
    
    //서비스별 url별칭
    public static final String ATTR_VALUE__SAVE_CART_OK = "saveCartOk";
    public static final String ATTR_VALUE__SAVE_CART_STARTUP = "saveCartStartup";
    public static final String ATTR_VALUE__SAVE_CART_COMPLETE = "saveCartComplete";
    public static final String ATTR_VALUE__SAVE_CART_UPDATE = "saveCartUpdate";
    public static final String ATTR_VALUE__SAVE_CART_CUSTOM1 = "saveCartCustom1";
    public static final String ATTR_VALUE__SAVE_CART_CUSTOM2 = "saveCartCustom2";
    
    public static final String ATTR_VALUE__GUIDE_TOOLS = "guide_tools";
    public static final String ATTR_VALUE__REMOTE_WORK_LIST = "remote_work_list";
    public static final String ATTR_VALUE__PRINT_PROPERTY_OPTION = "print_property_option";
    /**
     * The words true and false as text, not booleans. A plain equals against them is
     * case-sensitive, whereas ConnectionManager reads its own flags with equalsIgnoreCase.
     */
    public static final String ATTR_VALUE__TRUE = "true";
    public static final String ATTR_VALUE__FALSE = "false";
    /**
     * themesxml, themes, skins and layoutxml here hold the same strings as RES_NAME__THEMESXML,
     * RES_NAME__THEMES, RES_NAME__SKINS and RES_NAME__LAYOUTSXML below.
     */
    public static final String ATTR_VALUE__THEMES = "themes";
    public static final String ATTR_VALUE__SKINS = "skins";
    public static final String ATTR_VALUE__LAYOUTXML = "layoutxml";
    public static final String ATTR_VALUE__LAYOUTSKINS = "layoutskins";
    public static final String ATTR_VALUE__LAYOUTTHEMES = "layoutthemes";
    public static final String ATTR_VALUE__THEMESXML = "themesxml";
    public static final String ATTR_VALUE__UTF_8 = "utf-8";
    public static final String ATTR_VALUE__NONE = "none";
    /**
     * Two storage-id values, one to verify an id and one to get an id, both lowercase with
     * underscores.
     */
    public static final String ATTR_VALUE__VERIFY_STORAGE_ID = "verify_storage_id";
    public static final String ATTR_VALUE__GET_STORAGE_ID = "get_storage_id";
    
    /**
     * Resource names are instance fields, neither static nor final. They are read through an
     * XmlConstants object, each object holds its own copy, and any code holding that object can
     * reassign them.
     */
    public String RES_NAME__THEMESXML = "themesxml";
    public String RES_NAME__THEMES = "themes";
    public String RES_NAME__SKINS = "skins";
    public String RES_NAME__LAYOUTSXML = "layoutxml";
    /**
     * layouts and layoutsamples appear only in this group; the other resource names match
     * attribute values above.
     */
    public String RES_NAME__LAYOUTS = "layouts";
    public String RES_NAME__LAYOUTSAMPLES = "layoutsamples";
    public String RES_NAME__BACKGROUNDS = "backgrounds";
    public String RES_NAME__ICONS = "icons";
    public String RES_NAME__MASKS = "masks";
    public String RES_NAME__LOGOS = "logos";
    public String RES_NAME__FONTS = "fonts";
    public String RES_NAME__CALENDAR = "calendar";
    
    /**
     * Static but not final, so an assignment anywhere changes it for every later reader. As the
     * regex metacharacter "|", it must be quoted if passed to String.split, or the string is split
     * between every character.
     */
    public static String SEPARATOR = "|";
    
}
