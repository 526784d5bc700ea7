/*
 * Starts the FancyActivity editor by class name on a loaded 3041 book. It checks page turning,
 * per-page copies, adding and removing pages, a skin change, a crop-screen rotation and saving to
 * the cart. startFancy must run first in each test, because it sets flow, editor and the
 * rendererPager2 pager that label and shown read. Changes on screen are checked by drawing the
 * pager to a bitmap before an action and waiting until a fresh drawing differs. The cart case
 * compares the server's cart page before and after saving.
 */
package com.zentalin.ilark.sbook2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zentalin.ilark.activities.WebBrowserActivity;
import com.zentalin.ilark.views.resource.SkinResourceItem;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.book.edit.BookEditor;
import app.gallery.select.model.PageData;
import app.print.model.ImageElement2;
import app.ui.dialog.DefaultDialog;

/** J5: the fancy book's editor, started by its name on a loaded 3041 book, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FancyActivityTest {

    /**
     * These three fields are set by startFancy and stay null until it has run.
     */
    private BookFlow flow;
    private BookEditor editor;
    private ViewPager pages;

    /** A new fancy book loaded as a user loads it (the shop's link, a photo), then its editor started by name. */
    private void startFancy() throws Exception {
        flow = new BookFlow();
        flow.newWork("3041", Sbook2AlbumSelectorActivity.class);
        flow.choosePhotos();
        flow.click("closeContainer");
        // The editor is opened by its class name once the photos are in the book, not through a
        // button.
        flow.start(FancyActivity.class.getName());
        flow.until(() -> flow.top() instanceof FancyActivity);
        editor = flow.app.getBookControl();
        pages = flow.view("rendererPager2");
    }

    private String label(String name) {
        return ((TextView) flow.view(name)).getText().toString();
    }

    /**
     * The page model behind the pager's current item. It indexes the editor's list, so the pager
     * position and the list must stay aligned.
     */
    private PageData shown() {
        return editor.getAllEditDataStructres().get(pages.getCurrentItem());
    }

    @Test
    public void theArrowsTurnThePagesEachKeepsItsCopiesAndLeavingIsConfirmed() throws Exception {
        startFancy();
        // The book opens on page 1 of 3.
        assertEquals("1", label("tv_current_page"));
        assertEquals("3", label("tv_max_page"));
        Bitmap before = BookFlow.draw(pages);
        flow.click("btn__move_next_page");
        assertEquals("2", label("tv_current_page"));
        assertSame(shown(), editor.getCurrentPage());
        flow.until(() -> !BookFlow.draw(pages).sameAs(before));
        // Copies are kept per page. Two adds on page 2 give 3, page 1 still shows 1 and refuses to
        // go below it, and page 2's stored count stays 3.
        flow.click("btnAddPrintCount");
        flow.click("btnAddPrintCount");
        assertEquals("3", label("print_count_output_box"));
        flow.click("btn__move_pre_page");
        assertEquals("1", label("print_count_output_box"));
        flow.click("btnRemovePrintCount");
        assertEquals("1", label("print_count_output_box"));
        assertEquals(3, editor.getAllEditDataStructres().get(1).getPrintCount(0));

        // Back then leftBtn keeps the editor open; back then rightBtn leaves to
        // Sbook2EditActivity.
        flow.back();
        flow.click("leftBtn");
        assertTrue(flow.top() instanceof FancyActivity);
        flow.back();
        flow.click("rightBtn");
        assertTrue(flow.top() instanceof Sbook2EditActivity);
    }

    @Test
    public void aPageIsAddedRightAfterTheShownOneAndPagesAreRemovedWithinTheProductsLimits() throws Exception {
        startFancy();
        PageData second = editor.getAllEditDataStructres().get(1);
        Bitmap before = BookFlow.draw(pages);
        // From the first page (index 0), an add inserts an empty page right after it and shows it
        // at index 1, pushing the old second page to index 2. The total becomes 4, and a second
        // add is refused with a toast, so 4 is this book's limit.
        flow.click("pageAdd");
        assertEquals("4", label("tv_max_page"));
        assertEquals(1, pages.getCurrentItem());
        assertTrue(shown().getImageList().isEmpty());
        flow.until(() -> !BookFlow.draw(pages).sameAs(before));
        assertSame(second, editor.getAllEditDataStructres().get(2));
        flow.click("pageAdd");
        assertEquals("페이지를 더 이상 추가할 수 없습니다.", ShadowToast.getTextOfLatestToast());

        // Each removal is confirmed with rightBtn, and the total falls 3, 2, 1 while the shown
        // page stays the editor's current page. The fourth removal, at one page, is refused with a
        // toast.
        for (int left = 3; left >= 1; left--) {
            flow.click("pageRemove");
            flow.click("rightBtn");
            assertEquals(String.valueOf(left), label("tv_max_page"));
            assertSame(shown(), editor.getCurrentPage());
        }
        flow.click("pageRemove");
        flow.click("rightBtn");
        assertEquals("페이지를 더 이상 삭제할 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, editor.getAllEditDataStructres().size());
    }

    @Test
    public void aDesignChosenForThePageIsShownThere() throws Exception {
        startFancy();
        Bitmap before = BookFlow.draw(pages);
        flow.click("btnChangeDesing");
        // Waits for SkinActivity with at least two resource entries, then clicks the second.
        flow.until(() -> flow.top() instanceof SkinActivity && ((ViewGroup) flow.view("resourceGroup")).getChildCount() > 1);
        assertTrue(((ViewGroup) flow.view("resourceGroup")).getChildAt(1).performClick());
        // The skins grid sits somewhere under itemsContainer, so skins searches for it. The loop
        // then scans items until the one with id page2 and clicks it.
        flow.until(() -> skins(flow.view("itemsContainer")) != null);
        GridView grid = skins(flow.view("itemsContainer"));
        int other = 0;
        while (!"page2".equals(((SkinResourceItem) grid.getItemAtPosition(other)).getSkinTagObj().getId())) {
            other++;
        }
        grid.performItemClick(grid.getChildAt(other), other, grid.getItemIdAtPosition(other));
        flow.settle();
        flow.click("confirm");
        flow.until(() -> flow.top() instanceof FancyActivity);
        assertEquals("page2", shown().getSkinTagObj().getId());
        flow.until(() -> !BookFlow.draw(pages).sameAs(before));
    }

    /**
     * Depth-first search for the first GridView that is shown and has items. It returns null when
     * there is none, which the caller's wait treats as not ready yet.
     */
    private static GridView skins(View view) {
        if (view instanceof GridView) {
            return view.isShown() && ((GridView) view).getCount() > 0 ? (GridView) view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = skins(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void thePhotoTurnedInTheCropScreenIsShownOnItsPage() throws Exception {
        startFancy();
        ImageElement2 image = shown().getImageFrameList().get(0).getImage();
        // A tap at the page centre opens the photo menu. Rotating right in the crop screen and
        // confirming sets rotate90 on the same image object and redraws the page.
        flow.tap(pages, 0.5f, 0.5f);
        assertTrue(flow.view("photoBottomMenu").isShown());
        Bitmap before = BookFlow.draw(pages);
        flow.click("btnClip");
        flow.until(() -> flow.top() instanceof CropRotateActivity);
        flow.click("btn_rotateRight");
        flow.click("confirm");
        flow.until(() -> flow.top() instanceof FancyActivity);
        assertEquals("rotate90", image.getRotate_flip());
        flow.until(() -> !BookFlow.draw(pages).sameAs(before));
    }

    @Test
    public void theBookIsConfirmedAndSavedToTheCart() throws Exception {
        startFancy();
        // The cart page is fetched from the flow's server before saving, so a change can be seen
        // afterwards.
        String cart = cartPage();
        flow.click("actionNext");
        flow.until(() -> flow.top() instanceof OrderConfirmActivity && "3".equals(label("tv_max_page")));
        // The first upload prompt is dismissed with leftBtn and leaves no dialog. The second is
        // accepted with rightBtn, which saves to the cart and shows the saved-to-cart dialog.
        flow.click("btn_startUpload");
        flow.click("leftBtn");
        assertNull(flow.dialog());
        flow.click("btn_startUpload");
        flow.click("rightBtn");
        flow.until(() -> flow.dialog() instanceof DefaultDialog && "장바구니에 저장되었습니다.".contentEquals(((TextView) flow.view("title")).getText()));
        assertNotEquals(cart, cartPage());
        // leftBtn on the saved dialog opens the web browser screen.
        flow.click("leftBtn");
        flow.until(() -> flow.top() instanceof WebBrowserActivity);
    }

    private String cartPage() throws Exception {
        // Reads the whole page as UTF-8; try-with-resources closes the stream.
        try (InputStream in = new URL(flow.server + "/shop/cart.html").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
