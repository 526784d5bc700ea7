/*
 * Parses sample skin files and small inline documents with BelrarelParser and checks the BookData
 * they produce. The checks cover page attributes, draw-element order and kinds, conversion of
 * sizes into points from the document's unit, the JSON carried in impo-j, and the exceptions
 * thrown for an element outside a page or for impo-j that is not JSON.
 */
package app.belrarel.parse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.config.xml.JsonFormatException;
import app.config.xml.SampleData;
import app.error.CursorException;
import app.print.model.BookData;
import app.print.model.EllipseElement;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import app.print.model.MaskTag;
import app.print.model.PageTemplate;
import app.print.model.RectShape;
import app.print.model.SvgElement;
import app.print.model.TextFrame;
import com.zentalin.ilark.bean.ProductInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The skin templates the stand-in server sends, read into BookData.
 */
@RunWith(RobolectricTestRunner.class)
public class BelrarelParserTest {

    /**
     * A new parser is built on the Robolectric application for each call, so no parser state
     * carries over between documents.
     */
    private static BookData parse(String xml) throws Exception {
        return new BelrarelParser(RuntimeEnvironment.getApplication()).parse(xml);
    }

    @Test
    public void skinTemplatesGivePagesFramesImagesAndTexts() throws Exception {
        BookData cover = parse(SampleData.read("editor/skins/cover1.xml"));
        PageTemplate page = cover.getPage(0);
        assertEquals("cover", page.getType());
        assertEquals("cover1.xml", page.getmTemplet());
        // getRealWidth returns the size as a string in points, here "567". With cover1's bleeds of
        // 9 on each side, that gives the impo-j W of 585 checked below.
        assertEquals("567", page.getRealWidth());
        assertArrayEquals(new int[]{40, 80, 160}, page.getColor());
        assertArrayEquals(new String[]{"9", "9", "9", "9"}, page.getMagin().getRealBleed());
        assertEquals(585f, page.getImpo_j().getImpo_j_obj().getW(), 0f);
        assertEquals(3, page.getDrawTags().size());
        // Draw tags keep document order: 0 is the skin background image, 1 is frame f1 and 2 is
        // the title text.
        assertTrue(((ImageElement2) page.getDrawTags().get(0)).isSkinTypeBackground());
        ImageFrame frame = (ImageFrame) page.getDrawTags().get(1);
        assertEquals("f1", frame.getId());
        RectShape rect = (RectShape) frame.getShapes().get(0);
        assertEquals("8", rect.getRadius());
        assertEquals("rgb(255,255,255)", rect.getStyle().get("fill"));
        TextFrame title = (TextFrame) page.getDrawTags().get(2);
        assertEquals("@title", title.getMacro());
        assertEquals("My photo book", title.getText().getValue());
        assertEquals(30, title.getText().getMaxLength());
        assertEquals(24f, title.getText().getFontSize(), 0f);
        // Only frame f1 counts toward imageFrameCount. The background ImageElement2 and the
        // TextFrame do not.
        assertEquals(1, cover.imageFrameCount());

        PageTemplate one = parse(SampleData.read("editor/skins/page1.xml")).getPage(0);
        SvgElement circle = (SvgElement) ((ImageFrame) one.getDrawTags().get(0)).getFrame();
        assertEquals("frame_circle.svg", circle.getFileName());
        assertTrue(one.getDrawTags().get(1).isIcon());

        BookData two = parse(SampleData.read("editor/skins/page2.xml"));
        // Two image frame groups are counted for page2: the ellipse frame at draw tag 1 and the
        // heart-mask frame at draw tag 2.
        assertEquals(2, two.imageFrameGroupCount());
        PageTemplate page2 = two.getPage(0);
        assertTrue(((ImageFrame) page2.getDrawTags().get(1)).getShapes().get(0) instanceof EllipseElement);
        MaskTag heart = (MaskTag) ((ImageFrame) page2.getDrawTags().get(2)).getFrame();
        assertEquals("mask_heart.png", heart.getFileName());
        assertEquals("fill:rgb(200,40,80);", heart.getStyleString());
        assertTrue(page2.existMask());
    }

    @Test
    public void realValuesAreInPointsFromTheUnit() throws Exception {
        // The unit attribute is "mm", so real values are given in points.
        PageTemplate page = parse("<belrarel unit=\"mm\"><book><page width=\"100\" height=\"50\">"
                + "<margin bleed=\"3 3 3 3\"/><imageFrame x=\"10\" y=\"0\" width=\"20\" height=\"20\"/>"
                + "</page></book></belrarel>").getPage(0);

        // getWidth keeps the raw attribute. The real values checked next are 2.835 times the
        // millimetre figures: width 100 gives 283.5, bleed 3 gives 8.505 and x 10 gives 28.35.
        assertEquals("100", page.getWidth());
        assertEquals(283.5f, Float.parseFloat(page.getRealWidth()), 0.01f);
        assertEquals(8.505f, Float.parseFloat(page.getMagin().getRealBleed()[0]), 0.01f);
        assertEquals(28.35f, Float.parseFloat(page.getDrawTags().get(0).getRealX()), 0.01f);
    }

    @Test
    public void impojNameAndDepartmentKeepTheirCase() throws Exception {
        // The JSON keys are "W", "department" and "name". The values "PhotoBook" and "Cover A"
        // must come back with their case unchanged.
        ProductInfo info = parse("<belrarel><book><page><impo-j><![CDATA[{\"W\":\"585\",\"department\":\"PhotoBook\","
                + "\"name\":\"Cover A\"}]]></impo-j></page></book></belrarel>").getPage(0).getImpo_j().getImpo_j_obj();

        assertEquals(585f, info.getW(), 0f);
        assertEquals("PhotoBook", info.getDepartment());
        assertEquals("Cover A", info.getName());
    }

    @Test
    public void misplacedElementsAndBadImpojAreRefused() throws Exception {
        try {
            // An image placed directly under book, with no enclosing page, makes the parser throw
            // CursorException.
            parse("<belrarel><book><image src=\"res:icon\"/></book></belrarel>");
            fail("image outside a page");
        } catch (CursorException expected) {
        }
        try {
            // The CDATA "{w:" is truncated JSON, so reading impo-j throws JsonFormatException
            // instead of yielding an empty object.
            parse("<belrarel><book><page><impo-j><![CDATA[{w:]]></impo-j></page></book></belrarel>");
            fail("impo-j that is not JSON");
        } catch (JsonFormatException expected) {
        }
    }
}
