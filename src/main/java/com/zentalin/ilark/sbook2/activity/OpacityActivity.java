/*
 * Lets the user change the opacity of the selected image on the current page with a seek bar,
 * writing each new value straight into the image element while an `EditSurfaceView` preview shows
 * the page. The editor state lives in the application-wide `BookEditor`, and `init` runs only
 * after a post to the renderer container, once the layout exists. `init` saves the image's opacity
 * first, so the back path can restore it. The confirm path leaves the new value in place and
 * returns `RESULT_OK`. The page bitmap loads asynchronously through a `BitmapBuffer` slot 0 and is
 * handed to the preview when it completes.
 */
package com.zentalin.ilark.sbook2.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.imageadd.ToolbarResizer;
import com.zentalin.ilark.sbook2.view.EditSurfaceView;

import app.book.edit.BookEditor;
import app.gallery.select.buffer.BitmapBuffer;
import app.gallery.select.model.PageData;
import app.print.model.DrawElement;
import app.print.model.ImageElement2;
import app.print.model.ImageFrame;
import app.util.DisplayUtils;

public class OpacityActivity extends AppCompatActivity {

    /**
     * One seek bar step equals 0.01 of opacity, so the range 0..100 spans opacity 0.0..1.0.
     */
    public final static int OPACITY_SEEKBAR_MAX = 100;

    private GlobalConfig globalConfig;

    private BookEditor bookControl;

    private ProgressDialog progressDialog;

    private EditSurfaceView renderView;

    private SeekBar opacitySeekBar;

    private BookEditor.Alignment pageDirection;

    private Sbook2EditActivity.PreviewMode previewMode;

    private ProgressDialog loadingDialog;

    private BitmapBuffer bitmapLoader;

    private ImageElement2 selectedImage;

    private PageData currentPage;

    private Toolbar toolbar;

    private ViewGroup rendererContainer;

    /**
     * Kept in step with the display by `updateOrientation`, which runs after the preview is added
     * and on every configuration change.
     */
    private boolean isPortrait = true;

    /**
     * In landscape the toolbar is resized for landscape and the status bar is hidden; in portrait
     * both are reversed.
     */
    private void updateOrientation() {
        isPortrait = DisplayUtils.isDisplayPortraitMode(this);
        ToolbarResizer.resizeToolbar(this, toolbar, !isPortrait);
        DisplayUtils.hideStatusBar(!isPortrait, this);
    }

    private void init() {
        // Each early `errorExit` below returns before the preview, listener or bitmap loader are
        // created, so those fields stay null.
        bookControl = ((GlobalConfig) getApplicationContext()).getBookControl();

        currentPage = bookControl.getCurrentPage();
        if(currentPage == null){
            errorExit("페이지가 선택되지 않음");
            return;
        }

        // An `ImageFrame` selection edits the image inside it; any other selected type leaves
        // `selectedImage` null and ends the activity.
        DrawElement de = BookEditor.currentSelectDrawTag;
        if(de instanceof ImageFrame){
            selectedImage = ((ImageFrame) de).getImage();
        }else if(de instanceof ImageElement2){
            selectedImage = (ImageElement2) de;
        }

        if(selectedImage == null){
            errorExit("선택한 객체를 찾을 수 없음.");
            return;
        }

        // Must run before any `setOpacity` call, because `cancel` restores from this backup.
        selectedImage.backupOpacity();

        // The preview ignores touches and hides crop and add controls, so the seek bar is the only
        // input.
        renderView = new EditSurfaceView(this, bookControl, currentPage, selectedImage, null);
        renderView.setPageDirection(pageDirection);
        renderView.setShowCropPointArea(false);
        renderView.setTouchDisable(true);
        renderView.setShowAddUi(false);
        // Both -1 values are `MATCH_PARENT`, so the preview fills the container.
        LinearLayout.LayoutParams renderParam = new LinearLayout.LayoutParams(-1, -1);
        renderView.setLayoutParams(renderParam);
        rendererContainer.addView(renderView);
        updateOrientation();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("불러오는 중..");
        progressDialog.setCancelable(false);

        opacitySeekBar.setMax(OPACITY_SEEKBAR_MAX);

        float opacity = selectedImage.getOpacity();
        // Example: opacity 0.5 gives 50. Rounding to the nearest int keeps a quotient landing just
        // under a whole number on that number.
        float op = opacity / 0.01F;
        opacitySeekBar.setProgress(Math.round(op));

        // Registered after setProgress so the initial position does not write a rounded value
        // back into the image.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                selectOpacity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Slot 0 of the buffer holds the current page; `uninit` removes the same slot.
        bitmapLoader = new BitmapBuffer(this);
        bitmapLoader.add(0, currentPage);
        bitmapLoader.asyncLoadBitmap(0, new BitmapBuffer.BufferListener() {
            @Override
            public void onStart() {
                // The `isShowing` checks keep the shared loading dialog from being shown or
                // dismissed twice.
                if(!loadingDialog.isShowing()){
                    loadingDialog.show();
                }
            }

            @Override
            public void onColmplete(boolean isSkip) {
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                // `uninit` clears `renderView`, so a load that finishes after the activity is
                // destroyed draws nothing.
                if(renderView != null){
                    // The `isSkip` flag is ignored; the buffered bitmap is set and the preview
                    // redrawn in both cases.
                    renderView.setImgBuffer(bitmapLoader.get(0));
                    renderView.refresh();
                }
            }

            @Override
            public void doInBackground() {

            }
        });
    }

    private void initToolbar(){
        toolbar = findViewById(R.id.toolbar_sbook2_opacity);
        View confirm = toolbar.findViewById(R.id.confirm);
        View backBtn = toolbar.findViewById(R.id.actionPrev);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    /**
     * Reached through `onBackPressed`, which the toolbar's back button also calls, and restores
     * the value saved by `backupOpacity` in `init`.
     */
    public void cancel(){
        selectedImage.restoreOpacity();
    }

    /**
     * The opacity has already been written to the image by the seek bar, so this only reports
     * success to the caller through the `OPACITY_CHANGE` extra on the launching intent.
     */
    public void confirm(){
        Intent intent = getIntent();
        intent.putExtra("OPACITY_CHANGE", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void errorExit(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Uses the container's measured size, so it is only meaningful after a measure pass.
     */
    public void fitRendererSize(){
        int fitW = rendererContainer.getMeasuredWidth();
        int fitH = rendererContainer.getMeasuredHeight();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(fitW, fitH);
        renderView.setLayoutParams(lp);
    }

    @Override
    public void onBackPressed() {
        // Restores the opacity before `super` finishes the activity, so the caller never sees a
        // half-applied value.
        cancel();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateOrientation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opacity);

        // The orientation call is made only when `EditOptions.screenOrientation` is false.
        if(!BookEditor.EditOptions.screenOrientation){
            DisplayUtils.setScreenOrientation(this, false);
        }

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading_msg));
        loadingDialog.setCancelable(false);

        globalConfig = (GlobalConfig)getApplicationContext();
        bookControl = globalConfig.getBookControl();

        rendererContainer = findViewById(R.id.rendererContainer);
        opacitySeekBar = (SeekBar) findViewById(R.id.opacitySeekbar);

        Intent intent = getIntent();
        previewMode = (Sbook2EditActivity.PreviewMode) intent.getSerializableExtra("previewMode");
        // `pageDirection` is read only in `SINGLE` preview mode; in other modes it stays null when
        // passed to the preview.
        if(previewMode == Sbook2EditActivity.PreviewMode.SINGLE){
            pageDirection = (BookEditor.Alignment) intent.getSerializableExtra("pageDirection");
        }

        initToolbar();

        // Deferred until after layout so the container exists and has a size when `init` builds
        // the preview.
        rendererContainer.post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        uninit();
    }

    /**
     * Example: progress 37 sets opacity 0.37f. The null check covers calls made before `init` has
     * found an image or after `uninit`.
     */
    public void selectOpacity(int progress){
        // progress 0..100 maps to opacity 0.0..1.0
        double op = 0.01 * progress;

        if(selectedImage != null){
            selectedImage.setOpacity((float) op);
        }
    }

    /**
     * Drops references to the editor and views and frees buffer slot 0; `bitmapLoader` is null
     * when `init` never ran or exited early.
     */
    public void uninit(){
        bookControl = null;
        globalConfig = null;
        progressDialog = null;
        renderView = null;
        opacitySeekBar = null;
        currentPage = null;
        rendererContainer = null;
        selectedImage = null;
        if(bitmapLoader != null)
            bitmapLoader.removeItem(0);
        bitmapLoader = null;
    }
}
