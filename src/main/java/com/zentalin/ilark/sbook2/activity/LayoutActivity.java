/*
 * Lets the user pick a different layout skin for pages of the book being edited, using the page
 * list returned by the shared BookEditor's copyEditData and handing that list back on confirm.
 * onCreate binds the views, the toolbar and the title extra, then posts init so it runs after the
 * first layout pass. init builds the pager controller and the skin group panel, then loads the
 * layout XML; a good result starts a skin download whose listener fills the panel's groups.
 * selectResource, the ResourceSelectorView callback, asks the editor to change the shown page's
 * layout and then refreshes the pager and the highlighted skin. The editor is held through a
 * WeakReference, so each use checks get() for null first.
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

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.ApiResult;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.imageadd.BookPagerController;
import com.zentalin.ilark.sbook2.activity.imageadd.RefreshableUI;
import com.zentalin.ilark.sbook2.activity.imageadd.ResourceSelectorView;
import com.zentalin.ilark.sbook2.activity.imageadd.SkinGroupPanel;
import com.zentalin.ilark.sbook2.view.BookEditorRenderView;
import com.zentalin.ilark.views.resource.SkinResourceItem;

import app.book.cart.SkinDownloader;
import app.book.edit.BookEditor;
import app.book.edit.TaskListener;
import app.download.DownloadEntry;
import app.dialogs.DialogHelper;
import app.gallery.select.model.PageData;
import app.page.message.PageKind;
import app.util.DisplayUtils;
import app.util.UrlUtils;
import app.constants.AppSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 페이지 스킨셋 변경
 */
public class LayoutActivity extends androidx.appcompat.app.AppCompatActivity implements ResourceSelectorView, RefreshableUI {

    private TextView frontPageLabel;

    private ImageButton prevButton; // 페이지이전

    private ImageButton nextButton;

    private TextView totalPageLabel;

    private TextView lastPageLabel;

    /**
     * Built in init and set to null by uninit; the null checks in the asynchronous listeners rely
     * on that to skip work after destroy.
     */
    private SkinGroupPanel skinGridView;

    private LinearLayout resourceGroupContainer;

    private FrameLayout resourceItemContainer;

    private ViewGroup resourceGroupParent;

    /**
     * progressDialog is created in init and shared by the skin download and layout change
     * listeners; uninit sets it to null.
     */
    private ProgressDialog progressDialog, loadingDialog;

    /**
     * Each use calls get() and returns, or finishes the screen, when the editor is no longer
     * reachable.
     */
    private WeakReference<BookEditor> bookControlRef;

    /**
     * The editor's current page when init ran; selectResource works on its own local page taken
     * from editPages instead.
     */
    private PageData currentPage;

    private ViewPager bookPager;       // pager

    private BookPagerController pageAdapter; // Pager Adapter

    private TextView titleTextView;

    private ViewGroup rendererContainer;  // 렌더러 그룹

    /**
     * List from copyEditData for pageType; the pager shows it, selectResource indexes it by pager
     * position, and confirm hands it back to the editor.
     */
    private ArrayList<PageData> editPages;   // 현재 편집그룹

    private boolean portraitMode = true;

    private SkinDownloader skinDownloader;

    /**
     * Defaults to PAGE; init switches it to COVER, PROLOG or EPILOG from the page's type string,
     * and it decides which pages are copied, which skins are downloaded and which data confirm
     * replaces.
     */
    private PageKind pageType = PageKind.PAGE;

    /**
     * Intent extra key; a non-empty string stored under it replaces the toolbar title in
     * loadIntent.
     */
    public static final String INTENT_OPT_ACTIVITY_TITLE_TEXT = "activityTitleText";

    // 다운로드 상태 리스너
    SkinDownloader.SkinTaskListener skinTaskListener = new SkinDownloader.SkinTaskListener() {
        @Override
        public void onTaskStart() {
            // progressDialog is created in init() before startSkinDownloadTask receives this
            // listener. It is null again once onDestroy has run, and then nothing is shown.
            if (progressDialog == null)
                return;
            if (!progressDialog.isShowing())
                progressDialog.show();

        }

        // Builds the group list from the panel's existing group at index 0 followed by one name
        // per key of getTotalSkinItem(pageType), skipping null names; with two skin keys the panel
        // gets three addGroup calls and group 0 is then selected.
        @Override
        public void onTaskComplete(SkinDownloader skinDownloader) {

            // Returns early once uninit has cleared these fields, so a download that finishes
            // after destroy touches no views.
            if (progressDialog == null || skinGridView == null)
                return;
            progressDialog.dismiss();

            ArrayList<String> pageNames = new ArrayList<>();
            pageNames.add(skinGridView.getGroupNames().get(0));

            // When getTotalSkinItem returns null, only the first existing group name is added
            // back.
            if (skinDownloader.getTotalSkinItem(pageType) != null) {
                for (String key : skinDownloader.getTotalSkinItem(pageType).keySet())
                    pageNames.add(skinDownloader.getGroupName(key));
            }

            for (String groupName : pageNames) {
                if (groupName != null) {
                    skinGridView.addGroup(groupName);
                }
            }
            // 기본 레이아웃 그룹으로 자동 선택
            if (pageNames.size() > 0)
                skinGridView.selectGroup(0);
        }

        @Override
        public void onTaskUpdate(DownloadEntry downloadEntry) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation call runs only when BookEditor.EditOptions.screenOrientation is false,
        // and before setContentView, so the layout is inflated after the request.
        if (!BookEditor.EditOptions.screenOrientation)
            DisplayUtils.setScreenOrientation(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout);

        // Configured here as a non-cancelable dialog with the shared loading message.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading_msg));
        loadingDialog.setCancelable(false);

        // The application object must be a GlobalConfig; it supplies the BookEditor this screen
        // edits.
        GlobalConfig globalConfig = (GlobalConfig) getApplicationContext();
        bookControlRef = new WeakReference<BookEditor>(globalConfig.getBookControl());
        resourceGroupContainer = (LinearLayout) findViewById(R.id.resourceGroup);
        resourceItemContainer = (FrameLayout) findViewById(R.id.itemsContainer);
        resourceGroupParent = (ViewGroup) findViewById(R.id.resourceGropParent);
        bookPager = (ViewPager) findViewById(R.id.bookRendererPager); // 페이저 객체
        prevButton = (ImageButton) findViewById(R.id.prevBtn); // 페이지이전
        nextButton = (ImageButton) findViewById(R.id.nextBtn); // 페이지이전버튼
        frontPageLabel = (TextView) findViewById(R.id.frontPageLabel);
        totalPageLabel = (TextView) findViewById(R.id.totalPageLabel);
        lastPageLabel = (TextView) findViewById(R.id.learPageLabel);
        rendererContainer = (ViewGroup) findViewById(R.id.rendererContainer);


        // initToolbar must run before loadIntent, which writes the title into the titleTextView
        // that initToolbar looks up.
        initToolbar();
        loadIntent();

        // init passes bookPager.getWidth() and getHeight() to the adapter, and those are 0 until
        // the views have been measured, so init is posted rather than called directly.
        resourceGroupContainer.post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });

    }

    /**
     * Clears the fields the asynchronous listeners null-check, so callbacks that arrive after
     * destroy return without touching views; the other fields keep their values.
     */
    public void uninit() {
        progressDialog = null;
        resourceGroupContainer = null;
        skinGridView = null;
        resourceItemContainer = null;
        currentPage = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uninit();
    }

    /**
     * Back goes through cancel, which finishes without setting a result, so the edited page list
     * is not handed back.
     */
    @Override
    public void onBackPressed() {
        cancel();
    }

    /**
     * ResourceSelectorView getter; returns null after uninit.
     */
    @Override
    public LinearLayout getmResourceGroupContainer() {
        return resourceGroupContainer;
    }

    /**
     * 항목 컨테이너
     */
    @Override
    public FrameLayout getmResourceItemContainer() {
        return resourceItemContainer;
    }

    /**
     * 선택된 항목 적용
     */
    @Override
    public void selectResource(Object object) {
        // The argument must be a SkinResourceItem or the cast throws; a negative pager index, a
        // null page entry or a missing editor ends the call with no change.
        SkinResourceItem skinResourceItem = (SkinResourceItem) object;
        final int currentIndex;
        if ((currentIndex = pageAdapter.getCurrentPageIndex()) < 0)
            return;
        final PageData currentPage = editPages.get(currentIndex);
        if (currentPage == null)
            return;

        BookEditor bookEditor = bookControlRef.get();
        if (bookEditor == null)
            return;

        // The page shown in the pager becomes the editor's current page before changeLayout
        // receives the chosen skin's tag object, so the editor's current page follows the pager.
        bookEditor.setCurrentPage(currentPage);
        bookEditor.changeLayout(skinResourceItem.getSkinTagObj(), new TaskListener() {
            @Override
            public void onTaskStart() {
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }

            @Override
            public void onProgressUpdate(int progress, int max, Object object) {
            }

            @Override
            public void onTaskComplete(Object result) {
                // The result is an Integer code: 0 refreshes the pager and the highlight, and any
                // other value shows a dialog; for -7 it reads "[오류]-7 " with an empty message, and
                // only -246 adds a text.
                Integer errCode = (Integer) result;

                progressDialog.dismiss();
                switch (errCode) {
                    case 0:
                        pageAdapter.notifyDataSetChanged();
                        refreshUI();
                        break;
                    default:
                        String err_msg = "";
                        switch (errCode) {
                            case -246:
                                err_msg = "그룹 아이디가 지정되지 않은 사진틀이 있는 템플릿은 사용할 수 없습니다.";
                                break;
                        }

                        DialogHelper.resultDialog(LayoutActivity.this, "[오류]" + String.valueOf(errCode) + " " + err_msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 확인버튼 클릭시...
                            }
                        }).show();
                        break;
                }
            }


        });

    }

    /**
     * 페이지 레이아웃 설정
     */
    private void init() {

        // Finishes with a toast when the editor is gone or has no current page, so everything
        // below may rely on both existing.
        final BookEditor bookEditor = bookControlRef.get();
        if (bookEditor == null) {
            Toast.makeText(this, "BookControl 객체가 존재하지 않음", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        currentPage = bookEditor.getCurrentPage();
        // 지정한 페이지가 없을때...
        if (currentPage == null) {
            Toast.makeText(this, "페이지가 선택되지 않음", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Types other than cover, prolog and epilog keep the default PAGE; getType() must not
        // return null, or equals throws.
        if (currentPage.getType().equals("cover"))
            pageType = PageKind.COVER;
        else if (currentPage.getType().equals("prolog"))
            pageType = PageKind.PROLOG;
        else if (currentPage.getType().equals("epilog"))
            pageType = PageKind.EPILOG;

        bookEditor.getCurrentPageSkinsetId();
        // The list is built for pageType, so pageType must be settled above before this call.
        editPages = bookEditor.copyEditData(pageType);

        // The controller links the pager, the navigation buttons and the page labels over
        // editPages; its getCurrentPageIndex later gives the index used into editPages.
        pageAdapter = new BookPagerController(this, bookPager
                , bookEditor, prevButton, nextButton
                , frontPageLabel, totalPageLabel,
                lastPageLabel, null, editPages);

        // The total label uses the editor's full page count, not the size of editPages.
        int pageCount = bookEditor.getPageCount();
        pageAdapter.setTotalPageLabel(pageCount);

        pageAdapter.setAdapter(BookEditorRenderView.WorkMode.IMAGE_SELECTOR, Sbook2EditActivity.PreviewMode.DOUBLE, bookPager.getWidth(), bookPager.getHeight());
        // 현재 페이지로 이동
        int pageIndex = pageAdapter.indexAt(currentPage);
        // indexAt returns -1 when the page is not in editPages; the pager then stays where
        // setAdapter left it, and updateCurrentSelectItemUI highlights nothing.
        if (pageIndex > -1) {
            pageAdapter.movePage(pageIndex);
        }

        // Created before initLayoutXMLObj can start the download whose onTaskStart shows it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("불러오는 중..");
        progressDialog.setCancelable(false);

        // 사진틀 그리드 차림표(능동형)
        skinGridView = new SkinGroupPanel(this, this, bookEditor);
        skinGridView.enableInfinityGridColumn(getResources().getDimension(R.dimen.sbook2_skin_column_width)
                , getResources().getDimension(R.dimen.sbook2_skin_column_spacing));
        skinGridView.setItemColumsResId(R.layout.skin_column);

        // Called with pageChanged false, so the selected name is set without the posted
        // invalidate.
        updateCurrentSelectItemUI(pageIndex, false);

        // A separate dialog covers loading the layout XML; unlike progressDialog it keeps the
        // default cancelable setting.
        final ProgressDialog loadProgress = new ProgressDialog(this);
        loadProgress.setMessage("로드 중..");
        // A non-negative result code builds a SkinDownloader from the editor's config and layout
        // objects, stores into the app's layouts directory and downloads skins for pageType with
        // skinTaskListener, and the panel gets that downloader for its sample files; a negative
        // code shows the result message instead.
        bookEditor.initLayoutXMLObj(new TaskListener() {
            @Override
            public void onTaskStart() {
                loadProgress.show();
            }

            @Override
            public void onProgressUpdate(int progress, int max, Object object) {
            }

            @Override
            public void onTaskComplete(Object result) {
                ApiResult apiResult = (ApiResult) result;
                loadProgress.dismiss();
                // Skips the download when uninit ran while the XML was loading.
                if (skinGridView == null)
                    return;

                if (apiResult.getResultCode() > -1) {

                    skinDownloader = new SkinDownloader(getApplicationContext(), bookEditor.getmConfigXMLObj(), bookEditor.getmLayoutXMLObj(), bookEditor);
                    skinDownloader.setLocalDownloadPath(AppSettings.getInstance(LayoutActivity.this.getApplicationContext()).getAbsolute_dir_layouts());
                    skinDownloader.startSkinDownloadTask(pageType, skinTaskListener, true);
                    skinGridView.setSkinSampleFileDownloader(skinDownloader);
                } else {
                    DialogHelper.resultDialog(LayoutActivity.this, "알림", apiResult.getMsg(), null).show();
                }

            }
        });

        // Applied once here; onConfigurationChanged repeats it after each rotation.
        updateOrientationLayout();
    }

    // Toolbar init
    private void initToolbar() {

        // The cancel icon routes through onBackPressed, so the back key and the icon behave the
        // same.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_sbook2_skin);
        View confirm = toolbar.findViewById(R.id.confirm);
        View cancel = toolbar.findViewById(R.id.actionPrev);
        titleTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);

        cancel.setOnClickListener(new View.OnClickListener() {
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

    public void cancel() {
        finish();
    }

    /**
     * Hands editPages back for pageType and returns RESULT_OK with the launching intent; when the
     * editor is gone, the screen finishes with no result set.
     */
    public void confirm() {
        final BookEditor bookEditor = bookControlRef.get();
        if (bookEditor != null) {
            if (editPages != null) {
                // 수정한 페이지 정보 업데이트
                bookEditor.changeEditData(pageType, editPages);
            }
            setResult(RESULT_OK, getIntent());
        }

        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientationLayout();
    }

    /**
     * Sets the renderer height to the portrait or landscape dimension, hides the status bar in
     * landscape, then sizes the bottom menu.
     */
    private void updateOrientationLayout() {

        portraitMode = DisplayUtils.isDisplayPortraitMode(this);
        int height;
        if (portraitMode == true)
            height = getResources().getDimensionPixelSize(R.dimen.sbook2_skin_activity_renderer_portrait_height); //세로모드 에디터 높이
        else
            height = getResources().getDimensionPixelSize(R.dimen.sbook2_skin_activity_renderer_landscape_height);  // 가로모드 에디터 높이

        DisplayUtils.hideStatusBar(!portraitMode, this);
        // layout height setting
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rendererContainer.getLayoutParams();
        params.height = height;

        setBottomMenuSize(portraitMode);
    }

    /**
     * bottom menu layout setting
     */
    public void setBottomMenuSize(boolean portraitMode) {
        // The height follows the portraitMode field while the thumbnail flag follows the
        // parameter; updateOrientationLayout sets the field just before its call, so the two agree
        // there.
        int height;
        if (this.portraitMode == true)
            height = getResources().getDimensionPixelSize(R.dimen.sbook2_skin_activity_bottom_menu_portrait_height);
        else
            height = getResources().getDimensionPixelSize(R.dimen.sbook2_skin_activity_bottom_menu_landscape_height);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) resourceGroupParent.getLayoutParams();
        params.height = height;

        if (skinGridView != null)
            skinGridView.setShowThumbnailView(portraitMode);
    }


    /**
     * update ui selected Item
     *
     * @param pageChanged true : update selector highlight
     */
    public void updateCurrentSelectItemUI(int pageIndex, final boolean pageChanged) {

        // Nothing is highlighted until init has built the panel, and init makes its own first call
        // only after that.
        if (skinGridView == null) {
            return;
        }

        PageData pageData = null;
        if (pageIndex > -1) {
            pageData = editPages.get(pageIndex);
        }

        if (pageData != null) {
            // The panel matches skins by the file name part of the page's layout id.
            String filename = UrlUtils.getFileName(pageData.getLayoutId());
            skinGridView.setSelectedItemResName(filename);

            if (pageChanged == true) {
                // Posted to bookPager's queue so the item views are redrawn after the current pass
                // finishes.
                bookPager.post(new Runnable() {
                    @Override
                    public void run() {
                        skinGridView.invalidateItemView();
                    }
                });
            }

        }
    }

    /**
     * A missing or empty title keeps the toolbar text set by the layout.
     */
    public void loadIntent() {
        Intent intent = getIntent();

        String titleText = intent.getStringExtra(INTENT_OPT_ACTIVITY_TITLE_TEXT);
        if (titleText != null && titleText.length() > 0) {
            titleTextView.setText(titleText);
        }
    }


    /**
     * 현재 페이지의 선택 항목 표시 갱신
     */
    @Override
    public void refreshUI() {
        // pageAdapter is null until init runs, so calls before then do nothing.
        if (pageAdapter != null) {
            updateCurrentSelectItemUI(pageAdapter.getCurrentPageIndex(), true);
        }
    }
}
