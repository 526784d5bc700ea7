package com.zentalin.ilark.sbook2.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import stubdevice.Touch;

/** J4: the tools of a tapped photo, its editor (crop, rotate, flip, filter, retouch, opacity) and replacing it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PhotoToolsTest {

    private BookFlow flow;
    private View pages;

    /** A new book's third and fourth pages, the left photo tapped: its menu shows. */
    private ImageFrame tapPhoto() throws Exception {
        flow = new BookFlow();
        flow.newBook("3050");
        flow.choosePhotos();
        pages = flow.view("rendererPager2");
        flow.click("closeContainer");
        RecyclerView strip = flow.view("pPageNavigationList");
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        flow.settle();
        flow.tap(pages, 0.28f, 0.45f);
        assertTrue(flow.view("imageControlContainer").isShown());
        return flow.app.getBookControl().getCurrentPage().getImageFrameList().get(0);
    }

    private void openPhotoEditor() {
        flow.click("btnClip");
        flow.until(() -> flow.top() instanceof ImageEditActivity && flow.view("imageEditorRendererView") != null);
    }

    @Test
    public void thePhotoEditorCropsRotatesFlipsFiltersRetouchesAndFadesThePhotoAndThePageShowsIt() throws Exception {
        ImageElement2 image = tapPhoto().getImage();
        String crop = image.getWidth();
        flow.until(() -> BookFlow.share(BookFlow.draw(pages), 0x952525) > 0.01); // the photo's red
        Bitmap before = BookFlow.draw(pages);
        openPhotoEditor();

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
    public void whatIsDoneInThePhotoEditorIsDroppedWhenItIsLeftWithoutConfirming() throws Exception {
        ImageElement2 image = tapPhoto().getImage();
        String rotateFlip = image.getRotate_flip();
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
    public void choosingTheFramesOwnPhotoAgainIsRefusedAndCancellingKeepsIt() throws Exception {
        ImageFrame frame = tapPhoto();
        ImageElement2 image = frame.getImage();
        flow.click("imgChange");
        flow.until(() -> flow.top() instanceof Sbook2SubImageSelector2);
        flow.item("gridview", 3);
        assertEquals("같은 사진 입니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(flow.top() instanceof Sbook2SubImageSelector2);
        flow.click("actionCancel");
        flow.until(() -> flow.top() instanceof Sbook2EditActivity);
        assertSame(image, frame.getImage());
    }

    @Test
    public void anEmptyFramesPhotoEditorSaysThereIsNoPhotoAndCloses() throws Exception {
        tapPhoto();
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
}
