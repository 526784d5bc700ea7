/*
 * Drives BookEditor for editor 3050 against StubServer. setUp starts the server, makes AsyncTask
 * background work run inline, parses the 3050 sample config and the theme, and points the theme's
 * paths at the server's editor folders. It then builds the editor on a Host activity and runs the
 * structure builder. The tests check the built pages, labels and frame counts, resource jobs
 * reported to Host, placing and removing photos, the page-count limits, skin and theme changes,
 * and the files a save leaves in the temp directory. Work posted to the main looper is finished by
 * idle() after every step that starts it.
 */
package app.book.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.zentalin.ilark.activities.UriParser;
import com.zentalin.ilark.bean.GlobalConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.config.download.task.ResourceDownloadListener;
import app.config.xml.ConfigXmlParser;
import app.config.xml.SampleData;
import app.config.xml.ThemeXmlParser;
import app.constants.AppSettings;
import app.gallery.select.model.PageData;
import app.print.model.BookConfig;
import app.print.model.ImageFrame;
import app.print.model.Skin;
import app.print.model.SkinInfo;
import app.util.SkinPathConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;

/**
 * The book editor (3050) built from the sample config and theme, which a small file server serves
 * from stubs/server/data as the stand-in server does.
 */
@RunWith(RobolectricTestRunner.class)
public class BookEditorTest {

    /** The screen that builds the editor; it hears the resource jobs 0 and 1. */
    public static class Host extends Activity implements ResourceDownloadListener {
        /**
         * Each callback is stored as {caseID, status} in call order, so jobs.get(0) is the first
         * job reported.
         */
        final ArrayList<int[]> jobs = new ArrayList<>();

        @Override
        public void belrarelResourceDonwloadTaskListener(int caseID, int status, Object data) {
            jobs.add(new int[]{caseID, status});
        }
    }

    private Host host;
    private BookEditor editor;

    @Before
    public void setUp() throws Exception {
        StubServer.start(RuntimeEnvironment.getApplication());
        // doInBackground now runs on the calling thread, but results are still posted to the main
        // looper, so idle() must follow each task start.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        GlobalConfig app = (GlobalConfig) RuntimeEnvironment.getApplication();
        app.setEditorNum("3050");
        app.setUrlSchemeParamObj(UriParser.parseUri(Uri.parse("ccfoto://newwork?editortype=3050&storageid=")));
        BookConfig config = new ConfigXmlParser().parse(SampleData.read("editor/config/3050.xml"));
        SkinInfo theme = ThemeXmlParser.parse(SampleData.read("editor/theme.xml"));
        // Rewriting the theme and skin paths to the server's /editor/themes and /editor/skins URLs
        // makes every resource download go to StubServer.
        SkinPathConverter.convertStaticPath(theme, SampleData.server() + "/editor/themes", SampleData.server() + "/editor/skins");
        host = Robolectric.buildActivity(Host.class).setup().get();
        editor = new BookEditor(host, app.getEditorNum(), true, config, theme, null);
        // The structure builder reports job 0. The idle() that follows lets that report reach Host
        // before any test runs.
        editor.runEditStructureBuilder();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes an 800x600 JPEG into the cache directory and returns its absolute path. The editor
     * uses that path as the image's file name, which photoIn compares.
     */
    private String photo(String name) throws Exception {
        File file = new File(host.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns the file name of the photo in the given frame of the given structure, or null while
     * the frame is empty.
     */
    private String photoIn(int page, int frame) {
        ImageFrame imageFrame = editor.getAllEditDataStructres().get(page).getImageFrameList().get(frame);
        return imageFrame.getImage() != null ? imageFrame.getImage().getFileName() : null;
    }

    @Test
    public void buildsTheBookTheThemeSaysAndDownloadsItsResources() {
        GlobalConfig app = (GlobalConfig) RuntimeEnvironment.getApplication();
        assertSame(editor, app.getBookControl());
        ArrayList<PageData> all = editor.getAllEditDataStructres();
        // Eleven structures are built: the cover plus ten inside structures with alternating
        // skins. Those alternate between page1 with one frame and page2 with two.
        assertEquals(11, all.size());
        assertEquals("cover1", all.get(0).getSkinTagObj().getId());
        assertArrayEquals(new String[]{"표지", ""}, editor.getPageLabelArray(0, false));
        assertEquals(1, editor.getPageStartIdx());
        for (int i = 1; i < all.size(); i++) {
            assertTrue(editor.isPage(i));
            assertEquals(i % 2 == 1 ? "page1" : "page2", all.get(i).getSkinTagObj().getId());
            assertEquals(i % 2 == 1 ? 1 : 2, all.get(i).getImageFrameList().size());
        }
        // Labels for an inside index i are 2i-1 and 2i, so index 10 gives 19 and 20, and the ten
        // inside structures give a page count of 20.
        assertArrayEquals(new String[]{"19", "20"}, editor.getPageLabelArray(10, false));
        assertEquals(20, editor.getPageCount());
        // The frame total is 1 on the cover + 5 × 1 on the page1 structures + 5 × 2 on the page2
        // structures = 16.
        assertEquals(16, editor.maxImageSelectCount());
        assertEquals(16, editor.getImgAddRemoveControl().getImageFrameCount());
        assertTrue(editor.isExistTitleMacro());

        // Job 0 with status 0 came from the structure builder in setUp. Job 1 comes from
        // runDefaultThemeResDownload, which stores the skin background, the frame SVG and the icon
        // in their separate directories.
        assertArrayEquals(new int[]{0, 0}, host.jobs.get(0));
        editor.runDefaultThemeResDownload();
        idle();
        assertArrayEquals(new int[]{1, 0}, host.jobs.get(1));
        AppSettings settings = AppSettings.getInstance(host);
        assertTrue(new File(settings.getAbsolute_dir_skins(), "cover1_bg.png").length() > 0);
        assertTrue(new File(settings.getAbsolute_dir_masks(), "frame_circle.svg").length() > 0);
        assertTrue(new File(settings.getAbsolute_dir_icons(), "icon_star.png").length() > 0);
    }

    @Test
    public void photosFillEmptyFramesInSelectionOrderAndRemovingOneFreesItsFrame() throws Exception {
        ImageFrameManager frames = editor.getImgAddRemoveControl();
        ViewPager pager = new ViewPager(host);
        String a = photo("a.jpg"), b = photo("b.jpg"), c = photo("c.jpg"), d = photo("d.jpg");
        for (String path : new String[]{a, b, c}) {
            // Each photo goes into the first empty frame in page order. So a, b and c take frame 0
            // of structures 0, 1 and 2, and structure 2's second frame stays empty.
            assertTrue(frames.addImage(path, false, pager, null, null));
        }
        assertEquals(a, photoIn(0, 0));
        assertEquals(b, photoIn(1, 0));
        assertEquals(c, photoIn(2, 0));
        assertNull(photoIn(2, 1));
        assertEquals(3, editor.getImageSelectCount());

        // Removing b frees frame 0 of structure 1. d then takes that freed frame instead of
        // structure 2's second frame, and it comes third in the image order list, after a and c.
        frames.removeImage(b, pager, null);
        assertNull(photoIn(1, 0));
        assertEquals(2, editor.getImageSelectCount());
        assertTrue(frames.addImage(d, false, pager, null, null));
        assertEquals(d, photoIn(1, 0));
        assertEquals(d, editor.getImageOrderList().get(2).getId());
    }

    @Test
    public void pagesAreAddedAndRemovedWithinTheProductLimits() throws Exception {
        editor.getImgAddRemoveControl().addImage(photo("a.jpg"), false, new ViewPager(host), null, null);
        // addPage returns 0 on success. getPages leaves out the cover, so the count goes from 10
        // to 11 and the new page at index 1 uses skin page1.
        assertEquals(0, editor.addPage(0));
        assertEquals(11, editor.getPages().size());
        assertEquals("page1", editor.getPages().get(1).getSkinTagObj().getId());
        assertArrayEquals(new String[]{"21", "22"}, editor.getPageLabelArray(11, false));
        while (editor.getPages().size() < 30) assertEquals(0, editor.addPage(editor.getPages().size() - 1));
        // At 30 inside pages addPage returns -2. The page count is then 30 × 2 = 60.
        assertEquals(-2, editor.addPage(0));
        assertEquals(60, editor.getPageCount());

        String b = photo("b.jpg");
        ImageFrame frame = editor.getPages().get(0).getImageFrameList().get(0);
        assertTrue(editor.addImage(b, false, frame, null));
        // Removing the page whose frame held b also drops b's selection count to 0.
        assertEquals(0, editor.removePage(0));
        assertEquals(29, editor.getPages().size());
        assertEquals(0, editor.getSelectedImageManager().getMultipleSelectionCount(b));
        while (editor.getPages().size() > 10) assertEquals(0, editor.removePage(0));
        // The lower limit is 10 inside pages. Below it removePage returns -2, leaving the cover
        // plus 10 structures.
        assertEquals(-2, editor.removePage(0));
        assertEquals(11, editor.getAllEditDataStructres().size());
    }

    @Test
    public void aSkinChangeKeepsThePhotosOfThePage() throws Exception {
        PageData page = editor.getPages().get(0);
        String a = photo("a.jpg");
        assertTrue(editor.addImage(a, false, page.getImageFrameList().get(0), null));
        // The second skin of the current page set is page2, which has two frames.
        Skin twoPhotos = editor.frameConfig.getCurrentPageSet().get(1).getSkinTagObj();
        editor.setCurrentPage(page);
        final Object[] result = new Object[1];
        editor.changeSkin(twoPhotos, new TaskListener() {
            public void onTaskStart() { }
            public void onProgressUpdate(int status, int percent, Object data) { }
            public void onTaskComplete(Object data) { result[0] = data; }
        });
        idle();

        // The task completes with 0. Photo a stays in frame 0 and stays selected, the new second
        // frame is empty, and the new skin's background has been downloaded.
        assertEquals(0, result[0]);
        assertEquals("page2", page.getSkinTagObj().getId());
        assertEquals(2, page.getImageFrameList().size());
        assertEquals(a, page.getImageFrameList().get(0).getImage().getFileName());
        assertNull(page.getImageFrameList().get(1).getImage());
        assertTrue(editor.getSelectedImageManager().isSelected(a));
        assertTrue(new File(AppSettings.getInstance(host).getAbsolute_dir_backgrounds(), "bg_cream.png").length() > 0);
    }

    @Test
    public void aThemeChangeTakesTheCoverOfTheMapWhateverTheCaseOfItsType() throws Exception {
        GlobalConfig app = (GlobalConfig) RuntimeEnvironment.getApplication();
        BookConfig config = new ConfigXmlParser().parse(SampleData.read("editor/config/3050.xml"));
        // Only the cover's type attribute is changed to "Cover". The cover must still be found by
        // the theme change, which keeps cover1 while the first inside page takes the twins theme's
        // "twin" skin.
        SkinInfo theme = ThemeXmlParser.parse(SampleData.read("editor/theme.xml")
                .replace("id=\"cover1\" type=\"cover\"", "id=\"cover1\" type=\"Cover\""));
        SkinPathConverter.convertStaticPath(theme, SampleData.server() + "/editor/themes", SampleData.server() + "/editor/skins");
        editor = new BookEditor(host, app.getEditorNum(), true, config, theme, null);
        editor.runEditStructureBuilder();
        idle();

        editor.changeTheme("twins", host);
        idle();
        assertEquals("cover1", editor.getAllEditDataStructres().get(0).getSkinTagObj().getId());
        assertEquals("twin", editor.getPages().get(0).getSkinTagObj().getId());
    }

    @Test
    public void saveStartsTheCartSaveSteps() throws Exception {
        String a = photo("a.jpg");
        editor.getImgAddRemoveControl().addImage(a, false, new ViewPager(host), null, null);
        File temp = new File(AppSettings.getInstance(host).getAbsolute_dir_temp());
        // Registers 100000 total, free and available blocks for the data directory, so StatFs
        // queries made during the save report those figures.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        editor.save(host, completion -> { });
        idle();

        // The photo is copied and every page drawn to a preview; the upload then asks the server.
        assertEquals(1, temp.list((dir, name) -> name.endsWith(".jpg") && !name.endsWith("_preview.jpg")).length);
        // Eleven previews match the eleven structures: the cover plus ten inside structures.
        assertEquals(11, temp.list((dir, name) -> name.endsWith("_preview.jpg")).length);
    }
}
