/*
 * Edits the image frames of the book in a pager, one page per frame, with each page's
 * EditImageRendererView bound to a CropImageView cached per position. onCreate finds the views and
 * wires the toolbar, then posts init so the pager has been laid out before pages are built. init
 * hands BookEditor's frames to the adapter, moves to the selected frame and creates the
 * EffectPanel. The rendererView field tracks the current page's renderer, and the EffectPanel
 * callbacks and the rotate buttons are forwarded to it; a page change rebinds it and resets the
 * panel for that frame's image. Confirm saves the adapter's cached CropImageViews and returns
 * RESULT_OK, and onDestroy releases the panel, the current bitmap and the adapter's maps.
 */
package com.zentalin.ilark.sbook2.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.imageadd.EffectPanel;
import com.zentalin.ilark.sbook2.activity.imageadd.EditControlsView;
import com.zentalin.ilark.sbook2.activity.imageadd.ToolbarResizer;
import com.zentalin.ilark.sbook2.view.EditImageRendererView;
import com.zentalin.ilark.sbook2.view.SwifeViewPager;

import app.print.model.DrawElement;
import app.print.model.ImageFrame;
import app.print.model.ImageElement2;
import app.ui.dialog.TooltipHelper;
import app.book.edit.BookEditor;
import app.book.edit.CropImageView;
import app.book.cart.AnimationHelper;
import app.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Edits the image frame that is currently selected in BookEditor. Every image frame of the book
 * gets one pager page. As the EditControlsView, this activity routes EffectPanel controls to
 * whichever page renderer is current.
 */
public class ImageEditActivity extends AppCompatActivity implements EditControlsView {

    //bottom menu group
    private LinearLayout bottomMenuGroupContainer;
    /**
     * The five bottom-menu tabs; sortBottomMenuList re-adds them to bottomMenuGroupContainer in
     * this declared order.
     */
    private TextView cropRotateView, autoRetouchView, retouchView, effectView, opacityView;

    private LinearLayout effectContainer, retouchContainer, opacityContainer;
    private LinearLayout effectColumns;
    private SeekBar brightnessSeekBar, contrastSeekBar, saturationSeekBar;
    /**
     * Renderer of the current pager page; every set*, rotate and reset call below does nothing
     * while this is null, which holds until the second post in init has run and again after
     * uninit.
     */
    private EditImageRendererView rendererView;
    private TextView autoRetouchNotifyView;

    //rotate
    private LinearLayout cropRotateColumnContainer;//rotatebar
    private ImageView rotateLeftButton, rotateRightButton, changeLeftRightButton, changeTopBottomButton;
    private View resetButton, leftPageButton, rightPageButton;


    private SwifeViewPager viewPager;
    private Toolbar toolbar;
    private View confirmButton;

    /**
     * Set by applyOrientation from the display and then read by setBottomMenuSize to pick the
     * bottom menu height.
     */
    private boolean isPortrait;
    /**
     * Held weakly; each adapter page reads the BookEditor through get() when it is instantiated.
     */
    private WeakReference<BookEditor> bookControlRef;

    private ProgressDialog loadingDialog;
    private TooltipHelper tipDialog;
    /**
     * Created in init only when the selected frame has an image, so it can still be null when
     * orientation or page callbacks arrive.
     */
    private EffectPanel effectController;
    private SeekBar opacitySeekBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the edit options leave screen orientation off, DisplayUtils.setScreenOrientation is
        // called with false for this activity.
        if (!BookEditor.EditOptions.screenOrientation) {
            DisplayUtils.setScreenOrientation(this,false);
        }

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading_msg));
        loadingDialog.setCancelable(false);

        setContentView(R.layout.content_image_edit);
        initToolbar();
        initView();

        // init is posted so it runs after the pager's first layout; instantiateItem sizes each
        // CropImageView from the container's measured width and height, which are not known before
        // the view is measured.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies toolbar size, status bar visibility, bottom menu height and effect label mode
        // for the new orientation.
        applyOrientation();
    }

    private void applyOrientation() {
        isPortrait = DisplayUtils.isDisplayPortraitMode(this);
        ToolbarResizer.resizeToolbar(this, toolbar, !isPortrait);
        DisplayUtils.hideStatusBar(!isPortrait, this);
        setBottomMenuSize(isPortrait);
        // Checked because onConfigurationChanged can arrive before init has created the panel.
        if (effectController != null) {
            effectController.enableSimpleEffectLabelMode(!isPortrait);
        }
    }

    private void init() {

        // The tooltip created here is dismissed by the reset, page, rotate, filter and pager click
        // handlers.
        tipDialog = new TooltipHelper(this, "ImageEditActivity");
        tipDialog.setMassage("네모박스를 드래그해서 이동하거나, 두 손가락으로 확대/축소 할 수 있습니다.");
        tipDialog.setShowOnec(true);
        tipDialog.show();

        GlobalConfig app = (GlobalConfig) getApplicationContext();
        BookEditor bookControl = app.getBookControl();
        bookControlRef = new WeakReference<BookEditor>(bookControl);

        DrawElement drawTag = BookEditor.currentSelectDrawTag;
        ImageFrame imgTag = drawTag instanceof ImageFrame ? (ImageFrame) drawTag : null;
        if (imgTag != null) {

            // getImageFrame is called with true; setItems stores this list object itself, so the
            // adapter's positions are this list's indexes.
            ArrayList<ImageFrame> imageList = bookControl.getImageFrame(true);
            EditPagerAdapter adapter = new EditPagerAdapter();
            adapter.setItems(imageList);

            // One pass finds the selected frame's position by element id and resets every image's
            // edit effect values. If no id matches, currentPos stays 0; with duplicate ids the
            // last match wins. Example: a selected frame third in the list leaves currentPos at 2.
            int currentPos = 0, idx = 0;
            for (ImageFrame item : imageList) {
                if (item.getElementId().equals(imgTag.getElementId())) {
                    currentPos = idx;
                }
                ImageElement2 img = item.getImage();
                if (img != null) img.initEditEffectValue();
                idx++;
            }

            Log.d("dev", "currentItemPos : " + currentPos);

            viewPager.setAdapter(adapter);

            // A selected frame with no image closes the activity before any EffectPanel is
            // created, so effectController stays null.
            ImageElement2 img = imgTag.getImage();
            if (img == null) {
                Toast.makeText(this, "현재 선택된 객체가 이미지가 아님.", Toast.LENGTH_LONG).show();
                finish();
                return;
            } else {
                effectController = new EffectPanel(this, img);
            }

            // Stop books open the panel in EFFECT mode; all other books switch to RETOUCH mode.
            EffectPanel.EffectMode mode = EffectPanel.EffectMode.EFFECT;
            if (!BookEditor.isStopbook(this)) {
                mode = EffectPanel.EffectMode.RETOUCH;
            }

            if (effectController != null) {
                effectController.effectMode(mode);
            }

            //정확한 위치로 가기위하여
            viewPager.setCurrentItem(currentPos);

        } else {
            Toast.makeText(this, "현재 선택된 객체가 이미지가 아님.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Page renderers exist only after the pager instantiates its pages, so the current one is
        // read in a further post; until it runs, rendererView is null and the controls have no
        // effect.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                rendererView = getCurrentImageRendererView();
            }
        });

        // Called after the panel exists, so its simple label mode is set for the current
        // orientation as well.
        applyOrientation();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_sbook2_effectactivity);
        confirmButton = toolbar.findViewById(R.id.confirm);
        View prevButton = toolbar.findViewById(R.id.actionPrev);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Saves every cached page renderer before returning the launching intent with RESULT_OK.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
                Intent retInt = getIntent();
                setResult(Activity.RESULT_OK, retInt);
                finish();
            }
        });
    }

    /**
     * Looks up all views once and wires the rotate, reset, page and pager listeners; runs from
     * onCreate before init has set tipDialog or the adapter.
     */
    private void initView() {

        LinearLayout bottomMenuContainer = findViewById(R.id.bottomMenuContainer);

        bottomMenuGroupContainer = (LinearLayout) findViewById(R.id.bottomMenuGroupContainer);
        viewPager = (SwifeViewPager) findViewById(R.id.imageViewPager);

        effectView = findViewById(R.id.effect);
        retouchView = findViewById(R.id.retouch);
        autoRetouchView = findViewById(R.id.autoRetouch);
        opacityView = findViewById(R.id.opacity);
        cropRotateView = findViewById(R.id.cropRotate);

        effectContainer = findViewById(R.id.effectContainer);
        retouchContainer = findViewById(R.id.retouchContainer);
        opacityContainer = findViewById(R.id.opacityContainer);

        effectColumns = (LinearLayout) findViewById(R.id.effectColumns);
        brightnessSeekBar = (SeekBar) findViewById(R.id.brightnessSeekbar);
        contrastSeekBar = (SeekBar) findViewById(R.id.contrastSeekbar);
        saturationSeekBar = (SeekBar) findViewById(R.id.saturationSeekbar);
        opacitySeekBar = findViewById(R.id.opacitySeekbar);
        autoRetouchNotifyView = findViewById(R.id.autoRetouchNotify);


        //rotate
        cropRotateColumnContainer = (LinearLayout) findViewById(R.id.rotateContentContainer_portrait);
        rotateLeftButton = (ImageView) findViewById(R.id.btn_rotateLeft);
        rotateRightButton = (ImageView) findViewById(R.id.btn_rotateRight);
        changeLeftRightButton = (ImageView) findViewById(R.id.btn_changeLeftRight);
        changeTopBottomButton = (ImageView) findViewById(R.id.btn_changeTopBottom);

        resetButton = findViewById(R.id.resetButton);
        leftPageButton = findViewById(R.id.leftPage);
        rightPageButton = findViewById(R.id.rightPage);


        rotateLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageRotate(CropImageView.RotateOperation.LEFT90);
            }
        });

        rotateRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageRotate(CropImageView.RotateOperation.RIGHT90);
            }
        });

        changeLeftRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageRotate(CropImageView.RotateOperation.CHANGE_LEFT_RIGHT);
            }
        });

        changeTopBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageRotate(CropImageView.RotateOperation.CHANGE_TOP_BOOTOM);
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipDialog != null) tipDialog.dismiss();
                reset();
            }
        });

        leftPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                prevPage();
            }
        });

        rightPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                nextPage();
            }
        });



        // Selecting a page goes through setCurrentItem, which rebinds rendererView and resets the
        // panel to that page's image.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("dev", "PagePos : " + position);
                setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // For books that are not stop books, the tabs are re-added in fixed order and the effect
        // tab label is replaced.
        if (!BookEditor.isStopbook(this)) {
            //rotate bar를 bottom menu 첫번째 margin으로 넣어주자.
            sortBottomMenuList();
            effectView.setText("필터");
        }

        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipDialog != null) tipDialog.dismiss();
            }
        });
    }


    /**
     * Delegates to the adapter, which saves each cached CropImageView.
     */
    private void save() {
        if (viewPager != null) {
            EditPagerAdapter adapter = (EditPagerAdapter) viewPager.getAdapter();
            adapter.save();
        }
    }


    @Override
    public TextView getAutoRetouchView() {
        return autoRetouchView;
    }

    @Override
    public Bitmap getBitmap() {
        if (rendererView != null) {
            return rendererView.getImgSrc();
        }
        return null;
    }

    @Override
    public SeekBar getBrightnessSeekBar() {
        return brightnessSeekBar;
    }

    @Override
    public SeekBar getContrastSeekBar() {
        return contrastSeekBar;
    }

    @Override
    public LinearLayout getCropRotateColumnContainer() {
        return cropRotateColumnContainer;
    }

    @Override
    public TextView getCropRotateView() {
        return cropRotateView;
    }

    @Override
    public LinearLayout getEffectColumnContainer() {
        return effectContainer;
    }

    @Override
    public LinearLayout getEffectColumns() {
        return effectColumns;
    }


    @Override
    public TextView getEffectView() {
        return effectView;
    }

    @Override
    public LinearLayout getOpacityColumnContainer() {
        return opacityContainer;
    }

    @Override
    public SeekBar getOpacitySeekBar() {
        return opacitySeekBar;
    }

    @Override
    public TextView getOpacityView() {
        return opacityView;
    }

    @Override
    public LinearLayout getRetouchColumnContainer() {
        return retouchContainer;
    }

    @Override
    public TextView getRetouchView() {
        return retouchView;
    }

    @Override
    public SeekBar getSaturationSeekBar() {
        return saturationSeekBar;
    }

    /**
     * Looks up the pager's current index in the adapter's renderer map; returns null when that
     * page has not been instantiated or has already been destroyed.
     */
    public EditImageRendererView getCurrentImageRendererView() {
        if (viewPager != null) {
            EditPagerAdapter adapter = (EditPagerAdapter) viewPager.getAdapter();
            return adapter.getRendererView(this.viewPager.getCurrentItem());
        }
        return null;
    }



    /**
     * Rotations and flips act only on the current page's renderer.
     */
    public void imageRotate(CropImageView.RotateOperation rotateOperation) {
        if (tipDialog != null) tipDialog.dismiss();

        if (rendererView != null) {
            rendererView.rotate(rotateOperation);
        }
    }

    public void nextPage() {
        if (this.viewPager != null)
            this.viewPager.nextPage();
    }


    @Override
    protected void onDestroy() {
        // Releases the panel, current bitmap and adapter state before the framework's own
        // teardown.
        uninit();
        super.onDestroy();
    }

    public void prevPage() {
        if (this.viewPager != null)
            this.viewPager.prevPage();
    }

    /**
     * Resets the current renderer first, then brings the panel's controls back to their starting
     * state.
     */
    public void reset() {
        if (rendererView != null)
            rendererView.reset();
        if (effectController != null) {
            effectController.resetUI();
        }
    }

    /**
     * Toggles the renderer's auto-retouch flag: 1 becomes 0, and any other value, 0 included,
     * becomes 1. A notice then fades in the bubble with the matching text, and postDelayed runs
     * the opposite fade 1000 ms later; nothing happens while no renderer is bound.
     */
    @Override
    public void setAutoRetouch() {
        if (rendererView != null) {
            int autoRetouch = rendererView.getAutoRetouch();
            if (autoRetouch == 1) {
                autoRetouch = 0;
            } else {
                autoRetouch = 1;
            }
            rendererView.setAutoRetouch(autoRetouch);

            //Notify button bubble
            String notifyMsg = autoRetouch == 1 ? "자동보정" : "자동보정 취소";
            autoRetouchNotifyView.setText(notifyMsg);
            AnimationHelper.fadeAnimation(autoRetouchNotifyView, false, 300);
            autoRetouchNotifyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimationHelper.fadeAnimation(autoRetouchNotifyView, true, 300);
                }
            }, 1000);
        }

    }

    public void setBottomMenuSize(boolean portrait) {
        // Chooses the portrait or landscape dimension from the isPortrait field, which
        // applyOrientation sets just before calling this; the container's existing layout params
        // are changed in place.
        int height = isPortrait ? getResources().getDimensionPixelSize(R.dimen.sbook2_croprotate_bottom_menu_group_height_portrait)
                : getResources().getDimensionPixelSize(R.dimen.sbook2_croprotate_bottom_menu_group_height_landscape);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomMenuGroupContainer.getLayoutParams();
        params.height = height;
    }

    @Override
    public void setBrightness(int brightness) {
        if (rendererView != null) {
            rendererView.setBrightness(brightness);
        }
    }

    @Override
    public void setContrast(int value) {
        if (rendererView != null) {
            rendererView.setContrast(value);
        }
    }

    /**
     * Rebinds rendererView to the newly selected page's renderer when it exists and redraws it,
     * then resets the panel for that frame's image. An out-of-range pos makes getItem return null
     * and leaves the panel as it was.
     */
    public void setCurrentItem(int pos) {
        ImageFrame currentItem = ((EditPagerAdapter) viewPager.getAdapter()).getItem(pos);
        EditImageRendererView view = getCurrentImageRendererView();
        if (view != null) {
            rendererView = view;
            rendererView.invalidate();
        }
        if (effectController != null && currentItem != null) {
            effectController.resetUI(currentItem.getImage());
        }
    }

    @Override
    public void setEffectFilter(int type) {
        if (tipDialog != null) tipDialog.dismiss();
        if (rendererView != null) {
            rendererView.setEffectFilter(type);
        }
    }

    @Override
    public void setOpacity(float opacity) {
        if (rendererView != null) {
            rendererView.setOpacity(opacity);
        }
    }

    @Override
    public void setSaturation(int value) {
        if (rendererView != null) {
            rendererView.setSaturation(value);
        }
    }


    /**
     * Clears the container before re-adding because a view can have only one parent; the resulting
     * order is crop/rotate, auto-retouch, retouch, effect, opacity.
     */
    public void sortBottomMenuList() {
        ArrayList<View> menuList = new ArrayList<View>();
        menuList.add(cropRotateView);
        menuList.add(autoRetouchView);
        menuList.add(retouchView);
        menuList.add(effectView);
        menuList.add(opacityView);

        if (bottomMenuGroupContainer.getChildCount() > 0)
            bottomMenuGroupContainer.removeAllViews();
        for (View item : menuList) {
            bottomMenuGroupContainer.addView(item);
        }
    }

    /**
     * Frees the panel, the current renderer's bitmap and the adapter's maps and items; nulling
     * rendererView turns any later control callback into a no-op.
     */
    public void uninit() {
        if (effectController != null) {
            effectController.destroy();
        }

        if (rendererView != null) {
            rendererView.removeBitmap();
        }
        rendererView = null;

        if (viewPager != null) {
            EditPagerAdapter adapter = (EditPagerAdapter) viewPager.getAdapter();
            if (adapter != null) {
                adapter.destroy();
            }
        }
    }


    /**
     * bookRenderers keeps a CropImageView per position even after its page is destroyed, so edits
     * survive scrolling and are saved at confirm; rendererViews holds only positions whose page is
     * currently attached.
     */
    public class EditPagerAdapter extends PagerAdapter {

        private ArrayList<ImageFrame> items = new ArrayList<>();
        private HashMap<Integer, CropImageView> bookRenderers = new HashMap<>();
        private HashMap<Integer, EditImageRendererView> rendererViews = new HashMap<>();

        public void addItem(ImageFrame item) {
            if (item != null) {
                items.add(item);
            }
        }

        /**
         * Empties both caches and the item list, which is the same list object passed to setItems.
         */
        public void destroy() {
            bookRenderers.clear();
            rendererViews.clear();
            items.clear();
        }

        /**
         * Only the page view and its renderer entry are removed; the position's CropImageView
         * stays cached for save.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (rendererViews.containsKey(position)) {
                rendererViews.remove(position);
            }
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Bounds-checked, so a negative or too-large position gives null instead of an exception.
         */
        public ImageFrame getItem(int position) {
            if (items != null && position > -1 && position < items.size())
                return items.get(position);
            return null;
        }

        /**
         * POSITION_NONE tells the ViewPager that no page is still valid, so every page is
         * recreated when the data set changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public EditImageRendererView getRendererView(int position) {
            if (rendererViews.containsKey(position)) {
                return rendererViews.get(position);
            }
            return null;
        }

        /**
         * A new page layout is inflated on every call, while the CropImageView is reused per
         * position. Its size is the container's content area: a 1080 px wide container with 16 px
         * padding on each side gives 1048. The renderer is registered and bound to the BookEditor,
         * frame and CropImageView.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout parent = (LinearLayout) inflater.inflate(R.layout.viewpager_imageedit_column, null);

            EditImageRendererView rendererView = (EditImageRendererView) parent.findViewById(R.id.imageEditorRendererView);
            rendererView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(parent);

            CropImageView bookRenderer = null;
            if (bookRenderers.containsKey(position)) {
                bookRenderer = bookRenderers.get(position);
            } else {
                // The first visit to a position creates the CropImageView from the pager's
                // measured content size. Later visits reuse the cached one.
                bookRenderer = new CropImageView(getApplicationContext(), bookControlRef.get(), items.get(position), container.getMeasuredWidth() - container.getPaddingLeft() - container.getPaddingRight(), container.getMeasuredHeight() - container.getPaddingTop() - container.getPaddingBottom());
                bookRenderers.put(position, bookRenderer);
            }

            // Registered so getCurrentImageRendererView can find this page's renderer by position.
            rendererViews.put(position, rendererView);
            rendererView.init(bookControlRef.get(), items.get(position), bookRenderer);
            return parent;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Saves every cached CropImageView, including pages no longer attached, so each visited
         * frame is stored; positions never shown have no entry and are not saved.
         */
        public void save() {
            synchronized (bookRenderers) {
                for (Integer pos : bookRenderers.keySet()) {
                    CropImageView bookRenderer = bookRenderers.get(pos);
                    bookRenderer.save();
                }
            }
        }

        /**
         * Replaces the list with the caller's object rather than copying it; getCount and getItem
         * read from it directly.
         */
        public void setItems(ArrayList<ImageFrame> items) {
            this.items = items;
        }
    }
}
