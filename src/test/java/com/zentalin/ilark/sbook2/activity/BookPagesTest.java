/*
 * Checks page counts and print copies for two products. For work 3051, the page manager adds pages
 * and removes them without going under ten pages, and the editor drops the photo of a removed
 * page. For work 3041, the copy counter starts at one and does not go below it. Labels and
 * counters are read as text through the text helper.
 */
package com.zentalin.ilark.sbook2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.book.edit.BookEditor;

/** J4: pages added and removed within the product's limits, and the copies of a fancy book. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BookPagesTest {

    /**
     * Reads a named view's text; the view must be a TextView or the cast throws.
     */
    private static String text(BookFlow flow, String name) {
        return ((TextView) flow.view(name)).getText().toString();
    }

    @Test
    public void pagesAreAddedAndRemovedButNotBelowTheProductsMinimum() throws Exception {
        BookFlow flow = new BookFlow();
        flow.newBook("3051");
        flow.choosePhotos();
        flow.click("closeContainer");
        BookEditor editor = flow.app.getBookControl();
        // Three photos are selected before any page is touched.
        assertEquals(3, editor.getImageSelectCount());

        flow.click("btnPageManager");
        ViewGroup grid = flow.view("dgv");
        flow.until(() -> grid.getChildCount() == 5);
        flow.click("tooltipContainer");
        // Five cells and a label of 10, and one addPage moves it to 12, so pages change two at a
        // time here.
        assertEquals("10", text(flow, "currentPageLabel"));
        flow.click("addPage");
        assertEquals("12", text(flow, "currentPageLabel"));
        // Two removals from 12: the first goes back to 10, the second is refused at the minimum,
        // so the label stays 10 both times and the grid keeps five cells.
        for (int i = 0; i < 2; i++) {
            flow.tap(grid.getChildAt(0), 0.5f, 0.5f);
            flow.click("removePage");
            assertEquals("10", text(flow, "currentPageLabel"));
        }
        assertEquals(5, grid.getChildCount());
        flow.click("confirm");
        flow.until(() -> flow.top() instanceof Sbook2EditActivity);
        assertEquals(10, editor.getPageCount());
        assertEquals("10", text(flow, "totalPageLabel2"));
        // A removed page held one of the three photos, so the selection falls from 3 to 2.
        assertEquals(2, editor.getImageSelectCount());
    }

    @Test
    public void theCopiesOfAFancyBookAreCountedButNotBelowOne() throws Exception {
        BookFlow flow = new BookFlow();
        flow.newWork("3041", Sbook2AlbumSelectorActivity.class);
        flow.choosePhotos();
        flow.click("closeContainer");
        assertTrue(flow.view("printCntCtrlContainer").isShown());
        // Starts at 1; a remove keeps 1, then +1, +1, −1 gives 2, and the book editor's print
        // count holds the same 2.
        assertEquals("1", text(flow, "print_count_output_box"));
        flow.click("btnRemovePrintCount");
        assertEquals("1", text(flow, "print_count_output_box"));
        flow.click("btnAddPrintCount");
        flow.click("btnAddPrintCount");
        flow.click("btnRemovePrintCount");
        assertEquals("2", text(flow, "print_count_output_box"));
        assertEquals(2, flow.app.getBookControl().getPrintCount());
    }
}
