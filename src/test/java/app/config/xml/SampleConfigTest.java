/*
 * Reads the sample server's editor configs and theme through ConfigXmlParser and ThemeXmlParser,
 * and checks the fields the app reads from them. Each config file is named by its editor id, and
 * every URL in it is expected under the base that SampleData.server() returns. The theme case runs
 * SkinPathConverter over the parsed skins, then asks a Skin for its download paths against a
 * parsed config. One case parses inline text so that each attribute has a known value.
 */
package app.config.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zentalin.ilark.bean.PrintSettings;

import java.util.Arrays;

import app.page.message.PageKind;
import app.print.model.BookConfig;
import app.print.model.Dimensions;
import app.print.model.PageTemplate2;
import app.print.model.ResourceSpec;
import app.print.model.Skin;
import app.print.model.SkinInfo;
import app.print.model.TypedEntry;
import app.util.SkinPathConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The stand-in server's configs and theme, read by the app's own parsers.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleConfigTest {

    /**
     * These are the storage URL ids each config must list. Each is expected at the server's /cart/
     * path of the same name.
     */
    private static final String[] STORAGE = {"get_storage_id", "uploadcartimage", "saveCartStartup",
            "saveCartUpdate", "saveCartComplete", "saveCartOk", "openCartFiles"};

    /**
     * Loads editor/config/<editor>.xml from the sample data with the server placeholder already
     * replaced, and parses it.
     */
    private static BookConfig config(String editor) throws Exception {
        return new ConfigXmlParser().parse(SampleData.read("editor/config/" + editor + ".xml"));
    }

    @Test
    public void everyEditorConfigParses() throws Exception {
        String server = SampleData.server();
        for (String editor : new String[]{"3010", "3011", "3030", "3041", "3050", "3051"}) {
            BookConfig config = config(editor);
            // Each config's product id is its editor id with a leading "P", and all six configs
            // share one site id.
            assertEquals(editor, config.getEditor().getId());
            assertEquals("P" + editor, config.getProduct().getId());
            assertEquals("site1", config.getSite().getId());
            for (String id : STORAGE) {
                assertEquals(server + "/cart/" + id, config.getStorage().getUrls().get(id).getCdate());
            }
            // The upload limit is read as an int through getResoultion.
            assertEquals(8000, config.getStorage().getUploadLimit().getResoultion());
            assertEquals(5, config.getOptions().getUrls().get("hello").getTime());
            // The image_ext_limit property's text comes back split into a list of three
            // extensions.
            assertEquals(Arrays.asList("jpg", "jpeg", "png"), property(config, "image_ext_limit"));
        }
    }

    @Test
    public void bookConfigNamesTheThemeAndResources() throws Exception {
        BookConfig config = config("3050");
        String server = SampleData.server();

        // themeXMLUrl and skinsURL are absolute and built on the same server base as the storage
        // URLs.
        assertEquals(server + "/editor/theme.xml", config.themeXMLUrl());
        assertEquals(server + "/editor/skins", config.skinsURL());
        for (String kind : new String[]{"backgrounds", "icons", "masks", "logos"}) {
            assertEquals(server + "/editor/res/" + kind, config.getResourceUrl(kind));
            // For each resource kind, getResourceUrl gives the folder, and the kind's xml URL is
            // photo.xml inside that folder.
            assertEquals(server + "/editor/res/" + kind + "/photo.xml", config.getResource().getUrls().get(kind).getXml());
        }
        assertEquals(20, config.getProduct().getPage().getMin());
        assertEquals(300, config.validPixelsDpi());
        assertEquals(Arrays.asList("1:1", "4:3"), property(config, "aspect_ratio"));
    }

    @Test
    public void printConfigListsItemsWithUnits() throws Exception {
        BookConfig config = config("3010");

        // The print section names its default selection and lists three items whose sizes keep
        // their unit text, in millimetres or in inches.
        assertEquals("P1", config.getPrint().getDef_sel_id());
        assertEquals(3, config.getPrint().getItems().size());
        ResourceSpec first = config.getPrint().getItems().get(0);
        assertEquals("102mmx152mm", first.getSize());
        assertEquals("3mm", first.getDate_fontsize());
        assertEquals("8inchx10inch", config.getPrint().getItems().get(2).getSize());
        // The static parsePrintsPropertyOption builds PrintSettings flags from the parsed config.
        // Here it gives fitting and gloss on and border off.
        PrintSettings settings = ConfigXmlParser.parsePrintsPropertyOption(config);
        assertTrue(settings.isFitting());
        assertTrue(settings.isGloss());
        assertFalse(settings.isBorder());
    }

    @Test
    public void themeGivesSkinsPerSkinsetWithAbsolutePaths() throws Exception {
        String server = SampleData.server();
        SkinInfo theme = ThemeXmlParser.parse(SampleData.read("editor/theme.xml"));
        // Rewrites each skin's sample path to an absolute URL under the themes folder and its xml
        // path to one under the skins folder. The path asserts below depend on this step.
        SkinPathConverter.convertStaticPath(theme, server + "/editor/themes", server + "/editor/skins");

        // The theme has three skinsets. The first is of kind COVER and the second of kind PAGE.
        assertEquals(3, theme.getSkinset().size());
        PageTemplate2 covers = theme.getSkinset().get(0);
        PageTemplate2 pages = theme.getSkinset().get(1);
        assertTrue(covers.isType(PageKind.COVER));
        assertTrue(pages.isType(PageKind.PAGE));
        assertEquals("Pages", pages.getName());
        assertEquals(1, covers.getSkins().size());
        assertEquals(2, pages.getSkins().size());
        Skin two = pages.getSkins().get(1);
        // Each parsed Skin points back to the very skinset object that holds it.
        assertSame(pages, two.getParent());
        assertEquals("page2", two.getId());
        assertEquals(2, two.getFrameCount());
        assertEquals(server + "/editor/themes/page2.png", two.getSample());
        assertEquals(server + "/editor/skins/page2.xml", two.getXml());
        // getXMLFileName gives only the last path part of the xml URL.
        assertEquals("page2.xml", two.getXMLFileName());
        BookConfig config = config("3050");
        // Given a config, the download path and the thumbnail URL come out equal to the converted
        // absolute paths.
        assertEquals(server + "/editor/skins/page2.xml", two.getXMLDownloadPath(config));
        assertEquals(server + "/editor/themes/page2.png", two.getThumbnailFullURL(config, "skin"));
        // The first map in the pages skinset's mapset has id "cover1" and type "cover".
        assertEquals("cover1", pages.getMapset().getMaps().get(0).getId());
        assertEquals("cover", pages.getMapset().getMaps().get(0).getType());
    }

    /** Slips mended in ConfigXmlParser. */
    @Test
    public void encodingsHelloTimeAndSizesReachTheirFields() {
        // The inline text gives two encodings on resources, a hello URL with a time, and a banner
        // URL with width and height. An editor property holds two pipe-separated values.
        BookConfig config = new ConfigXmlParser().parse("<config>"
                + "<resources url_encoding=\"utf-8\" contents_encoding=\"euc-kr\"/>"
                + "<options><url id=\"hello\" time=\"7\">http://h/hello</url>"
                + "<url id=\"banner\" width=\"30\" height=\"40\">http://h/b</url></options>"
                + "<editor id=\"3050\"><property id=\"aspect_ratio\">3:2|16:9</property></editor></config>");

        assertEquals("utf-8", config.getResource().getUrlEncoding());
        assertEquals("euc-kr", config.getResource().getContentsEncoding());
        assertEquals(7, config.getOptions().getUrls().get("hello").getTime());
        // The banner URL is read from getUndefineID_Urls rather than getUrls, with its width and
        // height as ints.
        Dimensions banner = config.getOptions().getUndefineID_Urls().get(0);
        assertEquals(30, banner.getWidth());
        assertEquals(40, banner.getHeight());
        // The pipe splits the property text into "3:2" then "16:9".
        assertEquals(Arrays.asList("3:2", "16:9"), property(config, "aspect_ratio"));
    }

    /**
     * Returns the values of the editor property with the given id. When none matches,
     * assertNotNull on null fails with a message naming the id, so the return after it is not
     * reached.
     */
    private static java.util.List<String> property(BookConfig config, String id) {
        for (TypedEntry entry : config.getEditor().getProperties()) {
            if (id.equals(entry.getId())) {
                return entry.getValues();
            }
        }
        assertNotNull("no property " + id, null);
        return null;
    }
}
