/*
 * Builds an XmlDocument from an XML string in one forward pass of an Android pull parser. The
 * print root's attributes go onto the document, known top-level tags fill its single slots, and
 * the latest image, copies and copy elements are held in local variables so later tags attach
 * beneath them by document order. Element content is kept only when a CDATA section directly
 * follows the start tag. PrintXmlWriter always writes content as CDATA in this tag layout, so its
 * output can be read back here.
 */
package app.config.xml;

import android.util.Xml;

import com.zentalin.ilark.bean.xml.XmlDocument;
import com.zentalin.ilark.bean.xml.XmlElement;

import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class PrintXmlParser {
    /**
     * Returns null when the input is null or when parsing throws; otherwise the filled document,
     * with any attribute that failed to parse left at the XmlDocument default.
     */
    public static XmlDocument parser(String xmlContent) {
        XmlDocument xmlDocument = null;
        if (xmlContent != null) {
            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(new StringReader(xmlContent));
                int event = parser.getEventType();
                XmlDocument xmlDocument2 = new XmlDocument();
                XmlElement copiesElement = null;
                XmlElement currentElement = null;
                XmlElement imageElement = null;
                int lookahead = -1;
                while (event != 1) {
                    switch (event) {
                        case 0:
                            break;
                        case 2:
                            String tag = parser.getName();
                            if (tag.equalsIgnoreCase("print")) {
                                String imageCount = parser.getAttributeValue(null, "imagecount");
                                String ver = parser.getAttributeValue(null, "ver");
                                // A missing imagecount becomes "", which makes parseInt throw; the
                                // exception is caught, so the document keeps its default image
                                // count and the parse goes on.
                                if (imageCount == null) {
                                    imageCount = "";
                                }
                                try {
                                    xmlDocument2.setAttr_ImageCount(Integer.parseInt(imageCount));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                if (ver == null) {
                                    ver = "";
                                }
                                xmlDocument2.setAttr_Ver(ver);
                                // The root stops here, so its attributes are not copied into an
                                // element and no content is read for it.
                                break;
                            }
                            // An element is built for every other tag, but only the branches below
                            // attach it; an unrecognised tag, or a child tag with no image, copies
                            // or copy to hang under, is filled and then dropped.
                            XmlElement curElement = new XmlElement(tag);
                            if (tag.equalsIgnoreCase("title")) {
                                // currentElement is set only by a copy tag and is never cleared,
                                // so a title before the first copy becomes the document title and
                                // any later title is added to the latest copy.
                                if (currentElement == null) {
                                    xmlDocument2.setTitle(curElement);
                                } else {
                                    currentElement.getChildTags().add(curElement);
                                }
                            } else if (tag.equalsIgnoreCase("lastupdate")) {
                                // Repeated slot tags overwrite one another, so the last
                                // lastupdate, creator, config, description, tags or json element
                                // wins.
                                xmlDocument2.setLastUpdate(curElement);
                            } else if (tag.equalsIgnoreCase("creator")) {
                                xmlDocument2.setCreator(curElement);
                            } else if (tag.equalsIgnoreCase("config")) {
                                xmlDocument2.setConfig(curElement);
                            } else if (tag.equalsIgnoreCase("description")) {
                                xmlDocument2.setDescription(curElement);
                            } else if (tag.equalsIgnoreCase("tags")) {
                                xmlDocument2.setTags(curElement);
                            } else if (tag.equalsIgnoreCase("json")) {
                                xmlDocument2.setJson(curElement);
                            } else if (tag.equalsIgnoreCase("image")) {
                                xmlDocument2.getImages().add(curElement);
                                imageElement = curElement;
                            } else if (tag.equalsIgnoreCase("filename") || tag.equalsIgnoreCase("thumbnail") || tag.equalsIgnoreCase("source") || tag.equalsIgnoreCase("copies")) {
                                if (imageElement != null) {
                                    imageElement.getChildTags().add(curElement);
                                }
                                if (tag.equalsIgnoreCase("copies")) {
                                    copiesElement = curElement;
                                }
                            } else if (tag.equalsIgnoreCase("copy")) {
                                if (copiesElement != null) {
                                    copiesElement.getChildTags().add(curElement);
                                    currentElement = curElement;
                                }
                            } else if (tag.equalsIgnoreCase("preview") && currentElement != null) {
                                currentElement.getChildTags().add(curElement);
                            }
                            int attrCount = parser.getAttributeCount();
                            for (int i = 0; i < attrCount; i++) {
                                String name = parser.getAttributeName(i);
                                String value = parser.getAttributeValue(i);
                                // Attributes with a null name are skipped; names and values are
                                // trimmed, and a repeated name overwrites the earlier value in the
                                // map.
                                if (name != null) {
                                    name = name.trim();
                                    if (value != null) {
                                        value = value.trim();
                                    }
                                    curElement.getAttrs().put(name, value);
                                }
                            }
                            String content = parser.getText();
                            // A start tag has no text in the pull-parser contract, so the next raw
                            // token is read and kept in lookahead; only a CDATA token (5) gives
                            // content. E.g. <title><![CDATA[Hi]]></title> yields Hi, while
                            // <title>Hi</title>, or CDATA after a newline, yields none.
                            if (content == null && (lookahead = parser.nextToken()) == 5) {
                                content = parser.getText();
                            }
                            if (content != null) {
                                Pattern pattern = Pattern.compile("<a\\b.*?\\shref\\s*=\\s*(\"|')(.*?)(\\1)");
                                Matcher matcher = pattern.matcher(content);
                                curElement.setCdata(content);
                                break;
                            } else {
                                break;
                            }
                        default:
                            break;
                    }
                    // If the peeked token was itself a start tag (a child with no whitespace
                    // before it), the parser already stands on it, so it is processed next rather
                    // than skipped by another next(); lookahead is reset so each peek is used
                    // once.
                    event = lookahead == 2 ? 2 : parser.next();
                    lookahead = -1;
                }
                xmlDocument = xmlDocument2;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return xmlDocument;
    }
}
