/*
 * Walks the photo picker from the album grid through an album's photo grid and the large view into
 * the editor, then checks which file landed in which page frame. The first case takes photos from
 * album 0 (four photos) and album 1 (three photos), answers every low-quality prompt with yes, and
 * expects the choice order to fill frames page by page. The second case uses work 3030, where
 * chosen photos go to the image locker strip while the book pager stays hidden.
 */
package com.zentalin.ilark.sbook2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.book.edit.BookEditor;
import app.gallery.select.model.PageData;
import app.print.model.ImageFrame;

/** J3: photos chosen from the device's albums, with the low-quality confirm, the large view and the image locker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ChoosePhotosTest {

    /**
     * Returns only the file name of the photo in a page's frame, or null when the frame is empty;
     * an out-of-range page or frame index throws from the list.
     */
    private static String photoIn(BookEditor editor, int page, int frame) {
        ImageFrame imageFrame = editor.getAllEditDataStructres().get(page).getImageFrameList().get(frame);
        return imageFrame.getImage() != null ? new File(imageFrame.getImage().getFileName()).getName() : null;
    }

    private static String count(BookFlow flow) {
        return ((TextView) flow.view("currentSelectCnt")).getText().toString();
    }

    @Test
    public void photosFromTwoAlbumsAndTheLargeViewFillTheBookInOrder() throws Exception {
        BookFlow flow = new BookFlow();
        flow.newBook("3050");
        AdapterView<?> albums = flow.view("albumGrid");
        assertEquals(2, albums.getCount());

        flow.item("albumGrid", 0);
        flow.until(() -> ((AdapterView<?>) flow.view("gridview")).getCount() == 4);
        // Confirming with nothing chosen shows the ask-for-a-photo toast and leaves the sub-image
        // selector on top.
        flow.click("confirm");
        assertEquals("사진을 선택해 주세요.", ShadowToast.getTextOfLatestToast());
        assertTrue(flow.top() instanceof Sbook2SubImageSelectorActivity);

        flow.item("gridview", 0);
        // Tapping photo 0 raises confirm dialogs with a yes button. The loop answers each one
        // until none is left, and at least one must have appeared before the counter reads 3.
        int asked = 0;
        while (flow.dialog() != null && flow.view("yes") != null) {
            asked++;
            flow.click("yes");
        }
        assertTrue(asked > 0);
        assertEquals("3", count(flow));

        flow.click("actionPrev");
        flow.until(() -> flow.top() instanceof Sbook2AlbumSelectorActivity);
        flow.item("albumGrid", 1);
        flow.until(() -> ((AdapterView<?>) flow.view("gridview")).getCount() == 3);
        AdapterView<?> grid = flow.view("gridview");
        // The long-click listener is called directly for item 2 to open the large view. Its
        // confirm selects that photo and raises the count from 3 to 4.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 2);
        flow.until(() -> flow.top() instanceof ImageLargeViewSelectorActivity);
        flow.click("confirm");
        flow.until(() -> flow.top() instanceof Sbook2SubImageSelectorActivity);
        assertEquals("4", count(flow));

        flow.click("confirm");
        flow.click("rightBtn");
        flow.until(() -> flow.top() instanceof Sbook2EditActivity);
        BookEditor editor = flow.app.getBookControl();
        // Frames fill in choice order: IMG_0001 to IMG_0003 take the first frame of pages 0 to 2,
        // and the large-view pick IMG_0102 takes page 2's second frame.
        assertEquals("IMG_0001.jpg", photoIn(editor, 0, 0));
        assertEquals("IMG_0002.jpg", photoIn(editor, 1, 0));
        assertEquals("IMG_0003.jpg", photoIn(editor, 2, 0));
        assertEquals("IMG_0102.jpg", photoIn(editor, 2, 1));
    }

    @Test
    public void aTemplateShowsTheChosenPhotosInTheImageLockerAndIsFilledWithThem() throws Exception {
        BookFlow flow = new BookFlow();
        flow.newWork("3030", Sbook2AlbumSelectorActivity.class);
        flow.item("albumGrid", 1);
        flow.until(() -> ((AdapterView<?>) flow.view("gridview")).getCount() == 3);
        RecyclerView locker = flow.view("imageLocker");
        assertTrue(locker.isShown());
        // While the locker is shown, the book renderer pager is GONE.
        assertEquals(View.GONE, flow.view("bookRendererPager").getVisibility());

        flow.item("gridview", 2);
        // One tap on item 2 puts exactly one entry in the locker; confirm then builds a single
        // page holding that photo.
        assertEquals(1, locker.getAdapter().getItemCount());
        flow.click("confirm");
        flow.until(() -> flow.top() instanceof Sbook2EditActivity);
        ArrayList<PageData> pages = flow.app.getBookControl().getAllEditDataStructres();
        assertEquals(1, pages.size());
        assertEquals("IMG_0102.jpg", photoIn(flow.app.getBookControl(), 0, 0));
    }
}
