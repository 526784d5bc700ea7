/*
 * Lets the user change page backgrounds of the book held by the application's BookEditor, working
 * on the page list from copyPages(). onCreate binds the views and posts init() so it runs after
 * layout, because the pager adapter takes the renderer pager's width and height. init() sets up
 * page navigation and the resource panel and starts the background download; onTaskComplete then
 * fills the panel with the downloaded groups plus an opacity group and a colour group. Each choice
 * is applied through BookEditor to the page shown in the pager. confirm() passes the list back
 * with changePages and returns RESULT_OK, while back only finishes.
 */
package com.zentalin.ilark.sbook2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.dialog.ColorPickerDialog;
import app.ui.dialog.ColorSelectListener;
import app.book.edit.BookEditor;
import app.book.edit.TaskListener;
import app.gallery.select.model.PageData;
import app.book.cart.ResourceDownloader;
import app.download.DownloadEntry;
import app.util.DisplayUtils;
import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.imageadd.BackgroundGroupHandler;
import com.zentalin.ilark.sbook2.activity.imageadd.BookPagerController;
import com.zentalin.ilark.sbook2.activity.imageadd.OpacityChangeListener;
import com.zentalin.ilark.sbook2.activity.imageadd.OpacityControl;
import com.zentalin.ilark.sbook2.activity.imageadd.RefreshableUI;
import com.zentalin.ilark.sbook2.activity.imageadd.ResourceGroupPanel;
import com.zentalin.ilark.sbook2.activity.imageadd.ResourceSelectorView;
import com.zentalin.ilark.sbook2.view.BookEditorRenderView;
import com.zentalin.ilark.views.DeactivatedViewPager;
import com.zentalin.ilark.views.resource.ResourceItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChangeBackgroundActivity extends AppCompatActivity implements ResourceDownloader.TaskListener, ResourceSelectorView, RefreshableUI {

    private ProgressDialog loadingDialog;

    private BookPagerController pageNavigator;
    /**
     * Refreshed from the display on each layout update and read by setBottomMenuSize.
     */
    private boolean portrait = true;
    private OpacityControl opacityController;

    /**
     * Held weakly; each use checks the result of get() for null before acting on the editor.
     */
    private WeakReference<BookEditor> bookControlRef;
    /**
     * The list returned by copyPages(). The pager's current index is used to index into it, and
     * confirm() hands it back through changePages.
     */
    private ArrayList<PageData> pages;
    private DeactivatedViewPager rendererPager;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private TextView frontPageLabel;
    private TextView lastPageLabel;
    private TextView totalPageLabel;
    private ViewGroup rendererContainer;
    private FrameLayout itemsContainer;
    private LinearLayout resourceGroupParentView; // 그룹선택창 전체WarpView
    private LinearLayout resourceGroupContainer; // 그룹선택창
    private ProgressDialog resourceDialog;
    private ResourceGroupPanel resourceGroupView; //그룹 목록
    private ViewGroup opacityView;
    private Toolbar toolbar;

    /**
     * Index 0 names the colour group and index 1 the opacity group; both are added in
     * onTaskComplete.
     */
    public static final String[] STATIC_GROUPNAME = new String[]{
            "배경색", "투명도"};


    /**
     * Picks the renderer height for portrait or landscape, hides the status bar only in landscape,
     * then resizes the bottom menu to match. Called at the end of init() and on every
     * configuration change.
     */
    private void updateLayoutForOrientation() {
        portrait = DisplayUtils.isDisplayPortraitMode(this);
        int targetHeight;
        if (portrait) {
            targetHeight = getResources().getDimensionPixelSize(R.dimen.sbook2_background_activity_renderer_portrait_height);
        } else {
            targetHeight = getResources().getDimensionPixelSize(R.dimen.sbook2_background_activity_renderer_landscape_height);
        }
        DisplayUtils.hideStatusBar(!portrait, this);
        ((LinearLayout.LayoutParams) rendererContainer.getLayoutParams()).height = targetHeight;
        setBottomMenuSize(portrait);

    }

    /**
     * Runs once, through the post in onCreate. When the editor is gone, no page is selected, or
     * the selection is not a page, it shows a toast and finishes the activity before building
     * anything.
     */
    private void init() {
        BookEditor bookControl = bookControlRef != null ? bookControlRef.get() : null;
        if (bookControl == null) {
            Toast.makeText(this, "[오류] BookControl 객체가 존재하지 않음", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        PageData selectedPage = bookControl.getCurrentPage();
        pages = bookControl.copyPages();//paging 된 page 전부

        if (selectedPage == null) {
            Toast.makeText(this, "페이지가 선택되지 않음", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (!selectedPage.isPage()) {
            Toast.makeText(this, "페이지만 변경할 수 있습니다.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        pageNavigator = new BookPagerController(this, rendererPager, bookControl, prevButton, nextButton, frontPageLabel, totalPageLabel, lastPageLabel,
                null, pages);
        final int totalPage = bookControl.getPageCount();
        pageNavigator.setTotalPageLabel(totalPage);
        pageNavigator.setAdapter(BookEditorRenderView.WorkMode.IMAGE_SELECTOR, Sbook2EditActivity.PreviewMode.DOUBLE, rendererPager.getWidth(), rendererPager.getHeight());

        //현재 편집되는 페이지를 수신하여 페이지 이동 한다.
        int selectedPageIndex = pageNavigator.indexAt(selectedPage);
        // A negative index leaves the pager on its starting page.
        if (selectedPageIndex > -1) pageNavigator.movePage(selectedPageIndex);


        resourceDialog = new ProgressDialog(this);
        resourceDialog.setMessage(getResources().getString(R.string.sbook2_resourceload_progress_msg));
        resourceDialog.setCancelable(true);
        resourceDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Progress is a percentage, matching the 0 to 100 value computed in onTaskUpdate.
        resourceDialog.setMax(100);

        resourceGroupView = new BackgroundGroupHandler(this, this, bookControl);
        resourceGroupView.enableInfinityGridColumn(
                getResources().getDimension(
                        R.dimen.sbook2_background_column_width),
                getResources().getDimension(
                        R.dimen.sbook2_background_column_spacing));
        // Marks the current page's background file as the selected item in the panel.
        resourceGroupView.setSelectedItemResName(bookControl.getCurrentPage() //페이지 선택값 표출
                .getBackgroundFileName());

        // Outside combine-edit mode opacityController stays null; changeBackgroundColor and
        // initOpacity skip it in that case.
        if (BookEditor.editOptions.combineEditMode) {
            setOpacityUi();
        }

        /*
         * 화면에 나타나는 백그라운드 요소들을 다운로드 하는 작업 시작
         */
        bookControl.startResourceDownloadTask(
                ResourceDownloader.ResourceType.BACKGROUND, this);

        // Done last so that setBottomMenuSize also reaches the resourceGroupView created above.
        updateLayoutForOrientation();

    }

    /**
     * Wires the toolbar's back action to the same path as the system back key, and wires its
     * confirm button to confirm().
     */
    private void initToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar_sbook2_icon);
        final View actionPrev = toolbar.findViewById(R.id.actionPrev);
        final View confirm = toolbar.findViewById(R.id.confirm);

        actionPrev.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                onBackPressed();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                confirm();
            }
        });
    }

    /**
     * Finishes without passing the page list back through changePages and without setting a
     * result.
     */
    public void cancel() {//선택 취소
        finish();
    }

    /**
     * Applies a single-int colour to the page shown in the pager. The editor is pointed at that
     * page, its background image and skin are removed, and then the colour is set. The opacity
     * group is hidden because colour backgrounds take no opacity, and the opacity control is
     * reset.
     */
    public void changeBackgroundColor(int color) {
        int selection = pageNavigator.getCurrentPageIndex();
        if (selection < 0) return;
        PageData currentPage = pages.get(selection);
        if (currentPage == null) return;
        BookEditor bookControl = bookControlRef.get();
        if (bookControl == null) return;
        bookControl.setCurrentPage(currentPage);
        bookControl.removeBackgroundImage();
        bookControl.removeBackgroundSkin();
        bookControl.changeBackgroundColor(color);
        pageNavigator.refreshBackgroundColor();
        if (resourceGroupView != null)
            resourceGroupView
                    .setVisibilityOpacity(View.GONE);
        if (opacityController != null) opacityController.init();
    }

    /**
     * RGB variant used by the colour picker. It takes the same steps as the int version, but the
     * opacity control is re-initialised with the page itself and the opacity group's visibility is
     * left as it is.
     */
    public void changeBackgroundColor(int[] color) {
        int selection = pageNavigator.getCurrentPageIndex();
        if (selection < 0) return;
        PageData currentPage = pages.get(selection);
        if (currentPage == null) return;
        BookEditor bookControl = bookControlRef.get();
        if (bookControl == null) return;
        bookControl.setCurrentPage(currentPage);
        bookControl.removeBackgroundImage();
        bookControl.removeBackgroundSkin();
        bookControl.changeBackgroundColor2(color);
        pageNavigator.refreshBackgroundColor();
        if (opacityController != null) opacityController.init(currentPage);
    }

    /**
     * Hands the edited page list back to the editor if the editor is still alive. It then finishes
     * with RESULT_OK and SKIN_CHANGE set to true; the result is set even when the editor was gone.
     */
    public void confirm() {

        if (pages != null) {
            BookEditor bookControl = bookControlRef != null ? bookControlRef.get() : null;
            if (bookControl != null) {
                bookControl.changePages(pages);
            }
        }

        setResult(Activity.RESULT_OK, getIntent().putExtra("SKIN_CHANGE", true));//배경일떄 result ok
        finish();
    }

    @Override
    public LinearLayout getmResourceGroupContainer() {
        return resourceGroupContainer;
    }

    @Override
    public FrameLayout getmResourceItemContainer() {
        return itemsContainer;
    }

    public void initOpacity() {
        if (opacityController != null) opacityController.init();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the renderer and bottom menu heights for the new orientation.
        updateLayoutForOrientation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!BookEditor.editOptions.screenOrientation)
            DisplayUtils.setScreenOrientation(this, false);// 화면 전환 설정
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_background);
        loadingDialog = new ProgressDialog(getApplicationContext());
        loadingDialog.setMessage(getString(R.string.loading_msg));
        loadingDialog.setCancelable(false);

        GlobalConfig application = (GlobalConfig) getApplicationContext();

        bookControlRef = new WeakReference<>(application.getBookControl());
        resourceGroupContainer = (LinearLayout) findViewById(R.id.resourceGroup);
        itemsContainer = (FrameLayout) findViewById(R.id.itemsContainer);
        rendererContainer = (ViewGroup) findViewById(R.id.rendererContainer);
        resourceGroupParentView = (LinearLayout) findViewById(R.id.resourceGroupParent);
        rendererPager = (DeactivatedViewPager) findViewById(R.id.bookRendererPager);
        prevButton = (ImageButton) findViewById(R.id.prevBtn);
        nextButton = (ImageButton) findViewById(R.id.nextBtn);
        frontPageLabel = (TextView) findViewById(R.id.frontPageLabel);
        totalPageLabel = (TextView) findViewById(R.id.totalPageLabel);
        lastPageLabel = (TextView) findViewById(R.id.learPageLabel);

        rendererContainer = (ViewGroup) findViewById(R.id.rendererContainer);
        // Inflated with no parent. onTaskComplete later hands it to the opacity group as its
        // content, and its seek bar is given to OpacityControl.
        opacityView = (ViewGroup) getLayoutInflater().inflate(R.layout.subopacity, null); //투명도 그룹에서 사용하는 뷰
        initToolbar();
        resourceGroupContainer.post(new Runnable() { // 뷰 크기가 정해진 후 초기화

            @Override
            public void run() {
                init();

            }
        });

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the panel, dialog and containers, so a download that finishes later returns early
        // at the null check in onTaskComplete.
        uninit();
    }


    /**
     * Called when the background download finishes. It closes the progress dialog, adds one group
     * per non-null downloaded group name with that group's thumbnail, adds the opacity and colour
     * groups, and selects group 0.
     */
    @Override
    public void onTaskComplete(ResourceDownloader task) {
        if (resourceDialog == null || resourceGroupView == null) return;
        resourceDialog.dismiss();

        ArrayList<String> groupNames = task.getGroupNames();//다운로드된 리소스 그룹 이름들
        if (groupNames != null) {
            for (String groupName : groupNames) {
                if (groupName != null)
                    resourceGroupView.addGroup(groupName, task.getGroupThumbnail(groupName));
            }
        }

        // The opacity group shows opacityView. Tapping it on a page with a colour background shows
        // a notice that opacity can't be set for colour backgrounds, and the group is selected
        // either way.
        resourceGroupView.addCustomGroup(STATIC_GROUPNAME[1],
                R.drawable.btn_opacity, opacityView, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int currentSelectedPage = pageNavigator
                                .getCurrentPageIndex();
                        if (currentSelectedPage > -1) {
                            if ((pages.get(currentSelectedPage)).isColorBackground())
                                new AlertDialog.Builder(
                                        ChangeBackgroundActivity.this)
                                        .setMessage(
                                                "색상 배경인 경우 투명도를 지정할 수 없습니다.")
                                        .setPositiveButton(
                                                "확인",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                    }
                                                })
                                        .show();
                            resourceGroupView.selectGroup(STATIC_GROUPNAME[1]);
                        }
                    }
                });


        // The colour group opens a picker preset with the shown page's colour. A picked colour is
        // applied as RGB, and the panel switches back to group 0.
        resourceGroupView.addCustomGroup(STATIC_GROUPNAME[0],
                R.drawable.btn_bgcolor, new View.OnClickListener() { // 백그라운드에서 그룹팔레트 버튼누를 때,

                    @Override
                    public void onClick(View v) {
                        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(ChangeBackgroundActivity.this);
                        int currentSelectedPage = pageNavigator.getCurrentPageIndex();
                        if(currentSelectedPage>-1) {
                            colorPickerDialog.setSelectColor((pages.get(currentSelectedPage)).getPageColorToHexString());
                            colorPickerDialog.setColorSelectListener(new ColorSelectListener() {
                                @Override
                                public void onSelectColor(int r, int g, int b) {
                                    changeBackgroundColor(
                                            new int[]{r, g, b});
                                    resourceGroupView.selectGroup(0);
                                }
                            });
                            colorPickerDialog.show();
                        }
                    }
                });

        resourceGroupView.selectGroup(0);

    }

    @Override
    public void onTaskStart() {
        // Shows the download progress dialog only once, even if the start is reported again.
        if (!resourceDialog.isShowing()) {
            resourceDialog.show();
        }
    }

    @Override
    public void onTaskUpdate(DownloadEntry downloadEntry) {
        // not-used
    }

    @Override
    public void onTaskUpdate(int currentResourceIndex, int totalResourceSize) {
        if (resourceDialog != null) {
            // Example: resource 3 of 12 gives round(0.25 * 100) = 25.
            int progress = Math.round(((float) currentResourceIndex / (float) totalResourceSize) * 100);
            resourceDialog.setProgress(progress);
        }
    }

    /**
     * Re-syncs the panel with the page now shown and forces its item views to redraw.
     */
    @Override
    public void refreshUI() {
        if (pageNavigator != null) {
            updateCurrentSelectItemUI(pageNavigator.getCurrentPageIndex(), true);
        }
    }


    /**
     * Applies a tapped resource as the background of the shown page, asynchronously. entry must be
     * a ResourceItem, and taskListener keeps a non-cancelable dialog up while the editor works.
     */
    @Override
    public void selectResource(Object entry) {
        BookEditor bookControl = bookControlRef.get();
        if (bookControl == null) return;

        //asyncChangeBackground 호출에 인자값으로 할당하기 위해 Casting
        ResourceItem target = (ResourceItem) entry;

        int selection = pageNavigator.getCurrentPageIndex();
        if (selection < 0) return;
        PageData currentPage = pages.get(selection);
        if (currentPage == null) return;

        bookControl.setCurrentPage(currentPage);
        bookControl.asyncChangeBackground(target, taskListener);
    }

    /**
     * Reads the portrait field, not its parameter, to pick the menu height; the parameter only
     * decides whether the panel shows thumbnails. Both hold the same value when called from
     * updateLayoutForOrientation.
     */
    public void setBottomMenuSize(boolean portrait) {

        int targetHeight = 0;
        if (this.portrait) {
            targetHeight = getResources()
                    .getDimensionPixelSize(
                            R.dimen.sbook2_background_activity_bottom_menu_portrait_height);
        } else {
            targetHeight = getResources()
                    .getDimensionPixelSize(
                            R.dimen.sbook2_background_activity_bottom_menu_landscape_height);
        }
        ((LinearLayout.LayoutParams) resourceGroupParentView
                .getLayoutParams()).height = targetHeight;// 그룹선택창 height

        if (resourceGroupView != null) {
            resourceGroupView
                    .setShowThumbnailView(((portrait) ? true : false));
        }
    }

    /**
     * Builds the opacity control on the seek bar inside opacityView for the shown page, and each
     * opacity change redraws the current renderer. The opacity group is hidden when the page has a
     * colour background.
     */
    public void setOpacityUi() {
        int currentSelectedPage = pageNavigator.getCurrentPageIndex();
        if (currentSelectedPage < 0) return;

        PageData page = pages.get(currentSelectedPage);
        if (page == null) return;


        opacityController = new OpacityControl(this,
                (SeekBar) opacityView.findViewById(R.id.opacitySeekbar),
                page);
        opacityController
                .setOpacityChangeListener(new OpacityChangeListener() {

                    public void changedOpacity() {
                        pageNavigator
                                .invalidateCurrentRenderer(true);
                    }
                });
        resourceGroupView.setVisibilityOpacity(page
                .isColorBackground() ? View.GONE : View.VISIBLE);
    }


    public void uninit() {
        resourceDialog = null;
        resourceGroupView = null;
        resourceGroupContainer = null;
        itemsContainer = null;
        rendererContainer = null;
        opacityController = null;
    }


    /**
     * Points the panel's selection at the given page's background file, optionally redrawing item
     * views afterwards, and then refreshes the opacity UI. An index of -1 skips only the page
     * part.
     */
    public void updateCurrentSelectItemUI(int currentSelectedPage,
                                          boolean invalidate) {
        if (resourceGroupView == null) return;

        PageData page = null;
        if (currentSelectedPage > -1) // sometimes selection is -1
            page = pages.get(currentSelectedPage);

        if (page != null) {
            resourceGroupView.setSelectedItemResName(page
                    .getBackgroundFileName());
            page.getBackgroundColor();
            if (invalidate) {
                // Posted to the pager's message queue, so the item views redraw after any work the
                // pager already has pending.
                rendererPager.post(new Runnable() {
                    @Override
                    public void run() {
                        resourceGroupView.invalidateItemView();
                    }
                });
            }
        }
        updateOpacityUI();
    }


    /**
     * Re-initialises the opacity control with the shown page and hides the opacity group when that
     * page has a colour background.
     */
    public void updateOpacityUI() {
        int currentSelectedPage = pageNavigator.getCurrentPageIndex();
        if (currentSelectedPage < 0) return;

        PageData page = pages.get(currentSelectedPage);
        if (page == null) return;

        opacityController.init(page);
        resourceGroupView.setVisibilityOpacity(page
                .isColorBackground() ? View.GONE : View.VISIBLE);
    }

     /*
     * when user selects a background resource (changing background) use this listener
     */
    TaskListener taskListener = new TaskListener() {
        // Created anew in each onTaskStart and dismissed in onTaskComplete, so the two calls must
        // come in that order.
        ProgressDialog progressDialog;
        @Override
        public void onTaskStart() {
            progressDialog = new ProgressDialog(ChangeBackgroundActivity.this);
            progressDialog.setMessage("적용 중..");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        public void onTaskComplete(Object result) {
            progressDialog.dismiss();
            // After a resource background is applied the opacity group is shown again, and the
            // pager re-renders its pages with the new background.
            if (resourceGroupView != null)
                resourceGroupView
                        .setVisibilityOpacity(View.VISIBLE);
            pageNavigator.notifyDataSetChanged();
        }

        @Override
        public void onProgressUpdate(int current, int max, Object extra) {
            // now not use
        }
    };

}
