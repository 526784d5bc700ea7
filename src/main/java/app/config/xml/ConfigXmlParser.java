/*
 * Turns an XML configuration string into a BookConfig by walking Android pull-parser events and
 * dispatching each start tag on its name, compared case-insensitively. Section tags such as
 * product, print, user, site, options, editor, storage and resources record the current section in
 * parentTag. Nested tags like item, name, url, macro and property consult parentTag to decide
 * where their data goes. Element text is pulled on demand with nextText, so those elements may
 * hold text only. The static helper later finds the print_property_option entry that parse stores
 * in the options list and decodes its JSON into PrintSettings flags.
 */
package app.config.xml;

import android.util.Xml;

import com.zentalin.ilark.bean.PrintSettings;

import app.constants.XmlConstants;
import app.print.model.BookConfig;
import app.print.model.DateInfo;
import app.print.model.Dimensions;
import app.print.model.DpiConfig;
import app.print.model.ImageInfo;
import app.print.model.LocalResource;
import app.print.model.OptionItem;
import app.print.model.PageInfo;
import app.print.model.PageRange;
import app.print.model.PrintOption;
import app.print.model.ProductSize;
import app.print.model.ResourceSpec;
import app.print.model.ScreenSize;
import app.print.model.TextBox;
import app.print.model.TypedEntry;
import app.print.model.UrlConfig;
import app.print.model.UserMedia;
import app.print.model.WebResource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Holds no fields: parse keeps all its working state, including the section tracker, in locals, so
 * each call starts fresh.
 */
public class ConfigXmlParser {
	/**
	 * Always returns a non-null PrintSettings. A null config, no matching option or unparsable
	 * JSON yields a freshly constructed object with its defaults. Otherwise eleven flags are read,
	 * each in its own try block, so one missing key leaves only that flag at its default. Example:
	 * the value {"gloss":true} sets gloss and prints ten stack traces for the absent keys.
	 */
	public static PrintSettings parsePrintsPropertyOption(BookConfig config){
		PrintSettings settings=new PrintSettings();
		if(config==null){
			return settings;
		}
		
		// Stays null when the options section, its list or a matching item is absent, which skips
		// the JSON step entirely.
		String value=null;
		UrlConfig options=config.getOptions();
		if(options!=null){
			ArrayList<OptionItem> list=options.getOptionList();
			if(list!=null){
				// the last matching option wins
				for(OptionItem item:list){
					if(item!=null){
						String id=item.getId();
						// The id is trimmed and compared ignoring case, so " Print_Property_Option
						// " also matches.
						if(id!=null&&id.trim().equalsIgnoreCase("print_property_option")){
							value=item.getValue();
						}
					}
				}
			}
		}
		
		if(value!=null){
			JSONObject object=null;
			try {
				// Malformed JSON is only logged: object stays null and the method returns the
				// untouched defaults.
				object=new JSONObject(value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(object!=null){
				try {
					// getBoolean throws for a missing key or a value it cannot read as a boolean,
					// so each flag is guarded separately to keep later flags from being skipped.
					settings.setFitting(object.getBoolean("fitting"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					settings.setBorder(object.getBoolean("border"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					settings.setGloss(object.getBoolean("gloss"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					settings.setRetouch(object.getBoolean("retouch"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					settings.setDatePrint(object.getBoolean("dateprint"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
		
		
				try {
					// The disable flags are independent keys, so a document may set, for example,
					// fitting true and fittingdisable true together; both are copied as given.
					settings.setFittingDisable(object.getBoolean("fittingdisable"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					settings.setBorderDisable(object.getBoolean("borderdisable"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					settings.setGlossDisable(object.getBoolean("glossdisable"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					settings.setRetouchDisable(object.getBoolean("retouchdisable"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					settings.setDatePrintDisable(object.getBoolean("dateprintdisable"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
		
				try {
					settings.setImagefullBorderLock(object.getBoolean("imagefullborderlock"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
		
			}
		}
	

		return settings;
	}
	
	
	/**
	 * Returns null for null input, or when any exception escapes the event loop, such as a
	 * pull-parser error or nextText meeting child tags. Otherwise it returns the config built from
	 * the START_DOCUMENT event onward. Tags not named below are ignored, but their children are
	 * still visited as ordinary events.
	 */
	public BookConfig parse(String configinfo) {
		if (configinfo == null)
			return null;
		BookConfig bookconfig = null;
		XmlPullParser parser = Xml.newPullParser();
		XmlPullParser xpp = parser;
		StringReader sr = new StringReader(configinfo);
		if (configinfo != null) {
			try {
				xpp.setInput(sr);
				// The first event reported is START_DOCUMENT, so bookconfig exists before any
				// START_TAG handler dereferences it.
				int eventType = xpp.getEventType();
				// most recently opened section tag; end tags do not reset it
				String parentTag = null;

				// Holds the name of the start tag currently being dispatched.
				String tmp = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					// Only START_DOCUMENT and START_TAG are handled. TEXT and END_TAG events match
					// no case and pass through untouched, because text is read on demand with
					// nextText inside the tag handlers.
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						bookconfig = new BookConfig();
						// The raw XML is kept on the config alongside the parsed fields.
						bookconfig.setXmlStringData(configinfo);
						break;
					case XmlPullParser.START_TAG:

						tmp = xpp.getName();
						// Tag names match ignoring case, so <Product> and <PRODUCT> are treated
						// alike, and only the first matching branch runs.
						if (tmp.equalsIgnoreCase("config")) {
							parentTag = "config";
							xpp.getAttributeValue(null, "version");
						}
						else if (tmp.equalsIgnoreCase("resources")) {
							parentTag = "resources";
							String urlencolding = xpp.getAttributeValue(null, "url_encoding");
							String contentencoding = xpp.getAttributeValue(null, "contents_encoding");
							// Empty encoding attributes are not passed to the setters. An
							// attribute such as url_encoding="" therefore leaves the resources
							// section's value as it was.
							if (urlencolding != null && urlencolding.length() > 0)
								bookconfig.getResource().setUrlEncoding(urlencolding);
							if (contentencoding != null && contentencoding.length() > 0)
								bookconfig.getResource().setContentsEncoding(contentencoding);

						}
						else if (tmp.equalsIgnoreCase("storage")) {
							String local = xpp.getAttributeValue(null, "local");
							String remote = xpp.getAttributeValue(null, "remote");
							String shadowUpload = xpp.getAttributeValue(null, "shadow_upload");
							String range_header = xpp.getAttributeValue(null, "range_header");
							String upload_multipart = xpp.getAttributeValue(null, "upload_multipart");
							String multiupload = xpp.getAttributeValue(null, "multi_upload");

							String urlencoding = xpp.getAttributeValue(null, "url_encoding");
							String contentencoding = xpp.getAttributeValue(null, "contents_encoding");
							String upload_url_language = xpp.getAttributeValue(null, "upload_url_language");

							// Unlike the storage encodings further down, upload_url_language is
							// stored even when it is empty.
							if (upload_url_language != null) {
								bookconfig.getStorage().setUploadUrlLanguage(upload_url_language);
							}
							// local, remote and shadow_upload are true only for the text true in
							// any case. Values such as "yes" or "1" give false.
							if (local != null)
								bookconfig.getStorage().setLocal(local.equalsIgnoreCase("true"));
							if (remote != null)
								bookconfig.getStorage().setRemote(remote.equalsIgnoreCase("true"));
							if(shadowUpload != null){
								bookconfig.getStorage().setShadowUpload(shadowUpload.equalsIgnoreCase("true"));
							}
							if(range_header != null){
								// range_header and upload_multipart use the opposite rule:
								// anything except false counts as true. So "yes" gives true, and
								// only "false" in any case gives false.
								bookconfig.getStorage().setRange_header(!range_header.equalsIgnoreCase("false"));
							}
							if(upload_multipart!= null){
								bookconfig.getStorage().setUploadMultipart(!upload_multipart.equalsIgnoreCase("false"));
							}	
							if(multiupload != null){
								// A non-numeric multi_upload such as "2x" is skipped silently,
								// leaving the storage value unchanged.
								try{
									bookconfig.getStorage().setMultiUpload(Integer.parseInt(multiupload));
								}catch(NumberFormatException ex){
								}
																
							}
							
							if (urlencoding != null && urlencoding.length() > 0)
								bookconfig.getStorage().setUrlEncoding(urlencoding);
							if (contentencoding != null && contentencoding.length() > 0)
								bookconfig.getStorage().setContentsEncoding(contentencoding);
							// parentTag is set after the attributes are read. Nothing in between
							// depends on it, so the order does not matter here.
							parentTag = "storage";
						}
						else if (tmp.equalsIgnoreCase("product")) {

							String pid = xpp.getAttributeValue(null, "id");
							String skinid = xpp.getAttributeValue(null, "skinid");

							// Product id and skin id are copied only when non-empty, so an empty
							// attribute keeps any value from an earlier product tag.
							if (pid != null && pid.length() > 0) {
								bookconfig.getProduct().setId(pid);
							}
							if (skinid != null && skinid.length() > 0) {
								bookconfig.getProduct().setSkinId(skinid);
							}
							parentTag = "product";

						}
						else if (tmp.equalsIgnoreCase("print")) {
							String trim_direction = xpp.getAttributeValue(null, "trim_direction");
							String def_sel_id = xpp.getAttributeValue(null, "def_sel_id");
							String c = xpp.getAttributeValue(null, "crop");

							if (trim_direction != null && trim_direction.length() > 0) {
								bookconfig.getPrint().setTrimDirection(trim_direction);
							}
							// def_sel_id and crop are copied even when empty, unlike
							// trim_direction.
							if (def_sel_id != null) {
								bookconfig.getPrint().setDef_sel_id(def_sel_id);
							}

							if (c != null) {
								bookconfig.getPrint().setCrop(c);
							}
							parentTag = "print";

						}
						else if (tmp.equalsIgnoreCase("item")) {
							// An item counts as a print size entry only when the last section
							// opened was print. Items under any other section are ignored, and
							// their text passes as an ordinary event.
							if (parentTag != null && parentTag.equalsIgnoreCase("print")) {

								String size = xpp.getAttributeValue(null, "size");
								String mindpi = xpp.getAttributeValue(null, "min_dpi");
								String maxdpi = xpp.getAttributeValue(null, "max_dpi");
								String denyDpi = xpp.getAttributeValue(null, "deny_dpi");

								String price = xpp.getAttributeValue(null, "price");
								String discount = xpp.getAttributeValue(null, "discount");
								String id = xpp.getAttributeValue(null, "id");
								String type = xpp.getAttributeValue(null, "type");

								String dateFontsize = xpp.getAttributeValue(null, "date_fontsize");
								String dateMarginRight = xpp.getAttributeValue(null, "date_margin_right");
								String dateMarginBottom = xpp.getAttributeValue(null, "date_margin_bottom");
								String dateFontcolor = xpp.getAttributeValue(null, "date_fontcolor");

								// All attributes must be read before this call, because nextText
								// moves the parser to the END_TAG, where attributes are no longer
								// available. It also means an item may hold text only: a child
								// element makes nextText throw, and parse then returns null.
								String value = xpp.nextText();

								// A fresh spec is appended for each item. Repeated items, even
								// with the same id, all stay in the list in document order.
								ResourceSpec spec = new ResourceSpec();
								if (size != null)
									spec.setSize(size);
								if (mindpi != null)
									spec.setMinDpi(mindpi);
								if (maxdpi != null)
									spec.setMaxDpi(maxdpi);
								if (price != null)
									spec.setPrice(price);
								if (discount != null)
									spec.setDiscount(discount);
								if (value != null)
									spec.setValue(value);
								if (id != null)
									spec.setId(id);
								if (type != null)
									spec.setType(type);
								// date_fontcolor is skipped when empty, while the other date
								// attributes are copied even when empty.
								if (dateFontcolor != null && dateFontcolor.length() > 0)
									spec.setDate_fontcolor(dateFontcolor);
								if (dateMarginRight != null)
									spec.setDate_margin_right(dateMarginRight);
								if (dateMarginBottom != null)
									spec.setDate_margin_bottom(dateMarginBottom);
								if (dateFontsize != null)
									spec.setDate_fontsize(dateFontsize);
								if (denyDpi != null)
									spec.setDenyDpi(denyDpi);
								bookconfig.getPrint().getItems().add(spec);

							}
						}
						else if (tmp.equalsIgnoreCase("user")) {
							// The user tag needs no enclosing section. The name and sessionparam
							// tags that follow it rely on parentTag being user.
							String id = xpp.getAttributeValue(null, "id");
							String num = xpp.getAttributeValue(null, "num");
							String key = xpp.getAttributeValue(null, "key");

							if (id != null && id.length() > 0) {
								bookconfig.getUser().setId(id);
							}
							if (num != null) {
								try{
									bookconfig.getUser().setNum(num);
								}catch(NumberFormatException e){
								}
							}									
							if (key != null) {
								bookconfig.getUser().setKey(key);
							}
							parentTag = "user";
						}
						else if (tmp.equalsIgnoreCase("usermedia")) {
							// usermedia is not tied to a section: wherever it appears, a UserMedia
							// is appended to the user's list.
							String type = xpp.getAttributeValue(null, "type");
							String enable = xpp.getAttributeValue(null, "enable");
							String copy = xpp.getAttributeValue(null, "copy");
							// The text is consumed here, but it is used below only as the web
							// album name.
							String value = xpp.nextText();
							UserMedia mg = new UserMedia();
							if (type != null && type.length() > 0) {
								mg.setType(type);
							}
							if (enable != null && enable.length() > 0) {
								mg.setEnable("true".equalsIgnoreCase(enable));
							}
							if (copy != null && copy.length() > 0) {
								mg.setCopy("true".equalsIgnoreCase(copy));
							}
							bookconfig.getUser().getUserMedias().add(mg);
							// A usermedia of type web, in any case, also drives the web album
							// switch. enable="TRUE" turns it on. A missing enable attribute gives
							// false, since equalsIgnoreCase(null) returns false. Empty text keeps
							// any earlier album name.
							if(type != null && type.equalsIgnoreCase("web")) {
								bookconfig.setEnableWebAlbum("true".equalsIgnoreCase(enable));
								if(value != null && value.length() > 0) {
									bookconfig.setWebalbumName(value);
								}
							}
						}
						else if (tmp.equalsIgnoreCase("sessionparam")) {
							// sessionparam is honoured only while the last section opened is user.
							// Elsewhere its text is skipped.
							if (parentTag != null && parentTag.equalsIgnoreCase("user")) {
								String value = xpp.nextText();
								if (value != null && value.length() > 0) {
									bookconfig.getUser().setSessionparam(value);
								}
							}
						}
						else if (tmp.equalsIgnoreCase("site")) {
							String id = xpp.getAttributeValue(null, "id");
							if (id != null && id.length() > 0) {
								bookconfig.getSite().setId(id);
							}
							parentTag = "site";
						}
						else if (tmp.equalsIgnoreCase("options")) {
							// These encodings apply to the options section as a whole. Empty
							// values are ignored.
							String urlencolding = xpp.getAttributeValue(null, "url_encoding");
							String contentencolding = xpp.getAttributeValue(null, "contents_encoding");

							if (urlencolding != null && urlencolding.length() > 0)
								bookconfig.getOptions().setUrlEncoding(urlencolding);

							if (contentencolding != null && contentencolding != null && contentencolding.length() > 0) {
								bookconfig.getOptions().setContents_encoding(contentencolding);

							}
							parentTag = "options";
						}
						else if (tmp.equalsIgnoreCase("editor")) {
							parentTag = "editor";
							String id = xpp.getAttributeValue(null, "id");
							String type = xpp.getAttributeValue(null, "type");

							if (id != null && id.length() > 0) {
								bookconfig.getEditor().setId(id);
							}
							if (type != null && type.length() > 0) {
								bookconfig.getEditor().setType(type);
							}
						}
						else if (tmp.equalsIgnoreCase("name")) {
							// The name text goes to whichever of product, editor, user or site was
							// the last section opened. Under any other section, such as print, the
							// name tag is ignored and its text passes by as an ordinary event.
							if (parentTag != null) {
								if (parentTag.equalsIgnoreCase("product")) {
									String value = xpp.nextText();
									if (value != null && value.length() > 0) {
										bookconfig.getProduct().setName(value);
									}
								}
								else if (parentTag.equalsIgnoreCase("editor")) {
									String value = xpp.nextText();
									if (value != null && value.length() > 0) {
										bookconfig.getEditor().setName(value);
									}
								}
								else if (parentTag.equalsIgnoreCase("user")) {
									String value = xpp.nextText();
									if (value != null && value.length() > 0) {
										bookconfig.getUser().setName(value);
									}
								}
								else if (parentTag.equalsIgnoreCase("site")) {
									String value = xpp.nextText();
									if (value != null && value.length() > 0) {
										bookconfig.getSite().setName(value);
									}
								}
							}

						}
						else if (tmp.equalsIgnoreCase("property")) {
							// Editor properties are read only while the last section is editor. A
							// missing id or an id not listed below adds nothing.
							if (parentTag != null && parentTag.equalsIgnoreCase("editor")) {
								String id = xpp.getAttributeValue(null, "id");
								if (id != null) {
									if (id.equalsIgnoreCase("palette")) {
										// palette is recorded with no values, and nextText is not
										// called. Unlike the other properties it may therefore
										// contain child elements, which are then dispatched as
										// ordinary tags.
										TypedEntry entry = new TypedEntry(id);

										bookconfig.getEditor().getProperties().add(entry);
									}
									else if (id.equalsIgnoreCase("ribbon")) {
										TypedEntry entry = new TypedEntry(id);
										String value = xpp.nextText();
										// Anything other than true or false in any case, including
										// empty text, is normalised to "false". Accepted values
										// keep their original case, so "TRUE" is stored as "TRUE".
										if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))) {

										}
										else
											value = "false";
										entry.getValues().add(value);
										bookconfig.getEditor().getProperties().add(entry);
									}
									else if (id.equalsIgnoreCase("auto_zoom_fit")) {
										TypedEntry entry = new TypedEntry(id);
										// Uses the same true/false normalisation as ribbon: "1"
										// becomes "false".
										String value = xpp.nextText();
										if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))) {

										}
										else
											value = "false";
										entry.getValues().add(value);
										bookconfig.getEditor().getProperties().add(entry);
									}

									else if (id.equalsIgnoreCase("page_move")){
										TypedEntry entry=new TypedEntry(id);
											String v=xpp.nextText();
											entry.getValues().add(v);
										bookconfig.getEditor().getProperties().add(entry);
											
											if(v != null) {
												// The raw text goes into the entry, while the config
												// flag is true only when the lowercased text equals
												// true. So "True" enables it, and "" or "yes"
												// disables it.
												bookconfig.setPageMove(v.toLowerCase().equals("true"));
											}
												
									}

									else if (id.equalsIgnoreCase("auto_rotate")) {
										TypedEntry entry = new TypedEntry(id);
										String value = xpp.nextText();
										if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))) {

										}
										else
											value = "false";
										entry.getValues().add(value);
										bookconfig.getEditor().getProperties().add(entry);
									}
									else if (id.equalsIgnoreCase("mask_fit")) {
										TypedEntry entry = new TypedEntry(id);
										
											// The type attribute must be read before nextText
											// moves the parser off the start tag.
											String type = xpp.getAttributeValue(null, "type");
											String value = xpp.nextText();
											// Values other than innerfit or outerfit, in any case,
											// become "outerfit". An empty mask_fit element
											// therefore means outer fit.
											if (value != null && (value.equalsIgnoreCase("innerfit") || value.equalsIgnoreCase("outerfit"))) {

											}
											else
												value = "outerfit";
											if(type != null && type.length() > 0) {
												entry.setType(type);
											}
											entry.getValues().add(value);
											bookconfig.getEditor().getProperties().add(entry);

										
									}
									
									else if(id.equalsIgnoreCase("guide_tools")) {
										TypedEntry entry = new TypedEntry(id);
										// As with mask_fit, the optional type attribute is
										// captured before nextText. The value gets the same
										// true/false normalisation as ribbon.
										String type = xpp.getAttributeValue(null, "type");
										String value = xpp.nextText();
										if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))) {

										}
										else
											value = "false";

										if(type != null && type.length() > 0) {
											entry.setType(type);
										}
										entry.getValues().add(value);
										bookconfig.getEditor().getProperties().add(entry);
									}
									else if (id.equalsIgnoreCase("aspect_ratio")) {
										TypedEntry entry = new TypedEntry(id);
										String values = xpp.nextText();
										if (values != null && values.length() > 0) {
											// String.split drops trailing empty pieces. Empty
											// text leaves the entry with no values.
											String[] nodes = values.split(Pattern.quote(XmlConstants.SEPARATOR));
											if (nodes != null) {
												for (String n : nodes) {
													entry.getValues().add(n);

												}
											}
										}
										bookconfig.getEditor().getProperties().add(entry);
									}
									else if (id.equalsIgnoreCase("image_ext_limit")) {
										TypedEntry entry = new TypedEntry(id);
										String values = xpp.nextText();
										// Missing or empty text falls back to jpg, jpeg and png.
										// Non-empty text replaces that default entirely, so a list
										// naming only png allows png alone.
										if (values != null) {
											if (values.length() > 0) {
												String[] nodes = values.split(Pattern.quote(XmlConstants.SEPARATOR));
												if (nodes != null) {
													for (String n : nodes) {
														entry.getValues().add(n);

													}
												}
											}
											else {
												entry.getValues().add("jpg");
												entry.getValues().add("jpeg");
												entry.getValues().add("png");
											}
										}
										else {
											entry.getValues().add("jpg");
											entry.getValues().add("jpeg");
											entry.getValues().add("png");
										}

										bookconfig.getEditor().getProperties().add(entry);
									}

								}
							}

						}
						else if (tmp.equalsIgnoreCase("bookstyle")) {
							// bookstyle is not tied to a section: wherever it appears, its
							// PrintOption replaces the product's earlier one.
							String type = xpp.getAttributeValue(null, "type");
							String method = xpp.getAttributeValue(null, "method");
							String corver = xpp.getAttributeValue(null, "cover");
							String epilog = xpp.getAttributeValue(null, "epilog");
							String page = xpp.getAttributeValue(null, "page");
							String prolog = xpp.getAttributeValue(null, "prolog");

							PrintOption bookstyle = new PrintOption();
							if (type != null) {
								try{
									// A non-numeric type such as "a" is ignored, leaving the
									// PrintOption's own default.
									bookstyle.setType(Integer.parseInt(type));
								}catch(NumberFormatException e){

								}
							}

							if (method != null && method.length() > 0) {
								bookstyle.setMethod(method);
							}
							if (corver != null && corver.length() > 0) {
								bookstyle.setCorver(corver);
							}
							if (epilog != null && epilog.length() > 0) {
								bookstyle.setEpilog(epilog);
							}
							if (page != null && page.length() > 0) {
								bookstyle.setPage(page);
							}
							if (prolog != null && prolog.length() > 0) {
								bookstyle.setProlog(prolog);
							}

							bookconfig.getProduct().setBookstyle(bookstyle);

						}
						else if (tmp.equalsIgnoreCase("page")) {
							String min = xpp.getAttributeValue(null, "min");
							String max = xpp.getAttributeValue(null, "max");
							String base = xpp.getAttributeValue(null, "base");
							String per = xpp.getAttributeValue(null, "per");
							String skincount = xpp.getAttributeValue(null, "skincount");
							String sc = xpp.getAttributeValue(null, "sc");
							String inc = xpp.getAttributeValue(null, "inc");

							// Each numeric attribute is parsed on its own. With min="10" max="x",
							// min becomes 10 and max keeps PageRange's default.
							PageRange range = new PageRange();
							if (min != null){
								try{
									range.setMin(Integer.parseInt(min));
								}catch(NumberFormatException e){
								}
							}
							if (max != null){
								try{
									range.setMax(Integer.parseInt(max));
								}catch(NumberFormatException e){
								}	
							}
							if (base != null){
								try{
									range.setBase(Integer.parseInt(base));
								}catch(NumberFormatException e){
								}	
							}
							if (per != null) {	
								try{
									range.setPer(Integer.parseInt(per));
								}catch(NumberFormatException e){
								}
							}
							if (skincount != null){
								try{
									range.setSkincount(Integer.parseInt(skincount));
								}catch(NumberFormatException e){
								}	
							}
							if (sc != null){
								try{
									range.setSc(Integer.parseInt(sc));
								}catch(NumberFormatException e){
								}
							}
							if (inc != null){
								try{
									range.setInc(Integer.parseInt(inc));
								}catch(NumberFormatException e){
								}
							}
							// Like bookstyle, page is not scoped by parentTag, and the last page
							// tag in the document wins.
							bookconfig.getProduct().setPage(range);

						}
						else if (tmp.equalsIgnoreCase("macro")) {
							// Macros are collected only while the last section opened is options.
							if (parentTag != null && parentTag.equalsIgnoreCase("options")) {
								String id = xpp.getAttributeValue(null, "id");
								String usemacrofont = xpp.getAttributeValue(null, "usemacrofont");
								String fontname = xpp.getAttributeValue(null, "fontname");
								String fontsize = xpp.getAttributeValue(null, "fontsize");
								String fontcolor = xpp.getAttributeValue(null, "fontcolor");
								String src = xpp.getAttributeValue(null, "src");
								String width = xpp.getAttributeValue(null, "width");
								String height = xpp.getAttributeValue(null, "height");

								// The element text is read after all attributes, because nextText
								// leaves the parser on the END_TAG.
								String value = xpp.nextText();
								TextBox textBox = new TextBox();
								if (id != null && id.length() > 0)
									textBox.setId(id);
								if (usemacrofont != null && usemacrofont.length() > 0) {
									// usemacrofont is true only for "true" in any case; any other
									// non-empty value gives false.
									textBox.setUseMacroFront(usemacrofont.equalsIgnoreCase("true"));
								}
								if (fontname != null && fontname.length() > 0) {
									textBox.setFontName(fontname);
								}
								// Non-numeric sizes, such as fontsize="12pt", are skipped, leaving
								// the TextBox's default.
								if (fontsize != null && fontsize.length() > 0){
									try{
										textBox.setFontSize(Integer.parseInt(fontsize));
									}catch(NumberFormatException e){
									}
								}
								if (fontcolor != null && fontcolor.length() > 0){
									textBox.setFontColor(fontcolor);
								}
								if (src != null && src.length() > 0) {
									textBox.setSrc(src);
								}
								if (width != null && width.length() > 0){
									try{
										textBox.setWidth(Integer.parseInt(width));
									}catch(NumberFormatException e){	
									}
								}
								if (height != null && height.length() > 0){
									try{
										textBox.setHeight(Integer.parseInt(height));
									}catch(NumberFormatException e){
									}
								}
								if (value != null && value.length() > 0){
									textBox.setValue(value);
								}
								bookconfig.getOptions().getMacros().add(textBox);
							}

						}
						else if (tmp.equalsIgnoreCase("size")) {
							// size, preview, validpixels, binding and calendar are read only while
							// the last section opened is product.
							if (parentTag != null && parentTag.equalsIgnoreCase("product")) {
								String width = xpp.getAttributeValue(null, "width");
								String height = xpp.getAttributeValue(null, "height");
								ProductSize size = new ProductSize();
								if (width != null){
									try{
										size.setWidth(Integer.parseInt(width));
									}catch(NumberFormatException e){
									}
								}
								if (height != null){
									try{
										size.setHeight(Integer.parseInt(height));
									}catch(NumberFormatException e){
									}
								}
								// Each size tag replaces the product's size, so the last one under
								// product wins.
								bookconfig.getProduct().setSize(size);
							}
						}
						else if (tmp.equalsIgnoreCase("preview")) {
							if (parentTag != null && parentTag.equalsIgnoreCase("product")) {
								String width = xpp.getAttributeValue(null, "width");
								String height = xpp.getAttributeValue(null, "height");
								String type = xpp.getAttributeValue(null, "type");
								ScreenSize screenSize = new ScreenSize();
								if (width != null){
									try{
										screenSize.setWidth(Integer.parseInt(width));
									}catch(NumberFormatException e){
										
									}
								}	
								if (height != null){
									try{
										screenSize.setHeight(Integer.parseInt(height));
									}catch(NumberFormatException e){
									}
								}
								if (type != null && type.length() > 0) {
									screenSize.setType(type);
								}
								bookconfig.getProduct().setPreview(screenSize);
							}
						}
						else if (tmp.equalsIgnoreCase("validpixels")) {

							if (parentTag != null && parentTag.equalsIgnoreCase("product")) {
								String width = xpp.getAttributeValue(null, "width");
								String height = xpp.getAttributeValue(null, "height");
								String dpi = xpp.getAttributeValue(null, "dpi");
								// Width, height and dpi are parsed independently, so one bad
								// number does not discard the others.
								DpiConfig dpiConfig = new DpiConfig();
								if (width != null){
									try{
										dpiConfig.setWidth(Integer.parseInt(width));
									}catch(NumberFormatException e){
									}
								}
								if (height != null){	
									try{
										dpiConfig.setHeight(Integer.parseInt(height));
									}catch(NumberFormatException e){
									}
								}
								if (dpi != null){	
									try{
										dpiConfig.setDpi(Integer.parseInt(dpi));
									}catch(NumberFormatException e){
									}
								}
								bookconfig.getProduct().setValidpixels(dpiConfig);
							}
						}
						else if (tmp.equalsIgnoreCase("binding")) {
							if (parentTag != null && parentTag.equalsIgnoreCase("product")) {
								String type = xpp.getAttributeValue(null, "type");
								String cuttingline = xpp.getAttributeValue(null, "cuttingline");
								String textclipping = xpp.getAttributeValue(null, "textclipping");
								String pagetype = xpp.getAttributeValue(null, "pagetype");

								PageInfo pInfo = new PageInfo();
								if (type != null && type.length() > 0) {
									pInfo.setType(type);
								}
								if (cuttingline != null && cuttingline.length() > 0) {
									pInfo.setCuttingline(cuttingline);
								}
								if (textclipping != null && textclipping.length() > 0) {
									pInfo.setTextclipping(textclipping);
								}
								if (pagetype != null && pagetype.length() > 0) {
									pInfo.setPagetype(pagetype);
								}
								// Bindings accumulate, one PageInfo per binding tag. size,
								// preview, validpixels and calendar instead replace the previous
								// value.
								bookconfig.getProduct().getBindings().add(pInfo);
							}
						}
						else if (tmp.equalsIgnoreCase("calendar")) {
							if (parentTag != null && parentTag.equalsIgnoreCase("product")) {
								String startdate = xpp.getAttributeValue(null, "startdate");
								String anniversary = xpp.getAttributeValue(null, "anniversary");
								String type = xpp.getAttributeValue(null, "type");
								DateInfo dinfo = new DateInfo();
								if (type != null && type.length() > 0) {
									dinfo.setType(type);
								}
								if (startdate != null && startdate.length() > 0) {
									dinfo.setStartdate(startdate);
								}
								if (anniversary != null && anniversary.length() > 0) {
									dinfo.setAnniversary(anniversary);
								}

								bookconfig.getProduct().setCalender(dinfo);
							}

						}
						else if (tmp.equalsIgnoreCase("price")) {
							if (parentTag != null && parentTag.equalsIgnoreCase("product")) {
								String unit = xpp.getAttributeValue(null, "unit");
								// The element text is the price and the unit attribute the unit
								// price. <price unit="100">2500</price> sets 2500 and 100. A text
								// such as "25.00" fails parseInt and leaves the price unchanged.
								String extra = xpp.nextText();
								if (extra != null) {
									try{
										bookconfig.getProduct().setPrice(Integer.parseInt(extra));
									}catch(NumberFormatException e){
									}
								}
								if (unit != null){	
									try{
										bookconfig.getProduct().setUnitPrice(Integer.parseInt(unit));
									}catch(NumberFormatException e){
									}
								}
							}
						}
						else if (tmp.equalsIgnoreCase("url")) {
							// A url tag is routed by the current section: resources, storage or
							// options. Under any other section it is ignored.
							if (parentTag != null) {
								if (parentTag.equalsIgnoreCase("resources")) {
									String name = xpp.getAttributeValue(null, "id");
									String localPath = xpp.getAttributeValue(null, "localpath");
									String urlEncoding = xpp.getAttributeValue(null, "url_encoding");
									String xmlpath = xpp.getAttributeValue(null, "xml");
									// The text is consumed before the id check, so a url without
									// an id is still read past cleanly.
									String url = xpp.nextText();
									LocalResource urlar = new LocalResource();

									// Without an id attribute the LocalResource is discarded.
									if (name != null) {
										if (name.length() > 0)
											urlar.setId(name);
										if (urlEncoding != null && urlEncoding.length() > 0)
											urlar.setUrlEncoding(urlEncoding);
										if (localPath != null && localPath.length() > 0)
											urlar.setLocalpath(localPath);
										if (url != null && url.length() > 0)
											urlar.setCdate(url);
										if (xmlpath != null && xmlpath.length() > 0)
											urlar.setXml(xmlpath);

										// The string switch is case-sensitive, unlike the tag
										// matching. Every case, including default, stores under
										// the id itself, so the map is keyed by the exact id:
										// "Fonts" lands under "Fonts", not "fonts".
										switch (name) {
										case "layoutxml":
											bookconfig.getResource().getUrls().put("layoutxml", urlar);
											break;
										case "layoutthemes":
											bookconfig.getResource().getUrls().put("layoutthemes", urlar);
											break;
										case "layoutskins":
											bookconfig.getResource().getUrls().put("layoutskins", urlar);
											break;

										case "calendar":
											bookconfig.getResource().getUrls().put("calendar", urlar);
											break;
										case "icons":
											bookconfig.getResource().getUrls().put("icons", urlar);

											break;
										case "fonts":
											bookconfig.getResource().getUrls().put("fonts", urlar);

											break;
										case "masks":
											bookconfig.getResource().getUrls().put("masks", urlar);

											break;
										case "logos":
											bookconfig.getResource().getUrls().put("logos", urlar);
											break;
										case "backgrounds":
											bookconfig.getResource().getUrls().put("backgrounds", urlar);

											break;
										case "skins":
											bookconfig.getResource().getUrls().put("skins", urlar);

											break;
										case "themes":
											bookconfig.getResource().getUrls().put("themes", urlar);
											break;
										case "themesxml":
											bookconfig.getResource().getUrls().put("themesxml", urlar);

											break;
										default:
											bookconfig.getResource().getUrls().put(name, urlar);

											break;
										}

									}

								}
								else if (parentTag.equalsIgnoreCase("storage")) {

									String name = xpp.getAttributeValue(null, "id");
									String urlencoding = xpp.getAttributeValue(null, "url_encoding");
									String url = xpp.nextText();
									if (name != null) {
										WebResource urlar = new WebResource();
										urlar.setId(name);
										if (urlencoding != null && urlencoding.length() > 0)
											urlar.setUrlEncoding(urlencoding);
										if (url != null && url.length() > 0)
											urlar.setCdate(url);

										// Only the listed storage ids are kept, matched
										// case-sensitively. Any other id, such as "SaveCartOk",
										// falls to the default and is discarded.
										switch (name) {
										case "get_storage_id":
											bookconfig.getStorage().getUrls().put("get_storage_id", urlar);
											break;
										case "verify_storage_id":
											bookconfig.getStorage().getUrls().put("verify_storage_id", urlar);

											break;

											
										case "saveCartStartup":
											bookconfig.getStorage().getUrls().put("saveCartStartup", urlar);

											break;
										case "saveCartUpdate":
											bookconfig.getStorage().getUrls().put("saveCartUpdate", urlar);

											break;
										case "saveCartComplete":
											bookconfig.getStorage().getUrls().put("saveCartComplete", urlar);

											break;
										case "saveCartOk":
											bookconfig.getStorage().getUrls().put("saveCartOk", urlar);

											break;
										case "remote_work_list":
											bookconfig.getStorage().getUrls().put("remote_work_list", urlar);

											break;
										case "uploadcartimage":
											bookconfig.getStorage().getUrls().put("uploadcartimage", urlar);

											break;
										case "openCartFiles":
											bookconfig.getStorage().getUrls().put("openCartFiles", urlar);

											break;
										case "saveCartCustom1":
											bookconfig.getStorage().getUrls().put("saveCartCustom1", urlar);

											break;
										case "saveCartCustom2":
											bookconfig.getStorage().getUrls().put("saveCartCustom2", urlar);

											break;

										default:
											break;
										}

									}

								}
								else if (parentTag.equalsIgnoreCase("options")) {
									String id = xpp.getAttributeValue(null, "id");
									String content_time = xpp.getAttributeValue(null, "time");
									String width = xpp.getAttributeValue(null, "width");
									String height = xpp.getAttributeValue(null, "height");
									String urlencoding = xpp.getAttributeValue(null, "url_encoding");
									String url = xpp.nextText();
									if (id != null) {

										// Options urls split three ways. Known ids become
										// WebResources in the options map. Web album ids set plain
										// fields on the config. Any other id goes to the
										// undefined-id list.
										switch (id) {
										case "hello": {
											WebResource urlar = new WebResource();

											if (url != null) {
												if (url.length() > 0) {
													urlar.setCdate(url);
												}
												urlar.setId(id);
												// time is trimmed before parsing, so " 30 " gives
												// 30. A non-numeric time only prints a stack trace,
												// and the resource is still stored.
												if (content_time != null && content_time.length() > 0) {
													content_time = content_time.trim();
													try {
														int time = Integer.parseInt(content_time);

														urlar.setTime(time);
													}
													catch (NumberFormatException ex) {
														ex.printStackTrace();
													}

												}
											}
											bookconfig.getOptions().getUrls().put("hello", urlar);
										}
											break;
										case "get_price": {
											WebResource urlar = new WebResource();

											if (url != null && url.length() > 0) {
												urlar.setCdate(url);
											}
											urlar.setId(id);
											bookconfig.getOptions().getUrls().put("get_price", urlar);
										}
											break;
										case "macro": {

											WebResource urlar = new WebResource();

											if (url != null && url.length() > 0) {
												urlar.setCdate(url);
											}
											urlar.setId(id);
											bookconfig.getOptions().getUrls().put("macro", urlar);

										}
											break;

										// Empty text leaves these web album URLs as they were,
										// since the setters are not called.
										case "webalbum_folderlist": {
											if (url != null && url.length() > 0) {
												bookconfig.setWebAlbumFolderListUrl(url);
											}
										}
											break;
										case "webalbum_imagelist": {
											if (url != null && url.length() > 0) {
												bookconfig.setWebAlbumImageListUrl(url);
											}
										}
											break;
										case "webalbum_mobile_button": {
											if(url != null && url.length() > 0) {
												bookconfig.setWebalbumMobileButtonUrl(url);
											}
										}
										break;

										// Every other id keeps its optional width, height and
										// encoding and is appended in document order. Non-numeric
										// sizes are skipped.
										default: {
											Dimensions dimen = new Dimensions();
											if (urlencoding != null && urlencoding.length() > 0)
												dimen.setUrlEncoding(urlencoding);

											if (width != null && width.length() > 0) {
												try{
													dimen.setWidth(Integer.parseInt(width));
												}catch(NumberFormatException e){
												}
											}
											if (height != null && height.length() > 0) {
												try{
													dimen.setHeight(Integer.parseInt(height));
												}catch(NumberFormatException e){
												}
											}
											if (url != null && url.length() > 0) {
												dimen.setCdate(url);
											}
											dimen.setId(id);
											bookconfig.getOptions().getUndefineID_Urls().add(dimen);
										}
											break;
										}

									}
									else {
										// a url without id: its encoding applies to the whole options section
										Dimensions dimen = new Dimensions();
										if (urlencoding != null && urlencoding.length() > 0)
											bookconfig.getOptions().setUrlEncoding(urlencoding);

										if (width != null && width.length() > 0) {
											try{
												dimen.setWidth(Integer.parseInt(width));
											}catch(NumberFormatException e){
											}
										}
										if (height != null && height.length() > 0) {
											try{
												dimen.setHeight(Integer.parseInt(height));
											}catch(NumberFormatException e){
											}
										}
										if (url != null && url.length() > 0) {
											dimen.setCdate(url);
										}
										bookconfig.getOptions().getUndefineID_Urls().add(dimen);
									}
								}
							}
						}
						else if (tmp.equalsIgnoreCase("uploadlimit")) {
							// An upload limit is read only while the last section is storage. Each
							// one replaces the previous ImageInfo.
							if (parentTag.equalsIgnoreCase("storage")) {

								ImageInfo info = new ImageInfo();
								String filesize = xpp.getAttributeValue(null, "filesize");
								String resoultion = xpp.getAttributeValue(null, "resolution");
								if (filesize != null){
									try{
										info.setFileSize(Integer.parseInt(filesize));
									}catch(NumberFormatException e){
										}
								}
								if (resoultion != null){
									try{
										info.setResoultion(Integer.parseInt(resoultion));
									}catch(NumberFormatException e){
									}
								}
								bookconfig.getStorage().setUploadLimit(info);
							}
						}
						else if (tmp.equalsIgnoreCase("option")) {
							// Each option under options is appended in document order.
							// parsePrintsPropertyOption scans this list, so a later
							// print_property_option overrides an earlier one.
							if (parentTag != null && parentTag.equalsIgnoreCase("options")) {
								String id = xpp.getAttributeValue(null, "id");
								String ext1 = xpp.getAttributeValue(null, "ext1");
								String ext2 = xpp.getAttributeValue(null, "ext2");
								String ext3 = xpp.getAttributeValue(null, "ext3");
								String value = xpp.nextText();
								OptionItem item = new OptionItem();
								if (id != null && id.length() > 0)
									item.setId(id);

								// ext1 to ext3 are appended in that order, skipping empty ones, so
								// ext1="a" ext3="c" yields [a, c].
								if (ext1 != null && ext1.length() > 0) {
									item.getExts().add(ext1);
								}
								if (ext2 != null && ext2.length() > 0) {
									item.getExts().add(ext2);
								}
								if (ext3 != null && ext3.length() > 0) {
									item.getExts().add(ext3);
								}
								if (value != null && value.length() > 0)
									item.setValue(value);
								bookconfig.getOptions().getOptionList().add(item);

							}
						}
						break;
					}
					// Advances after each event. When a handler called nextText, this step moves
					// past that element's END_TAG.
					if (xpp != null)
						eventType = xpp.next();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				// Any failure discards the partly built config, so callers see null for malformed
				// XML just as for null input.
				return null;
			}

			return bookconfig;
		}
		return null;
	}
	

	
}
