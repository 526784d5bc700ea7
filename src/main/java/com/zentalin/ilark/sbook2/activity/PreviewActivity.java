/*
 * Shows a read-only, full-screen landscape preview of the book held by the application's
 * BookEditor as two-page spreads in a ViewPager. onCreate binds the views and posts init, so the
 * pager has its measured size before it is fitted to the first page and handed to a
 * BookPagerController with a render-only adapter. The controller drives the navigation buttons and
 * page labels and reports loading through showPageLoadProgress. onDestroy releases the
 * controller's bitmaps and drops the view and editor references.
 */
package com.zentalin.ilark.sbook2.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.book.edit.BookEditor;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.display.RectUtils;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.imageadd.BookPagerController;
import com.zentalin.ilark.sbook2.view.BookEditorRenderView;

/**
 * 포토북 미리보기 액티비티
 *
 */
public class PreviewActivity extends AppCompatActivity implements PageLoadProgressListener {
    private GlobalConfig appConfig;

    private BookEditor bookControl;
    private TextView
            frontPageLabel,
            totalPageLabel,
            lastPageLabel ;
    private BookPagerController pageController;
    private int startPage = 0;
    private ProgressBar loadProgress;
    private ViewPager bookPager;
    private ImageButton prevButton;

    private ImageButton nextButton;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to landscape, following the sensor between the two landscape directions.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_preview);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bookPager = (ViewPager) findViewById(R.id.bookRendererPager);
        prevButton = (ImageButton) findViewById(R.id.prevBtn);
        nextButton = (ImageButton) findViewById(R.id.nextBtn);

        frontPageLabel = (TextView) findViewById(R.id.frontPageLabel);
        totalPageLabel = (TextView) findViewById(R.id.totalPageLabel);
        lastPageLabel = (TextView) findViewById(R.id.learPageLabel);
        loadProgress = (ProgressBar) findViewById(R.id.pageLoadProgress);
        initToolbar();
        // init is posted because it reads the pager's width and height, which are zero until
        // layout.
        bookPager.post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    private void init() {
        // Page to open, taken from the launching intent; 0 when the extra is absent.
        startPage = getIntent().getIntExtra(
                "currentPage",
                0);
        appConfig = (GlobalConfig) getApplicationContext();
        bookControl = appConfig.getBookControl();

        // The pager is sized to the first page's proportions for spread display before the
        // controller is built.
        fitPreviewContainer(bookPager, Sbook2EditActivity.PreviewMode.DOUBLE);
        pageController = new BookPagerController(
                this,
                bookPager,
                bookControl,
                prevButton,
                nextButton,
                frontPageLabel,
                totalPageLabel,
                lastPageLabel,
                null);
        // Pages cannot be selected in this view, and the total label is set from the editor's page
        // count.
        pageController.setPageMargin(30);
        pageController.setPageSelect(false);
        int totalPageCount = bookControl.getPageCount();
        pageController.setTotalPageLabel(totalPageCount);
        pageController.setAdapter(
                BookEditorRenderView.WorkMode.RENDER_ONLY,
                Sbook2EditActivity.PreviewMode.DOUBLE,
                bookPager.getWidth(),
                bookPager.getHeight()
        );


        // 0 is the default position, so no move is made for it.
        if (startPage != 0) {
            pageController.movePage(startPage);
        }
    }

    private void initToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar_sbook2_preview);
        View prevAction = this.toolbar.findViewById(R.id.actionPrev);
        prevAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Fits the first page's rectangle inside the pager's current bounds and sets the pager's
     * layout params to the fitted size; in SINGLE mode left and right are halved first, narrowing
     * a spread to one page, so left 0 and right 2000 become 0 and 1000.
     */
    public void fitPreviewContainer(ViewPager largerView, Sbook2EditActivity.PreviewMode previewMode) {
        Rect parentRect = new Rect(0, 0, largerView.getWidth(), largerView.getHeight());
        RectF viewerPageRect = bookControl.getFirstPageSize();
        if (previewMode == Sbook2EditActivity.PreviewMode.SINGLE) {
            viewerPageRect.left = viewerPageRect.left / 2;
            viewerPageRect.right = viewerPageRect.right / 2;
        }
        if (viewerPageRect != null) {
            Rect fitedRectangle = RectUtils.innerFit(parentRect, RectUtils.rectF2Rect(viewerPageRect));
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(fitedRectangle.width(), fitedRectangle.height());
            largerView.setLayoutParams(layoutParam);
        }
    }

    @Override
    protected void onDestroy() {
        unInit();
        super.onDestroy();
    }

    @Override
    public void showPageLoadProgress(boolean show) {
        // Does nothing before the progress bar is bound; INVISIBLE keeps its space so the layout
        // does not shift.
        if (loadProgress != null) {
            loadProgress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * Bitmaps are released through the controller before it is dropped; the other fields are
     * nulled so the destroyed activity keeps no views or editor.
     */
    public void unInit() {
        if (pageController != null) {
            pageController.removeAllBitmap();
        }
        frontPageLabel = null;
        lastPageLabel = null;
        totalPageLabel = null;
        bookControl = null;
        pageController = null;
        prevButton = null;
        nextButton = null;
        toolbar = null;
    }
}
