/*
 * Parses SVG text with SvgDocument.getFromString, renders it to a Picture and then a Bitmap, and
 * reads pixels and clip bounds. Cases cover the shapes the editor writes, group style and
 * transforms under viewBox scaling, clip paths, entities from an inline DTD, and text that is not
 * SVG. That last kind must raise SvgParseException.
 */
package app.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import app.svg.render.SvgPictureDocument;
import app.util.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgDocumentTest {

    /** Parses and draws the way PathElement, PolylineElement and LineElement do. */
    private static Bitmap draw(SvgPictureDocument document) {
        // renderToPicture gives a Picture, and ImageUtils turns it into a bitmap of the document's
        // width and height.
        return ImageUtils.pictureDrawable2Bitmap(document.renderToPicture());
    }

    private static SvgPictureDocument parse(String svg) throws SvgParseException {
        // getFromString returns an SvgDocument, cast here to the picture-rendering subclass so it
        // can be drawn.
        return (SvgPictureDocument) SvgDocument.getFromString(svg);
    }

    /**
     * Gives the bounds of the clip path built for a node found by id.
     */
    private static RectF bounds(SvgDocument.SvgNode node) {
        RectF bounds = new RectF();
        node.getClipPath().computeBounds(bounds, true);
        return bounds;
    }

    // The svg that PathElement, PolylineElement and LineElement write (XMLBuilder, html method).
    @Test
    public void shapesOfTheEditorDrawOnlyWhereTheShapeIs() throws Exception {
        SvgPictureDocument path = parse("<svg height=\"80\" width=\"100\" x=\"0\" y=\"0\">\n"
                + "<path d=\"M10 10 L90 10 L90 70 Z\" id=\"frame\" style=\"fill:rgb(255,0,0);\"></path>\n</svg>");
        Bitmap bitmap = draw(path);
        // The bitmap takes its size, 100 x 80, from the svg's width and height.
        assertEquals(100, bitmap.getWidth());
        assertEquals(80, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(80, 20));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(20, 60));
        // The path's clip path has the triangle's bounds, 10..90 by 10..70.
        assertEquals(new RectF(10, 10, 90, 70), bounds(path.getElement("frame")));

        SvgPictureDocument polyline = parse("<svg height=\"80\" width=\"100\" x=\"0\" y=\"0\">\n"
                + "<polyline id=\"frame\" points=\"10.0,10.0 90.0,10.0 90.0,70.0 10.0,70.0\""
                + " style=\"stroke-width:6;fill:#0000ff;stroke:rgb(0,255,0);\"></polyline>\n</svg>");
        bitmap = draw(polyline);
        assertEquals(Color.BLUE, bitmap.getPixel(50, 40));
        // The 6-wide green stroke is centred on the top edge at y 10, so that pixel is green while
        // the inside shows the blue fill.
        assertEquals(Color.GREEN, bitmap.getPixel(50, 10));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(5, 40));
        assertEquals(new RectF(10, 10, 90, 70), bounds(polyline.getElement("frame")));

        // The root has x and y of -20, yet the line from x 20 to 120 at y 45 is drawn unshifted.
        bitmap = draw(parse("<svg height=\"90.0\" width=\"140.0\" x=\"-20\" xmlns=\"http://www.w3.org/2000/svg\" y=\"-20\">\n"
                + "<line style=\"stroke:rgb(0,0,0);stroke-width:6;\" x1=\"20.0\" x2=\"120.0\" y1=\"45.0\" y2=\"45.0\"></line>\n</svg>"));
        assertEquals(Color.BLACK, bitmap.getPixel(70, 45));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(70, 55));
        // x 10 is left of the line's start at 20, and y 55 is outside the stroke's 42..48.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(10, 45));
    }

    @Test
    public void groupsPassOnStyleAndTransformsAndTheViewBoxScales() throws Exception {
        // A viewBox of 0 0 50 50 in a 100 x 100 svg doubles every coordinate.
        Bitmap bitmap = draw(parse("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"100\" height=\"100\" viewBox=\"0 0 50 50\">"
                + "<defs><clipPath id=\"c\"><rect x=\"0\" y=\"40\" width=\"5\" height=\"10\"/></clipPath></defs>"
                + "<g transform=\"translate(10,10)\" style=\"fill:#00f;opacity:0.5\">"
                + "<rect width=\"10\" height=\"10\"/>"
                + "<ellipse cx=\"25\" cy=\"25\" rx=\"5\" ry=\"5\" fill=\"#f00\"/>"
                + "<rect x=\"30\" width=\"5\" height=\"5\" style=\"display:none\"/></g>"
                + "<rect y=\"40\" width=\"10\" height=\"10\" fill=\"black\" clip-path=\"url(#c)\"/>"
                + "<circle cx=\"45\" cy=\"5\" r=\"3\" fill=\"url(#gradient) #00ff00\"/></svg>"));
        // The first rect is translated by 10 and doubled to cover 20..40, so (30,30) gets the
        // group's blue at opacity 0.5, which is alpha 128.
        assertEquals(Color.argb(128, 0, 0, 255), bitmap.getPixel(30, 30));
        // The ellipse centre 25,25 plus the translation is 35,35, doubled to 70,70. Its own red
        // fill replaces the group colour while the group opacity still applies.
        assertEquals(Color.argb(128, 255, 0, 0), bitmap.getPixel(70, 70));
        // The hidden rect would cover 80..90 by 20..30, which holds (85,25).
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(85, 25)); // display:none
        // (10,10) is 5,5 in view units, before the translated rect starts at 10.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(10, 10));
        assertEquals(Color.BLACK, bitmap.getPixel(5, 95));
        // The black rect covers x 0..20 and y 80..100, but the clip keeps only x 0..10. So (5,95)
        // is black and (15,95) is clipped.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(15, 95)); // outside the clip path
        // The circle at 45,5 lands at 90,10. Its fill names an undefined gradient followed by
        // green, and green is used.
        assertEquals(Color.GREEN, bitmap.getPixel(90, 10)); // the colour after an unknown gradient
    }

    @Test
    public void entitiesOfAnInlineDtdAreExpanded() throws Exception {
        // The colour entity is defined in the document's internal DTD and used in the fill
        // attribute, where it must expand to blue.
        Bitmap bitmap = draw(parse("<?xml version=\"1.0\"?>\n<!DOCTYPE svg [\n<!ENTITY colour \"#0000ff\">\n]>\n"
                + "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"20\" height=\"20\">"
                + "<g id=\"xSkin\"><rect width=\"10\" height=\"20\" fill=\"&colour;\"/></g></svg>"));
        assertEquals(Color.BLUE, bitmap.getPixel(5, 10));
        // The rect is 10 wide, so x 15 stays clear.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(15, 10));
    }

    @Test
    public void textThatIsNoSvgIsRefused() {
        // One text has no svg root, and the other has a path element that is not closed. Both must
        // fail to parse.
        for (String text : new String[] {"<html><body/></html>", "<svg><path d=\"M0 0\"></svg>"}) {
            try {
                parse(text);
                fail(text);
            } catch (SvgParseException e) {
                // The exception carries a message.
                assertNotNull(e.getMessage());
            }
        }
    }
}
