/*
 * Tests the photo book editor screen through BookFlow: the first-time guide and its do-not-show
 * choice, turning pages by arrows and the page strip, pinch zoom, and editing through tapped
 * elements and the floating menu. edit() builds a new book up to the editor with its guide still
 * showing, and fills the shared flow, editor and pages fields. Pages are checked both in
 * BookEditor's data and on screen, by waiting for the drawn pager to hold enough pixels near one
 * of the device photos' colours. The last test also writes the book title and opens the preview at
 * a chosen spread.
 */
package com.zentalin.ilark.sbook2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.zentalin.ilark.views.ExZoomView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.book.edit.BookEditor;
import app.gallery.select.model.PageData;
import app.print.model.DrawElement;
import app.print.model.ImageFrame;
import app.print.model.TextFrame;
import stubdevice.Touch;

/** J4: the photo book's pages drawn, turned and zoomed, and edited through the menus of what is tapped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BookEditTest {

    /** Colours of the device's photos: the cover's yellow sun, the green of the second, the red of the third. */
    private static final int YELLOW = 0xf8c828;
    private static final int GREEN = 0x187a38;
    private static final int RED = 0x952525;

    private BookFlow flow;
    private BookEditor editor;
    private View pages;

    /**
     * Unlike BookDesignToolsTest, this leaves the guide open, so each test closes it itself.
     */
    private void edit() throws Exception {
        flow = new BookFlow();
        flow.newBook("3050");
        flow.choosePhotos();
        editor = flow.app.getBookControl();
        pages = flow.view("rendererPager2");
    }

    private String label(String name) {
        return ((TextView) flow.view(name)).getText().toString();
    }

    private void stripItem(int position) {
        // Clicks the strip item at the adapter position; a holder that isn't bound yet is null and
        // throws.
        RecyclerView strip = flow.view("pPageNavigationList");
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        flow.settle();
    }

    private void openFloatingMenu() {
        // Taps each FloatingActionButton child that has no id. The ones with ids, fab1 and fab2,
        // are clicked by name afterwards.
        ViewGroup menu = flow.view("floatingMenu");
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof FloatingActionButton && menu.getChildAt(i).getId() == View.NO_ID) {
                flow.tap(menu.getChildAt(i), 0.5f, 0.5f);
            }
        }
    }

    private static String photo(ImageFrame frame) {
        // Gives the file name without directories, or null for an empty frame.
        return frame.getImage() != null ? new File(frame.getImage().getFileName()).getName() : null;
    }

    private TextFrame text(PageData page, String value) {
        for (DrawElement element : page.getDrawTags()) {
            // Returns the first TextFrame whose text equals the value exactly, or null if none
            // does.
            if (element instanceof TextFrame && value.equals(((TextFrame) element).getText().getValue())) {
                return (TextFrame) element;
            }
        }
        return null;
    }

    @Test
    public void theGuideComesFirstThenPagesAreDrawnTurnedByTheArrowsAndTheStripAndZoomed() throws Exception {
        edit();
        assertTrue(flow.view("guideLayerContainer").isShown());
        ((CheckBox) flow.view("checkbox")).setChecked(true);
        flow.click("closeContainer");
        assertFalse(flow.view("guideLayerContainer").isShown());
        assertTrue(flow.app.getSharedPreferences("guidLayer", 0).getBoolean("doNotReShow", false));
        flow.until(() -> BookFlow.share(BookFlow.draw(pages), YELLOW) > 0.02);

        flow.click("nextBtn");
        // After nextBtn the spread shows pages 1 and 2; prevBtn returns to the cover label.
        assertEquals("1", label("frontPageLabel2"));
        assertEquals("2", label("learPageLabel2"));
        flow.until(() -> BookFlow.share(BookFlow.draw(pages), GREEN) > 0.02);
        flow.click("prevBtn");
        assertEquals("표지", label("frontPageLabel2"));

        // Strip position 2 is the spread of pages 3 and 4, whose red photo needs only a 1% share.
        stripItem(2);
        assertEquals("3", label("frontPageLabel2"));
        assertEquals("4", label("learPageLabel2"));
        flow.until(() -> BookFlow.share(BookFlow.draw(pages), RED) > 0.01);
        assertEquals("page2", editor.getCurrentPage().getSkinTagObj().getId());

        // The zoom view is the parent of renderer view 2, and a 2.5 pinch must leave its zoom
        // above 1.
        ExZoomView zoom = (ExZoomView) ((Sbook2EditActivity) flow.top()).getPreviewSlideControl_doubleView().currentRendererView(2).getParent();
        Touch.pinch(pages, 2.5f);
        flow.settle();
        assertTrue(zoom.getZoom() > 1);
    }

    @Test
    public void aTappedPhotoIsReplacedAndRemovedAndAddedTextAndPhotoFramesAreWrittenReorderedAndRemoved() throws Exception {
        edit();
        flow.click("closeContainer");
        stripItem(2);
        PageData page = editor.getCurrentPage();
        ImageFrame left = page.getImageFrameList().get(0);
        assertEquals("IMG_0003.jpg", photo(left));
        flow.until(() -> BookFlow.share(BookFlow.draw(pages), RED) > 0.01);

        // 28% across and 45% down the pager falls on the left page's photo frame, which opens the
        // image controls.
        flow.tap(pages, 0.28f, 0.45f);
        assertTrue(flow.view("imageControlContainer").isShown());
        flow.click("imgChange");
        flow.until(() -> flow.top() instanceof Sbook2SubImageSelector2);
        flow.item("gridview", 2);
        flow.until(() -> flow.top() instanceof Sbook2EditActivity);
        // The same frame object now holds the photo picked at grid position 2.
        assertEquals("IMG_0002.jpg", photo(left));
        flow.click("imgRemove");
        assertNull(photo(left));

        Bitmap before = BookFlow.draw(pages);
        openFloatingMenu();
        flow.click("fab2");
        ((EditText) flow.view("inputText")).setText("Hello book");
        flow.click("yes");
        TextFrame hello = text(page, "Hello book");
        assertTrue(flow.view("textControlContainer").isShown());
        // Adding the text must raise the share of pixels near black (colour 0).
        assertTrue(BookFlow.share(BookFlow.draw(pages), 0) > BookFlow.share(before, 0));
        int at = page.getDrawTags().indexOf(hello);
        flow.click("btnTextRear");
        // btnTextRear moves the text one step back in the draw order, e.g. from index 5 to 4.
        assertEquals(at - 1, page.getDrawTags().indexOf(hello));
        flow.click("btnTextRemove");
        assertNull(text(page, "Hello book"));

        int frames = page.getImageFrameList().size();
        openFloatingMenu();
        flow.click("fab1");
        flow.until(() -> flow.top() instanceof Sbook2SubImageSelector2);
        flow.item("gridview", 1);
        flow.until(() -> flow.top() instanceof Sbook2EditActivity);
        // fab1 appends a new frame at the old frame count, holding the photo picked at grid
        // position 1.
        assertEquals(frames + 1, page.getImageFrameList().size());
        assertEquals("IMG_0001.jpg", photo(page.getImageFrameList().get(frames)));
    }

    @Test
    public void theBookTitleIsWrittenOnTheCoverAndThePreviewShowsTheBook() throws Exception {
        edit();
        flow.click("closeContainer");
        Bitmap before = BookFlow.draw(pages);
        flow.click("bookTitle");
        ((EditText) flow.view("inputTextTitle")).setText("Our trip");
        flow.click("yes");
        assertEquals("Our trip", editor.getBookTitle());
        assertTrue(text(editor.getAllEditDataStructres().get(0), "Our trip") != null);
        // The cover redraws once the title is written.
        assertFalse(BookFlow.draw(pages).sameAs(before));

        stripItem(2);
        flow.click("actionGoPreview");
        flow.until(() -> flow.top() instanceof PreviewActivity);
        // The preview opens on page 3, the spread chosen in the strip.
        assertEquals("3", label("frontPageLabel"));
        flow.until(() -> BookFlow.share(BookFlow.draw(flow.view("bookRendererPager")), RED) > 0.01);
    }
}
