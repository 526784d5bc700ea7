/*
 * Builds a two-page book from the cover1 and page2 sample skins with BelrarelParser, edits the
 * cover title and puts a photo into an inside image frame, then writes the book with
 * BelrarelExporter.createBelraRelObj and toXML and parses that XML again with the same parser. The
 * round-trip test compares each page's type, skin id, template, bleed and every draw element's tag
 * and float geometry, then checks the edited text, the photo attributes and an unedited mask. The
 * second test clears the cover's size before export and checks the width recorded in impo-j. Both
 * tests set editor number 3030 on the Robolectric application before building parser and exporter
 * from it.
 */
package app.belrarel.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentalin.ilark.bean.GlobalConfig;

import java.util.ArrayList;
import java.util.Arrays;

import app.config.xml.SampleData;
import app.print.model.BookData;
import app.print.model.DrawElement;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import app.print.model.MaskTag;
import app.print.model.PageTemplate;
import app.print.model.TextFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A book edited from the sample skins, written by BelrarelExporter as the cart save does and read
 * back by BelrarelParser as reopening the cart does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalConfig.class)
public class BelrarelExporterTest {

    @Test
    public void exportedBookReadsBackIntoTheSamePages() throws Exception {
        GlobalConfig app = (GlobalConfig) RuntimeEnvironment.getApplication();
        app.setEditorNum("3030");
        BelrarelParser parser = new BelrarelParser(app);
        BookData cover = parser.parse(SampleData.read("editor/skins/cover1.xml"));
        BookData inside = parser.parse(SampleData.read("editor/skins/page2.xml"));
        ((TextFrame) cover.getPage(0).getDrawTags().get(2)).getText().setValue("Our summer");
        // Each attribute set here is checked after the read back. Opacity and filter return
        // through getEditOpacity and getEditPsFilter, not through the setters' names.
        ImageElement2 photo = new ImageElement2();
        photo.setSrc("http://h/p.jpg");
        photo.setType("picture");
        photo.setFileName("p.jpg");
        photo.setSrc_width("800");
        photo.setSrc_height("600");
        photo.setRotate_flip("rotate90");
        photo.setOpacity(0.5f);
        photo.setPsFilter(new int[]{3, 1});
        // Draw tag 1 of page2 is the ellipse-shaped ImageFrame. The photo goes in at index 0, and
        // the userCustom flag must come back from isUserCustom.
        ImageFrame frame = (ImageFrame) inside.getPage(0).getDrawTags().get(1);
        frame.addImage(photo, 0);
        frame.setUserCustom(true);

        BelrarelExporter exporter = new BelrarelExporter(app);
        // The assertions below rely on the list order: page 0 is the cover and page 1 the inside
        // page.
        BookData book = exporter.createBelraRelObj(new ArrayList<>(Arrays.asList(cover, inside)));
        book.setThemeSetId("pages");
        BookData back = parser.parse(exporter.toXML(book, app.getPackageName(), "http://h/3030.xml"));

        assertEquals("pages", back.getThemeSetId());
        assertEquals(2, back.getBook().getCount());
        for (int p = 0; p < 2; p++) {
            PageTemplate was = book.getPage(p);
            PageTemplate is = back.getPage(p);
            assertEquals(was.getType(), is.getType());
            assertEquals(was.getmSkinID(), is.getmSkinID());
            assertEquals(was.getmTemplet(), is.getmTemplet());
            assertArrayEquals(was.getMagin().getBleed(), is.getMagin().getBleed());
            assertEquals(was.getDrawTags().size(), is.getDrawTags().size());
            for (int i = 0; i < was.getDrawTags().size(); i++) {
                DrawElement a = was.getDrawTags().get(i);
                DrawElement b = is.getDrawTags().get(i);
                assertEquals(a.getTagName(), b.getTagName());
                // Geometry is compared with a 0.001 tolerance because the floats pass through XML
                // text and are parsed again.
                assertEquals(a.getFloatX(), b.getFloatX(), 0.001f);
                assertEquals(a.getFloatY(), b.getFloatY(), 0.001f);
                assertEquals(a.getFloatWidth(), b.getFloatWidth(), 0.001f);
                assertEquals(a.getFloatHeight(), b.getFloatHeight(), 0.001f);
            }
        }
        // Colour {40,80,160} and impo-j W 585 are the values cover1 itself carries, the same ones
        // BelrarelParserTest reads from the sample.
        assertArrayEquals(new int[]{40, 80, 160}, back.getPage(0).getColor());
        assertEquals(585f, back.getPage(0).getImpo_j().getImpo_j_obj().getW(), 0f);
        TextFrame title = (TextFrame) back.getPage(0).getDrawTags().get(2);
        assertEquals("@title", title.getMacro());
        assertEquals("Our summer", title.getText().getValue());
        assertEquals("rgb(255,255,255)", title.getText().getStyle().get("color"));

        ImageFrame reread = (ImageFrame) back.getPage(1).getDrawTags().get(1);
        assertTrue(reread.isUserCustom());
        ImageElement2 image = reread.getImage();
        assertEquals("http://h/p.jpg", image.getSrc());
        assertEquals("p.jpg", image.getFileName());
        assertEquals("rotate90", image.getRotate_flip());
        // The expected width is taken from the in-memory photo after addImage, so whatever width
        // the frame gave it must survive export.
        assertEquals(photo.getFloatWidth(), image.getFloatWidth(), 0.001f);
        assertEquals(0.5f, image.getEditOpacity(), 0f);
        assertArrayEquals(new int[]{3, 1}, image.getEditPsFilter());
        // The heart mask in page2's draw tag 2 was never edited, so this checks that untouched
        // elements round-trip as well.
        MaskTag heart = (MaskTag) ((ImageFrame) back.getPage(1).getDrawTags().get(2)).getFrame();
        assertEquals("fill:rgb(200,40,80);", heart.getStyleString());
    }

    @Test
    public void aPageWithoutASizeIsExportedWithTheMarginsAsItsSize() throws Exception {
        GlobalConfig app = (GlobalConfig) RuntimeEnvironment.getApplication();
        app.setEditorNum("3030");
        BelrarelParser parser = new BelrarelParser(app);
        BookData cover = parser.parse(SampleData.read("editor/skins/cover1.xml"));
        cover.getPage(0).setWidth(null);
        cover.getPage(0).setHeight(null);

        BelrarelExporter exporter = new BelrarelExporter(app);
        BookData book = exporter.createBelraRelObj(new ArrayList<>(Arrays.asList(cover)));
        BookData back = parser.parse(exporter.toXML(book, app.getPackageName(), "http://h/3030.xml"));

        assertEquals(1, back.getBook().getCount());
        // Cover1 has a real width of 567 and bleeds of 9 on each side, so its impo-j W is 567 + 9
        // + 9 = 585. With width and height cleared, only the two bleeds remain, 585 - 567 = 18.
        assertEquals(585f - 567f, back.getPage(0).getImpo_j().getImpo_j_obj().getW(), 0f);
    }
}
