/*
 * Parses a theme XML string into a SkinInfo that also keeps the raw XML. A pull parser walks start
 * tags once: theme and description fill top-level fields, each skinset appends a PageTemplate2
 * that becomes the current page, and the name, skin, mapset, map and TemplateEditor tags that
 * follow are attached to that page. The string currEle remembers whether theme, description or
 * skinset came last and is never cleared at end tags, so page-level tags belong to the latest
 * skinset until another theme or description tag appears. Tag names match case-insensitively, and
 * empty attribute values count as missing.
 */
package app.config.xml;

import android.util.Xml;

import app.book.cart.ConvertUtils;
import app.print.model.MapSet;
import app.print.model.MeasureInfo;
import app.print.model.PageTemplate2;
import app.print.model.ProductCode;
import app.print.model.Skin;
import app.print.model.SkinInfo;
import app.print.model.SkinSetRef;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class ThemeXmlParser {
    /**
     * Returns null for null input and whenever parsing throws, even if part of the theme had been
     * read; otherwise the filled SkinInfo.
     */
    public static SkinInfo parse(String xmlString) {
        SkinInfo skinInfo = null;
        if (xmlString != null) {
            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(new StringReader(xmlString));
                int event = parser.getEventType();
                PageTemplate2 page = null;
                MapSet mapSet = null;
                String currEle = null;
                while (event != 1) {
                    switch (event) {
                        case 0:
                            // A fresh parser reports start-document first, so skinInfo exists
                            // before any start tag dereferences it.
                            skinInfo = new SkinInfo();
                            skinInfo.setXmlStringData(xmlString);
                            break;
                        case 2:
                            String elementName = parser.getName();
                            if (elementName.equalsIgnoreCase("theme")) {
                                String version = parser.getAttributeValue(null, "version");
                                if (version != null && version.length() > 0) {
                                    skinInfo.setVersion(version);
                                }
                                currEle = "theme";
                                break;
                            } else if (elementName.equalsIgnoreCase("description")) {
                                String editortype = parser.getAttributeValue(null, "editortype");
                                String pcode = parser.getAttributeValue(null, "pcode");
                                // Attributes must be read before nextText, which advances to the
                                // end tag; nextText throws if the element has child elements, and
                                // that makes the whole parse return null.
                                String description = parser.nextText();
                                ProductCode productCode = new ProductCode();
                                if (editortype != null) {
                                    try {
                                        // A non-numeric editortype is ignored silently, leaving
                                        // the ProductCode default.
                                        productCode.setEditorType(Integer.parseInt(editortype));
                                    } catch (NumberFormatException e) {
                                    }
                                }
                                if (pcode != null && pcode.length() > 0) {
                                    productCode.setpCode(pcode);
                                }
                                // Empty text is treated as absent, leaving the model default
                                // product name.
                                if (description != null && description.length() > 0) {
                                    productCode.setpName(description);
                                }
                                // Each description tag stores a new ProductCode, so the last one
                                // wins.
                                skinInfo.setDescription(productCode);
                                currEle = "description";
                                break;
                            } else if (elementName.equalsIgnoreCase("skinset")) {
                                // Each skinset is appended in document order and replaces page, so
                                // later child tags write into this newest page.
                                page = new PageTemplate2();
                                String type = parser.getAttributeValue(null, "type");
                                String id = parser.getAttributeValue(null, "id");
                                if (type != null && type.length() > 0) {
                                    page.setType(type);
                                }
                                if (id != null && id.length() > 0) {
                                    page.setId(id);
                                }
                                skinInfo.getSkinset().add(page);
                                currEle = "skinset";
                                break;
                            } else if (elementName.equalsIgnoreCase("name")) {
                                // A name counts only in a skinset context; outside it, or when its
                                // text is empty, control falls through to the closing break and
                                // nothing is stored.
                                if (currEle != null && currEle.equalsIgnoreCase("skinset")) {
                                    String name = parser.nextText();
                                    if (name != null && name.length() > 0 && page != null) {
                                        page.setName(name);
                                        break;
                                    }
                                }
                            } else if (elementName.equalsIgnoreCase("skin")) {
                                // A skin before any skinset, or after a later theme or description
                                // tag, is not read.
                                if (currEle != null && currEle.equalsIgnoreCase("skinset") && page != null) {
                                    String type2 = parser.getAttributeValue(null, "type");
                                    String id2 = parser.getAttributeValue(null, "id");
                                    String sample = parser.getAttributeValue(null, "sample");
                                    String thumbnail = parser.getAttributeValue(null, "thumbnail");
                                    String range = parser.getAttributeValue(null, "pagerange");
                                    String clazz = parser.getAttributeValue(null, "class");
                                    String xml = parser.getAttributeValue(null, "xml");
                                    String productCode2 = parser.getAttributeValue(null, "pcode");
                                    String framecount = parser.getAttributeValue(null, "frame_count");
                                    String framecount2 = parser.getAttributeValue(null, "framecount");
                                    String skinName = parser.nextText();
                                    Skin skin = new Skin(page);
                                    // frame_count takes precedence, and framecount is used only
                                    // when frame_count is absent; e.g. frame_count="3" with
                                    // framecount="5" gives 3.
                                    if (framecount == null) {
                                        framecount = framecount2;
                                    }
                                    if (type2 != null && type2.length() > 0) {
                                        skin.setType(type2);
                                    }
                                    if (id2 != null && id2.length() > 0) {
                                        skin.setId(id2);
                                    }
                                    if (sample != null && sample.length() > 0) {
                                        skin.setSample(sample);
                                    }
                                    if (thumbnail != null && thumbnail.length() > 0) {
                                        skin.setThumbnail(thumbnail);
                                    }
                                    if (xml != null && xml.length() > 0) {
                                        skin.setXml(xml);
                                    }
                                    if (skinName != null && skinName.length() > 0) {
                                        skin.setSkinName(skinName);
                                    }
                                    if (range != null && range.length() > 0) {
                                        // A non-numeric pagerange such as "1-4" is ignored and the
                                        // skin keeps its default range.
                                        try {
                                            skin.setPageRange(Integer.parseInt(range));
                                        } catch (NumberFormatException e2) {
                                        }
                                    }
                                    if (clazz != null && clazz.length() > 0) {
                                        skin.setmClass(clazz);
                                    }
                                    if (productCode2 != null && productCode2.length() > 0) {
                                        skin.setPcode(productCode2);
                                    }
                                    // Unlike the other fields, the frame count is always set,
                                    // passing the raw and possibly null string to
                                    // ConvertUtils.stringToInt.
                                    skin.setFrameCount(ConvertUtils.stringToInt(framecount));
                                    // The skin is linked both ways: it is built with its page and
                                    // added to that page's list.
                                    page.getSkins().add(skin);
                                    break;
                                }
                            } else if (elementName.equalsIgnoreCase("mapset")) {
                                if (currEle != null && currEle.equalsIgnoreCase("skinset") && page != null) {
                                    String multiple = parser.getAttributeValue(null, "multiple");
                                    // Each mapset replaces the page's map set and becomes the
                                    // target for the map tags that follow.
                                    mapSet = new MapSet();
                                    if (multiple != null && multiple.length() > 0) {
                                        // Any non-empty value other than "true" in any case gives
                                        // false, e.g. "yes" gives false; an absent or empty
                                        // attribute keeps the default.
                                        mapSet.setMultiple(multiple.equalsIgnoreCase("true"));
                                    }
                                    page.setMapset(mapSet);
                                    break;
                                }
                            } else if (elementName.equalsIgnoreCase("map")) {
                                // A map needs an earlier mapset and is appended to the most recent
                                // mapSet, which only mapset tags assign.
                                if (currEle != null && currEle.equalsIgnoreCase("skinset") && mapSet != null && page != null) {
                                    String type3 = parser.getAttributeValue(null, "type");
                                    String id3 = parser.getAttributeValue(null, "id");
                                    // The skinset attribute is stored as a plain string reference,
                                    // with no check against the parsed skinsets.
                                    String skinset = parser.getAttributeValue(null, "skinset");
                                    SkinSetRef skinSetRef = new SkinSetRef();
                                    if (type3 != null && type3.length() > 0) {
                                        skinSetRef.setType(type3);
                                    }
                                    if (id3 != null && id3.length() > 0) {
                                        skinSetRef.setId(id3);
                                    }
                                    if (skinset != null && skinset.length() > 0) {
                                        skinSetRef.setSkinSet(skinset);
                                    }
                                    mapSet.getMaps().add(skinSetRef);
                                    break;
                                }
                            } else if (elementName.equalsIgnoreCase("TemplateEditor")) {
                                if (currEle != null && currEle.equalsIgnoreCase("skinset") && page != null) {
                                    // All TemplateEditor measures stay strings; no numeric parsing
                                    // or unit conversion happens here.
                                    String width = parser.getAttributeValue(null, "width");
                                    String height = parser.getAttributeValue(null, "height");
                                    String unit = parser.getAttributeValue(null, "unit");
                                    String cutted = parser.getAttributeValue(null, "cutted");
                                    String textLimit = parser.getAttributeValue(null, "textlimit");
                                    String clipPrint = parser.getAttributeValue(null, "clipPrint");
                                    String value = parser.nextText();
                                    MeasureInfo measureInfo = new MeasureInfo();
                                    if (width != null && width.length() > 0) {
                                        measureInfo.setWidth(width);
                                    }
                                    if (height != null && height.length() > 0) {
                                        measureInfo.setHeight(height);
                                    }
                                    if (unit != null && unit.length() > 0) {
                                        measureInfo.setUnit(unit);
                                    }
                                    if (cutted != null && cutted.length() > 0) {
                                        measureInfo.setCutted(cutted);
                                    }
                                    if (textLimit != null && textLimit.length() > 0) {
                                        measureInfo.setTextLimit(textLimit);
                                    }
                                    if (clipPrint != null && clipPrint.length() > 0) {
                                        measureInfo.setClipPrint(clipPrint);
                                    }
                                    if (value != null && value.length() > 0) {
                                        measureInfo.setValue(value);
                                    }
                                    // A later TemplateEditor in the same skinset replaces this
                                    // one.
                                    page.setTemplateEditor(measureInfo);
                                    break;
                                }
                            } else {
                                break;
                            }
                            break;
                    }
                    // Text, end tags and other events match no case; after nextText the parser
                    // sits on the end tag, so next() continues past it.
                    event = parser.next();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                return null;
            }
        }
        return skinInfo;
    }
}
