/*
 * Lets the user change the skin of book pages on a working copy, which reaches the shared book
 * editor only on confirm. onCreate binds views and the toolbar, then posts init, which validates
 * the editor's current page, copies its edit data, builds the page pager and skin group panel, and
 * starts the skin sample list with this activity as listener. The list callbacks fill the group
 * panel, and a skin picked in the panel goes to selectResource, which asks the editor to reskin
 * the page shown in the pager. Orientation changes resize the renderer and bottom menu in place.
 */
package com.zentalin.ilark.sbook2.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.imageadd.BookPagerController;
import com.zentalin.ilark.sbook2.activity.imageadd.RefreshableUI;
import com.zentalin.ilark.sbook2.activity.imageadd.ResourceSelectorView;
import com.zentalin.ilark.sbook2.activity.imageadd.SkinGroupPanel;
import com.zentalin.ilark.sbook2.view.BookEditorRenderView;
import com.zentalin.ilark.views.resource.ResourceItem;
import com.zentalin.ilark.views.resource.SkinResourceItem;

import app.book.cart.SkinDownloader;
import app.book.edit.BookEditor;
import app.book.edit.TaskListener;
import app.gallery.select.model.PageData;
import app.page.message.PageKind;
import app.download.DownloadEntry;
import app.dialogs.DialogHelper;
import app.util.DisplayUtils;
import app.util.UrlUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SkinActivity extends AppCompatActivity implements SkinDownloader.SkinTaskListener, ResourceSelectorView, RefreshableUI {
    /**
     * Intent extra key for an optional toolbar title; loadIntent ignores a null or empty value.
     */
    public static final String INTENT_OPT_ACTIVITY_TITLE_TEXT = "activityTitleText";

    private ImageButton prevButton;
    private ImageButton nextButton;
    private TextView frontPageLabel;
    private TextView totalPageLabel;
    private TextView lastPageLabel;
    private ViewPager bookRendererPager;
    private TextView toolbarTitle;

    private ProgressDialog progressDialog;
    private ProgressDialog loadingDialog;

    /**
     * The editor lives in the application context and is held weakly here, so init, confirm and
     * selectResource each check get() for null before use.
     */
    private WeakReference<BookEditor> bookControlRef;

    private LinearLayout resourceGroupContainer;
    private FrameLayout itemsContainer;
    private SkinGroupPanel skinGroupAdapter;
    private ViewGroup resourceGroupParent;
    private BookPagerController pageRenderer;

    private PageData currentPage;
    /**
     * Stays PAGE until init reads the current page's skin type; confirm and the sample list both
     * use this value.
     */
    private PageKind skinType = PageKind.PAGE;
    /**
     * Working copy of the edit data for the current skin type; the pager, the selection highlight
     * and skin changes all index into it by page, and only confirm hands it back to the editor.
     */
    private ArrayList<PageData> editData;

    private boolean portraitMode = true;
    private ViewGroup rendererContainer;

    /**
     * Reads the current orientation and sets the renderer height and bottom menu height from the
     * portrait or landscape dimensions, hiding the status bar in landscape; it runs at the end of
     * init and on each configuration change this activity receives.
     */
    private void applyOrientationLayout() {
        portraitMode = DisplayUtils.isDisplayPortraitMode(this);
        int rendererHeight;
        if (portraitMode) {
            rendererHeight = getResources().getDimensionPixelSize(R.dimen.sbook2_skin_activity_renderer_portrait_height);
        } else {
            rendererHeight = getResources().getDimensionPixelSize(R.dimen.sbook2_skin_activity_renderer_landscape_height);
        }
        DisplayUtils.hideStatusBar(!portraitMode, this);
        LinearLayout.LayoutParams rendererLayoutParam = (LinearLayout.LayoutParams) this.rendererContainer.getLayoutParams();
        rendererLayoutParam.height = rendererHeight;
        setBottomMenuSize(portraitMode);
    }

    /**
     * Runs after the post from onCreate, so the pager's width and height passed to setAdapter are
     * read after layout rather than as zero during onCreate. If any of three checks fails it shows
     * a toast and finishes: the editor was collected, no page is selected, or the selected item is
     * not a page while the editor allows design changes on pages only.
     */
    private void init() {
        BookEditor bookControl = bookControlRef.get();
        if (bookControl == null) {
            Toast.makeText(this, "BookControl 객체가 존재하지 않음", Toast.LENGTH_LONG).show();
            finish();
            return;
        }


        currentPage = bookControl.getCurrentPage();
        bookControl.getCurrentPageSkinsetId();
        if (currentPage == null) {
            Toast.makeText(this, "페이지가 선택되지 않음", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        if(!currentPage.isPage() && bookControl.designChangePageOnly()) {
            Toast.makeText(this, getString(R.string.dontSkinChange), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // From here on edits touch only this copy; cancelling discards it and confirm passes it to
        // changeEditData.
        editData = bookControl.copyEditData(currentPage.getSkinType());

        pageRenderer = new BookPagerController(this, bookRendererPager, bookControl,
                prevButton, nextButton, frontPageLabel, totalPageLabel, lastPageLabel,
                null, editData);
        int totalPageCount = bookControl.getPageCount();
        pageRenderer.setTotalPageLabel(totalPageCount);
        pageRenderer.setAdapter(BookEditorRenderView.WorkMode.IMAGE_SELECTOR,
                Sbook2EditActivity.PreviewMode.DOUBLE,
                bookRendererPager.getWidth(), bookRendererPager.getHeight());

        // A negative index means the current page is not in the copy, so the pager keeps its start
        // position and updateCurrentSelectItemUI below highlights nothing.
        int pageIndex = pageRenderer.indexAt(currentPage);
        if(-1 < pageIndex) {
            pageRenderer.movePage(pageIndex);
        }

        // Created before startMakeSkinSampleList, because that call reports back through
        // onTaskStart and onTaskComplete, which show and dismiss this dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("불러오는 중..");
        progressDialog.setCancelable(false);

        skinType = bookControl.getCurrentPage().getSkinType();
        skinGroupAdapter = new SkinGroupPanel(this, this, bookControl);

        float itemColumnWidth = getResources().getDimension(R.dimen.sbook2_skin_column_width);
        float itemColumnMargin = getResources().getDimension(R.dimen.sbook2_skin_column_spacing);
        skinGroupAdapter.enableInfinityGridColumn(itemColumnWidth, itemColumnMargin);
        skinGroupAdapter.setItemColumsResId(R.layout.skin_column);

        updateCurrentSelectItemUI(pageIndex, false);
        bookControl.startMakeSkinSampleList(skinType, this);
        // Applied last so the adapter exists and setBottomMenuSize can pass the orientation to the
        // panel; on configuration changes before init the adapter is still null and only the
        // heights change.
        applyOrientationLayout();
    }

    /**
     * The cancel button goes through onBackPressed, so it ends the same way as the system back
     * key, while confirm commits the copy.
     */
    private void initToolbar() {
        Toolbar toolbar_sbook2_skin = (Toolbar) findViewById(R.id.toolbar_sbook2_skin);
        View btnConfirm = toolbar_sbook2_skin.findViewById(R.id.confirm);
        View btnCancel = toolbar_sbook2_skin.findViewById(R.id.actionPrev);
        toolbarTitle = (TextView) toolbar_sbook2_skin.findViewById(R.id.toolbar_title);

        btnCancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkinActivity.this.onBackPressed();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    public void cancel() {
        finish();
    }

    /**
     * If the editor is gone nothing is applied and no result is set, so the caller gets the
     * default cancelled result; otherwise the copy replaces the editor's data for skinType and the
     * result carries SKIN_CHANGE true. The activity finishes in both cases.
     */
    public void confirm() {
        BookEditor bookControl = bookControlRef.get();
        if (bookControl != null) {
            if (null != editData)
                bookControl.changeEditData(skinType, editData);

            Intent intent = getIntent();
            intent.putExtra("SKIN_CHANGE", true);
            setResult(AppCompatActivity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public LinearLayout getmResourceGroupContainer() {
        return this.resourceGroupContainer;
    }

    @Override
    public FrameLayout getmResourceItemContainer() {
        return this.itemsContainer;
    }

    public void loadIntent() {
        String title = getIntent().getStringExtra(INTENT_OPT_ACTIVITY_TITLE_TEXT);
        if (null != title && 0 < title.length())
            toolbarTitle.setText(title);
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientationLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, and only when the editor options leave
        // screenOrientation off.
        if (!BookEditor.EditOptions.screenOrientation)
            DisplayUtils.setScreenOrientation(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading_msg));
        loadingDialog.setCancelable(false);

        GlobalConfig ctx = (GlobalConfig) getApplicationContext();
        bookControlRef = new WeakReference<BookEditor>(ctx.getBookControl());
        resourceGroupContainer = (LinearLayout) findViewById(R.id.resourceGroup);
        itemsContainer = (FrameLayout) findViewById(R.id.itemsContainer);
        resourceGroupParent = (ViewGroup) findViewById(R.id.resourceGropParent);

        bookRendererPager = (ViewPager) findViewById(R.id.bookRendererPager);
        prevButton = (ImageButton) findViewById(R.id.prevBtn);
        nextButton = (ImageButton) findViewById(R.id.nextBtn);
        frontPageLabel = (TextView) findViewById(R.id.frontPageLabel);
        totalPageLabel = (TextView) findViewById(R.id.totalPageLabel);
        lastPageLabel = (TextView) findViewById(R.id.learPageLabel);
        rendererContainer = (ViewGroup) findViewById(R.id.rendererContainer);

        initToolbar();

        // Must follow initToolbar, which assigns the toolbarTitle that loadIntent writes to.
        loadIntent();

        resourceGroupContainer.post(new Runnable() {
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
     * Builds the group ids for the panel: every group name the panel already knows when the
     * downloader reports a frame count list, otherwise only its first name, which requires at
     * least one name; then every key of the downloader's group item map. Null ids are skipped, the
     * rest are added as strings, and the first group is selected. For example, panel names A and B
     * with a map keyed C give A, B, C when frame counts exist, and A, C otherwise.
     */
    @Override
    public void onTaskComplete(SkinDownloader instant) {

        progressDialog.dismiss();
        ArrayList<Object> groupIdList = new ArrayList<Object>();

        if (instant.isExistFrameCountList()) {
            ArrayList<String> skinGroupNames = skinGroupAdapter.getGroupNames() ;
            for (String objectIterator : skinGroupNames) {
                groupIdList.add(objectIterator);
            }
        } else {
            groupIdList.add(skinGroupAdapter.getGroupNames() .get(0));
        }
        if (null != instant.getGroupItemList()) {
            for (Object iter : instant.getGroupItemList().keySet()) {
                groupIdList.add(iter);
            }
        }

        for (Object iter : groupIdList)
            if (null != iter)
                skinGroupAdapter.addGroup((String) iter);



        if (groupIdList.size() > 0) {
            skinGroupAdapter.selectGroup(0);
        }
    }

    @Override
    public void onTaskStart() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onTaskUpdate(DownloadEntry instant) {
    }

    /**
     * Re-highlights the skin of the page the pager now shows and redraws the item views; does
     * nothing before init creates the pager.
     */
    @Override
    public void refreshUI() {
        if (null != pageRenderer) {
            int pageIndex = pageRenderer.getCurrentPageIndex();
            updateCurrentSelectItemUI(pageIndex, true);

        }

    }

    /**
     * Applies the chosen skin to the page visible in the pager, taken from the working copy and
     * made the editor's current page first so that changeSkin targets it. Returns without change
     * if the pager has no page, the copy holds null there, or the editor is gone.
     */
    @Override
    public void selectResource(Object obj) {
        ResourceItem item = (ResourceItem) obj;

        int currentViewPageIndex = pageRenderer.getCurrentPageIndex();
        if(currentViewPageIndex < 0) { return; }
        PageData currentPage = editData.get(currentViewPageIndex);
        if(currentPage == null) { return; }

        BookEditor bookControl = bookControlRef.get();
        if(bookControl == null) { return; }
        bookControl.setCurrentPage(currentPage);
        bookControl.changeSkin(((SkinResourceItem) item).getSkinTagObj(), new TaskListener() {
            @Override
            public void onTaskStart() {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onTaskComplete(Object data) {
                Integer resultCode = (Integer) data;
                progressDialog.dismiss();
                if (resultCode == 0) {
                    pageRenderer.notifyDataSetChanged();
                    refreshUI();
                } else if (resultCode  < 0 ) {
                    String resultMsg = "";

                    switch(resultCode) {
                        case -246:
                            resultMsg = "그룹 아이디가 지정되지 않은 사진틀이 있는 템플릿은 사용할 수 없습니다.";
                            break;
                        default:
                            break;
                    }

                    DialogHelper.resultDialog(SkinActivity.this, "[오류]" + String.valueOf(resultCode) + " " + resultMsg, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) { }
                    }).show();

                }
            }
            @Override
            public void onProgressUpdate(int progress, int max, Object data) {}
        });
    }

    /**
     * The menu height follows the portraitMode field, while the panel's thumbnail flag follows the
     * argument; applyOrientationLayout sets the field just before passing the same value, so both
     * agree on that path.
     */
    public void setBottomMenuSize(boolean isPortraitMode) {
        int parentHeight;
        if (portraitMode) {
            parentHeight = getResources().getDimensionPixelSize(R.dimen.sbook2_skin_activity_bottom_menu_portrait_height);
        } else {
            parentHeight = getResources().getDimensionPixelSize(R.dimen.sbook2_skin_activity_bottom_menu_landscape_height);
        }
        LinearLayout.LayoutParams resourceGroupParentLayoutParam = (LinearLayout.LayoutParams) this.resourceGroupParent.getLayoutParams();
        resourceGroupParentLayoutParam.height = parentHeight;
        if (null != skinGroupAdapter)
            skinGroupAdapter.setShowThumbnailView(isPortraitMode);
    }

    /**
     * Called from onDestroy; afterwards updateCurrentSelectItemUI returns early because the
     * adapter is null.
     */
    public void uninit() {
        progressDialog = null;
        resourceGroupContainer = null;
        skinGroupAdapter = null;
        itemsContainer = null;
        currentPage = null;
    }

    /**
     * Marks the skin used by the page at pageIndex as selected in the panel, keyed by the file
     * name of the page's XML. An index of -1 or a missing adapter changes nothing. With invalidate
     * true the redraw is posted to the pager so it runs after the current UI work.
     */
    public void updateCurrentSelectItemUI(int pageIndex, boolean invalidate) {
        if(skinGroupAdapter == null) {
            return;
        }
        PageData page = null;
        if(pageIndex > -1) {
            page = editData.get(pageIndex);
        }
        if (page != null) {
            String selectedResName = UrlUtils.getFileName(page.getXML());
            skinGroupAdapter.setSelectedItemResName(selectedResName);
            if(invalidate) {
                bookRendererPager.post(new Runnable() {
                    @Override
                    public void run() {
                        skinGroupAdapter.invalidateItemView();
                    }
                });
            }
        }
    }
}
