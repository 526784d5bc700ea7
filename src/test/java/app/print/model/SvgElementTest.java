/*
 * Writes SVG files into the masks folder and checks what SvgElement.toBitmapResource makes of
 * them. The xSkin group is drawn into the bitmap, while the xInput shape is not drawn and becomes
 * the clip path, scaled to the element's 300 x 150. A last case renders PathElement and
 * PolylineElement through ElementConverter and checks that their fill lands only inside the shape.
 */
package app.print.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Base64;

import app.constants.AppSettings;
import app.gallery.select.buffer.BitmapResource;
import app.gallery.select.buffer.ElementConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgElementTest {
    private final AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Saves the text as the named file in the masks folder, then loads it through an SvgElement
     * 300 wide and 150 high, passing null as the first argument.
     */
    private BitmapResource mask(String name, String svg) throws Exception {
        try (FileOutputStream out = new FileOutputStream(settings.getAbsolute_dir_masks() + "/" + name)) {
            out.write(svg.getBytes("UTF-8"));
        }
        SvgElement element = new SvgElement();
        element.setFileName(name);
        element.setWidth("300");
        element.setHeight("150");
        return element.toBitmapResource(null, settings);
    }

    /**
     * Encodes a one-colour 2 x 2 PNG as a base64 data URL, to embed as an image inside the mask.
     */
    private static String pngDataUrl(int colour) {
        Bitmap picture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void maskDrawsOnlyItsSkinAndClipsThePhotoToItsInput() throws Exception {
        BitmapResource resource = mask("m.svg", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"600\" height=\"600\" viewBox=\"0 0 600 600\">\n"
                + "  <g id=\"xSkin\"><title>frame</title><rect width=\"600\" height=\"100\" fill=\"#0000ff\"/>"
                + "<image y=\"500\" width=\"600\" height=\"100\" xlink:href=\"" + pngDataUrl(Color.GREEN) + "\""
                + " xmlns:xlink=\"http://www.w3.org/1999/xlink\"/></g>\n"
                + "  <path id=\"xInput\" d=\"M100 200 L500 200 L500 500 L100 500 Z\" fill=\"#ff0000\"/>\n"
                + "</svg>");
        Bitmap bitmap = resource.getBitmap();
        // Going by the pixels below, the 600 x 600 skin is drawn at half scale both ways. So the
        // blue bar at y 0..100 lands at 0..50, and the green picture at y 500..600 lands at
        // 250..300.
        assertEquals(300, bitmap.getWidth());
        assertEquals(Color.BLUE, bitmap.getPixel(150, 20)); // the skin, stretched from 600 to 300
        assertEquals(Color.GREEN, bitmap.getPixel(150, 275)); // the skin's embedded picture
        // The point (150,150) lies in the halved xInput square, 50..250 by 100..250, yet stays
        // transparent because xInput is not drawn.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(150, 150)); // xInput is not drawn
        RectF clip = new RectF();
        resource.getClipPath().computeBounds(clip, true);
        // The clip scales x by 300/600 and y by 150/600. So x 100..500 becomes 50..250, and y
        // 200..500 becomes 50..125.
        assertEquals(new RectF(50, 50, 250, 125), clip); // scaled to the element's 300 x 150
    }

    @Test
    public void maskWithoutInputStillGivesItsSkin() throws Exception {
        BitmapResource resource = mask("n.svg", "<svg width=\"300\" height=\"300\">"
                + "<g id=\"xSkin\"><rect width=\"300\" height=\"300\" fill=\"#0000ff\"/></g></svg>");
        assertEquals(Color.BLUE, resource.getBitmap().getPixel(150, 150));
        // Without an xInput element there is no clip path, and getClipPath returns null.
        assertNull(resource.getClipPath());
    }

    @Test
    public void maskSkinNestedInGroupsIsDrawn() throws Exception {
        // xSkin sits inside an unnamed group and holds its rect inside another group, so it is
        // found and drawn below the top level.
        BitmapResource resource = mask("g.svg", "<svg width=\"300\" height=\"300\">"
                + "<g><g id=\"xSkin\"><g><rect width=\"300\" height=\"300\" fill=\"#0000ff\"/></g></g></g></svg>");
        assertEquals(Color.BLUE, resource.getBitmap().getPixel(150, 150));
    }

    /** PathElement and PolylineElement draw the svg they write: their fill where the shape is only. */
    @Test
    public void pathAndPolylineDrawTheirShape() {
        PathElement path = new PathElement();
        path.setD("M10 10 L90 10 L90 70 Z");
        PolylineElement polyline = new PolylineElement();
        polyline.setPoints("10,10 90,10 90,70");
        // Both shapes get their style and real size, a red fill at 100 x 80, through the
        // StyledElement setters. Each is then cast to ElementConverter to render.
        for (StyledElement shape : new StyledElement[]{path, polyline}) {
            shape.setStyle("fill:rgb(255,0,0)");
            shape.setRealWidth("100");
            shape.setRealHeight("80");
            Bitmap bitmap = ((ElementConverter) shape).toBitmapResource(null, settings).getBitmap();
            // (80,20) lies inside the triangle 10,10 90,10 90,70, whose diagonal is at y 62.5 for
            // x 80. (20,60) lies below that diagonal, which is at y 17.5 for x 20, so it is
            // outside.
            assertEquals(Color.RED, bitmap.getPixel(80, 20));
            assertEquals(Color.TRANSPARENT, bitmap.getPixel(20, 60));
        }
    }
}
