/*
 * Opens the page manager on a new 3050 book with photos chosen, drags one cell onto another with
 * raw touch events, and removes pages. After confirm, it checks the editor's pages.
 * openPageManager must run first: it sets flow, editor and the grid that drag dispatches into, and
 * it waits for ten cells. Page contents are compared as photo lists from
 * BookDesignToolsTest.photos.
 */
package com.zentalin.ilark.sbook2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.book.edit.BookEditor;

/** J4: the page manager's drag reorder and removals, handed back to the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PageManagerTest {

    private BookFlow flow;
    private BookEditor editor;
    private ViewGroup grid;

    private void openPageManager() throws Exception {
        flow = new BookFlow();
        flow.newBook("3050");
        flow.choosePhotos();
        flow.click("closeContainer");
        editor = flow.app.getBookControl();
        flow.click("btnPageManager");
        // Waits for PageManager on top with ten grid cells before taking the grid.
        flow.until(() -> flow.top() instanceof PageManager && ((ViewGroup) flow.view("dgv")).getChildCount() == 10);
        grid = flow.view("dgv");
        flow.click("tooltipContainer");
    }

    /** A finger held on one cell until the grid picks it up, then moved to another and let go. */
    private void drag(View from, View to) {
        // All three events share one down time; the move is stamped 900 ms later and the up 1000
        // ms later. settle after the down gives the grid time to act on the held press.
        // Coordinates are cell centres taken from the cells' positions in the grid.
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from.getLeft() + from.getWidth() / 2f, from.getTop() + from.getHeight() / 2f, 0));
        flow.settle();
        float x = to.getLeft() + to.getWidth() / 2f;
        float y = to.getTop() + to.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
        flow.settle();
    }

    @Test
    public void aPageDraggedToAnotherPlaceStaysThereAfterConfirm() throws Exception {
        openPageManager();
        List<String> first = BookDesignToolsTest.photos(editor.getPages().get(0));
        List<String> second = BookDesignToolsTest.photos(editor.getPages().get(1));
        assertNotEquals(first, second);
        // Moving cell 0 onto cell 2 puts page 1's photos first and page 0's at index 2: the
        // dragged page lands at the target and the page between shifts up.
        drag(grid.getChildAt(0), grid.getChildAt(2));
        flow.click("confirm");
        flow.until(() -> flow.top() instanceof Sbook2EditActivity);
        assertEquals(second, BookDesignToolsTest.photos(editor.getPages().get(0)));
        assertEquals(first, BookDesignToolsTest.photos(editor.getPages().get(2)));
    }

    @Test
    public void thePhotosOfEveryRemovedPageAreUnselected() throws Exception {
        openPageManager();
        int selected = editor.getImageSelectCount();
        // Counts the photos on the first two pages, which are the pages removed when cell 0 is
        // taken out twice.
        int onPages = BookDesignToolsTest.photos(editor.getPages().get(0)).size() + BookDesignToolsTest.photos(editor.getPages().get(1)).size();
        flow.click("addPage");
        flow.click("addPage");
        for (int i = 0; i < 2; i++) {
            flow.tap(grid.getChildAt(0), 0.5f, 0.5f);
            flow.click("removePage");
        }
        flow.click("confirm");
        flow.until(() -> flow.top() instanceof Sbook2EditActivity);
        // The selection falls by exactly the photos on the removed pages; the two added pages hold
        // none.
        assertEquals(selected - onPages, editor.getImageSelectCount());
    }
}
