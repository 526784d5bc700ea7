/*
 * Runs the photo-book page editor screen, whose editing state lives in a BookEditor taken from the
 * application-level GlobalConfig. onCreate binds views and listeners, then posts init(), which
 * builds the controllers (PagedBottomMenu for the render pager, BottomMenuController, navigators
 * and dialogs) once the pager can report a size. Edits follow one pattern: change bookControl,
 * call refreshRenderer() to rebuild previews, then post selectElement() so the element is
 * reselected on the rebuilt renderers. The selection is kept in the static fields
 * BookEditor.currentSelectElement and currentSelectDrawTag, which other screens and listeners
 * read. Sub-editors are started with startActivityForResult and reconciled in onActivityResult.
 * unInit() drops every reference on destroy or when leaving for the cart.
 */
package com.zentalin.ilark.sbook2.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.WebBrowserActivity;
import com.zentalin.ilark.activities.display.RectUtils;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.imageadd.BookPagerController;
import com.zentalin.ilark.sbook2.activity.imageadd.BottomMenuController;
import com.zentalin.ilark.sbook2.activity.imageadd.EditToolbarController;
import com.zentalin.ilark.sbook2.activity.imageadd.FloatingMenuController;
import com.zentalin.ilark.sbook2.activity.imageadd.GuideLayerController;
import com.zentalin.ilark.sbook2.activity.imageadd.PagedBottomMenu;
import com.zentalin.ilark.sbook2.activity.imageadd.ToolbarResizer;
import com.zentalin.ilark.sbook2.view.BookEditorRenderView;
import com.zentalin.ilark.views.DeactivatedViewPager;

import app.bitmap.BitmapPool;
import app.bridge.CompletionCallback;
import app.book.edit.BookEditHelper;
import app.book.edit.BookEditor;
import app.book.edit.TaskListener;
import app.book.edit.ThemeListener;
import app.constants.EditorTypes;
import app.gallery.select.model.PageData;
import app.book.render.PageView;
import app.ui.dialog.BookTitleDialog;
import app.ui.dialog.DefaultDialog;
import app.ui.dialog.InputTextDialog;
import app.ui.dialog.PercentProgressView;
import app.ui.dialog.TooltipHelper;
import app.page.message.ErrorMessages;
import app.print.model.DrawElement;
import app.print.model.ImageElement2;
import app.dialogs.DialogHelper;
import app.print.PrintSpecFlags;
import app.util.DisplayUtils;
import app.util.EmoticonFilter;
import app.util.MemoryMonitor;

public class Sbook2EditActivity extends AppCompatActivity implements ThemeListener, BookEditorView, TextEditNavigator, PageLoadProgressListener {

    /**
     * Extra key that goPreviewActivity uses to pass the pager's current page index to
     * PreviewActivity.
     */
    public static final String INTENT_KEY_CURRENT_PAGE = "currentPage";
    /**
     * Request codes for startActivityForResult; the other sub-screens use literal codes in the
     * 5100–5900 range, and onActivityResult dispatches on both kinds.
     */
    public final static int INTENT_REQUEST_CODE_IMG_ADD = 1;
    public final static int INTENT_REQUEST_CODE_PAGE_LIST = 5;
    public final static int INTENT_REQUEST_CODE_CROPROTATE = 3;
    public final static int INTENT_REQUEST_CODE_INPUT_TEXT = 4;
    /**
     * Shared by goEffectActivity and goImageEditActivity, so onActivityResult handles both results
     * in the same way.
     */
    public final static int INTENT_REQUEST_CODE_EFFECT = 6;
    /**
     * Delay in milliseconds that setBottomMenuMode waits before it re-shows the bottom menu.
     */
    public static final int LAYOUT_DRAW_DELAY_TIME_MSEC = 100;
    private FloatingActionMenu floatingMenu;
    private FloatingActionButton firstFab;
    private FloatingActionButton secondFab;
    private FloatingActionButton thirdFab;
    private DeactivatedViewPager renderPager;
    private BottomMenuController bottomMenuControl;
    /**
     * Null until setBottomMenuMode assigns bottomMenuControl to it; showEditBottom checks for
     * null, but changeEditMode does not, so setBottomMenuMode must run first, as it does in
     * init().
     */
    private BottomMenuController currentBottomMenu = null;
    /**
     * Shared editor model from GlobalConfig; almost every action here mutates it and then
     * refreshes the renderers.
     */
    private BookEditor bookControl;
    private TextView frontPageLabel;
    private TextView totalPageLabel;
    private TextView learPageLabel;
    private ImageButton prevPageButton;
    private ImageButton nextPageButton;
    /**
     * Helper that wraps bookControl for the renderers; init() links it to bottomMenuControl after
     * both exist.
     */
    private BookEditHelper rendererEditControl;
    /**
     * Assigned only through setCurrentBookRenderer by code outside this class.
     */
    private PageView currentBookRenderer;

    private DefaultDialog removePageDialog;
    private DefaultDialog saveQuestionCartDialog;
    private DefaultDialog saveCompleteDialog;
    private GlobalConfig globalConfig;
    private DrawerLayout landscapeDrawer;
    private PagedBottomMenu previewSlideControl;
    /**
     * Holds the same object as previewSlideControl once init() runs; invalidatePreview and
     * onActivityResult use it, so both stay null-checked before init.
     */
    private BookPagerController previewControl = null;
    private CheckBox reShowCheck;
    private Toolbar toolbar;
    private PreviewMode previewMode = null;
    /**
     * True after the first entry into a detail edit mode has backed up the edit data;
     * changeEditMode clears it on a return to a default mode, so each detail session backs up
     * exactly once.
     */
    private boolean editDataBackedUp = false;

    /**
     * Starts as MPOD20_DEFAULT, which isDetailEditMode and changeEditMode treat the same as
     * DEFAULT.
     */
    private EditMode currentEditMode = EditMode.MPOD20_DEFAULT;
    private EditToolbarController detailEditController;


    /**
     * Adds the named icon to the current page on the side chosen by getPageDirection, rebuilds the
     * previews, then selects the new element so its size can be adjusted right away.
     */
    public void addIcon(String iconName) {
        BookEditor.Alignment pageDirection = getPageDirection();
        final DrawElement addedElement = bookControl.addIcon(pageDirection, iconName);
        String iconPath = (bookControl.getLocalStorageManager().getAbsolute_dir_icons() + "/" + iconName).replace("//", "/");

        refreshRenderer();
        // 추가된 아이콘 선택 상태로 만들기 - 사이즈 조정 할 수 있게
        renderPager.post(new Runnable() {
            public void run() {

                selectElement(addedElement);
            }
        });
    }


    /**
     * 에디터 화면
     */
    private ViewPager guidePager;

    private ViewGroup pageLabelContainer;

    /**
     * 네비게이션 버튼
     */

    private View lbtnPageManager;
    private View btnPageManager;
    /**
     * Re-read from DisplayUtils in init() and onConfigurationChanged, and passed to
     * applyLayoutForOrientation.
     */
    private boolean portraitMode = true;
    private View toolbarPageManager;
    /**
     * 가이드 레이어
     */
    private GuideLayerController guideLayerControl;
    private ViewGroup guideLayerContainer;
    private View guideLayerExitButton;
    /**
     * 바텀메뉴
     */
    private ViewGroup bottomMenuParent;
    private ViewGroup pageNationContainer;
    private FrameLayout bottomMenuContainerPortrait;
    private ViewGroup imageControlContainer;
    private ViewGroup textControlContainer;
    private ViewGroup detailEditControlContainer;
    private View btnTextEdit;
    private View btnTextRemove;
    private View imgChangeButton; // 이미지 교체 버튼
    private View imgRemoveButton; // 이미지 삭제
    private View btnClip;
    private View btnInputImage; // 이미지 추가
    private View btnMoveAndTransform; // 이미지 이동, 회전
    private View btnFrontPortrait; // 하나 앞으로
    private View btnRearPortrait; // 하나 뒤로
    private View btnDeleteFrame; // 프레임 삭제
    private View btnTextEdit2; // 텍스트 편집
    private View btnOpacity; // 투명도
    private View btnRestoreOriginal; // 이미지 원본 복원

    private View imgFront; // 이미지 앞으로
    private View imgRear; // 이미지 뒤로
    private View btnTextFront; // 텍스트 앞으로
    private View btnTextRear; // 텍스트 뒤로
    private ViewGroup iconControlContainer;
    private View btnIconRemove; // 아이콘 제거
    private View btnIconFront; // 아이콘 앞으로
    private View btnIconRear; // 아이콘 뒤로

    /**
     * Shown or hidden by showBaseControlContainer; onCreate also posts init() on this view.
     */
    private ViewGroup baseControlContainer; // 기본 동작시 하단 컨트롤부 컨테이너
    private View bookTitleButton; // 책 정보 버튼
    private View skinButton; // 스킨 변경 버튼
    private View themeButton; // 테마 변경 버튼
    private View backgroundButton; // 배경 변경 버튼
    private View layoutButton; // 레이아웃 변경 버튼
    private ViewGroup fancyBaseControlContainer;
    private View designButton; // 디자인 변경 버튼


    /**
     * Print-count controls; setFancyUI makes the container visible, and the label is the value
     * getPrintCountUI parses.
     */
    private ViewGroup printCountContainer;
    private TextView printCountLabel;
    private View btnAddPrintCount;
    private View btnRemovePrintCount;


    /**
     * 툴바
     */
    private View actionChangeTheme;


    private ViewGroup floatMenuContainer;
    private BookTitleDialog bookTitleDialog; // 책 제목, 저자 입력 다이얼로그

    private DefaultDialog closeEditDialog;
    /**
     * One navigator per orientation; currentNavigator points to the one in use and stays null in
     * the ID-photo editor, where neither is built.
     */
    private PageNavigationHelper portraitNavigator;
    private PageNavigationHelper landscapeNavigator;
    private RecyclerView portraitNavigationList;
    private RecyclerView landscapeNavigationList;
    private ViewGroup portraitPageNavigation;
    private ViewGroup landscapePageNavigation;

    private PageNavigationHelper currentNavigator;
    private View landscapeHandle;
    /**
     * Reused across restoreOriginalSkin runs: it is dismissed if still showing, then its message
     * is set and it is shown again.
     */
    private ProgressDialog progressDialog;
    private ProgressDialog loadingDialog;
    private PercentProgressView opacityDialog;
    private ProgressBar pageLoadProgress;
    /**
     * Starts as the zoom tip in init(); showObjectTransTooltip later resets the same helper to the
     * "objectTransform" id rather than creating another.
     */
    private TooltipHelper oneTimeTooltip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // The orientation is set through DisplayUtils only when the editor options turn off
        // screenOrientation; otherwise the system default applies.
        if (!BookEditor.editOptions.screenOrientation) {
            DisplayUtils.setScreenOrientation(this, false);
        }

        final int renderHeight = this.getResources().getDimensionPixelSize(R.dimen.sbook2_editactivity_portrait_preview_width);
        MemoryMonitor memMonitor = new MemoryMonitor();

        // Keeps the display on for as long as this window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The Application object is cast to GlobalConfig, which holds the shared BookEditor and
        // the editor-type flags read throughout this class; initToolbar below also needs it for
        // the cart count.
        globalConfig = (GlobalConfig) this.getApplicationContext();
        bookControl = globalConfig.getBookControl();
        pageLoadProgress = findViewById(R.id.pageLoadProgress);

        // 페이지 관리
        btnPageManager = findViewById(R.id.btnPageManager);
        lbtnPageManager = findViewById(R.id.lbtnPageManager);
        toolbarPageManager = findViewById(R.id.toolbarPageManager);

        // 가이드 레이어
        guideLayerContainer = findViewById(R.id.guideLayerContainer);
        guidePager = findViewById(R.id.guideLayerViewPaper);
        pageLabelContainer = findViewById(R.id.pageLabelContainer);
        guideLayerExitButton = findViewById(R.id.closeContainer);
        LinearLayout umgContainer = findViewById(R.id.contentsContainer);
        reShowCheck = findViewById(R.id.checkbox);

        LinearLayout renderContainer = findViewById(R.id.rendererContainer2);

        renderPager = findViewById(R.id.rendererPager2);
        frontPageLabel = findViewById(R.id.frontPageLabel2);
        totalPageLabel = findViewById(R.id.totalPageLabel2);
        learPageLabel = findViewById(R.id.learPageLabel2);
        prevPageButton = findViewById(R.id.prevBtn);
        nextPageButton = findViewById(R.id.nextBtn);
        portraitPageNavigation = findViewById(R.id.pPageNavigation);
        landscapePageNavigation = findViewById(R.id.lPageNavigation);
        portraitNavigationList = findViewById(R.id.pPageNavigationList);
        landscapeNavigationList = findViewById(R.id.lPageNavigationList);
        landscapeDrawer = findViewById(R.id.lpagenavigationDrawer);
        landscapeHandle = findViewById(R.id.lPagenavigationHandle);
        bottomMenuParent = findViewById(R.id.bottomMenuParent);
        bottomMenuContainerPortrait = findViewById(R.id.bottomMenuContainerPortrait);

        // The bottom-menu buttons are looked up inside the portrait container, so their ids
        // resolve within that subtree only.
        imageControlContainer = bottomMenuContainerPortrait.findViewById(R.id.imageControlContainer);
        textControlContainer = bottomMenuContainerPortrait.findViewById(R.id.textControlContainer);
        detailEditControlContainer = bottomMenuContainerPortrait.findViewById(R.id.detailEditControlContainer);

        btnTextEdit = bottomMenuContainerPortrait.findViewById(R.id.btnTextEdit);
        btnTextRemove = bottomMenuContainerPortrait.findViewById(R.id.btnTextRemove);

        imgChangeButton = bottomMenuContainerPortrait.findViewById(R.id.imgChange);
        imgRemoveButton = bottomMenuContainerPortrait.findViewById(R.id.imgRemove);
        btnClip = bottomMenuContainerPortrait.findViewById(R.id.btnClip);
        btnInputImage = bottomMenuContainerPortrait.findViewById(R.id.btnInputImage);
        btnMoveAndTransform = bottomMenuContainerPortrait.findViewById(R.id.btnMoveAndTransform);
        btnFrontPortrait = bottomMenuContainerPortrait.findViewById(R.id.btnFront_portrait);
        btnRearPortrait = bottomMenuContainerPortrait.findViewById(R.id.btnRear_portrait);
        btnDeleteFrame = bottomMenuContainerPortrait.findViewById(R.id.btnDeleteFrame);
        btnTextEdit2 = bottomMenuContainerPortrait.findViewById(R.id.btnTextEdit2);
        btnOpacity = bottomMenuContainerPortrait.findViewById(R.id.btnOpacity);
        btnRestoreOriginal = bottomMenuContainerPortrait.findViewById(R.id.btnRestoreOriginal);

        imgFront = bottomMenuContainerPortrait.findViewById(R.id.imgFront);
        imgRear = bottomMenuContainerPortrait.findViewById(R.id.imgRear);
        btnTextEdit = bottomMenuContainerPortrait.findViewById(R.id.btnTextEdit);
        btnTextFront = bottomMenuContainerPortrait.findViewById(R.id.btnTextFront);
        btnTextRear = bottomMenuContainerPortrait.findViewById(R.id.btnTextRear);
        iconControlContainer = bottomMenuContainerPortrait.findViewById(R.id.iconControlContainer);
        btnIconRemove = bottomMenuContainerPortrait.findViewById(R.id.btnIconRemove);
        btnIconFront = bottomMenuContainerPortrait.findViewById(R.id.btnIconFront);
        btnIconRear = bottomMenuContainerPortrait.findViewById(R.id.btnIconRear);

        baseControlContainer = bottomMenuContainerPortrait.findViewById(R.id.baseControlContainer);
        themeButton = bottomMenuContainerPortrait.findViewById(R.id.theme);
        skinButton = bottomMenuContainerPortrait.findViewById(R.id.skin);
        bookTitleButton = bottomMenuContainerPortrait.findViewById(R.id.bookTitle);
        layoutButton = bottomMenuContainerPortrait.findViewById(R.id.layout);
        backgroundButton = bottomMenuContainerPortrait.findViewById(R.id.background);

        fancyBaseControlContainer = bottomMenuContainerPortrait.findViewById(R.id.fancyBaseControlContainer);
        designButton = bottomMenuContainerPortrait.findViewById(R.id.design);

        printCountContainer = findViewById(R.id.printCntCtrlContainer);
        printCountLabel = findViewById(R.id.print_count_output_box);
        btnAddPrintCount = findViewById(R.id.btnAddPrintCount);
        btnRemovePrintCount = findViewById(R.id.btnRemovePrintCount);

        pageNationContainer = findViewById(R.id.pageNationContainer);

        // Print count steps by one per tap; decreasePrintCount keeps the stored value at 1 or
        // more.
        btnAddPrintCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                increasePrintCount();
            }
        });

        btnRemovePrintCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                decreasePrintCount();
            }
        });

        /**
         * 하단메뉴
         */
        designButton.setOnClickListener(designClickListener);
        themeButton.setOnClickListener(themeClickListener);

        /**
         * 플로팅 메뉴
         */
        floatMenuContainer = findViewById(R.id.floatMenuContainer);
        floatingMenu = findViewById(R.id.floatingMenu);
        firstFab = findViewById(R.id.fab1);
        secondFab = findViewById(R.id.fab2);
        thirdFab = findViewById(R.id.fab3);

        // Used by themeChangeTaskListener to cover the bitmap purge and the dataset reload after a
        // theme change.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("불러오는 중..");

        // Must come after globalConfig is assigned above, because it reads the cart count from it.
        initToolbar();

        /**
         * set click listener
         */
        bookTitleButton.setOnClickListener(bookTitleClickListener);

        btnPageManager.setOnClickListener(new View.OnClickListener() {
            //로컬페이지 관리 호출.
            @Override
            public void onClick(View v) {
                openPageManager();
            }
        });

        lbtnPageManager.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPageManager();

            }
        });

        // Deferred so init() runs in a later message: init() passes renderPager.getWidth() and
        // getHeight() to setAdapter, and both are zero until the pager has been laid out.
        baseControlContainer.post(new Runnable() {
            public void run() {
                init();
            }
        });

        toolbarPageManager.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPageManager();
            }
        });

        backgroundButton.setOnClickListener(backgroundClickListener);
        skinButton.setOnClickListener(skinClickListener);
        layoutButton.setOnClickListener(layoutClickListener);

        // One pair of listeners serves the image, text and icon front/rear buttons; each moves
        // whatever element is currently selected.
        imgFront.setOnClickListener(frontClickListener);
        imgRear.setOnClickListener(rearClickListener);

        btnTextFront.setOnClickListener(frontClickListener);
        btnTextRear.setOnClickListener(rearClickListener);

        btnIconFront.setOnClickListener(frontClickListener);
        btnIconRear.setOnClickListener(rearClickListener);

        // Without a valid layout XML URL the layout button is hidden.
        if (!bookControl.validLayoutXMLUrl()) {
            this.setVisiblityLayoutUI(false);
        }
        // The book-title button is hidden only when neither a title macro nor an author macro
        // exists; one of the two is enough to keep it.
        if (!bookControl.isExistTitleMacro() && !bookControl.isExistAuthorMacro()) {
            this.setVisibilityBookTitleUI(false);
        }

        // The fancy and ID-photo UIs are exclusive; if both flags were set, only setFancyUI would
        // apply.
        if (globalConfig.isMultiFancyEditor()) {
            this.setFancyUI();
        } else if (globalConfig.isIDPhotoEditor()) {
            this.setIDPhotoEditorUI();
        }

        // The page-manager entry is shown if the editor supports adding and removing pages or
        // bookControl allows moving pages.
        showPageManagerBtn(globalConfig.supportPageAddRemove() || bookControl.isEnablePageMove());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        /**
         * UI 초기화
         */

        if (!BookEditor.isStopbook(this)) {
            firstFab.setLabelText("사진");
        }
        String tips = "두 손가락으로 확대 할 수 있습니다.";
        // The tooltip id "sbook2EditActivity" together with setShowOnec(true) limits the zoom tip
        // to a single showing under that id.
        oneTimeTooltip = new TooltipHelper(this, "sbook2EditActivity");
        oneTimeTooltip.setMassage(tips);
        oneTimeTooltip.setShowOnec(true);
        oneTimeTooltip.show();
        closeEditDialog = new DefaultDialog(this);
        closeEditDialog.setTitle(getString(R.string.app_name));
        closeEditDialog.setContent(getString(R.string.close_edit_message));
        closeEditDialog.setLeftButtonClickListener(getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeEditDialog.dismiss();
            }
        });
        // Confirming is the only shown path that finishes the activity, since onBackPressed never
        // calls super.
        closeEditDialog.setRightButtonClickListener(getString(R.string.confirm), new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeEditDialog.dismiss();
                finish();
            }
        });

        removePageDialog = new DefaultDialog(this);
        removePageDialog.setTitle(getString(R.string.sbook2_removePageQuestionTitle));
        removePageDialog.setContent(getString(R.string.sbook2_removePageQuestion));
        removePageDialog.setLeftButtonClickListener(getString(R.string.no), new OnClickListener() {
            @Override
            public void onClick(View v) {
                removePageDialog.dismiss();
            }
        });
        removePageDialog.setRightButtonClickListener(getString(R.string.yes), new OnClickListener() {
            @Override
            public void onClick(View v) {
                removePageDialog.dismiss();
                removePage();
            }
        });

        saveQuestionCartDialog = new DefaultDialog(this);
        saveQuestionCartDialog.setTitle(getString(R.string.savequestionCart));
        saveQuestionCartDialog.setContent(getString(R.string.networkcost_alert));
        saveQuestionCartDialog.setLeftButtonClickListener(getString(R.string.no), new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQuestionCartDialog.dismiss();
            }
        });
        // Before the save, user-image frames without a photo are removed and the previews rebuilt
        // if any went; save then runs with a callback that opens the save-complete dialog.
        saveQuestionCartDialog.setRightButtonClickListener(getString(R.string.yes), new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQuestionCartDialog.dismiss();
                if (bookControl != null) {
                    boolean removed = bookControl.removeBlankUserImageFrame(); // 사진없는 유저이미지 삭제
                    if (removed) refreshRenderer();
                    bookControl.save(Sbook2EditActivity.this, new CompletionCallback() {
                        @Override
                        public void complete(Object completion) {
                            showSaveCompleteDialog();
                        }
                    });
                }
            }
        });

        saveCompleteDialog = new DefaultDialog(this);
        saveCompleteDialog.setTitle(getString(R.string.sbook2_saveCompleteMassage));

        // Going to the cart runs goWebView, which also resets GlobalConfig and calls unInit.
        saveCompleteDialog.setLeftButtonClickListener(getString(R.string.sbook2_go_cart_msg), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveCompleteDialog != null) {
                    saveCompleteDialog.dismiss();
                }
                goWebView();
            }
        });

        saveCompleteDialog.setRightButtonClickListener(getString(R.string.sbook2_edit_continue), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveCompleteDialog != null) {
                    saveCompleteDialog.dismiss();
                }
            }
        });


        // Re-reads the same GlobalConfig and BookEditor that onCreate already stored.
        globalConfig = (GlobalConfig) this.getApplicationContext();
        bookControl = globalConfig.getBookControl();
        rendererEditControl = new BookEditHelper(this, bookControl);
        guideLayerControl = new GuideLayerController(this, guideLayerContainer, guidePager, guideLayerExitButton, reShowCheck, pageLabelContainer);

        // Each label is wrapped in a one-element array; PagedBottomMenu receives the render pager,
        // the page buttons and rendererEditControl.
        previewSlideControl = new PagedBottomMenu(this,
                renderPager, bookControl, prevPageButton,
                nextPageButton, new TextView[]{frontPageLabel},
                new TextView[]{totalPageLabel},
                new TextView[]{learPageLabel}, rendererEditControl);

        // The render adapter starts in EDIT work mode with a DOUBLE preview, sized from the
        // pager's laid-out width and height.
        previewSlideControl.setAdapter(BookEditorRenderView.WorkMode.EDIT, PreviewMode.DOUBLE, renderPager.getWidth(), renderPager.getHeight());
        previewSlideControl.setPageMargin(30);

        // The portrait buttons are handed over here; the icon remove button is added separately on
        // the next line.
        bottomMenuControl = new BottomMenuController(this,
                bookControl, rendererEditControl, imgChangeButton, imgRemoveButton, btnClip, btnTextEdit, btnTextRemove, null, true);
        bottomMenuControl.setmRemoveIcon(btnIconRemove);
        previewControl = previewSlideControl;
        // rendererEditControl needs bottomMenuControl, so it can only be linked after both objects
        // exist.
        rendererEditControl.setBottomMenuControl(bottomMenuControl);

        detailEditController = new EditToolbarController(this);
        int pageCount = bookControl.getPageCount();
        // The total-page label is set from bookControl's page count before any page change.
        previewSlideControl.setTotalPageLabel(pageCount);

        FloatingMenuController floatingMenuController = new FloatingMenuController(this, getApplicationContext(), floatMenuContainer, floatingMenu, firstFab, secondFab, thirdFab, null, null);

        PreviewMode previewMode = PreviewMode.DOUBLE;
        if (BookEditor.editOptions.combineEditMode && !bookControl.isSinglePageTemplete()) {
            previewMode = PreviewMode.SINGLE;
            if (PrintSpecFlags.startPreviewDoubleMode(this)) {
                previewMode = PreviewMode.DOUBLE;
            }
        }
        // Registers this activity with bookControl through setPerUi.
        bookControl.setPerUi(this);
        // Not cancelable, so the user cannot dismiss it while restoreOriginalSkin is running.
        this.progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        portraitMode = DisplayUtils.isDisplayPortraitMode(this);

        // The ID-photo editor gets no page navigators, so the code paths that use them check for
        // null.
        if (!globalConfig.isIDPhotoEditor()) {
            portraitNavigator = new PageNavigationHelper(this, portraitNavigationList, false);
            landscapeNavigator = new PageNavigationHelper(this, landscapeNavigationList, true);
            portraitNavigator.setAdapter(PreviewMode.DOUBLE);
            landscapeNavigator.setAdapter(PreviewMode.DOUBLE);
            // In portrait the landscape drawer is locked closed; applyLayoutForOrientation unlocks
            // it in landscape.
            landscapeDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            currentNavigator = portraitNavigator;
            landscapeHandle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    landscapeDrawer.openDrawer(Gravity.LEFT);
                }
            });
        }
        // Order matters: setBottomMenuMode sets currentBottomMenu, which changeEditMode
        // dereferences; setCurrentPage syncs bookControl to the pager's current item before the
        // mode is applied.
        setBottomMenuMode(portraitMode);
        setCurrentPage();
        changeEditMode();
        // In portrait nothing more is needed here; in landscape the orientation layout is applied
        // once, just as onConfigurationChanged would.
        if (!portraitMode) applyLayoutForOrientation(portraitMode);
    }

    private void initToolbar() {

        toolbar = findViewById(R.id.toolbar_sbook2_edit);
        actionChangeTheme = toolbar.findViewById(R.id.actionChangeTheme);
        View actionPrev = toolbar.findViewById(R.id.actionPrev);
        View actionGoCart = toolbar.findViewById(R.id.goCart);
        View actionGoPreview = toolbar.findViewById(R.id.actionGoPreview);
        TextView cartNumView = toolbar.findViewById(R.id.cart_num_view);

        // The cart count is read once, when the toolbar is set up.
        cartNumView.setText(String.valueOf(globalConfig.getCartCount()));

        actionPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showCloseConfirm();
            }
        });

        actionChangeTheme.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goThemeChangeActivity();
            }
        });

        actionGoCart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing check stops a second tap from stacking a second dialog.
                if (saveQuestionCartDialog != null && !saveQuestionCartDialog.isShowing())
                    saveQuestionCartDialog.show();
            }
        });
        actionGoPreview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goPreviewActivity();
            }
        });
    }


    public FrameLayout getBottomMenuContainer_portrait() {
        return bottomMenuContainerPortrait;
    }

    @Override
    public ViewGroup getBottomMenuParent() {
        return bottomMenuParent;
    }

    public View getmImgChangeButton_portrait() {
        return imgChangeButton;
    }

    public View getmImgRemoveButton_portrait() {
        return imgRemoveButton;
    }

    /**
     * This layout has no filter button, so callers of this interface method always get null.
     */
    @Override
    public View getmImgFilterButton_portrait() {
        return null;
    }

    public BottomMenuController getmBottomMenuControl_portrait() {
        return bottomMenuControl;
    }

    public ViewPager getRenderviewPager2() {
        return renderPager;
    }

    public TextView getTotalPageLabel2() {
        return totalPageLabel;
    }

    public TextView getLearPageLabel2() {
        return learPageLabel;
    }

    public TextView getFrontPageLabel2() {
        return frontPageLabel;
    }

    public ImageButton getNextPage() {
        return nextPageButton;
    }

    public ImageButton getPrevPage() {
        return prevPageButton;
    }

    public PagedBottomMenu getPreviewSlideControl_doubleView() {
        return previewSlideControl;
    }

    public BookEditHelper getRendererEditControl() {
        return rendererEditControl;
    }

    public EditMode getCurrentEditMode() {
        return currentEditMode;
    }

    /**
     * Delegates to previewSlideControl, which must already exist, so this works only after init().
     */
    public int getCurrentPageIndex() {
        return previewSlideControl.getCurrentPageIndex();
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public ViewGroup getGuideLayerContainer() {
        return guideLayerContainer;
    }

    public GuideLayerController getGuideLayerControl() {
        return guideLayerControl;
    }

    public View getGuideLayerExitButton() {
        return guideLayerExitButton;
    }

    public ViewPager getGuidlayerViewPaper() {
        return guidePager;
    }

    public void getObjectControlMode() {
        renderPager.getSwipeHorizontalScroll();
    }

    public ViewGroup getPageNationContainer() {
        return pageNationContainer;
    }

    public PreviewMode getPreviewMode() {
        return previewMode;
    }

    public CheckBox getReShowCheck() {
        return reShowCheck;
    }

    @Override
    public View getBtnDeleteFrame_portrait() {
        return btnDeleteFrame;
    }

    @Override
    public View getBtnMoveAndTransform_portrait() {
        return btnMoveAndTransform;
    }

    @Override
    public View getBtnInputImage_portrait() {
        return btnInputImage;
    }

    @Override
    public View getBtnDetailTextEdit_portrait() {
        return btnTextEdit2;
    }

    /**
     * INVISIBLE rather than GONE, so the container keeps its space in the layout.
     */
    @Override
    public void unShowDetailEditControlContainer() {
        detailEditControlContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public View getBtnFront_portrait() {
        return btnFrontPortrait;
    }

    @Override
    public View getBtnRear_portrait() {
        return btnRearPortrait;
    }

    @Override
    public View getBtnOpacity_portrait() {
        return btnOpacity;
    }

    /**
     * Does nothing until setBottomMenuMode has assigned currentBottomMenu, and again after unInit.
     */
    @Override
    public void showEditBottom(BottomMenuController.EditMode em) {
        if (currentBottomMenu != null)
            currentBottomMenu.showEditBottom(em);

    }

    /**
     * The front/rear buttons show only when isObjectTransform is true, and only then is the
     * object-transform tip shown.
     */
    @Override
    public void showTextControlContainer(boolean isObjectTransform) {

        textControlContainer.setVisibility(View.VISIBLE);

        int vsb = View.VISIBLE;
        if (!isObjectTransform) vsb = View.GONE;
        btnTextFront.setVisibility(vsb);
        btnTextRear.setVisibility(vsb);

        if (isObjectTransform) showObjectTransTooltip();
    }

    /**
     * Hiding the text controls also dismisses any open tooltip.
     */
    @Override
    public void unshowTextControlContainer() {
        textControlContainer.setVisibility(View.GONE);
        dismissToolbar();
    }

    @Override
    public void showImageControlContainer(boolean isObjectTransform) {

        imageControlContainer.setVisibility(View.VISIBLE);
        int vsb = View.VISIBLE;
        if (!isObjectTransform) vsb = View.GONE;
        imgFront.setVisibility(vsb);
        imgRear.setVisibility(vsb);

        if (isObjectTransform) showObjectTransTooltip();
    }

    @Override
    public void unshowImageControlContainer() {
        imageControlContainer.setVisibility(View.GONE);
        dismissToolbar();
    }

    /**
     * Showing the icon controls opens the opacity slider, but showOpacityDialog does nothing
     * unless the selected tag is an ImageElement2.
     */
    @Override
    public void showIconControlContainer() {
        iconControlContainer.setVisibility(View.VISIBLE);
        showOpacityDialog();
        showObjectTransTooltip();
    }

    @Override
    public void unshowIconControlContainer() {
        // The slider is dismissed before the container is hidden, so it does not outlive the icon
        // controls.
        dismissOpacityDialog();
        iconControlContainer.setVisibility(View.GONE);
        dismissToolbar();
    }


    /**
     * Always reports true and changes no view.
     */
    @Override
    public boolean showDetailEditControlContainer(BottomMenuController.EditMode editMode) {
        return true;
    }

    @Override
    public void showBaseControlContainer(boolean show) {
        baseControlContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Has no effect until showOpacityDialog has created the slider.
     */
    @Override
    public void setVisibilityOpacityBar(int visibility) {
        if (opacityDialog != null) opacityDialog.setVisibility(visibility);
    }

    @Override
    public void setPerMode(boolean enable) {
    }

    /**
     * true gives VISIBLE and false gives GONE; onActivityResult calls this again after a theme
     * change, because the macros may differ.
     */
    public void setVisibilityBookTitleUI(boolean isExistMacro) {
        int visibility = View.GONE;
        if (isExistMacro)
            visibility = View.VISIBLE;
        this.bookTitleButton.setVisibility(visibility);
    }

    public void setVisiblityLayoutUI(boolean isUsedLayoutUrl) {
        int visibility = View.GONE;
        if (isUsedLayoutUrl)
            visibility = View.VISIBLE;
        this.layoutButton.setVisibility(visibility);
    }

    @Override
    public void showDesignControlContainer() {
        fancyBaseControlContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void unShowDesignControlContainer() {
        fancyBaseControlContainer.setVisibility(View.GONE);
    }


    @Override
    public void showPageLoadProgress(boolean show) {
        if (pageLoadProgress != null) {
            // INVISIBLE keeps the progress bar's space, so the layout does not shift as pages
            // load.
            int visibility = show ? View.VISIBLE : View.INVISIBLE;
            pageLoadProgress.setVisibility(visibility);
        }
    }

    /**
     * Despite its name, this dismisses the one-time tooltip, if there is one.
     */
    public void dismissToolbar() {
        if (oneTimeTooltip != null) {
            oneTimeTooltip.dismiss();
        }
    }


    public void showLandscapePageNavigation(boolean visible) {
        landscapeNavigationList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isMPOD20Mode() {
        // True only for MPOD20_DEFAULT, the initial mode; DEFAULT, which rollBackEditData sets,
        // gives false.
        return currentEditMode == EditMode.MPOD20_DEFAULT;
    }

    public enum PreviewMode {
        SINGLE, DOUBLE
    }

    /**
     * DEFAULT and MPOD20_DEFAULT are the non-detail modes; each DETAIL_* value maps to one
     * ToolAction in changeEditMode.
     */
    public enum EditMode {DEFAULT, DETAIL_IMAGEFRAME, DETAIL_INPUTTEXT, DETAIL_ICON, DETAIL_BACKGROUND, DETAIL_SKIN, MPOD20_DEFAULT}

    @Override
    public void invalidatePreview() {
        if (previewControl != null) {
            previewControl.notifyDataSetChanged();
        }
    }

    /**
     * Reads the flag stored in GlobalConfig, and returns false once unInit has cleared
     * globalConfig.
     */
    @Override
    public boolean isObjectControlMode() {
        if (globalConfig != null) {
            return globalConfig.isObjectControlMode();
        }
        return false;
    }

    /**
     * Horizontal swiping of the pager is turned off while object control is on, and the flag goes
     * into GlobalConfig, where isObjectControlMode reads it back.
     */
    @Override
    public void setObjectControlMode(boolean mode) {
        this.renderPager.setSwipeHorizontalScroll(!mode);
        globalConfig.setObjectControlMode(mode);
    }

    public boolean isVariablePageBookEditor() {
        // Case-insensitive match of the editor number against VAR_BOOK_EDITOR_1.
        return EditorTypes.VAR_BOOK_EDITOR_1.equalsIgnoreCase(globalConfig.getEditorNum());
    }

    /**
     * Changes the selected element's z-order, rebuilds the previews, then selects the same draw
     * tag again on the refreshed renderers.
     */
    @Override
    public void moveObject(BookEditor.ZOrder order) {
        bookControl.moveObject(order);
        refreshRenderer();
        selectElement(BookEditor.currentSelectDrawTag);
    }

    public void movePage(int position) {
        previewSlideControl.movePage(position);
    }

    /**
     * The slider is created lazily and reused; its listener looks up
     * BookEditor.currentSelectDrawTag on every change, so it always edits whatever is selected at
     * that moment, not the element that first opened it.
     */
    private void showOpacityDialog() {
        DrawElement tag = BookEditor.currentSelectDrawTag;
        if (tag == null) return;
        if (tag instanceof ImageElement2) {
            float opacity = ((ImageElement2) tag).getOpacity();
            if (opacityDialog == null) {
                opacityDialog = new PercentProgressView(this, "투명도");
                opacityDialog.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Progress maps linearly to opacity: progress 50 gives 50 × 0.01 = 0.5.
                        float opacity = (float) ((double) progress * 0.01);

                        DrawElement tag = BookEditor.currentSelectDrawTag;
                        if (tag == null) return;
                        if (tag instanceof ImageElement2) {
                            ImageElement2 imgTag = (ImageElement2) tag;
                            if (imgTag != null) {
                                imgTag.setOpacity(opacity);
                                // Only the current renderer is redrawn; other pages and the
                                // navigators are left as they are.
                                previewSlideControl.invalidateCurrentRenderer(false);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
            // The inverse mapping: an opacity of 0.5 becomes 0.5 / 0.01 = 50; the int cast
            // truncates any fraction.
            opacityDialog.setProgress((int) (opacity / (float) 0.01));
            opacityDialog.show();
        }
    }


    private void dismissOpacityDialog() {
        if (opacityDialog != null) opacityDialog.dismiss();
    }


    @Override
    public View getBtnOriginal_portrait() {
        return btnRestoreOriginal;
    }

    OnClickListener frontClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            moveObject(BookEditor.ZOrder.FRONT);
        }
    };
    OnClickListener rearClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            moveObject(BookEditor.ZOrder.REAR);
        }
    };
    /**
     * The same skin screen as skinClickListener, but passing true so it is titled "디자인".
     */
    OnClickListener designClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            goSkinChangeActivity(true);
        }
    };
    OnClickListener themeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            goThemeChangeActivity();
        }
    };


    OnClickListener bookTitleClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showBookTitleDialog();
        }
    };

    OnClickListener backgroundClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            goBackgroundActivity();
        }
    };

    OnClickListener skinClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            goSkinChangeActivity(false);
        }
    };
    OnClickListener layoutClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            goLayoutChangeActivity();
        }
    };

    /**
     * Applies orientation-dependent sizes: bottom-menu height and floating-button padding from
     * dimension resources, the matching navigator, the status bar hidden in landscape, and the
     * toolbar resized. It then re-shows the bottom menu and refreshes both the renderers and the
     * page selection.
     */
    private void applyLayoutForOrientation(boolean portrait) {
        Resources resources = getResources();
        int bottomMenuHeight = portrait ? resources.getDimensionPixelSize(R.dimen.sbook2_bottom_menu_portrait_height) : resources.getDimensionPixelSize(R.dimen.sbook2_bottom_menu_landscape_height);
        int floatMenuRightOffset;
        int floatMenuBottomOffset;
        if (portrait) {
            floatMenuRightOffset = getResources().getDimensionPixelSize(R.dimen.sbook2_floatbtn_offset_portrait_right_size);
            floatMenuBottomOffset = getResources().getDimensionPixelSize(R.dimen.sbook2_floatbtn_offset_portrait_bottom_size);
            int pageNavigationHeight = getResources().getDimensionPixelSize(R.dimen.sbook2_bottom_menu_portrait_height);
            isDetailEditMode();
            // Page navigation is swapped only outside the ID-photo editor, where the navigators
            // exist.
            if (!globalConfig.isIDPhotoEditor()) {
                portraitPageNavigation.setVisibility(View.VISIBLE);
                landscapeDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                currentNavigator = portraitNavigator;
                landscapeHandle.setVisibility(View.GONE);
            }
        } else {
            floatMenuRightOffset = getResources().getDimensionPixelSize(R.dimen.sbook2_floatbtn_offset_landscape_right_size);
            floatMenuBottomOffset = getResources().getDimensionPixelSize(R.dimen.sbook2_floatbtn_offset_landscape_bottom_size);
            if (!globalConfig.isIDPhotoEditor()) {
                portraitPageNavigation.setVisibility(View.GONE);
                landscapeDrawer.setVisibility(View.VISIBLE);
                // In landscape the drawer list becomes currentNavigator, so refreshUI marks the
                // selected page there.
                currentNavigator = landscapeNavigator;
                landscapeDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                landscapeHandle.setVisibility(View.VISIBLE);
            }
        }
        if (floatingMenu != null) {
            floatingMenu.setPadding(0, 0, floatMenuRightOffset, floatMenuBottomOffset);
        }
        DisplayUtils.hideStatusBar(!portrait, this);
        if (!portrait) {
            // Any active guide layer is closed when the screen switches to landscape.
            if (guideLayerControl != null && guideLayerControl.isEnableGuidelayer()) guideLayerControl.exitGuideLayer();
        }
        ToolbarResizer.resizeToolbar(this, toolbar, !portrait);
        // The new height is written into the existing layout params and takes effect on the next
        // layout pass.
        bottomMenuParent.getLayoutParams().height = bottomMenuHeight;
        setBottomMenuMode(portrait);
        refreshRenderer();
        refreshUI();
    }

    @Override
    public void detailEditAction(EditToolbarController.ToolAction action) {
        // Forwarded to the EditToolbarController; a no-op after unInit has cleared it.
        if (detailEditController != null) {
            detailEditController.selectAction(action);

        }
    }

    @Override
    public boolean isDetailEditMode() {
        // Only the DETAIL_* modes count; this decides whether Back rolls back the edits or asks to
        // close.
        return currentEditMode != EditMode.DEFAULT && currentEditMode != EditMode.MPOD20_DEFAULT;
    }

    @Override
    public void setCurrentEditMode(EditMode editMode) {
        // Only stores the mode; the caller must then call changeEditMode to update the UI and take
        // the backup.
        this.currentEditMode = editMode;
    }

    public void setCurrentBookRenderer(PageView currentBookRenderer) {
        this.currentBookRenderer = currentBookRenderer;
    }

    public BookEditor getBookControl() {
        return this.bookControl;
    }

    public PageView getCurrentBookRenderer() {
        return this.currentBookRenderer;
    }

    /**
     * 백버튼 클릭
     */
    @Override
    public void onBackPressed() {
        // In a detail mode, Back offers to roll back the edits; otherwise it asks whether to
        // close. super is never called, so Back alone never finishes the activity.
        if (isDetailEditMode()) rollBackEditData();
        else {
            showCloseConfirm();
        }
    }

    private void showCloseConfirm() {
        if (closeEditDialog != null) {
            if (!closeEditDialog.isShowing()) {
                closeEditDialog.show();
            }
        }
    }

    public void setBottomMenuMode(boolean portrait) {
        // The static mode is captured now, so the delayed runnable shows the mode that was active
        // at call time, even if it changes during the delay.
        final BottomMenuController.EditMode currentMode = BottomMenuController.currentMode;
        this.bottomMenuContainerPortrait.setVisibility(View.VISIBLE);
        currentBottomMenu = bottomMenuControl;
        // The menu is shown again LAYOUT_DRAW_DELAY_TIME_MSEC (100 ms) later; the runnable reads
        // currentBottomMenu when it runs.
        bottomMenuContainerPortrait.postDelayed(new Runnable() {
            public void run() {
                currentBottomMenu.showEditBottom(currentMode);
            }
        }, LAYOUT_DRAW_DELAY_TIME_MSEC);

    }

    public void selectElement(DrawElement tag) {
        if (previewSlideControl != null) previewSlideControl.selectElement(tag);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("dev", "ConfigurationChanged");
        this.portraitMode = DisplayUtils.isDisplayPortraitMode(this);
        applyLayoutForOrientation(portraitMode);
    }

    @Override
    public void refreshUI() {
        // Marks the current page in whichever navigator is active; in the fancy editor it also
        // refreshes the print count.
        if (currentNavigator != null) currentNavigator.showSelectCheck(getCurrentPageIndex());
        if (globalConfig.isMultiFancyEditor()) updatePrintCountLabel();
    }

    @Override
    public void goRotateCropActivity() {

        // Rotate/crop goes through the image edit screen, under request code
        // INTENT_REQUEST_CODE_EFFECT.
        goImageEditActivity();
    }

    @Override
    public void goInputTextEdit() {


        // A fresh dialog is created on every call; its completion handler rebuilds the previews
        // and reselects the current draw tag.
        InputTextDialog inputTextDialog = new InputTextDialog(this);
        inputTextDialog.setYesButtonCompletion(new TaskListener() {
            @Override
            public void onTaskStart() {

            }

            @Override
            public void onProgressUpdate(int v, int v2, Object w) {

            }

            @Override
            public void onTaskComplete(Object complete) {
                //선택되어있는 preview 를 갱신해서 보여줌
                refreshRenderer();
                // A Boolean true result means emoticons or special characters were removed from
                // the input, so the removal notice is shown.
                if (complete instanceof Boolean) {
                    Boolean isRemoveEmoticon = (Boolean) complete;
                    if (isRemoveEmoticon) showTextRemovedNotice();
                }
                renderPager.post(new Runnable() {
                    public void run() {
                        selectElement(BookEditor.currentSelectDrawTag);
                    }
                });

            }
        });

        inputTextDialog.show();
    }

    public void setFancyUI() {
        // The fancy editor shows the print-count controls and hides the floating menu and the
        // theme action.
        printCountContainer.setVisibility(View.VISIBLE);
        floatMenuContainer.setVisibility(View.GONE);
        floatingMenu.setVisibility(View.GONE);
        actionChangeTheme.setVisibility(View.GONE);

    }

    public void setIDPhotoEditorUI() {
        // The ID-photo editor hides all page navigation, the page buttons, the page labels, the
        // floating menu and the theme action.
        landscapePageNavigation.setVisibility(View.GONE);
        portraitPageNavigation.setVisibility(View.GONE);
        if (prevPageButton != null) {
            prevPageButton.setVisibility(View.GONE);
        }
        if (nextPageButton != null) {
            nextPageButton.setVisibility(View.GONE);
        }
        floatMenuContainer.setVisibility(View.GONE);
        floatingMenu.setVisibility(View.GONE);
        actionChangeTheme.setVisibility(View.GONE);
        pageLabelContainer.setVisibility(View.GONE);
    }

    /**
     * A prolog page gets RIGHT, an epilog page or any other page gets LEFT, and LEFT is also used
     * when there is no current page.
     */
    public BookEditor.Alignment getPageDirection() {
        BookEditor.Alignment direction = BookEditor.Alignment.LEFT;

        if (bookControl.getCurrentPage() != null) {
            if (bookControl.getCurrentPage().isProlog()) {
                direction = BookEditor.Alignment.RIGHT;
            } else if (bookControl.getCurrentPage().isEpliog()) {
                direction = BookEditor.Alignment.LEFT;
            }
        }

        return direction;

    }

    /**
     * Adding is refused with no current page, and on prolog or epilog pages; every other page
     * allows it.
     */
    public boolean isAddPassible() {
        boolean result = true;
        if (bookControl.getCurrentPage() == null || bookControl.getCurrentPage().isProlog()) {
            result = false;
        } else if (bookControl.getCurrentPage().isEpliog()) {
            result = false;
        }
        return result;
    }

    /**
     * Fits the pager to the first page's aspect ratio. In SINGLE mode the bounds' horizontal
     * extent is halved: a spread of 0–2000 × 0–1000 becomes 0–1000 × 0–1000, a square, before
     * innerFit sizes it against the pager's current width and height.
     */
    public void fitPreviewContainer(ViewPager previewContainer, PreviewMode pm) {
        Rect viewport = new Rect(0, 0, previewContainer.getWidth(), previewContainer.getHeight());
        RectF firstPageBound = bookControl.getFirstPageSize();
        if (pm == PreviewMode.SINGLE) {
            firstPageBound.left = firstPageBound.left / 2;
            firstPageBound.right = firstPageBound.right / 2;
        }
        if (firstPageBound != null) {

            Rect rect = RectUtils.innerFit(viewport, RectUtils.rectF2Rect(firstPageBound));
            // Replaces the pager's layout params with LinearLayout params of the fitted size, so
            // its parent must be a LinearLayout.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(rect.width(), rect.height());
            previewContainer.setLayoutParams(param);
        }

    }

    public void fitPreviewContainer(ViewPager previewContainer) {
        // This overload undoes the fitting, setting both dimensions to MATCH_PARENT in the
        // existing params.
        previewContainer.getLayoutParams().width = ViewPager.LayoutParams.MATCH_PARENT;
        previewContainer.getLayoutParams().height = ViewPager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void refreshRenderer() {

        // Flags the pager's bitmaps for re-render, then notifies the pager and both navigators,
        // whichever exist.
        previewSlideControl.setRefreshBitmapData(true);

        previewSlideControl.notifyDataSetChanged();
        if (portraitNavigator != null) portraitNavigator.notifyDataSetChanged();
        if (landscapeNavigator != null) landscapeNavigator.notifyDataSetChanged();

    }

    public void reloadDataset() {
        // Unlike refreshRenderer, this reloads the adapter datasets, which is needed after changes
        // to the page list, background, skin or layout.
        previewSlideControl.reloadAdapterDataset();
        if (portraitNavigator != null) portraitNavigator.reloadDataset();
        if (landscapeNavigator != null) landscapeNavigator.reloadDataset();
    }

    @Override
    public void removeElement() {
        // Does nothing without a selection; after the removal both static selection fields are
        // cleared and pager swiping is turned back on.
        if (BookEditor.currentSelectElement != null) {
            bookControl.removeElement();
            BookEditor.currentSelectElement = null;
            BookEditor.currentSelectDrawTag = null;
            refreshRenderer();
            renderPager.setSwipeHorizontalScroll(true);
        }
    }

    private void updatePageLabel() {
        // Skipped after unInit, when bookControl is null, and before init, when
        // previewSlideControl is null.
        if (bookControl == null)
            return;
        if (previewSlideControl != null) {
            int pageCount = bookControl.getPageCount();
            previewSlideControl.setTotalPageLabel(pageCount);
        }
    }

    private void updatePrintCountLabel() {
        // Shows the count stored in bookControl, which increasePrintCount and decreasePrintCount
        // write.
        int printCount = bookControl.getPrintCount();
        printCountLabel.setText(String.valueOf(printCount));
    }

    private void openPageManager() {
        goPageManagerActivity();
    }


    public void showObjectTransTooltip() {
        String tips = this.getResources().getString(R.string.tooltip_object_transform);
        // Reuses the one helper under the id "objectTransform"; with setShowOnec(true) the tip is
        // shown at most once for that id.
        if (oneTimeTooltip == null) {
            oneTimeTooltip = new TooltipHelper(getApplicationContext(), "objectTransform");
        } else {
            oneTimeTooltip.resetId("objectTransform", getApplicationContext());
        }
        oneTimeTooltip.setMassage(tips);
        oneTimeTooltip.setShowOnec(true);
        oneTimeTooltip.show();
    }


    /**
     * Refuses with a toast wherever isAddPassible is false. Otherwise the new frame becomes the
     * current draw tag, the previews are rebuilt and it is selected; a text frame also opens the
     * text input dialog at once.
     */
    public void addFrame(BookEditor.AddType addType) {

        if (!isAddPassible()) {
            Toast.makeText(this, getString(R.string.addImpossableMsg), Toast.LENGTH_LONG).show();
            return;
        }
        BookEditor.Alignment pageDirection = getPageDirection();
        final DrawElement addedElement = bookControl.addFrame(pageDirection, addType);
        if (addedElement != null) {
            BookEditor.currentSelectDrawTag = addedElement;
            if (addedElement != null) {
                refreshRenderer();
                renderPager.post(new Runnable() {
                    public void run() {
                        selectElement(addedElement);
                    }
                });
            }
            // A text frame is also selected right away, not only in the posted runnable, so it is
            // already selected when the text dialog opens.
            if (addType == BookEditor.AddType.TEXT) {
                selectElement(addedElement);
                goInputTextEdit();
            }
        }
    }

    @Override
    public void addFrameDialog(final BookEditor.AddType addType) {
        // With combineEditMode the frame is added without a confirmation dialog.
        if (BookEditor.editOptions.combineEditMode) {
            addFrame(addType);
        } else {
            final DefaultDialog defaultDialog = new DefaultDialog(Sbook2EditActivity.this);
            String imgMsg = getResources().getString(R.string.sbook2_imgframe_add_dialog_msg);
            String dialogMsg = imgMsg;
            // The message defaults to the image-frame text and switches only for TEXT.
            if (addType == BookEditor.AddType.TEXT) dialogMsg = getResources().getString(R.string.sbook2_textframe_add_dialog_msg);


            defaultDialog.setTitle(getString(R.string.sbook2_editactivity_defaultDialogTitle));
            defaultDialog.setContent(dialogMsg);
            defaultDialog.setLeftButtonClickListener(getString(R.string.cancel), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    defaultDialog.dismiss();
                }
            });
            defaultDialog.setRightButtonClickListener(getString(R.string.confirm), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    defaultDialog.dismiss();
                    addFrame(addType);
                }
            });
            defaultDialog.show();
        }
    }

    /**
     * Inserts a page next to the current one on a background thread. The pager gives a logical
     * index, and subtracting getPageStartIdx gives the source index: logical 5 with start index 2
     * gives source 3.
     */
    public void addPage() {
        if (previewSlideControl == null || bookControl == null) return;

        int ogPageIndex = previewSlideControl.getCurrentPageIndex(); //논리적 페이지 번호
        final int srcPageIndex = ogPageIndex - bookControl.getPageStartIdx();
        // Only indices that bookControl.isPage accepts can take a new page; cover-type positions
        // are refused.
        if (!bookControl.isPage(ogPageIndex)) {
            Toast.makeText(this, "페이지만 추가할 수 있습니다.", Toast.LENGTH_LONG).show();
            return;
        }
        final ProgressDialog progress = new ProgressDialog(this);
        new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected void onPostExecute(Integer statusCode) {
                super.onPostExecute(statusCode);
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                        // The page label is refreshed only when the progress dialog was still
                        // showing.
                        int totalPage = bookControl.getPageCount();
                        previewSlideControl.setTotalPageLabel(totalPage);
                    }
                }
                // -2 means the page limit was reached; any other negative code is a general
                // failure. On success the adapter dataset is reloaded.
                if (statusCode < 0) {
                    String msg = "페이지 추가 실패.";
                    if (statusCode == -2) {
                        msg = "페이지를 더 이상 추가할 수 없습니다.";
                    }
                    Toast.makeText(Sbook2EditActivity.this, msg, Toast.LENGTH_LONG).show();
                } else {
                    previewSlideControl.reloadAdapterDataset();
                }
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                // Runs bookControl.addPage off the UI thread; the result code goes to
                // onPostExecute.
                int resultCode = bookControl.addPage(srcPageIndex);
                return resultCode;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress.setMessage("페이지를 추가하는 중..");
                progress.setCancelable(false);
                if (!progress.isShowing()) {
                    progress.show();
                }
            }
        }.execute();
    }

    /**
     * The same flow as addPage, with bookControl.removePage. It is reached from removePageDialog's
     * yes button.
     */
    public void removePage() {
        if (previewSlideControl == null || bookControl == null) return;

        int ogPageIndex = previewSlideControl.getCurrentPageIndex(); //논리적 페이지 번호
        final int srcPageIndex = ogPageIndex - bookControl.getPageStartIdx();
        if (!bookControl.isPage(ogPageIndex)) {
            Toast.makeText(this, "페이지만 삭제할 수 있습니다.", Toast.LENGTH_LONG).show();
            return;
        }
        final ProgressDialog progress = new ProgressDialog(this);
        new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected void onPostExecute(Integer statusCode) {
                super.onPostExecute(statusCode);
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                        int totalPage = bookControl.getPageCount();
                        previewSlideControl.setTotalPageLabel(totalPage);
                    }
                }
                // -2 means no more pages can be removed; other negative codes are failures;
                // success reloads the pager.
                if (statusCode < 0) {
                    String msg = "페이지 삭제 실패.";
                    if (statusCode == -2) {
                        msg = "페이지를 더 이상 삭제할 수 없습니다.";
                    }
                    Toast.makeText(Sbook2EditActivity.this, msg, Toast.LENGTH_LONG).show();
                } else {
                    previewSlideControl.reloadAdapterDataset();
                }
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                int resultCode = bookControl.removePage(srcPageIndex);
                return resultCode;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progress.setMessage("페이지를 삭제하는 중..");
                progress.setCancelable(false);
                if (!progress.isShowing()) {
                    progress.show();
                }
            }
        }.execute();
    }

    @Override
    public void goObjectTranceformActivity(int startOpt) {
        Intent intent = new Intent(this, ObjectTransformActivity.class);
        // The start option goes in under the key "ActivityStratOption"; the result returns as
        // request 5100.
        intent.putExtra("ActivityStratOption", startOpt);

        startActivityForResult(intent, 5100);
    }

    @Override
    public void goTextEditInputActivity() {

    }


    /**
     * In a default mode it shows the default bottom menu and the floating menu and clears the
     * backup flag. In a detail mode it hides the floating menu, backs up the edit data and
     * image-selection count once per session, and selects the ToolAction for the mode: DETAIL_ICON
     * selects ICON.
     */
    @Override
    public void changeEditMode() {
        if (currentEditMode == EditMode.DEFAULT || currentEditMode == EditMode.MPOD20_DEFAULT) {
            this.currentBottomMenu.showEditBottom(BottomMenuController.EditMode.DEFAULT);
            this.floatMenuContainer.setVisibility(View.VISIBLE);

            editDataBackedUp = false;
        } else {


            this.floatMenuContainer.setVisibility(View.INVISIBLE);
            // Moving between detail modes, from DETAIL_ICON to DETAIL_INPUTTEXT for example, keeps
            // the first backup, so a rollback returns to the state before detail editing began.
            if (!editDataBackedUp) {
                // 최초 디테일편집 진입시 편집 데이터와 이미지 선택수를 저장한다.
                editDataBackedUp = true;
                bookControl.backupEditData();
                bookControl.backupImgSelectCount();
            }

            EditToolbarController.ToolAction action = null;
            if (currentEditMode == EditMode.DETAIL_IMAGEFRAME) {
                action = EditToolbarController.ToolAction.IMAGEFRAME;
            } else if (currentEditMode == EditMode.DETAIL_INPUTTEXT) {
                action = EditToolbarController.ToolAction.INPUTTEXT;
            } else if (currentEditMode == EditMode.DETAIL_ICON) {
                action = EditToolbarController.ToolAction.ICON;
            } else if (currentEditMode == EditMode.DETAIL_BACKGROUND) {
                action = EditToolbarController.ToolAction.BACKGROUND;
            } else if (currentEditMode == EditMode.DETAIL_SKIN) {
                action = EditToolbarController.ToolAction.SKINCHANGE;
            }
            if (action != null && detailEditController != null) {
                detailEditController.selectAction(action);
            }

        }
    }

    @Override
    public void goIconSelectActivity() {
        // Uses the same page rule as addFrame; the chosen icon name returns in the "ICON_ADD"
        // extra of request 5200.
        if (!isAddPassible()) {
            Toast.makeText(this, getString(R.string.addImpossableMsg), Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, IconActivity.class);
        startActivityForResult(intent, 5200);
    }

    @Override
    public void goEffectActivity() {
        Intent intent = new Intent(this, ImgEffectActivity.class);
        // Shares code 6 with goImageEditActivity, so an OK result from either falls through to
        // refreshRenderer.
        startActivityForResult(intent, INTENT_REQUEST_CODE_EFFECT);
    }

    public void goImageEditActivity() {
        Intent intent = new Intent(this, ImageEditActivity.class);
        startActivityForResult(intent, INTENT_REQUEST_CODE_EFFECT);
    }


    public void goAllPageListActivity() {
        //전체페이지 확인
        Intent intent = new Intent(this, PageListActivity.class);
        // The result carries a selected position and a page direction, which onActivityResult uses
        // to move the pager.
        startActivityForResult(intent, INTENT_REQUEST_CODE_PAGE_LIST);
    }

    @Override
    public void goBackgroundActivity() {

        // Whatever the result, request 5300 first re-syncs the current page in onActivityResult;
        // an OK result then reloads the datasets.
        Intent intent = new Intent(this, ChangeBackgroundActivity.class);
        startActivityForResult(intent, 5300);
    }

    /**
     * activityTitleText : 액티비티 타이틀
     *
     * @param design true 이면 타이틀을 "디자인"으로 지정
     */
    @Override
    public void goSkinChangeActivity(boolean design) {

        Intent intent = new Intent(this, SkinActivity.class);
        // Without design the extra is left out, and SkinActivity uses its own title.
        if (design) {
            intent.putExtra("activityTitleText", "디자인");
        }

        startActivityForResult(intent, 5500);
    }

    public void goLayoutChangeActivity() {
        // Request 5501 is handled like 5500: the current page is re-synced and an OK result
        // reloads the datasets.
        Intent layoutIntent = new Intent(this, LayoutActivity.class);
        startActivityForResult(layoutIntent, 5501);
    }


    public void goWebView() {

        Intent intent = new Intent(this, WebBrowserActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing WebBrowserActivity in
        // the task, so the cart opens on that instance instead of a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(WebBrowserActivity.INTENT_KEY, WebBrowserActivity.INTENT_VALUE_CART);
        startActivity(intent);
        // A NullPointerException from globalConfig.init() is swallowed; unInit runs either way.
        try {
            globalConfig.init();
        } catch (NullPointerException e) {
        }
        // This activity's references are dropped here, but the activity itself is not finished in
        // this method.
        unInit();
    }

    public void goPreviewActivity() {
        Intent intent = new Intent(this, PreviewActivity.class);
        if (previewSlideControl != null)
            intent.putExtra(INTENT_KEY_CURRENT_PAGE, previewSlideControl.getCurrentPageIndex());
        startActivity(intent);
    }

    public void goThemeChangeActivity() {
        Intent intent = new Intent(this, ThemeChangeActivity.class);
        // The PAGE_ID extra of the result is passed to bookControl.changeTheme together with this
        // activity.
        startActivityForResult(intent, 5600);
    }

    public void goPageManagerActivity() {
        Intent intent = new Intent(this, PageManager.class);
        // An OK result with INTENT_EXTRAKEY_PAGE_EDITED set reloads the datasets and the page
        // label.
        startActivityForResult(intent, 5900);
    }

    @Override
    public void goOpacityActivity() {
        startActivityForResult(new Intent(this, OpacityActivity.class), 5400);
    }

    public void showSaveCompleteDialog() {

        // Guarded because the save callback can arrive after unInit has cleared the dialog, or
        // while it is already showing.
        if (saveCompleteDialog != null) {
            if (!saveCompleteDialog.isShowing()) {
                saveCompleteDialog.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // References are released before super.onDestroy, and System.gc then asks the runtime to
        // collect them.
        unInit();
        super.onDestroy();
        System.gc();
    }

    /**
     * Requests 5300, 5500 and 5501 first point the editor back at the page shown, whatever their
     * result. Results are handled only for RESULT_OK, plus a canceled request 5100. Branches that return
     * do their own refresh. Request 5100 with the "true" extra set, 5400 with OPACITY_CHANGE set,
     * and codes 3, 4 and 6 fall through to the single refreshRenderer() at the end. Any other OK
     * request code returns without refreshing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs before the result code is checked, so canceled background, skin or layout screens
        // still re-sync the current page.
        if (requestCode == 5300 || requestCode == 5500 || requestCode == 5501) setCurrentPage();
        if (resultCode == RESULT_OK) {
            if (requestCode == INTENT_REQUEST_CODE_IMG_ADD) { //이미지 새로추가
                if (intent != null) {
                    // The image is added only when IMAGE_ADD is true; the new element is then
                    // selected after the refresh.
                    if (intent.getBooleanExtra("IMAGE_ADD", false)) {
                        refreshRenderer();
                        renderPager.post(new Runnable() {
                            public void run() {
                                selectElement(BookEditor.currentSelectDrawTag);
                            }
                        });
                    }
                }
                return;
            } else if (requestCode == 5100) { // 객체 이동, 변형
                // Only a result carrying the boolean extra named "true" goes on; the selected
                // element is then re-initialized and the final refresh runs.
                if (!intent.getBooleanExtra("true", false)) {
                    return;
                }
                if (BookEditor.currentSelectElement != null) {
                    BookEditor.currentSelectElement.init();
                }
            } else if (requestCode == 5200) { //아이콘 추가
                // The icon name comes from the "ICON_ADD" extra and goes to addIcon, which
                // refreshes and selects the icon.
                addIcon(intent.getStringExtra("ICON_ADD"));
                return;
            } else if (requestCode == 5300) { //배경 변경
                reloadDataset();
                return;
            } else if (requestCode == 5400) { // 투명도 변경
                if (!intent.getBooleanExtra("OPACITY_CHANGE", false)) {
                    return;
                }
            } else if (requestCode == 5600) { // 테마 변경
                String pattern = intent.getStringExtra("PAGE_ID");
                if (bookControl != null) {
                    bookControl.changeTheme(pattern, this);
                    // The title button stays visible if either macro exists in the new theme.
                    boolean isTitleAuthor = bookControl.isExistAuthorMacro() || bookControl.isExistTitleMacro();
                    setVisibilityBookTitleUI(isTitleAuthor);
                }
                return;
            } else if (requestCode == 5900) {
                boolean isEdited = intent.getBooleanExtra(PageManager.INTENT_EXTRAKEY_PAGE_EDITED, false);
                if (isEdited) {
                    reloadDataset();
                    updatePageLabel();
                }
                return;
            } else if (requestCode == INTENT_REQUEST_CODE_PAGE_LIST) {
                // -1 is the default for "no selection", and only non-negative positions move the
                // pager.
                int select = intent.getIntExtra(PageListActivity.INTENTKEY_SELECT_POSITION, -1);
                boolean direction = intent.getBooleanExtra(PageListActivity.INTENTKEY_PAGE_DIRECTION, true);
                if (select > -1 && previewControl != null) {
                    // In SINGLE mode the list position is converted with toSinglePageIndex, and
                    // direction false moves one page further: a converted index of 4 becomes 5.
                    if (previewMode == PreviewMode.SINGLE) {
                        select = bookControl.toSinglePageIndex(select);
                        if (!direction) select = select + 1;
                    }
                    previewControl.movePage(select);

                }
                return;
            } else if (requestCode == 5500 || requestCode == 5501) {
                reloadDataset();
                return;
            } else if (requestCode != INTENT_REQUEST_CODE_CROPROTATE && requestCode != INTENT_REQUEST_CODE_INPUT_TEXT
                    && requestCode != INTENT_REQUEST_CODE_EFFECT) {
                return;
            }
        } else {
            // Of the non-OK results, only a canceled request 5100 is handled: the selected
            // element, if any, is re-initialized.
            if (resultCode != RESULT_CANCELED || requestCode != 5100) {
                return;
            }
            if (BookEditor.currentSelectElement == null) return;
            BookEditor.currentSelectElement.init();
        }
        refreshRenderer();
    }

    /**
     * 편집 취소시 현재 수정된 데이터 백업본으로 변경
     */
    public void rollBackEditData() {

        final DefaultDialog defaultDialog = new DefaultDialog(this);
        defaultDialog.setTitle(getString(R.string.sbook2_editactivity_defaultDialogTitle));
        defaultDialog.setContent(getString(R.string.sbook2_detailedit_cancel_dialog_msg));
        defaultDialog.setLeftButtonClickListener(getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                defaultDialog.dismiss();

            }
        });
        defaultDialog.setRightButtonClickListener(getString(R.string.confirm), new OnClickListener() {
            @Override
            public void onClick(View arg0) {


                currentEditMode = EditMode.DEFAULT;
                changeEditMode();
                if (bookControl != null) {

                    bookControl.restoreEditData();
                    bookControl.rollbackImgSelectCount();
                    previewSlideControl.reloadAdapterDataset();
                    setCurrentPage();

                }

                defaultDialog.dismiss();
            }
        });
        defaultDialog.show();


    }

    @Override
    public void restoreOriginalSkin() {
        // Shows the progress dialog while the original skin is restored; a result of Integer 0
        // resets the bottom menu to DEFAULT and rebuilds the previews.
        bookControl.restoreOriginalSkin(new TaskListener() {
            @Override
            public void onTaskStart() {
                if (progressDialog.isShowing()) progressDialog.dismiss();

                progressDialog.setMessage("변경 중..");
                progressDialog.show();
            }

            @Override
            public void onProgressUpdate(int p1, int p2, Object o) {

            }

            @Override
            public void onTaskComplete(Object o) {
                progressDialog.dismiss();
                // The completion object is cast straight to Integer, so the task must report an
                // Integer.
                if (((Integer) o).intValue() == 0) {
                    currentBottomMenu.showEditBottom(BottomMenuController.EditMode.DEFAULT);
                    refreshRenderer();
                }
            }
        });
    }

    @Override
    public void themeChangeTaskListener(int resultCode, Object result) {
        // resultCode 0 means success. Bitmaps are purged off the UI thread, then on the UI thread
        // the datasets are reloaded, bookControl is pointed at the pager's current item and both
        // navigators are reloaded.
        if (resultCode == 0) {
            // 테마 변경 후 비트맵을 비우고 데이터셋을 다시 불러온다
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    previewSlideControl.removeAllBitmap();
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    previewSlideControl.setRefreshBitmapData(true);
                    previewSlideControl.reloadAdapterDataset();
                    // Re-syncs bookControl's current page from the pager after the reload, since
                    // the theme has replaced the page data.
                    bookControl.setCurrentPage(previewSlideControl.getCurrentItem());
                    if (portraitNavigator != null) {
                        portraitNavigator.reloadDataset();
                    }
                    if (landscapeNavigator != null) {
                        landscapeNavigator.reloadDataset();
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
            }.execute();
        } else {
            // On failure the result is treated as an Integer error code and shown via
            // ErrorMessages; a null result gives just the prefix.
            Toast.makeText(this,
                    "[테마변경실패] " + (result != null ? ErrorMessages.getErrorMassage(((Integer) result).intValue()) : ""),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Destroys the bottom menu and the opacity slider, nulls every controller, view and dialog
     * reference, and clears BitmapPool. Nothing that touches these fields may run afterwards; only
     * some callers check for null.
     */
    public void unInit() {
        if (currentBottomMenu != null) currentBottomMenu.destroy();
        currentBottomMenu = null;
        this.globalConfig = null;
        this.bookControl = null;
        this.guideLayerControl = null;
        this.guideLayerContainer = null;
        this.guidePager = null;
        this.pageNationContainer = null;
        this.guideLayerExitButton = null;
        this.reShowCheck = null;
        renderPager = null;
        frontPageLabel = null;
        learPageLabel = null;
        totalPageLabel = null;
        prevPageButton = null;
        nextPageButton = null;

        previewSlideControl = null;

        imageControlContainer = null;
        imgRemoveButton = null;
        imgChangeButton = null;
        btnClip = null;
        bottomMenuControl = null;
        bottomMenuContainerPortrait = null;
        textControlContainer = null;
        btnTextEdit = null;
        btnTextRemove = null;
        rendererEditControl = null;
        currentBookRenderer = null;
        closeEditDialog = null;
        removePageDialog = null;
        saveQuestionCartDialog = null;
        saveCompleteDialog = null;
        detailEditController = null;

        if (opacityDialog != null) opacityDialog.destroy();
        opacityDialog = null;

        BitmapPool.clearMemory();
    }

    public void setCurrentPage() {
        // Copies the pager's current item into bookControl so edits go to the visible page; the
        // fancy editor also shows that page's print count.
        PageData currentItem = previewSlideControl.getCurrentItem();
        bookControl.setCurrentPage(currentItem);
        if (globalConfig.isMultiFancyEditor()) updatePrintCountLabel();
    }


    public void showPageManagerBtn(boolean show) {

        // Hides all three page-manager buttons first, so exactly the right ones are visible
        // afterwards.
        View[] views = {lbtnPageManager, btnPageManager, toolbarPageManager};
        for (int i = 0; i < views.length; i++) {
            View v = views[i];
            if (v != null) v.setVisibility(View.GONE);
        }
        if (show) {
            View btn;
            // A stopbook shows only the toolbar button; other books show both the landscape and
            // the portrait buttons.
            if (globalConfig.isStopbook()) {
                btn = toolbarPageManager;
            } else {
                lbtnPageManager.setVisibility(View.VISIBLE);
                btn = btnPageManager;
            }
            btn.setVisibility(View.VISIBLE);
        }
    }

    private void showTextRemovedNotice() {
        // Shown after emoticons or special characters have been removed from text the user
        // entered.
        DialogHelper.resultDialog(this,
                "알림",
                "입력된 이모티콘, 특수문자는 실제 상품 제작시 인쇄되지 않을 수 있어 삭제되었습니다. ",
                null).show();
    }

    private void increasePrintCount() {
        // Builds on the number in the label, not the stored value: a label of "3" saves 4.
        bookControl.savePrintCount(getPrintCountUI() + 1);
        updatePrintCountLabel();
    }

    private void decreasePrintCount() {
        // Builds on the stored value and never goes below 1: a stored count of 1 stays 1.
        int printCount = bookControl.getPrintCount();
        int newValue = printCount - 1;
        if (newValue < 1) newValue = 1;
        bookControl.savePrintCount(newValue);
        updatePrintCountLabel();
    }


    /**
     * 책 제목, 저자 입력 다이얼로그 표시
     */
    private void showBookTitleDialog() {

        if (bookTitleDialog == null) {
            bookTitleDialog = new BookTitleDialog(this);
            bookTitleDialog.setClickListener(new OnClickListener() {
                //취소
                @Override
                public void onClick(View arg0) {
                    bookTitleDialog.dismiss();
                }
            }, new OnClickListener() {
                // 확인
                @Override
                public void onClick(View arg0) {
                    bookTitleDialog.dismiss();
                    String titleInput = bookTitleDialog.getBookTitleText();
                    String authorInput = bookTitleDialog.getAuthorText();
                    boolean removedEmoticom = false;
                    if (titleInput != null) {
                        String filteredTitle = EmoticonFilter.removeUnicodeIcon(titleInput, Sbook2EditActivity.this.getApplicationContext());
                        // If the filter changed the text, the filtered value is used and the
                        // removal notice is shown after saving.
                        if (!titleInput.equals(filteredTitle)) {
                            titleInput = filteredTitle;
                            removedEmoticom = true;

                        }

                    }
                    if (authorInput != null) {
                        String filteredAuthor = EmoticonFilter.removeUnicodeIcon(authorInput, Sbook2EditActivity.this.getApplicationContext());
                        if (!authorInput.equals(filteredAuthor)) {
                            authorInput = filteredAuthor;
                            removedEmoticom = true;

                        }
                    }
                    bookControl.setBookTitle(titleInput);
                    bookControl.setBookAuthor(authorInput);
                    // The new values are set on bookControl first, then applied to the pages, then
                    // the previews are rebuilt.
                    bookControl.updateBookTitleAndAuthor();
                    refreshRenderer();
                    if (removedEmoticom == true) showTextRemovedNotice();

                }
            });
        }

        bookControl.loadBookTitleAndAuthor();
        bookTitleDialog.setmBookTitleText(bookControl.getBookTitle());
        bookTitleDialog.setmAuthorText(bookControl.getBookAuthor());
        int titleMaxLength = bookControl.getmTitleInputLimit();
        int authorMaxLength = bookControl.getmAuthorInputLimit();
        bookTitleDialog.setMaxLengthBookTitle(titleMaxLength);
        bookTitleDialog.setMaxLengthAuthor(authorMaxLength);
        bookTitleDialog.show();
        boolean isExistTitleMacro = bookControl.isExistTitleMacro();
        boolean isExistAuthorMacro = bookControl.isExistAuthorMacro();
        bookTitleDialog.setEnableTitleView(isExistTitleMacro);
        bookTitleDialog.setEnableAuthorView(isExistAuthorMacro);
    }

    /**
     * Parses the label text and falls back to 1 when the label is missing or the text is not a
     * number: "abc" gives 1.
     */
    public int getPrintCountUI() {

        if (printCountLabel == null) return 1;
        String countString = printCountLabel.getText().toString();
        int count = 1;
        if (countString != null) {
            try {
                count = Integer.parseInt(countString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

}
