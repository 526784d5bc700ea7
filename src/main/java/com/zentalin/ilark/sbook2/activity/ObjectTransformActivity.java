/*
 * Shows the editor's current page on a PageSurfaceView where the selected object can be moved, and
 * saves its coordinates when the user confirms. onCreate reads the preview mode, the page
 * direction (only in SINGLE mode) and a start option from the intent, then posts init to run after
 * layout. init builds the renderer, wires the front and rear buttons when combineEditMode is on,
 * may open a follow-up screen according to the start option, and loads the page bitmap into buffer
 * slot 0. onActivityResult uses the same start option to choose between reloading text and
 * reloading the renderer.
 */
package com.zentalin.ilark.sbook2.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.imageadd.ToolbarResizer;
import com.zentalin.ilark.sbook2.view.PageSurfaceView;

import app.book.edit.BookEditor;
import app.gallery.select.buffer.BitmapBuffer;
import app.gallery.select.model.PageData;
import app.util.DisplayUtils;

public class ObjectTransformActivity extends androidx.appcompat.app.AppCompatActivity implements TextEditNavigator {

    private LinearLayout rendererContainer;
    private PageSurfaceView renderView;


    private BookEditor bookControl;
    private PageData currentPage;                    // 페이지 정보

    private ProgressDialog loadingDialog;

    /**
     * pageDirection stays null unless previewMode is SINGLE, and init passes it to the renderer in
     * either case.
     */
    private Sbook2EditActivity.PreviewMode previewMode;
    private BookEditor.Alignment pageDirection;

    private Toolbar toolbar;
    private ViewGroup portraitMenuContainer, landscapeMenuContainer;
    private Button frontButtonPortrait, rearButtonPortrait;
    private View frontButtonLandscape, rearButtonLandscape;

    private boolean portraitMode = true;
    /**
     * Holds the page bitmap in slot 0, filled by asyncLoadBitmap; uninit removes that slot.
     */
    private BitmapBuffer bitmapLoader;

    /**
     * Start option: 1 opens text editing, 2 opens simple image selection, and the same value later
     * decides how onActivityResult refreshes.
     */
    private int startOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 제작옵션에 따른 화면회전 설정
        if (!BookEditor.EditOptions.screenOrientation)
            DisplayUtils.setScreenOrientation(this, false);

        setContentView(R.layout.activity_object_transform);

        rendererContainer = (LinearLayout) findViewById(R.id.rendererContainer);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading_msg));
        loadingDialog.setCancelable(false);

        initToolbar();

        Intent intent = getIntent();
        previewMode = (Sbook2EditActivity.PreviewMode) intent.getSerializableExtra("previewMode");
        if (previewMode == Sbook2EditActivity.PreviewMode.SINGLE) {
            pageDirection = (BookEditor.Alignment) intent.getSerializableExtra("pageDirection");
        }
        // The key is read as written; the default 0 opens neither follow-up screen.
        startOption = intent.getIntExtra("ActivityStratOption", 0);

        // 화면에 문서 표시
        rendererContainer.post(new Runnable() {
            // Posted so init runs after the container is laid out and attached.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK acts: option 1 reloads text attributes and returns, option 2 calls
        // refreshRenderer(true), and any other option calls refreshRenderer(false).
        if (resultCode == RESULT_OK) {

            boolean refresh = false;

            switch (startOption) {

                case 1:
                    reloadText();
                    return;
                case 2:
                    refresh = true;
                    break;
                default:
                    break;
            }
            refreshRenderer(refresh);
        }
    }

    /**
     * Gives the renderer the container's measured size, which is 0 before a layout pass.
     */
    public void fitRendererSize() {
        int width = rendererContainer.getMeasuredWidth();
        int height = rendererContainer.getMeasuredHeight();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        renderView.setLayoutParams(params);
    }

    /**
     * 현재 rendeerer objet을 사용해 문서 표시후 right elemnet 선택
     */
    private void init() {

        bookControl = ((GlobalConfig) getApplicationContext()).getBookControl();
        // A missing current page finishes the screen with a toast before any view is built.
        currentPage = bookControl.getCurrentPage();

        // 지정한 페이지가 없을때...
        if (currentPage == null) {
            Toast.makeText(this, "페이지가 선택되지 않음", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        renderView = new PageSurfaceView(this, bookControl, currentPage, null);
        renderView.setPageDirection(pageDirection);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        renderView.setLayoutParams(params);

        rendererContainer.addView(renderView);

        portraitMenuContainer = (ViewGroup) findViewById(R.id.bottomMenuContainer_portrait);
        landscapeMenuContainer = (ViewGroup) findViewById(R.id.BottomMenuContainer_landscape);

        frontButtonPortrait = (Button) findViewById(R.id.btnFront_portrait);
        rearButtonPortrait = (Button) findViewById(R.id.btnRear_portrait);
        frontButtonLandscape = findViewById(R.id.btnFront_landscape);
        rearButtonLandscape = findViewById(R.id.btnRear_landscpae);

        // The front and rear buttons get listeners only in combineEditMode; otherwise
        // setBottomMenuMode keeps both menus hidden.
        if (BookEditor.EditOptions.combineEditMode) {
            portraitMenuContainer.setVisibility(View.VISIBLE);
            // event listener setting
            frontButtonPortrait.setOnClickListener(sideButtonClickListener);
            rearButtonPortrait.setOnClickListener(sideButtonClickListener);
            frontButtonLandscape.setOnClickListener(sideButtonClickListener);
            rearButtonLandscape.setOnClickListener(sideButtonClickListener);
        }

        updateOrientationLayout();

        // Option 1 calls goTextEditInputActivity, and option 2 asks the editor to open simple
        // image selection from this activity.
        if (startOption == 1)
            goTextEditInputActivity();
        if (startOption == 2)
            bookControl.goSimpleImageSelectActivity(this);


        // The page goes into slot 0; when loading completes, the renderer receives that bitmap and
        // redraws, unless uninit has already cleared renderView.
        bitmapLoader = new BitmapBuffer(this);
        bitmapLoader.add(0, currentPage);
        bitmapLoader.asyncLoadBitmap(0, new BitmapBuffer.BufferListener() {
            @Override

            public void onStart() {

            }

            @Override
            public void onColmplete(boolean isAleadyExist) {
                if (renderView != null) {
                    renderView.setImgBuffer(bitmapLoader.get(0));
                    renderView.refresh();
                }
            }

            @Override
            public void doInBackground() {

            }
        });
    } // end of init()

    /**
     * Confirm saves the coordinates, then returns RESULT_OK with the launching intent plus a
     * boolean extra under the key "true"; cancel goes through onBackPressed.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_sbook2_objecttransform);
        View confirm = toolbar.findViewById(R.id.confirm);
        View cancel = toolbar.findViewById(R.id.actionCancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
                Intent intent = getIntent();
                intent.putExtra("true", true);
                setResult(RESULT_OK, intent);

                finish();
            }
        });
    } // end of initToolbar()

    public void cancel() {
    }


    /**
     * 편집중인 정보를 저장
     */
    public void save() {
        // Requires init to have created renderView.
        renderView.saveCoord();
    }

    /**
     * Clears references so posted and asynchronous callbacks that null-check renderView do nothing
     * after destroy, and drops the buffered bitmap in slot 0.
     */
    public void uninit() {
        bookControl = null;
        currentPage = null;                    // 페이지 정보
        rendererContainer = null;
        renderView = null;
        if (bitmapLoader != null)
            bitmapLoader.removeItem(0);
        bitmapLoader = null;

    }

    @Override
    public void onBackPressed() {

        // cancel does nothing here, so back simply finishes through the superclass.
        cancel();

        super.onBackPressed();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientationLayout();
    }

    /**
     * Perform viewport setting after rotated screen
     */
    private void updateOrientationLayout() {

        // One orientation check drives the toolbar size, the status bar and the bottom menu
        // together.
        portraitMode = DisplayUtils.isDisplayPortraitMode(this);

        ToolbarResizer.resizeToolbar(this, toolbar, !portraitMode);

        DisplayUtils.hideStatusBar(!portraitMode, this);

        setBottomMenuMode(portraitMode);

    }

    /**
     * Chooses the menu from the parameter, not from the portraitMode field.
     */
    public void setBottomMenuMode(boolean portraitMode) {

            // Both menus are hidden first, so at most one is visible afterwards.
            landscapeMenuContainer.setVisibility(View.GONE);
            portraitMenuContainer.setVisibility(View.GONE);
            if (!BookEditor.EditOptions.combineEditMode)
                return;
            if (portraitMode)
                portraitMenuContainer.setVisibility(View.VISIBLE);
            else landscapeMenuContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Used for start option 1 results; rereads only the text attributes, not the draw elements.
     */
    public void reloadText() {
        if (renderView != null) {
            renderView.loadTextAttribute();
        }
    }

    @Override
    public void goTextEditInputActivity() {

    }

    // 선택 객체를 앞/뒤로 이동
    View.OnClickListener sideButtonClickListener = new View.OnClickListener() {
        // Front buttons map to FRONT and rear buttons to REAR in both orientations; the editor
        // moves the selected object, and the renderer reloads its draw elements to show the new
        // order.
        @Override
        public void onClick(View v) {
            BookEditor.ZOrder zOrder;

            if (v == frontButtonPortrait || v == frontButtonLandscape) {
                zOrder = BookEditor.ZOrder.FRONT;
            } else if (v == rearButtonPortrait || v == rearButtonLandscape) {
                zOrder = BookEditor.ZOrder.REAR;
            } else {
                return;
            }

            bookControl.moveObject(zOrder);
            renderView.loadDrawElement();
        }
    };

    /**
     * Draw elements are reloaded between stopping and restarting the canvas thread, so they are
     * not replaced while that thread draws.
     */
    public void refreshRenderer() {
        if (renderView != null) {
            renderView.stopCanvasThread();
            renderView.loadDrawElement();
            renderView.runCanvanThread();
        }
    }


    /**
     * Stops the canvas thread now and restarts it only when the slot 0 bitmap reload completes,
     * after draw and child elements are reloaded, the frame is centred and the child coordinates
     * are saved; if renderView was cleared in the meantime, the thread is not restarted.
     */
    public void refreshRenderer(boolean applyChange) {


        if (renderView != null)
            renderView.stopCanvasThread();

        bitmapLoader.asyncLoadBitmap(0, new BitmapBuffer.BufferListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onColmplete(boolean isAleadyExist) {
                if (renderView != null) {
                    renderView.loadDrawElement();
                    renderView.loadChildElement();
                    renderView.centerFitFrame();
                    renderView.saveCoordinateChild();
                    renderView.runCanvanThread();
                }
            }

            @Override
            public void doInBackground() {

            }
        });
    }
} // end of ObjectTransformActivity
