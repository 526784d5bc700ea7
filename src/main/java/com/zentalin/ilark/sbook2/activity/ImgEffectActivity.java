/*
 * Lets the user adjust the effect values of the image element currently selected in the book
 * editor and commit them on confirm. onCreate builds the views and defers init to the renderer
 * container's queue; init resolves the selected frame, adds a CanvasPageView and creates an
 * EffectPanel with this activity, which implements EditControlsView. Each EditControlsView setter
 * updates the image and reloads and repaints the renderer, and save copies the edit presets,
 * opacity and filter into the image's committed fields. The compare touch swaps the committed
 * values in while pressed, and rollback resets the image to its default effect values.
 */
package com.zentalin.ilark.sbook2.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.imageadd.EditControlsView;
import com.zentalin.ilark.sbook2.activity.imageadd.EffectPanel;
import com.zentalin.ilark.sbook2.activity.imageadd.ToolbarResizer;
import com.zentalin.ilark.sbook2.view.CanvasPageView;

import app.print.model.ImageFrame;
import app.print.model.ImageElement2;
import app.book.edit.BookEditHelper;
import app.book.edit.BookEditor;
import app.book.cart.AnimationHelper;
import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ImgEffectActivity extends AppCompatActivity implements EditControlsView {

    /**
     * Obtained in init from the application object; the EditControlsView setters do nothing while
     * it is null, that is, before init has run.
     */
    private BookEditor bookControl;
    /**
     * Image being edited; it carries committed values (presets, opacity, auto retouch) alongside
     * edit copies that the controls change until save copies them back.
     */
    private ImageElement2 image;
    /**
     * Created in init and set to null in uninit, so every use of it has to happen between those
     * two points.
     */
    private CanvasPageView rendererView;
    private ProgressDialog progressDialog;
    private LinearLayout bottomMenuContainer, bottomMenuGroupContainer, effectColumnContainer, opacityColumnContainer, retouchColumnContainer, effectColumns;

    private Toolbar toolbar;
    private View confirmButton;

    private RelativeLayout rendererContainer;
    private SeekBar brightnessSeekBar, contrastSeekBar, saturationSeekBar, opacitySeekBar;
    private ImageView compareButton, rollbackButton;
    private TextView effectView, autoRetouchView, retouchView, autoRetouchNotifyView, opacityView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if(!BookEditor.EditOptions.screenOrientation){
            DisplayUtils.setScreenOrientation(this, false);
        }

        progressDialog = new ProgressDialog(this);
         progressDialog.setMessage(getString(R.string.loading_msg));
         progressDialog.setCancelable(false);

        setContentView(R.layout.activity_img_effect);

        initToolbar();
        initView();

        // init is posted to the container's queue so it runs once the view is attached and the
        // current UI work has finished, rather than inside onCreate.
        rendererContainer.post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    /**
     * Only reached when the manifest lets the activity handle configuration changes itself; the
     * layout is then adjusted in place instead of recreating the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientationLayout();
    }

    /**
     * Recomputes isPortrait first, because setBottomMenuSize reads the field and not its argument,
     * then passes the landscape flag to the toolbar, status bar and label helpers. effectEditor is
     * null until init runs, hence the guard.
     */
    private void applyOrientationLayout() {
        isPortrait = DisplayUtils.isDisplayPortraitMode(this);
        ToolbarResizer.resizeToolbar(this, toolbar, !isPortrait);
        DisplayUtils.hideStatusBar(!isPortrait, this);
        setBottomMenuSize(isPortrait);
        if (effectEditor != null) {
            effectEditor.enableSimpleEffectLabelMode(!isPortrait);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uninit();
    }



    /**
     * Puts the committed presets (cloned, so later edits cannot alter them), opacity and auto
     * retouch into the edit slots, so the renderer draws the image without pending edits.
     */
    private void copyPresetsToEdit() {
        if (image != null)
        {
            image.setEditPresetsVariable(image.getPresetsVariable().clone());
            image.setEditOpacity(image.getOpacity());
            image.setEditAutoRetouch(image.getAutoRetouch());
        }
    }

    private void resetEffectValues() {
        if (image != null)
            image.defaultEffectValue();
    }


    private void init(){



        // Requires the application object to be a GlobalConfig; the cast throws otherwise.
        bookControl = ((GlobalConfig) (this).getApplicationContext()).getBookControl();

        // Resolves the editor's current selection to an image frame; a null frame, or a frame
        // without an image, falls through to the toast below.
        ImageFrame imgFrame = BookEditHelper.bookRendererImpl2ImageFrameTagObj(BookEditor.currentSelectElement);
        if (imgFrame != null) {
            image = imgFrame.getImage();

                if (image != null) {


                    // 편집 모드 진입시 에디트 변수 초기화
                    image.initEditEffectValue();


                    rendererView = new CanvasPageView(this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    rendererView.setLayoutParams(lp);
                    // The renderer draws the frame through the book control, so bookControl must
                    // be fetched before this call.
                    rendererView.init(bookControl, imgFrame);

                    rendererContainer.addView(rendererView);



                    effectEditor = new EffectPanel(this, image);



                    EffectPanel.EffectMode mode;
                    // Stopbook projects open on the effect tab and all others on retouch, matching
                    // the menu that initView reorders for non-stopbook projects.
                    if(BookEditor.isStopbook(this)){
                        mode = EffectPanel.EffectMode.EFFECT;
                    } else {
                        mode = EffectPanel.EffectMode.RETOUCH;
                    }
                    effectEditor.effectMode(mode);



                    // Applied after effectEditor exists so the label mode is set too; the return
                    // skips the error path below.
                    applyOrientationLayout();
                    return;


                }
        }

        // Reached when the selection is not an image frame or has no image; the activity closes
        // without setting a result.
        Toast.makeText(this, "현재 선택된 객체가 이미지가 아님.", Toast.LENGTH_LONG).show();
        finish();

    }
    private void initToolbar(){

        toolbar = findViewById(R.id.toolbar_sbook2_effectactivity);
        confirmButton = toolbar.findViewById(R.id.confirm);

        final View prevButton = toolbar.findViewById(R.id.actionPrev);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the back arrow skips save, so the caller gets RESULT_CANCELED
                // and the committed values stay unchanged.
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // save has to run before finish so the committed values are in place when the
                // caller handles RESULT_OK; the launching intent is returned as the result data.
                save();


                Intent data = getIntent();
                setResult(RESULT_OK, data);

                finish();
            }
        });
    }

    private void initView(){

        bottomMenuContainer = findViewById(R.id.bottomMenuContainer);
        bottomMenuGroupContainer = findViewById(R.id.bottomMenuGroupContainer);

        rendererContainer = findViewById(R.id.rendererContainer);

        effectView = findViewById(R.id.effect);
        retouchView = findViewById(R.id.retouch);
        autoRetouchView = findViewById(R.id.autoRetouch);
        opacityView = findViewById(R.id.opacity);

        effectColumnContainer = findViewById(R.id.effectContainer);
        retouchColumnContainer = findViewById(R.id.retouchContainer);
        opacityColumnContainer = findViewById(R.id.opacityContainer);

        effectColumns = findViewById(R.id.effectColumns);

        brightnessSeekBar = findViewById(R.id.brightnessSeekbar);
        contrastSeekBar = findViewById(R.id.contrastSeekbar);
        saturationSeekBar = findViewById(R.id.saturationSeekbar);
        opacitySeekBar = findViewById(R.id.opacitySeekbar);

        compareButton = findViewById(R.id.btnCompare);
        rollbackButton = findViewById(R.id.btnRollback);
        autoRetouchNotifyView = findViewById(R.id.autoRetouchNotify);

        // One touch listener serves both the compare button and the canvas area, so pressing
        // either one shows the unedited image.
        compareButton.setOnTouchListener(touchListener);
        rollbackButton.setOnClickListener(rollbackListener);
        rendererContainer.setOnTouchListener(touchListener);

        // For non-stopbook projects the compare button starts hidden, the menu is reordered and
        // the effect tab is labelled as a filter.
        if(!BookEditor.isStopbook(this)){
            compareButton.setVisibility(View.INVISIBLE);
            sortBottomMenuList();
            effectView.setText("필터");
        }
    }

    private void save(){

        if (image != null) {



            image.setPresetsVariable(image.getEditPresetsVariable());
            image.setOpacity(image.getEditOpacity());
            image.setPsFilter(image.getEditPsFilter());
        }
    }


    /**
     * Resets the image to default effect values, then has the panel rebuild its effect columns for
     * the resulting effect and reset its sliders before the repaint.
     */
    View.OnClickListener rollbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            if(image != null) {
                resetEffectValues();
                int effect = image.getEffect();

                effectEditor.initEffectColumnUI(effect);

                effectEditor.initRetouchProgress();
                effectEditor.initOpacityProgress();

                rendererView.reloadbitmap();
                rendererView.invalidate();
            }




        }
    };



    /**
     * The height comes from the isPortrait field, which applyOrientationLayout sets right before
     * calling this; the existing layout params object is changed in place.
     */
    public void setBottomMenuSize(boolean isPortrait) {
        int size;
        if (this.isPortrait)
            size = getResources().getDimensionPixelSize(R.dimen.sbook2_croprotate_bottom_menu_group_height_portrait);
        else
            size = getResources().getDimensionPixelSize(R.dimen.sbook2_croprotate_bottom_menu_group_height_landscape);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomMenuGroupContainer.getLayoutParams();
        params.height = size;
    }

    /**
     * Updated on each applyOrientationLayout pass and false until the first one.
     */
    private boolean isPortrait = false;

    /**
     * Created in init; null before that, which applyOrientationLayout checks.
     */
    private EffectPanel effectEditor;

    /**
     * Returns early when the filter equals the current one, avoiding a bitmap reload. A nonzero
     * filter turns the filter icon on; filter 0 turns it off.
     */
    @Override
    public void setEffectFilter(int psFilter) {
        if(bookControl != null && image != null){
            if(psFilter != image.getEffect()){
                image.setEffect(psFilter);

                rendererView.reloadbitmap();
                rendererView.setDrawFilterIcon(psFilter != 0);
                rendererView.invalidate();
            }
        }
    }

    /**
     * Brightness is compared with slot 3 of the edit preset array; contrast and saturation below
     * use slots 4 and 5 in the same way. For example, a value of 10 when slot 3 already holds 10
     * causes no reload.
     */
    @Override
    public void setBrightness(int brightness) {
        if(bookControl != null && image!= null){
            if(brightness != image.getEditPresetsVariable()[3]){
                image.setBrightness(brightness);

                rendererView.reloadbitmap();
                rendererView.invalidate();
            }
        }
    }

    @Override
    public void setContrast(int contrast) {
        if(bookControl != null && image != null){
            if(contrast != image.getEditPresetsVariable()[4]){
                image.setContrast(contrast);

                rendererView.reloadbitmap();
                rendererView.invalidate();
            }
        }
    }

    @Override
    public void setSaturation(int saturation) {
        if(bookControl != null && image != null){
            if(saturation != image.getEditPresetsVariable()[5]){
                image.setSaturation(saturation);

                rendererView.reloadbitmap();
                rendererView.invalidate();
            }
        }

    }

    /**
     * Unlike the other setters, opacity is written without a comparison, so every call reloads the
     * bitmap.
     */
    @Override
    public void setOpacity(float opacity) {
        if(bookControl != null && image != null){
            image.setEditOpacity(opacity);

            rendererView.reloadbitmap();
            rendererView.invalidate();
        }
    }

    /**
     * Toggles auto retouch: an edit value of 1 becomes 0 and hides the icon, and any other value
     * becomes 1 and shows it. For example, 0 gives 1, flag true and the notice "자동보정"; 1 gives 0
     * and "자동보정 취소".
     */
    @Override
    public void setAutoRetouch() {
        if(bookControl != null && image != null){

            boolean flag = true;
            int valueIndex = (image.getEditAutoRetouch() == 1) ? 0 : 1;
            if (valueIndex == 0) flag = false;

            image.setEditAutoRetouch(valueIndex); // 이거 왜 세이브 안하지.?

            rendererView.reloadbitmap();
            rendererView.setDrawAutoRetouchIcon(flag);
            rendererView.invalidate();


            String msg = (flag)? "자동보정" : "자동보정 취소";
            autoRetouchNotifyView.setText(msg);
            // The notice is faded with one flag at once and with the opposite flag after 1000 ms,
            // each fade taking 300 ms.
            AnimationHelper.fadeAnimation(autoRetouchNotifyView, false, 300);

            autoRetouchNotifyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimationHelper.fadeAnimation(autoRetouchNotifyView, true, 300);
                }
            }, 1000);
        }
    }



    @Override
    public LinearLayout getEffectColumnContainer() {
        return effectColumnContainer;
    }

    /**
     * The activity holds no crop-rotate views, so both crop-rotate getters return null.
     */
    @Override
    public LinearLayout getCropRotateColumnContainer() {
        return null;
    }

    @Override
    public LinearLayout getRetouchColumnContainer() {
        return retouchColumnContainer;
    }

    @Override
    public LinearLayout getOpacityColumnContainer() {
        return opacityColumnContainer;
    }

    @Override
    public LinearLayout getEffectColumns() {
        return effectColumns;
    }

    /**
     * Null before init creates the renderer and after uninit clears it.
     */
    @Override
    public Bitmap getBitmap() {
        if (rendererView != null)
            return rendererView.getImgSrc();
        else
            return null;
    }

    @Override
    public TextView getEffectView() {
        return effectView;
    }

    @Override
    public TextView getCropRotateView() {
        return null;
    }

    @Override
    public TextView getAutoRetouchView() {
        return autoRetouchView;
    }

    @Override
    public TextView getRetouchView() {
        return retouchView;
    }

    @Override
    public TextView getOpacityView() {
        return opacityView;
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
    public SeekBar getSaturationSeekBar() {
        return saturationSeekBar;
    }

    @Override
    public SeekBar getOpacitySeekBar() {
        return opacitySeekBar;
    }

    /**
     * The compare button is left alone in combine edit mode. hideEditUi mirrors this with
     * INVISIBLE, which keeps the views' layout space.
     */
    public void showEditUi () {
        if (bottomMenuContainer != null)
            bottomMenuContainer.setVisibility(View.VISIBLE);

        if (rollbackButton != null)
            rollbackButton.setVisibility(View.VISIBLE);

        if (compareButton != null && !BookEditor.EditOptions.combineEditMode)
            compareButton.setVisibility(View.VISIBLE);

        if (confirmButton != null)
            confirmButton.setVisibility(View.VISIBLE);
    }

    public void hideEditUi () {
        if (bottomMenuContainer != null)
            bottomMenuContainer.setVisibility(View.INVISIBLE);

        if (rollbackButton != null)
            rollbackButton.setVisibility(View.INVISIBLE);

        if (compareButton != null && !BookEditor.EditOptions.combineEditMode)
            compareButton.setVisibility(View.INVISIBLE);

        if (confirmButton != null)
            confirmButton.setVisibility(View.INVISIBLE);
    }

    // Shows the unedited image for three seconds, then restores the edit values.
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (bookControl != null && image != null) {
                hideEditUi();

                final int[] savedPresets = image.getEditPresetsVariable().clone();
                final float savedOpacity = image.getEditOpacity();

                copyPresetsToEdit();

                rendererView.reloadbitmap();
                rendererView.invalidate();

                rendererView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        image.setEditPresetsVariable(savedPresets);
                        image.setEditOpacity(savedOpacity);

                        rendererView.reloadbitmap();
                        rendererView.invalidate();

                        showEditUi();
                    }
                }, 3000);
            }
        }
    };

    // While pressed, shows the image without the pending edits; on release the edits come back.
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        // These hold the pending edits between the press and the release.
        int[] savedPresets = null;
        float savedOpacity = 0;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            synchronized (this) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hideEditUi();
                        // The snapshot has to be taken before copyPresetsToEdit overwrites the
                        // edit slots, otherwise the pending edits would be lost.
                        savedPresets = image.getEditPresetsVariable().clone();
                        savedOpacity = image.getEditOpacity();

                        copyPresetsToEdit();

                        rendererView.reloadbitmap();
                        // Renderer overlays are hidden during the comparison and shown again on
                        // release.
                        rendererView.showUi(false);
                        rendererView.invalidate();

                        break;

                    case MotionEvent.ACTION_UP:
                        // The null check covers a release with no press recorded.
                        if (savedPresets != null)
                            image.setEditPresetsVariable(savedPresets);
                        image.setEditOpacity(savedOpacity);

                        rendererView.reloadbitmap();
                        rendererView.showUi(true);
                        rendererView.invalidate();

                        showEditUi();
                        break;
                }

                // Returning true claims the gesture; a view that does not claim ACTION_DOWN is not
                // sent the later ACTION_UP.
                return true;
            }
        }
    };

    /**
     * Puts the four tab views in the order auto retouch, retouch, effect, opacity. Existing
     * children are removed first, because addView throws for a view that still has a parent.
     */
    public void sortBottomMenuList() {
        List<View> sortedMenuList = new ArrayList<>();
        sortedMenuList.add(autoRetouchView);
        sortedMenuList.add(retouchView);
        sortedMenuList.add(effectView);
        sortedMenuList.add(opacityView);
        if (bottomMenuGroupContainer.getChildCount() > 0)
            bottomMenuGroupContainer.removeAllViews();

        for (View view : sortedMenuList)
            bottomMenuGroupContainer.addView(view);
    }

    /**
     * Called from onDestroy; nulling rendererView makes getBitmap return null from then on.
     */
    public void uninit() {

        if (rendererView != null) {
            rendererView.removeIcons();
            rendererView.removeBitmap();
        }
        rendererView = null;
    }
}
