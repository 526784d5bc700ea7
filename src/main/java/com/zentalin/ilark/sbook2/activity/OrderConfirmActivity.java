/*
 * Shows the whole book as a read-only, double-page preview in a `ViewPager` and lets the user save
 * it. The upload button opens a confirm dialog. On yes, blank user image frames are removed, the
 * pager is refreshed if that reports a change, and the book is saved through the shared
 * `BookEditor`. When the save callback runs, a completion dialog offers the cart web page or a
 * return to editing. `init` is posted to the pager so its size is known before the preview is
 * fitted and the adapter is built.
 */
package com.zentalin.ilark.sbook2.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.WebBrowserActivity;
import com.zentalin.ilark.activities.display.RectUtils;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.imageadd.BookPagerController;
import com.zentalin.ilark.sbook2.view.BookEditorRenderView;

import app.ui.dialog.DefaultDialog;
import app.book.edit.BookEditor;
import app.bridge.CompletionCallback;
import app.util.DisplayUtils;

public class OrderConfirmActivity extends AppCompatActivity {

    private GlobalConfig globalConfig;

    private View uploadButton;

    private TextView currentPageText;

    private TextView maxPageText;

    private ViewPager pager;

    private BookEditor bookControl;

    private BookPagerController editorAdapter;

    private DefaultDialog saveDialog;

    private DefaultDialog saveCompleteDialog;

    /**
     * Fitting must come before `setAdapter`, which receives the pager's width and height.
     */
    private void init(){
        globalConfig = (GlobalConfig)getApplicationContext();
        bookControl = globalConfig.getBookControl();

        fitPreviewContainer(pager, Sbook2EditActivity.PreviewMode.DOUBLE);

        editorAdapter = new BookPagerController(this, pager,
                bookControl, null, null, currentPageText, maxPageText, null, null);

        // The preview is render-only and pages cannot be selected, so the pager only displays the
        // book for review.
        editorAdapter.setPageMargin(30);
        editorAdapter.setPageSelect(false);

        int maxPage = bookControl.getPageCount();
        // Feeds the max page label passed to the controller; the current page label is updated by
        // the controller.
        editorAdapter.setTotalPageLabel(maxPage);
        editorAdapter.setAdapter(BookEditorRenderView.WorkMode.RENDER_ONLY, Sbook2EditActivity.PreviewMode.DOUBLE,
                pager.getWidth(), pager.getHeight());

        // The no button only closes the dialog, while yes runs the cleanup and save.
        saveDialog = new DefaultDialog(this);
        saveDialog.setTitle(getString(R.string.savequestionCart));
        saveDialog.setContent(getString(R.string.networkcost_alert));
        saveDialog.setLeftButtonClickListener(getString(R.string.no),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveDialog.dismiss();
                    }
                });
        saveDialog.setRightButtonClickListener(getString(R.string.yes),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveDialog.dismiss();
                        if(bookControl != null){
                            // Blank frames are removed before `save`, so they are not part of the
                            // saved book, and the preview is refreshed only when the call returns
                            // true.
                            if(bookControl.removeBlankUserImageFrame()){
                                refreshRenderer();
                            }
                            // The callback ignores its argument and only shows the completion
                            // dialog.
                            bookControl.save(OrderConfirmActivity.this, new CompletionCallback() {
                                @Override
                                public void complete(Object o) {
                                    showSaveCompleteDialog();
                                }
                            });
                        }
                    }
                });

        saveCompleteDialog = new DefaultDialog(this);
        saveCompleteDialog.setTitle(getString(R.string.sbook2_saveCompleteMassage));
        // The left button opens the cart page and then closes the dialog; the right button only
        // closes it and leaves this screen open.
        saveCompleteDialog.setLeftButtonClickListener(getString(R.string.sbook2_go_cart_msg),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goWebView();
                        if(saveCompleteDialog != null){
                            saveCompleteDialog.dismiss();
                        }

                    }
                });
        saveCompleteDialog.setRightButtonClickListener(getString(R.string.sbook2_edit_continue)
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(saveCompleteDialog != null){
                            saveCompleteDialog.dismiss();
                        }
                }
                });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The `isShowing` guard keeps repeated taps from showing the dialog more than
                // once.
                if(saveDialog != null && !saveDialog.isShowing()){
                    saveDialog.show();
                }
            }
        });
    }

    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.toolBar_confirmorder);
        ImageButton backBtn = toolbar.findViewById(R.id.actionPrev);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Sizes the pager from the first page's size and the pager's current bounds. In `SINGLE` mode
     * the left and right edges are halved, so a page spanning 0..800 becomes 0..400, half the
     * width. The pager's width and height are taken from the `Rect` that `RectUtils.innerFit`
     * returns. When the editor has no first page size, the layout is left unchanged.
     */
    public void fitPreviewContainer(ViewPager target, Sbook2EditActivity.PreviewMode mode){
        Rect maxR = new Rect(0, 0, target.getWidth(), target.getHeight());
        RectF orgSize = bookControl.getFirstPageSize();
        if(mode == Sbook2EditActivity.PreviewMode.SINGLE && orgSize != null){
            orgSize.left /= 2;
            orgSize.right /=2;
        }

        if(orgSize != null){
            Rect fit = RectUtils.innerFit(maxR, RectUtils.rectF2Rect(orgSize));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(fit.width(), fit.height());
            target.setLayoutParams(lp);
        }
    }

    public void goWebView(){
        Intent intent = new Intent(this, WebBrowserActivity.class);
        // `FLAG_ACTIVITY_CLEAR_TOP` is added, and `globalConfig.init()` is called right after the
        // browser activity is started.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(WebBrowserActivity.INTENT_KEY, WebBrowserActivity.INTENT_VALUE_CART);
        startActivity(intent);
        globalConfig.init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);

        // The orientation call is made unconditionally here, unlike the editing screens that check
        // `EditOptions.screenOrientation` first.
        DisplayUtils.setScreenOrientation(this, false);

        currentPageText = findViewById(R.id.tv_current_page);
        maxPageText = findViewById(R.id.tv_max_page);
        pager = findViewById(R.id.bookRendererPager);
        uploadButton = findViewById(R.id.btn_startUpload);

        initToolbar();

        pager.post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    public void refreshRenderer(){
        // The refresh flag is set before `notifyDataSetChanged`, so the controller is told to
        // reload page bitmaps rather than reuse cached ones.
        editorAdapter.setRefreshBitmapData(true);
        editorAdapter.notifyDataSetChanged();
    }

    public void showSaveCompleteDialog(){
        if(saveCompleteDialog != null && !saveCompleteDialog.isShowing()){
            saveCompleteDialog.show();
        }
    }
}
