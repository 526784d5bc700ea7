/*
 * Exercises a tapped photo's tools on a new 3050 book: the photo editor's crop, rotate, flip,
 * filter, retouch and opacity, the move screen, the cancel and reset rules, replacing a photo, and
 * the effect screen. tapPhoto builds a fresh flow for each case, selects a spread from the page
 * strip, taps the left photo at 28%/45% of the pager and returns the current page's first frame.
 * openPhotoEditor then enters the editor through btnClip. Results are read back from that frame's
 * ImageElement2 after returning to Sbook2EditActivity, and pager drawings from before and after
 * show whether the page changed.
 */
package com.zentalin.ilark.sbook2.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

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
import app.print.model.DrawElement;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import stubdevice.Touch;

/** J4: the tools of a tapped photo, its editor (crop, rotate, flip, filter, retouch, opacity) and replacing it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PhotoToolsTest {

    /**
     * Both fields are set by tapPhoto.
     */
    private BookFlow flow;
    private View pages;

    /** A new book's spread N (2: the third and fourth pages), the left photo tapped: its menu shows. */
    private ImageFrame tapPhoto(int spread) throws Exception {
        flow = new BookFlow();
        flow.newBook("3050");
        flow.choosePhotos();
        pages = flow.view("rendererPager2");
        flow.click("closeContainer");
        RecyclerView strip = flow.view("pPageNavigationList");
        // The holder for the spread index must be laid out, or findViewHolderForAdapterPosition
        // returns null.
        strip.findViewHolderForAdapterPosition(spread).itemView.performClick();
        flow.settle();
        flow.tap(pages, 0.28f, 0.45f);
        assertTrue(flow.view("imageControlContainer").isShown());
        // The first frame of the current page is the left photo that was tapped.
        return flow.app.getBookControl().getCurrentPage().getImageFrameList().get(0);
    }

    private void openPhotoEditor() {
        flow.click("btnClip");
        // Also waits for the editor's renderer view, which the pinch targets.
        flow.until(() -> flow.top() instanceof ImageEditActivity && flow.view("imageEditorRendererView") != null);
    }

    @Test
    public void thePhotoEditorCropsRotatesFlipsFiltersRetouchesAndFadesThePhotoAndThePageShowsIt() throws Exception {
        ImageElement2 image = tapPhoto(2).getImage();
        // The width string is kept so the crop's change to it can be checked.
        String crop = image.getWidth();
        // Waits until that colour's share of the pager drawing passes 0.01, so the photo has
        // loaded before the baseline drawing.
        flow.until(() -> BookFlow.share(BookFlow.draw(pages), 0x952525) > 0.01); // the photo's red
        Bitmap before = BookFlow.draw(pages);
        openPhotoEditor();

        // A 1.5 pinch crops. Rotate right then flip gives rotate90flipx, and the effect view with
        // id 3 is stored as presets[2] = 3. Brightness 130 is stored as presets[3] = 30, so 100 is
        // the neutral point, and opacity 128 reads back within 0.02 of 0.5.
        Touch.pinch(flow.view("imageEditorRendererView"), 1.5f);
        flow.click("cropRotate");
        flow.click("btn_rotateRight");
        flow.click("btn_changeLeftRight");
        flow.click("effect");
        ViewGroup effects = flow.view("effectColumns");
        assertTrue(effects.findViewById(3).performClick());
        flow.click("retouch");
        ((SeekBar) flow.view("brightnessSeekbar")).setProgress(130);
        flow.click("opacity");
        ((SeekBar) flow.view("opacitySeekbar")).setProgress(128);
        flow.click("confirm");
        flow.until(() -> flow.top() instanceof Sbook2EditActivity);

        assertFalse(crop.equals(image.getWidth()));
        assertEquals("rotate90flipx", image.getRotate_flip());
        assertEquals(3, image.getPresetsVariable()[2]);
        assertEquals(30, image.getPresetsVariable()[3]);
        assertEquals(0.5f, image.getOpacity(), 0.02f);
        assertFalse(BookFlow.draw(pages).sameAs(before));
    }

    @Test
    public void theMoveScreenStartedByNameMovesResizesAndStacksThePhotoOnTheEditorsPage() throws Exception {
        tapPhoto(1);
        // The static currentSelectDrawTag holds the tapped frame; its index in the page's draw
        // list is its layer.
        DrawElement frame = BookEditor.currentSelectDrawTag;
        List<DrawElement> drawn = flow.app.getBookControl().getCurrentPage().getDrawTags();
        int layer = drawn.indexOf(frame);
        RectF before = place(frame);
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is queued into loads instead of running, so it runs only when the test
        // calls it below.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        flow.start(ObjectTransformActivity.class.getName());
        View page = ((ViewGroup) flow.view("rendererContainer")).getChildAt(0);
        loads.forEach(Runnable::run); // the page's photos load after its first surface, as when loading takes longer than a frame
        flow.settle();

        // A drag right by a tenth of the page width at half height, then a 1.4 pinch. The centre
        // must move more than 10 units right with y within 1, the width must grow past 1.05 times,
        // and btnFront_portrait raises the frame one layer.
        Touch.drag(page, 0.28f, 0.5f, 0.38f, 0.5f);
        Touch.pinch(page, 1.4f);
        flow.click("btnFront_portrait");
        flow.click("confirm");
        flow.until(() -> flow.top() instanceof Sbook2EditActivity);

        RectF after = place(frame);
        assertTrue(after.centerX() > before.centerX() + 10);
        assertEquals(before.centerY(), after.centerY(), 1);
        assertTrue(after.width() > before.width() * 1.05f);
        assertEquals(layer + 1, drawn.indexOf(frame));
    }

    /**
     * Builds the element's rectangle from its string x, y, width and height; Float.parseFloat
     * throws NumberFormatException on text that is not a number.
     */
    private static RectF place(DrawElement element) {
        float x = Float.parseFloat(element.getX()), y = Float.parseFloat(element.getY());
        return new RectF(x, y, x + Float.parseFloat(element.getWidth()), y + Float.parseFloat(element.getHeight()));
    }

    @Test
    public void whatIsDoneInThePhotoEditorIsDroppedWhenItIsLeftWithoutConfirming() throws Exception {
        ImageElement2 image = tapPhoto(2).getImage();
        String rotateFlip = image.getRotate_flip();
        // The presets are cloned, so an in-place change to the image's array would still show in
        // the comparison.
        int[] presets = image.getPresetsVariable().clone();
        openPhotoEditor();
        flow.click("cropRotate");
        flow.click("btn_rotateRight");
        flow.click("retouch");
        ((SeekBar) flow.view("brightnessSeekbar")).setProgress(130);
        flow.click("actionPrev");
        flow.until(() -> flow.top() instanceof Sbook2EditActivity);
        assertEquals(rotateFlip, image.getRotate_flip());
        assertArrayEquals(presets, image.getPresetsVariable());
    }

    @Test
    public void aResetIsKeptOnlyWhenConfirmed() throws Exception {
        ImageElement2 image = tapPhoto(2).getImage();
        openPhotoEditor();
        // Confirmed autoRetouch sets psFilter[1] to 1. A reset left through actionPrev keeps 1; a
        // confirmed reset sets 0.
        flow.click("autoRetouch");
        flow.click("cropRotate");
        flow.click("btn_rotateRight");
        flow.click("confirm");
        flow.until(() -> flow.top() instanceof Sbook2EditActivity);
        assertEquals(1, image.getPsFilter()[1]);

        openPhotoEditor();
        flow.click("resetButton");
        flow.click("actionPrev");
        flow.until(() -> flow.top() instanceof Sbook2EditActivity);
        assertEquals(1, image.getPsFilter()[1]);

        openPhotoEditor();
        flow.click("resetButton");
        flow.click("confirm");
        flow.until(() -> flow.top() instanceof Sbook2EditActivity);
        assertEquals(0, image.getPsFilter()[1]);
    }

    @Test
    public void choosingTheFramesOwnPhotoAgainIsRefusedAndCancellingKeepsIt() throws Exception {
        ImageFrame frame = tapPhoto(2);
        ImageElement2 image = frame.getImage();
        flow.click("imgChange");
        flow.until(() -> flow.top() instanceof Sbook2SubImageSelector2);
        // Item 3 is the frame's own photo: the refusal toast shows and the selector stays on top,
        // and cancel keeps the very same image object.
        flow.item("gridview", 3);
        assertEquals("같은 사진 입니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(flow.top() instanceof Sbook2SubImageSelector2);
        flow.click("actionCancel");
        flow.until(() -> flow.top() instanceof Sbook2EditActivity);
        assertSame(image, frame.getImage());
    }

    @Test
    public void anEmptyFramesPhotoEditorSaysThereIsNoPhotoAndCloses() throws Exception {
        tapPhoto(2);
        // After imgRemove the frame is empty, so tapping it opens the picker. Two backs return to
        // the editor with the photo menu still shown, and btnClip stays in the editor with the
        // toast saying the selected object is not an image.
        flow.click("imgRemove");
        flow.tap(pages, 0.28f, 0.45f);
        flow.until(() -> flow.top() instanceof Sbook2SubImageSelector2);
        flow.back();
        flow.back();
        flow.until(() -> flow.top() instanceof Sbook2EditActivity);
        assertTrue(flow.view("imageControlContainer").isShown());
        flow.click("btnClip");
        flow.until(() -> flow.top() instanceof Sbook2EditActivity);
        assertEquals("현재 선택된 객체가 이미지가 아님.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEffectScreenStartedByNameSavesABrightnessTurnedBackToNone() throws Exception {
        ImageElement2 image = tapPhoto(2).getImage();
        flow.start(ImgEffectActivity.class.getName());
        flow.until(() -> flow.top() instanceof ImgEffectActivity && flow.view("brightnessSeekbar") != null);
        flow.click("retouch");
        SeekBar brightness = flow.view("brightnessSeekbar");
        // Following the 130 → 30 rule, moving to 130 and back to 100 must store 0, the same as
        // untouched.
        brightness.setProgress(130);
        brightness.setProgress(100);
        flow.click("confirm");
        flow.until(() -> flow.top() instanceof Sbook2EditActivity);
        assertEquals(0, image.getPresetsVariable()[3]);
    }
}
