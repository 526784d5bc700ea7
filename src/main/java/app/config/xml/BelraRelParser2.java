/*
 * Builds a TemplateInfo from a resource list string in one forward pass of Android's
 * XmlPullParser. The root element's version and lastupdate go to the info, the title text to its
 * title, and groups and items to a tree of ItemGroups, tracked by a stack of the groups still
 * open. Items attach to the innermost open group, and each closing group tag pops it. Any parse
 * error gives null rather than a partial result, and a list with no group still gets an empty one.
 */
package app.config.xml;

import android.util.Xml;

import app.print.model.Item;
import app.print.model.ItemGroup;
import app.print.model.TemplateInfo;
import app.parser.TagParser;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a resource list (backgrounds, icons, masks, logos):
 * {@code <resource version lastupdate><title/><group name><item id type name lastupdate link
 * podsourcetype>file.png</item><group name>...</group></group></resource>}. The first group is the
 * list's group, and groups inside a group are its sub groups.
 */
public class BelraRelParser2 implements TagParser {

    /**
     * Returns null for null input or malformed XML.
     */
    @Override
    public TemplateInfo parse(String xmlString) {
        if (xmlString == null) {
            return null;
        }
        TemplateInfo info = new TemplateInfo();
        // Stack of groups whose end tag has not been read yet; the last entry is the innermost and
        // receives new sub groups and items.
        ArrayList<ItemGroup> open = new ArrayList<ItemGroup>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xmlString));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    // Depth 1 is the root element whatever its name, so its attributes are read
                    // and its name is never checked.
                    if (parser.getDepth() == 1) {
                        info.setVersion(parser.getAttributeValue(null, "version"));
                        info.setLastUpdate(parser.getAttributeValue(null, "lastupdate"));
                    } else if (name.equalsIgnoreCase("title")) {
                        info.setTitle(parser.nextText().trim());
                    } else if (name.equalsIgnoreCase("group")) {
                        ItemGroup group = new ItemGroup();
                        group.setName(parser.getAttributeValue(null, "name"));
                        // With nothing open this is an outer group and becomes the list's group;
                        // for group a holding group b, a is set here and open becomes [a], then b
                        // joins a's sub groups and open becomes [a, b], and b's end tag brings it
                        // back to [a].
                        if (open.isEmpty()) {
                            info.setGroup(group);
                        } else {
                            open.get(open.size() - 1).getSubGroups().add(group);
                        }
                        open.add(group);
                    } else if (name.equalsIgnoreCase("item") && !open.isEmpty()) {
                        Item item = new Item();
                        item.setId(parser.getAttributeValue(null, "id"));
                        item.setType(parser.getAttributeValue(null, "type"));
                        item.setName(parser.getAttributeValue(null, "name"));
                        item.setLastUpdate(parser.getAttributeValue(null, "lastupdate"));
                        item.setLink(parser.getAttributeValue(null, "link"));
                        item.setPodSourceType(parser.getAttributeValue(null, "podsourcetype"));
                        // nextText reads through the item's own end tag, so item end tags never
                        // reach the group check below, and next() moves on from there.
                        item.setValue(parser.nextText().trim());
                        open.get(open.size() - 1).getItems().add(item);
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("group")) {
                    open.remove(open.size() - 1);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (info.getGroup() == null) {
            info.setGroup(new ItemGroup());
        }
        return info;
    }
}
