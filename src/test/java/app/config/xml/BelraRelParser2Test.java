/*
 * Checks that BelraRelParser2 turns a resource list's XML into a TemplateInfo with one root
 * ItemGroup, whose items and nested sub-groups keep their document order. One case reads a sample
 * list file, one parses an inline string, and one feeds broken XML.
 */
package app.config.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.print.model.Item;
import app.print.model.ItemGroup;
import app.print.model.TemplateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BelraRelParser2Test {

    @Test
    public void resourceListIntoGroups() throws Exception {
        // SampleData.read puts the server base URL into the file before parsing, so the parser
        // sees the text as it is served.
        TemplateInfo list = new BelraRelParser2().parse(SampleData.read("editor/res/backgrounds/photo.xml"));

        assertEquals("2026-01-01 00:00:00", list.getLastUpdate());
        assertEquals("backgrounds", list.getTitle());
        ItemGroup group = list.getGroup();
        assertEquals("backgrounds", group.getName());
        // The root group holds no items of its own here. Its two sub-groups carry them, and index
        // 1 is the second sub-group in document order.
        assertEquals(0, group.getItems().size());
        assertEquals(2, group.getSubGroups().size());
        ItemGroup colour = group.getSubGroups().get(1);
        assertEquals("Colour", colour.getName());
        Item green = colour.getItems().get(0);
        assertEquals("bg_green", green.getId());
        assertEquals("background", green.getType());
        assertEquals("Green", green.getName());
        assertEquals("bg_green.png", green.getValue());
    }

    @Test
    public void itemsBesideSubGroupsStayInTheirGroup() {
        // An item that follows a nested group still goes to the outer group. So "top" ends with
        // two items, a.png then c.png, while b.jpg stays in "sub".
        TemplateInfo list = new BelraRelParser2().parse("<resource><group name=\"top\"><item>a.png</item>"
                + "<group name=\"sub\"><item>b.jpg</item></group><item>c.png</item></group></resource>");

        ItemGroup top = list.getGroup();
        assertEquals(2, top.getItems().size());
        assertEquals("c.png", top.getItems().get(1).getValue());
        assertEquals("b.jpg", top.getSubGroups().get(0).getItems().get(0).getValue());
    }

    @Test
    public void malformedListGivesNull() {
        // The item element is not closed before its group ends, and parse returns null rather than
        // throwing.
        assertNull(new BelraRelParser2().parse("<resource><group name=\"x\"><item>a.png</group>"));
    }
}
