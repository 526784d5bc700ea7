/*
 * Tests the photo book editor's design screens: skins, layouts, backgrounds, colours, icons and
 * themes. Each test calls editFirstPages, which fills the shared flow, editor and pages fields. It
 * then opens a design screen from the editor and picks from a resource group's grid through group,
 * items and pick. After confirming or going back, it waits for the editor to return and checks the
 * page data in BookEditor. Where the change should be visible, it waits until the drawn pager
 * differs from a bitmap taken earlier. Some tests also check what is refused: confirming with
 * nothing chosen, editing the cover's background and reapplying the current theme.
 */
package com.zentalin.ilark.sbook2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.views.resource.SkinResourceItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.book.edit.BookEditor;
import app.ui.dialog.ColorPickerDialog;
import app.gallery.select.model.PageData;
import app.print.model.DrawElement;
import app.print.model.ImageElement2;

/** J4: the design tools of the photo book's editor, each screen's choice shown on the page it was made for. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BookDesignToolsTest {

    /**
     * Set by editFirstPages; every test calls it before any helper that reads these fields.
     */
    private BookFlow flow;
    private BookEditor editor;
    private View pages;

    /** The editor of a new photo book, its guide closed, on pages 1 and 2. */
    private void editFirstPages() throws Exception {
        flow = new BookFlow();
        flow.newBook("3050");
        flow.choosePhotos();
        flow.click("closeContainer");
        flow.click("nextBtn");
        editor = flow.app.getBookControl();
        pages = flow.view("rendererPager2");
    }

    /** The grid of a resource screen's chosen group, once it lists something. */
    private GridView items() {
        // A showing dialog also holds this back, so the grid is only returned once no dialog is
        // up.
        flow.until(() -> grid(flow.view("itemsContainer")) != null && flow.dialog() == null);
        return grid(flow.view("itemsContainer"));
    }

    /**
     * Depth-first search for the first shown GridView with items. A GridView that is hidden or
     * empty returns null without its children being searched, and the search moves on to its
     * siblings.
     */
    private static GridView grid(View view) {
        if (view instanceof GridView) {
            return view.isShown() && ((GridView) view).getCount() > 0 ? (GridView) view : null;
        }
        // The instanceof check in the condition makes a plain view fall through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void group(int index) {
        // The assertion fails if the group's tab has no click handler.
        assertTrue(((ViewGroup) flow.view("resourceGroup")).getChildAt(index).performClick());
        flow.settle();
    }

    private void pick(GridView grid, int position) {
        // getChildAt(position) takes the first visible row to be position 0, unlike BookFlow.item,
        // which subtracts the first visible position.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        flow.settle();
    }

    /**
     * File names in the page's image order, so comparing two lists also checks that the order is
     * kept.
     */
    static List<String> photos(PageData page) {
        List<String> names = new ArrayList<>();
        for (ImageElement2 image : page.getImageList()) {
            names.add(image.getFileName());
        }
        return names;
    }

    private String label(String name) {
        return ((TextView) flow.view(name)).getText().toString();
    }

    private void backToEditor() {
        flow.until(() -> flow.top() instanceof Sbook2EditActivity);
    }

    @Test
    public void aDesignChosenForAPageIsShownThereAfterConfirm() throws Exception {
        editFirstPages();
        // Index 1 is the first inner page; index 0 is the cover.
        PageData page = editor.getAllEditDataStructres().get(1);
        String before = page.getSkinTagObj().getId();
        Bitmap drawn = BookFlow.draw(pages);
        flow.click("skin");
        flow.until(() -> flow.top() instanceof SkinActivity);
        items();
        // On the skin screen, nextBtn moves the label from page 1 to page 3 and prevBtn moves it
        // back.
        flow.click("nextBtn");
        assertEquals("3", label("frontPageLabel"));
        flow.click("prevBtn");
        assertEquals("1", label("frontPageLabel"));

        group(1);
        GridView grid = items();
        // Finds the first design whose id differs from the page's current one; this needs the
        // group to hold at least one other design.
        int other = 0;
        while (before.equals(((SkinResourceItem) grid.getItemAtPosition(other)).getSkinTagObj().getId())) {
            other++;
        }
        String chosen = ((SkinResourceItem) grid.getItemAtPosition(other)).getSkinTagObj().getId();
        pick(grid, other);
        flow.click("confirm");
        backToEditor();
        assertEquals(chosen, editor.getAllEditDataStructres().get(1).getSkinTagObj().getId());
        // Waits until the redrawn pager differs from the bitmap taken before the skin screen
        // opened.
        flow.until(() -> !BookFlow.draw(pages).sameAs(drawn));
    }

    @Test
    public void aDesignTriedAndCancelledLeavesThePageToLaterEdits() throws Exception {
        editFirstPages();
        PageData page = editor.getAllEditDataStructres().get(1);
        String before = page.getSkinTagObj().getId();
        int elements = page.getDrawTags().size();
        flow.click("skin");
        flow.until(() -> flow.top() instanceof SkinActivity);
        items();
        group(1);
        GridView grid = items();
        // Picks item 0 unless it is already the page's design, then item 1.
        pick(grid, before.equals(((SkinResourceItem) grid.getItemAtPosition(0)).getSkinTagObj().getId()) ? 1 : 0);
        // Going back instead of confirming must leave the skin unchanged.
        flow.back();
        backToEditor();
        assertEquals(before, editor.getAllEditDataStructres().get(1).getSkinTagObj().getId());

        // An icon added afterwards shows the editor still edits that page, with exactly one more
        // draw element.
        flow.click("fab3");
        flow.until(() -> flow.top() instanceof IconActivity);
        pick(items(), 0);
        backToEditor();
        assertEquals(elements + 1, editor.getAllEditDataStructres().get(1).getDrawTags().size());
    }

    @Test
    public void aLayoutChosenForAPageGivesItsFramesThePagesPhotos() throws Exception {
        editFirstPages();
        PageData page = editor.getAllEditDataStructres().get(1);
        List<String> photos = photos(page);
        // The page starts with one photo frame, so the two-frame layout must keep its photos in
        // the same order.
        assertEquals(1, page.getImageFrameList().size());
        flow.click("layout");
        flow.until(() -> flow.top() instanceof LayoutActivity && ((ViewGroup) flow.view("resourceGroup")).getChildCount() > 1);
        group(1);
        GridView grid = items();
        int two = 0;
        // Finds the first layout in the group with exactly two frames; this needs the group to
        // hold one.
        while (((SkinResourceItem) grid.getItemAtPosition(two)).getSkinTagObj().getFrameCount() != 2) {
            two++;
        }
        pick(grid, two);
        flow.click("confirm");
        backToEditor();
        // Reads the page from the editor again, so the checks see whatever object now sits at
        // index 1.
        page = editor.getAllEditDataStructres().get(1);
        assertEquals(2, page.getImageFrameList().size());
        assertEquals(photos, photos(page));
    }

    @Test
    public void aBackgroundImageAndItsOpacityAreShownOnThePageAfterConfirm() throws Exception {
        editFirstPages();
        Bitmap drawn = BookFlow.draw(pages);
        flow.click("background");
        flow.until(() -> flow.top() instanceof ChangeBackgroundActivity);
        items();
        group(1);
        // Picks the first image of the first image group, which the test expects to be
        // bg_green.png.
        pick(items(), 0);
        ViewGroup groups = flow.view("resourceGroup");
        // The second-to-last group is the one that holds the opacity seekbar.
        group(groups.getChildCount() - 2);
        SeekBar opacity = flow.view("opacitySeekbar");
        // Progress 40 gives the 0.4 opacity checked below, within 0.01.
        opacity.setProgress(40);
        flow.click("confirm");
        backToEditor();

        PageData page = editor.getAllEditDataStructres().get(1);
        assertEquals("bg_green.png", page.getBackgroundFileName());
        assertEquals(0.4f, page.getBackground(2).getOpacity(), 0.01f);
        flow.until(() -> !BookFlow.draw(pages).sameAs(drawn));
    }

    @Test
    public void aColourFromTheColourPickerBecomesThePagesBackground() throws Exception {
        editFirstPages();
        flow.click("background");
        flow.until(() -> flow.top() instanceof ChangeBackgroundActivity);
        items();
        ViewGroup groups = flow.view("resourceGroup");
        // The last group holds the colour grid.
        group(groups.getChildCount() - 1);
        RecyclerView colours = flow.view("colorGridView");
        // Waits until the first colour's view holder is bound, since clicking needs its view.
        flow.until(() -> colours.findViewHolderForAdapterPosition(0) != null);
        // The bitmap is taken only now, so the comparison shows the colour and not the group
        // switch.
        Bitmap drawn = BookFlow.draw(pages);
        ((ColorPickerDialog.ColorViewHolder) colours.findViewHolderForAdapterPosition(0)).getColorView().performClick();
        flow.settle();
        flow.click("confirm");
        backToEditor();

        PageData page = editor.getAllEditDataStructres().get(1);
        assertTrue(page.isColorBackground());
        // A colour background leaves no image background at index 2.
        assertEquals(null, page.getBackground(2));
        flow.until(() -> !BookFlow.draw(pages).sameAs(drawn));
    }

    @Test
    public void anIconChosenIsAddedToThePage() throws Exception {
        editFirstPages();
        PageData page = editor.getCurrentPage();
        int elements = page.getDrawTags().size();
        flow.click("fab3");
        flow.until(() -> flow.top() instanceof IconActivity);
        pick(items(), 1);
        backToEditor();
        // The icon is appended, so it sits at the old element count, the end of the list.
        assertEquals(elements + 1, page.getDrawTags().size());
        DrawElement icon = page.getDrawTags().get(elements);
        assertEquals("icon_dot.png", ((ImageElement2) icon).getFileName());
    }

    @Test
    public void theIconScreenLeftWhileItsIconsLoadLeavesTheEditorRunning() throws Exception {
        editFirstPages();
        List<Runnable> loads = new ArrayList<>();
        // Queues every AsyncTask body instead of running it, so the icon load is still pending
        // while the dialog is cancelled and the screen is left.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        flow.click("fab3");
        flow.until(() -> flow.top() instanceof IconActivity && flow.dialog() != null);
        flow.dialog().cancel();
        flow.back();
        // Runs a copy, since a task run here could add more tasks to loads while it is being
        // iterated. The results arrive after the icon screen has closed, and the editor must still
        // be on top.
        new ArrayList<>(loads).forEach(Runnable::run);
        flow.settle();
        assertTrue(flow.top() instanceof Sbook2EditActivity);
    }

    /** The sample pager of the theme screen's row N, once the themes are listed. */
    private ViewPager theme(int row) {
        ListView themes = flow.view("themeListView");
        // Waits until the list shows exactly two rows.
        flow.until(() -> themes.getChildCount() == 2);
        return themes.getChildAt(row).findViewById(R.id.themePager);
    }

    @Test
    public void anotherThemeGivesEveryPageItsSkins() throws Exception {
        editFirstPages();
        List<String> photos = photos(editor.getPages().get(0));
        Bitmap drawn = BookFlow.draw(pages);
        flow.click("theme");
        flow.until(() -> flow.top() instanceof ThemeChangeActivity);
        // The nextBtn next to row 0's pager turns that sample to item 1.
        assertTrue(((View) theme(0).getParent()).findViewById(R.id.nextBtn).performClick());
        assertEquals(1, theme(0).getCurrentItem());
        // Tapping row 1's sample chooses the second theme, and rightBtn applies it.
        flow.tap(theme(1), 0.5f, 0.5f);
        flow.click("rightBtn");
        backToEditor();
        // After the theme change the page set id is "twins", every page's skin is "twin", and the
        // first page keeps its photos.
        flow.until(() -> "twins".equals(editor.getCurrentPagesetId()));
        for (PageData page : editor.getPages()) {
            assertEquals("twin", page.getSkinTagObj().getId());
        }
        assertEquals(photos, photos(editor.getPages().get(0)));
        flow.until(() -> !BookFlow.draw(pages).sameAs(drawn));
    }

    @Test
    public void confirmingWithNothingChosenOrOnTheCoverChangesNothing() throws Exception {
        editFirstPages();
        PageData page = editor.getCurrentPage();
        int elements = page.getDrawTags().size();
        flow.click("fab3");
        flow.until(() -> flow.top() instanceof IconActivity);
        items();
        // Confirming with no icon picked must add no element.
        flow.click("confirm");
        backToEditor();
        assertEquals(elements, page.getDrawTags().size());

        // prevBtn moves to the cover, where the background screen is refused with a toast and the
        // editor stays on top.
        flow.click("prevBtn");
        String cover = editor.getAllEditDataStructres().get(0).getBackgroundFileName();
        flow.click("background");
        backToEditor();
        assertEquals("페이지만 변경할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(cover, editor.getAllEditDataStructres().get(0).getBackgroundFileName());

        flow.click("theme");
        flow.until(() -> flow.top() instanceof ThemeChangeActivity);
        // Tapping row 0, the theme already applied, only shows a toast and stays on the theme
        // screen.
        flow.tap(theme(0), 0.5f, 0.5f);
        assertEquals("이미 적용된 테마 입니다. ", ShadowToast.getTextOfLatestToast());
        assertTrue(flow.top() instanceof ThemeChangeActivity);
    }
}
