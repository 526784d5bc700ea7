/*
 * Drives a new book from creation through the theme screen into the album picker. It then checks
 * the editor's page structures, a downloaded skin file and the session cookie. Two more cases
 * start the theme screen with no book loaded and cancel at the theme step. The main case is
 * ordered: the sample image must have a drawable before the tap, and the album selector must be on
 * top before the editor is read.
 */
package com.zentalin.ilark.sbook2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.zentalin.ccfoto.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.book.edit.BookEditor;
import app.connection.ConnectionManager;
import app.constants.AppSettings;

/** J1 and J2: a new photo book loads its config, theme and resources, asks for the theme first and keeps the session. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BookLoadTest {

    @Test
    public void aNewBookAsksForTheThemeThenBuildsItsPagesDownloadsTheirFilesAndKeepsTheSession() throws Exception {
        BookFlow flow = new BookFlow();
        flow.newWork("3050", ThemeSelectActivity.class);
        ViewPager themePager = flow.view("themePager");
        ImageView sample = themePager.getChildAt(0).findViewById(R.id.themeView);
        // Waits until the first theme page's image has a drawable, so the tap that picks the theme
        // comes after its resources are shown.
        flow.until(() -> sample.getDrawable() != null);

        flow.tap(themePager, 0.5f, 0.5f);
        flow.click("rightBtn");
        flow.until(() -> flow.top() instanceof Sbook2AlbumSelectorActivity);

        BookEditor editor = flow.app.getBookControl();
        assertEquals(BookEditor.class, editor.getClass());
        // Eleven page structures are expected for this work. The first carries the cover1 skin,
        // whose background file must exist with a non-zero length in the skins directory.
        assertEquals(11, editor.getAllEditDataStructres().size());
        assertEquals("cover1", editor.getAllEditDataStructres().get(0).getSkinTagObj().getId());
        assertTrue(new File(AppSettings.getInstance(flow.app).getAbsolute_dir_skins(), "cover1_bg.png").length() > 0);
        // The cookie is read for the connection's URL; a session cookie must still be present
        // after the load.
        String cookies = CookieManager.getInstance().getCookie(ConnectionManager.getmConnectionInfo().getmUrl());
        assertNotNull(cookies);
        assertTrue(cookies, cookies.contains("session="));
    }

    @Test
    public void theThemeScreenRestoredWithoutABookOpensWithNoThemes() throws Exception {
        // As after the process was ended in the background: the host starts the screen again, no book is loaded.
        ThemeSelectActivity screen = Robolectric.buildActivity(ThemeSelectActivity.class).setup().get();
        // The screen must set up without a book and show a theme list with zero items.
        assertEquals(0, ((ListView) screen.findViewById(R.id.themeListView)).getCount());
    }

    @Test
    public void cancellingTheThemeEndsTheLoad() throws Exception {
        BookFlow flow = new BookFlow();
        flow.newWork("3050", ThemeSelectActivity.class);
        // Back on the theme screen, then rightBtn, must end the load; the test finishes once
        // flow::closed holds.
        flow.back();
        flow.click("rightBtn");
        flow.until(flow::closed);
    }
}
