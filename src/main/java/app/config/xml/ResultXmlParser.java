/*
 * Turns a server result XML string into a ProductResponse by walking start tags with an Android
 * pull parser. The response is created on the start-document event and then filled from result,
 * info, file and response tags. Each file tag adds one FileInfo, while a repeated result, info or
 * response tag overwrites earlier values. Missing attributes leave the model defaults, and any
 * parse error gives null instead of a partial response.
 */
package app.config.xml;

import android.util.Xml;

import app.print.model.FileInfo;
import app.print.model.ProductResponse;
import app.parser.FrameParser;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class ResultXmlParser implements FrameParser {
    @Override // app.parser.FrameParser
    public ProductResponse parse(String xmlContent) {
        ProductResponse responseInfo = null;
        if (xmlContent != null) {
            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(new StringReader(xmlContent));
                int event = parser.getEventType();
                ProductResponse responseInfo2 = null;
                while (event != 1) {
                    switch (event) {
                        case 0:
                            // A fresh parser always reports start-document first, so the response
                            // exists before any start tag uses it.
                            responseInfo2 = new ProductResponse();
                            break;
                        case 2:
                            String tag = parser.getName();
                            if (tag.equalsIgnoreCase("result")) {
                                String resCode = parser.getAttributeValue(null, "code");
                                // Attributes are read before nextText because nextText moves to
                                // the end tag; it returns "" for an empty element and throws if
                                // the element has child elements, which turns the whole result
                                // into null.
                                String message = parser.nextText();
                                if (resCode != null) {
                                    try {
                                        // A code such as " 200 " is trimmed and stored as 200; a
                                        // non-numeric code such as "2x" is ignored without logging
                                        // and the default stays.
                                        responseInfo2.setResCode(Integer.parseInt(resCode.trim()));
                                    } catch (NumberFormatException e) {
                                    }
                                }
                                // nextText gives "" rather than null for an empty element, so an
                                // empty result still sets the cdata to "".
                                if (message != null) {
                                    responseInfo2.setCdata(message);
                                }
                            } else if (tag.equalsIgnoreCase("info")) {
                                String sid = parser.getAttributeValue(null, "sid");
                                String userNum = parser.getAttributeValue(null, "userNum");
                                String nav = parser.getAttributeValue(null, "price");
                                String playerName = parser.getAttributeValue(null, "pricecode");
                                if (sid != null) {
                                    responseInfo2.setsId(sid);
                                }
                                if (userNum != null) {
                                    try {
                                        // Unlike the code attribute, a bad userNum is logged
                                        // before being ignored.
                                        responseInfo2.setUserNum(Integer.parseInt(userNum.trim()));
                                    } catch (NumberFormatException exception) {
                                        exception.printStackTrace();
                                    }
                                }
                                if (nav != null) {
                                    responseInfo2.setPrice(nav);
                                }
                                if (playerName != null) {
                                    responseInfo2.setPriceCode(playerName);
                                }
                            } else if (tag.equalsIgnoreCase("file")) {
                                FileInfo fileInfo = new FileInfo();
                                String fileSize = parser.getAttributeValue(null, "size");
                                String filePath = parser.getAttributeValue(null, "type");
                                String name = parser.getAttributeValue(null, "hash");
                                String uri = parser.nextText();
                                if (fileSize != null) {
                                    try {
                                        fileInfo.setFileSize(Long.parseLong(fileSize.trim()));
                                    } catch (NumberFormatException exception2) {
                                        exception2.printStackTrace();
                                    }
                                }
                                if (filePath != null) {
                                    fileInfo.setFileType(filePath);
                                }
                                if (name != null) {
                                    fileInfo.setHash(name);
                                }
                                if (uri != null) {
                                    fileInfo.setFileUrl(uri);
                                }
                                // The FileInfo is added even when all its attributes are missing.
                                responseInfo2.addFile(fileInfo);
                            } else if (tag.equalsIgnoreCase("response")) {
                                String tickCount = parser.getAttributeValue(null, "tickcount");
                                String source = parser.getAttributeValue(null, "source");
                                // tickcount and source are kept as raw strings, neither parsed nor
                                // trimmed.
                                if (tickCount != null) {
                                    responseInfo2.setResponseTickCount(tickCount);
                                }
                                if (source != null) {
                                    responseInfo2.setSource(source);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // After nextText the parser sits on the end tag, so next() moves past it
                    // normally; tags other than these four are ignored with their attributes.
                    event = parser.next();
                }
                responseInfo = responseInfo2;
            } catch (Exception exception3) {
                exception3.printStackTrace();
            }
        }
        return responseInfo;
    }
}
