/*
 * Serialises an XmlDocument to an indented XML string. toXMLString makes a print root with ver and
 * imagecount attributes, then writes the document's single-element slots in a fixed order followed
 * by every image. Each element goes through the recursive addElement, which copies its tag name,
 * attributes, a CDATA body and its children depth-first.
 */
package app.config.xml;

import com.zentalin.ilark.bean.xml.XmlDocument;
import com.zentalin.ilark.bean.xml.XmlElement;
import com.jamesmurty.utils.XMLBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

public class PrintXmlWriter {
    /**
     * An element whose tag name is null is skipped together with all of its children.
     */
    public static void addElement(XMLBuilder builder, XmlElement element) {
        String tagName = element.getTagName();
        if (tagName == null) {
            return;
        }
        XMLBuilder ne = builder.e(tagName);
        HashMap<String, String> attrs = element.getAttrs();
        // Attributes come out in HashMap iteration order, so their order in the output is not
        // fixed; a null value is written as an empty attribute.
        Iterator<String> it = attrs.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            String value = attrs.get(key);
            if (value == null) {
                value = "";
            }
            ne.a(key, value);
        }
        String cdata = element.getCdata();
        if (cdata == null) {
            cdata = "";
        }
        // A CDATA section is written even when empty, matching PrintXmlParser, which keeps element
        // content only from CDATA.
        ne.cdata(cdata);
        if (element.getChildTags().size() > 0) {
            Iterator<XmlElement> it2 = element.getChildTags().iterator();
            while (it2.hasNext()) {
                addElement(ne, it2.next());
            }
        }
        ne.up();
    }

    public static String toXMLString(XmlDocument doc) {
        String strXML = null;
        Properties outputProperties = new Properties();
        outputProperties.put("method", "xml");
        outputProperties.put("indent", "yes");
        // Children are indented two spaces per nesting level through the Apache XSLT
        // output-property key.
        outputProperties.put("{http://xml.apache.org/xslt}indent-amount", "2");
        XMLBuilder documentBuilder = null;
        try {
            documentBuilder = XMLBuilder.create("print");
        } catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
        // Returns null when the root builder cannot be created, and also when serialisation fails
        // below.
        if (documentBuilder == null) {
            return null;
        }
        XMLBuilder builder = documentBuilder.a("ver", doc.getAttr_Ver()).a("imagecount", String.valueOf(doc.getAttr_ImageCount()));
        XmlElement mTitle = doc.getTitle();
        XmlElement mLastUpdate = doc.getLastUpdate();
        XmlElement mCreator = doc.getCreator();
        XmlElement mConfig = doc.getConfig();
        XmlElement mDescription = doc.getDescription();
        XmlElement mTags = doc.getTags();
        XmlElement mJson = doc.getJson();
        ArrayList<XmlElement> mImages = doc.getImages();
        // This list fixes the child order under print: title, lastupdate, creator, config,
        // description, tags, json, then the images in list order.
        ArrayList<XmlElement> elements1 = new ArrayList<>();
        elements1.add(mTitle);
        elements1.add(mLastUpdate);
        elements1.add(mCreator);
        elements1.add(mConfig);
        elements1.add(mDescription);
        elements1.add(mTags);
        elements1.add(mJson);
        for (ArrayList<XmlElement> elements : new ArrayList[]{elements1, mImages}) {
            if (elements != null) {
                Iterator<XmlElement> it = elements.iterator();
                while (it.hasNext()) {
                    addElement(builder, it.next());
                }
            }
        }
        try {
            strXML = builder.up().asString(outputProperties);
        } catch (TransformerException ex2) {
            ex2.printStackTrace();
        }
        return strXML;
    }
}
