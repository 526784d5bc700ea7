/*
 * Lets the user add, remove and reorder the pages of the book held by the application's
 * BookEditor, working on a copy of its page list until the user confirms. onCreate takes a weak
 * reference to the editor, binds the views and posts loadBookPages, which copies the pages and
 * starts ThumbnailLoadTask to render one grid column per page on a background thread. Grid
 * callbacks keep the pages list and the grid's child views in the same order, while pagesChanged
 * and removedImagePaths record what must be applied. On confirm, saveChanges hands the removed
 * image paths and the edited list back to the editor and finishes with RESULT_OK.
 */
package com.zentalin.ilark.sbook2.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.dialog.TooltipHelper;
import app.book.edit.BookEditor;
import app.book.edit.TaskListener;
import app.gallery.select.model.PageData;
import app.dialogs.DialogHelper;
import app.print.model.Skin;
import app.util.DisplayUtils;
import app.widget.draggable.grid.OnRearrangeListener;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.ApiResult;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.imageadd.ToolbarResizer;
import com.zentalin.ilark.views.ExDraggableGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 내지 관리 액티비티
 * <p>
 * 북컨트롤과 연동하여 페이지 추가,삭제,재정렬 기능을 제공한다.
 */
public class PageManager extends AppCompatActivity {

    /**
     * toolbar
     */
    private Toolbar toolbar = null;

    /**
     * weak reference holding to bookEditor
     */
    private WeakReference<BookEditor> bookControl;

    /**
     * collections to hold page data - use copy of collection{@linkplain BookEditor#copyPages()}
     */
    private ArrayList<PageData> pages;

    /**
     * collections to hold removed image file
     */
    private ArrayList<String> removedImagePaths;

    /**
     * 현재 선택된 페이지 인덱스
     */
    private int selectedIndex = -1;

    /**
     * Set whenever a page is added, removed or moved; together with the grid's own reorder flag it
     * decides in onConfirmClicked whether saveChanges runs.
     */
    private boolean pagesChanged = false;

    /**
     * 템플릿 설정 : 최대 매수
     */
    private int maxPages;

    /**
     * 템플릿설정 : 최소 매수
     */
    private int minPages;

    /**
     * 표시 페이지 수에 대한 배율 (기본값 2)
     */
    private int pageMultiplier = 2;

    /**
     * 현재 레이아웃 모드 (기본 : 세로)
     */
    private boolean portraitMode = true;

    /**
     * 페이지 추가/삭제 기능 지원 여부
     */
    private boolean supportsPageAddRemove = true;

    /**
     * 페이지 이동 기능 사용가능 여부
     */
    private boolean pageMoveEnabled = true;

    /**
     * layout parameters
     */
    private float portraitMenuHeight,
            landscapeMenuHeight;

    // views
    private TextView minPageLabel,
            maxPageLabel,
            currentPageLabel;
    /**
     * Holds one child view per entry of pages, in the same order; removePage, itemSelectEvent and
     * the rearrange callback rely on a grid position being the same as the list index.
     */
    private ExDraggableGridView pageGrid;
    private TextView addPageButton;
    private ImageView selectedBox;
    private TextView removePageLabel;
    private ViewGroup bottomMenuContainer;

    /**
     * 툴팁 알림
     */
    private TooltipHelper tipDialog;
    /**
     * Thumbnail size in pixels, set in loadBookPages before any ThumbnailLoadTask starts and read
     * on the task's background thread; being static, it is shared by every task instance.
     */
    private static float thumbWidth;
    private static float thumbHeight;

    /**
     * Extra set to true on the result intent when saveChanges has applied edits to an editor.
     */
    public static String INTENT_EXTRAKEY_PAGE_EDITED = "pageEdited";

    /**
     * Renders each page of its own copied list to a Bitmap off the UI thread, then on the UI
     * thread appends one labelled grid column per bitmap in the order they were published,
     * numbering from currentIndex. It serves both the initial full load and a single newly added
     * page.
     */
    class ThumbnailLoadTask extends AsyncTask<Void, Bitmap, Void> {

        /**
         * Refers to pageList, which the task holds itself, so it stays set for the life of the
         * task.
         */
        WeakReference<ArrayList<PageData>> pagesRef;
        /**
         * Copy taken on the UI thread, held for the life of the task.
         */
        final ArrayList<PageData> pageList;
        /**
         * Running page-number counter: each column advances it by one in single-page mode or by
         * two in spread mode, and the labels show the advanced values.
         */
        int currentIndex = 0;
        /**
         * Counts columns delivered so far; incremented once per onProgressUpdate call.
         */
        int loadedCount = 0;
        /**
         * Number of pages in the copied list at construction, reported to the listener as the
         * maximum.
         */
        int totalCount = 0;

        TaskListener listener;

        public ThumbnailLoadTask(ArrayList<PageData> pages, int currentIndex, TaskListener listener) {
            this.listener = listener;
            this.currentIndex = currentIndex;
            // The given list is copied, so later changes to the activity's pages during loading do
            // not change what this task renders.
            pageList = new ArrayList<PageData>(pages);
            pagesRef = new WeakReference<>(pageList);
            totalCount = pageList.size();
        }

        @Override
        protected void onPreExecute() {
            listener.onTaskStart();
            // Reports zero of totalCount before any bitmap exists.
            listener.onProgressUpdate(loadedCount, totalCount, null);
        }

        @Override
        protected Void doInBackground(Void... params) {

            ArrayList<PageData> pages = pagesRef.get();
            if (pages == null) {
                return null;
            }

            int totalCount = pages.size();
            for (int i = 0; i < totalCount; i++) {
                PageData page = pages.get(i);
                // Runs on the worker thread; each page converts itself to a bitmap at the static
                // thumbnail size using the application context.
                Bitmap result = page.toBitmap(
                        getApplicationContext(),
                        thumbWidth,
                        thumbHeight
                );
                // Each bitmap is passed to onProgressUpdate on the UI thread, one call per page,
                // so grid columns are appended in list order.
                publishProgress(result);
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(Bitmap... values) {
            loadedCount++;
            Bitmap bitmap = null;
            if (values != null && values.length > 0) {
                bitmap = values[0];
            }

            // If the weak reference has been cleared, this bitmap is dropped and no column is
            // added.
            BookEditor editor = bookControl.get();
            // if active book editor objective has been gone.
            if (editor == null) {
                return;
            }

            final LayoutInflater layoutInflater =
                    LayoutInflater.from(pageGrid.getContext());

            // Inflated with pageGrid as parent for its layout params but not attached; addView
            // below attaches it at the end of the grid.
            View viewItem = layoutInflater.inflate(R.layout.pagemanagercolumn, pageGrid, false);

            final TextView leftPage = (TextView) viewItem.findViewById(R.id.leftLabel);
            final TextView rightPage = (TextView) viewItem.findViewById(R.id.rightLabel);
            final TextView singlePage = (TextView) viewItem.findViewById(R.id.singleLabel);
            final ImageView thumbImage = (ImageView) viewItem.findViewById(R.id.pageThumb);


            // A null bitmap leaves the layout's default image in place.
            if (bitmap != null) {
                thumbImage.setImageBitmap(bitmap);
                thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            ViewGroup labelContainer = (ViewGroup) viewItem.findViewById(R.id.doubleLabelContainer);
            // The template decides whether a column shows one number or a left/right pair.
            final boolean isSinglePageMode = editor.isSinglePageTemplete();
            singlePage.setVisibility(isSinglePageMode ? View.VISIBLE : View.GONE);
            labelContainer.setVisibility(isSinglePageMode ? View.GONE : View.VISIBLE);

            // 단면내지 여부를 체크하여 페이지 번호 표시
            currentIndex += 1;
            String currentPage = String.valueOf(currentIndex);
            // Example: starting at 0 in spread mode, the first column shows 1 and 2 and leaves
            // currentIndex at 2, the second shows 3 and 4; in single-page mode columns show 1, 2,
            // 3.
            if (isSinglePageMode) {
                singlePage.setText(currentPage);
            } else {
                leftPage.setText(currentPage);
                currentIndex += 1;
                rightPage.setText(String.valueOf(currentIndex));
            }
            pageGrid.addView(viewItem);
            // The listener receives the label counter, not loadedCount, as progress.
            listener.onProgressUpdate(currentIndex, totalCount, null);

        }

        @Override
        protected void onPostExecute(Void v) {
            // Completion carries a null result; the add-page listener uses this moment to renumber
            // all columns.
            listener.onTaskComplete(null);

        }
    }


    private void cancel(){

    }

    /**
     * 삭제된 이미지를 제거하고 편집중인 페이지 목록(pages)을
     * BookEditor.changePages(pages) 로 반영한 뒤 매니저를 종료한다
     */
    private void saveChanges() {
        // If the editor has been collected nothing is applied, but the activity still finishes.
        BookEditor editor = bookControl.get();
        if (editor != null) {
            // Images of removed pages are handed over first, then the edited list is passed to
            // changePages.
            if (this.removedImagePaths != null) {
                editor.removeImageMultiple(removedImagePaths);
            }
            Log.d("cs", "changePage");
            editor.changePages(pages);
            // The extra is added to the intent this activity was started with, which is returned
            // as the result data.
            setResult(
                    Activity.RESULT_OK,
                    getIntent().putExtra(INTENT_EXTRAKEY_PAGE_EDITED, true)
            );
        }
        finish();
    }

    /**
     * 결과 상관없이 매니저 종료
     */
    private void onCancelClicked() {
        cancel();
        // Leaves without calling saveChanges, so the copied list and any recorded removals are
        // discarded.
        onBackPressed();
    }

    /**
     * 변경사항이 있으면 저장 후 종료
     */
    private void onConfirmClicked() {
        // isReoderItem covers moves reported by the grid itself; when neither flag is set the
        // editor is left untouched. saveChanges calls finish, and onBackPressed runs afterwards in
        // both cases.
        if(this.pagesChanged || this.pageGrid.isReoderItem()) {
            saveChanges();
        }
        onBackPressed();
    }

    /**
     * 페이지 추가/삭제가 지원되지 않을 때
     * 페이지 추가/삭제와 관련된 모든 노출요소를 제거한다.
     */
    private void hidePageControls() {
        // Used when the application config disables add/remove: the min/max labels, their captions
        // and the bottom menu container are hidden.
        minPageLabel.setVisibility(View.GONE);
        maxPageLabel.setVisibility(View.GONE);
        bottomMenuContainer.setVisibility(View.GONE);
        findViewById(R.id.maxPageText).setVisibility(View.GONE);
        findViewById(R.id.minPageText).setVisibility(View.GONE);
    }

    /**
     * 액티비티 진입시 BookEditor의 작업 페이지 목록을 읽어온다
     * 해당 목록은 PageData의 인스턴스로 구성되어있으며 각 PageData는 bitmap 변환이 가능하다
     * 미리보기 썸네일 표현을 위해 모든 로드된 페이지에 대해 bitmap 변환을 진행한다(async task)
     *
     * @see PageData
     */
    private void loadBookPages() {
        // Set before the task starts because its background thread reads these static fields.
        thumbWidth = getResources().getDimensionPixelSize(R.dimen.page_manager_img_column_width);
        thumbHeight = getResources().getDimensionPixelSize(R.dimen.page_manager_img_column_height);

        BookEditor editor = bookControl.get();
        if (editor != null) {
            // Limits count page entries; the labels below multiply them by pageMultiplier, so
            // minPages 10 with multiplier 2 shows 20.
            this.minPages = editor.getmMinSize();
            this.maxPages = editor.getmMaxSize();
            this.pageMultiplier = editor.getmPer();
            // pages holds the list returned by copyPages; every later add, remove and move in this
            // activity goes through it.
            this.pages = editor.copyPages();

            updatePageCountLabel();

            minPageLabel.setText(String.valueOf(this.minPages * this.pageMultiplier));
            maxPageLabel.setText(String.valueOf(maxPages * this.pageMultiplier));

            // The add button is hidden once the entry count reaches maxPages; remove stays hidden
            // until a page is selected.
            addPageButton.setVisibility(isMaxPage() ? View.GONE : View.VISIBLE);
            removePageLabel.setVisibility(View.GONE);

            // Loads thumbnails for every page with the label counter starting at 0; this listener
            // ignores all callbacks.
            new ThumbnailLoadTask(pages, 0, new TaskListener() {
                @Override
                public void onTaskStart() {

                }

                @Override
                public void onProgressUpdate(int progress, int maxProgress, Object value) {
                }

                @Override
                public void onTaskComplete(Object result) {
                }

            }).execute();

        }
    }

    /**
     * Must run after onCreate has set bookControl and portraitMode, since both are read here.
     */
    private void bindViews() {
        minPageLabel = (TextView) findViewById(R.id.minPageLabel);
        maxPageLabel = (TextView) findViewById(R.id.maxPageLabel);
        currentPageLabel = (TextView) findViewById(R.id.currentPageLabel);
        pageGrid = (ExDraggableGridView) findViewById(R.id.dgv);
        addPageButton = (TextView) findViewById(R.id.addPage);
        removePageLabel = (TextView) findViewById(R.id.removePage);
        bottomMenuContainer = (ViewGroup) findViewById(R.id.bottomMenuContainer);

        pageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemSelectEvent(parent, view, position, id);
            }
        });

        // A drag updates the data and clears the selection at once, while renumbering is posted so
        // it runs after this callback has returned to the grid.
        pageGrid.setOnRearrangeListener(new OnRearrangeListener() {

            @Override
            public void onRearrange(int oldIndex, int newIndex) {
                reorderPage(oldIndex, newIndex);
                unselectItem();
                pageGrid.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshPageLabels();
                    }
                });
            }
        });
        this.addPageButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adds only while the entry count is below maxPages.
                        if (!isMaxPage()) {
                            addPage();
                        }
                    }
                }
        );
        removePageLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal needs a selected page and an entry count above minPages; afterwards the
                // selection is cleared, columns are renumbered, the count label is updated and the
                // add button is shown again if the count is now below maxPages.
                if (selectedIndex > -1) {
                    if (!isMinPage()) {
                        removePage(selectedIndex);
                        unselectItem();
                        refreshPageLabels();
                        updatePageCountLabel();
                        removePageLabel.setVisibility(View.GONE);
                        addPageButton.setVisibility(isMaxPage() ? View.GONE : View.VISIBLE);
                    }
                }
            }
        });

        final GlobalConfig appConfig = (GlobalConfig) getApplicationContext();
        supportsPageAddRemove = appConfig.supportPageAddRemove();
        // If the weak reference is empty, get() returns null and this call throws; catching it
        // keeps pageMoveEnabled at its default of true.
        try {
            pageMoveEnabled = bookControl.get().isEnablePageMove();
        } catch (NullPointerException npe) {
            // 북컨트롤이 없으면 기본값 유지
        }

        // 페이지 컨트롤 지원 여부에 따라 추가/삭제/페이지 재배열 설정
        if (!supportsPageAddRemove) {
            hidePageControls();
        }

        // Only a landscape start needs adjusting here; portrait keeps the layout as inflated.
        if (!portraitMode) {
            applyLayoutMode(portraitMode);
        }
        tipDialog = new TooltipHelper(this, "pageManager");
        tipDialog.setMassage("길게 누른 후 드래그하여 순서를 변경할 수 있습니다.");
        // The drag tooltip is shown only when moving is allowed; selecting or moving a page
        // dismisses it.
        if (!pageMoveEnabled) {
            pageGrid.disableMoveItem();
        }else {
            tipDialog.show();
        }
    }

    private void initToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar_pagemanager);
        View prevAction = this.toolbar.findViewById(R.id.actionPrev);
        View confirmAction = this.toolbar.findViewById(R.id.confirm);
        prevAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });

        confirmAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });
    }

    /**
     * Example: 12 entries with pageMultiplier 2 shows 24.
     */
    private void updatePageCountLabel() {
        // show book page counts, NOT file count.
        currentPageLabel.setText(String.valueOf(this.getPageSize() * this.pageMultiplier));
    }


    /**
     * Renumbers every grid column from 1 with the same rule as ThumbnailLoadTask, so numbers stay
     * continuous after a move, removal or addition; it relies on each child being a column
     * inflated from pagemanagercolumn.
     */
    private void refreshPageLabels() {
        BookEditor editor = bookControl.get();
        if (editor != null) {
            int viewCount = pageGrid.getChildCount();
            int currentPage = 0;

            for (int i = 0; i < viewCount; i++) {
                View v = pageGrid.getChildAt(i);

                TextView left = (TextView) v.findViewById(R.id.leftLabel);
                TextView right = (TextView) v.findViewById(R.id.rightLabel);
                TextView single = (TextView) v.findViewById(R.id.singleLabel);
                ViewGroup labelContainer = (ViewGroup) v.findViewById(R.id.doubleLabelContainer);

                boolean isSinglePageMode = editor.isSinglePageTemplete();
                single.setVisibility(isSinglePageMode ? View.VISIBLE : View.GONE);
                labelContainer.setVisibility(isSinglePageMode ? View.GONE : View.VISIBLE);

                currentPage += 1;
                String currentPageStr = String.valueOf(currentPage);
                if (isSinglePageMode) {
                    single.setText(currentPageStr);
                } else {
                    left.setText(currentPageStr);
                    currentPage += 1;
                    right.setText(String.valueOf(currentPage));
                }

            }
        }
    }


    /**
     * 선택된 페이지가 있으면 해당 페이지의 스킨을 복사하여, 없으면 자동 스킨으로 페이지를 추가한다
     */
    public void addPage() {
        BookEditor editor = bookControl.get();
        if (editor != null) {
            // With a valid selection, the new page copies the selected page's skin through the
            // editor's asynchronous addPage; otherwise the editor's synchronous addPage picks the
            // skin and returns the new page directly.
            if (this.selectedIndex > -1 && pages.size() > this.selectedIndex) {

                // Non-cancelable, so the user cannot interact until onTaskComplete dismisses it.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("페이지를 추가하는 중입니다.");
                progressDialog.setCancelable(false);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                Log.d("cs", "page add : copy skin mode");
                PageData selectedPage = pages.get(this.selectedIndex);
                Skin skinTobeCopied = selectedPage.getSkinTagObj();
                editor.addPage(pages, skinTobeCopied, new TaskListener() {
                    @Override
                    public void onTaskStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onProgressUpdate(int progress, int maxProgress, Object value) {
                    }

                    @Override
                    public void onTaskComplete(Object result) {
                        progressDialog.dismiss();
                        ApiResult apiResult = (ApiResult) result;
                        // Result code 0 means success and the data is the new PageData; any other
                        // code shows the message, or an empty string when the message is null.
                        if (apiResult.getResultCode() == 0) {
                            PageData pd = (PageData) apiResult.getData();
                            addPageThumbnail(pd);
                        } else {
                            DialogHelper.resultDialog(
                                    PageManager.this,
                                    "오류",
                                    apiResult.getMsg() == null ? "" : apiResult.getMsg(),
                                    null).show();
                        }
                    }
                });
            } else {
                Log.d("cs", "page add : auto skin mode");
                // A null return adds no thumbnail, since addPageThumbnail ignores null.
                addPageThumbnail(editor.addPage(pages));
            }
        }
    }

    /**
     * 신규페이지가 추가되었을때 썸네일 추가(백그라운드 태스크 사용)
     *
     * @param addedPageData addPage()에서 생성된 신규페이지 데이터
     */
    private void addPageThumbnail(final PageData addedPageData) {
        // pagesChanged is set here, so any non-null new page counts as a change for
        // onConfirmClicked.
        if (addedPageData != null) {
            this.pagesChanged = true;
            final ArrayList<PageData> oneItem = new ArrayList<PageData>(1);
            oneItem.add(addedPageData);
            // Only the new page is rendered, with pages.size() - 1 as the starting label counter;
            // its labels are corrected together with all others by refreshPageLabels in
            // onTaskComplete.
            new ThumbnailLoadTask(
                    oneItem,
                    pages.size() - 1,
                    new TaskListener() {

                        @Override
                        public void onTaskStart() {
                        }

                        @Override
                        public void onProgressUpdate(int progress, int maxProgress, Object value) {

                        }

                        @Override
                        public void onTaskComplete(Object result) {
                            refreshPageLabels();
                            updatePageCountLabel();
                            // Re-evaluated because the count has grown and may now equal maxPages.
                            addPageButton.setVisibility(isMaxPage() ? View.GONE : View.VISIBLE);
                        }
                    }
            ).execute();
        }
    }

    public int getPageSize() {
        return pages.size();
    }

    public boolean isMaxPage() {
        // Compares entry counts, not the multiplied counts shown in labels; maxPages 15 allows 15
        // entries, shown as 30 pages with multiplier 2.
        return getPageSize() >= maxPages;
    }

    public boolean isMinPage() {
        // True at or below minPages, which blocks removal and keeps the remove label hidden on
        // selection.
        return getPageSize() <= minPages;
    }

    private void setRemoveButtonVisible(boolean visible) {
        removePageLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Moves the single selection marker to the tapped column and records its position as
     * selectedIndex, which addPage and the remove label use as an index into pages.
     */
    public void itemSelectEvent(AdapterView<?> parent, View v, int position, long id) {
        TextView left = (TextView) v.findViewById(R.id.leftLabel);

        ImageView selector = (ImageView) v.findViewById(R.id.selectBox);

        if (this.selectedBox != null) {
            this.selectedBox.setVisibility(View.GONE);
        }
        selector.setVisibility(View.VISIBLE);
        this.selectedBox = selector;
        selectedIndex = position;
        if (!isMinPage()) {
            setRemoveButtonVisible(true);
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    /**
     * 페이지 제거
     *
     * @param targetIndex 삭제할 페이지 인덱스
     */
    public void removePage(int targetIndex) {

        // Both checks keep the index inside the grid; removing the view at the same position as
        // the data keeps grid and list aligned.
        if (targetIndex > -1) {
            if (pageGrid.getChildCount() > targetIndex) {
                BookEditor editor = bookControl.get();
                if (editor != null) {
                    if (removedImagePaths == null) removedImagePaths = new ArrayList<String>();
                    // The editor returns the image paths of the removed page; they are collected
                    // here and passed to removeImageMultiple only in saveChanges.
                    removedImagePaths.addAll(editor.removePage(targetIndex, pages));
                    pagesChanged = true;
                    pageGrid.removeViewAt(targetIndex);
                }
            }
        }
    }

    /**
     * @see ExDraggableGridView 에서 각 아이템의 인덱스 교환작업이 이루어졌을 때의 콜백.
     * 페이지 재정렬
     * @param oldIndex 이전 위치
     * @param newIndex 이후 위치
     */
    private void reorderPage(int oldIndex, int newIndex) {
        // Example: pages A,B,C,D with oldIndex 0 and newIndex 2: removing A gives B,C,D, and
        // inserting at 2 gives B,C,A,D.
        if (pages != null) {
            PageData removed = pages.get(oldIndex);
            pages.remove(oldIndex);
            pages.add(newIndex, removed);
            pagesChanged = true;
            if(tipDialog != null) {
                tipDialog.dismiss();
            }
        }
    }

    /**
     * Resets selectedIndex to -1, the value every selection check treats as no selection.
     */
    public void unselectItem() {
        removePageLabel.setVisibility(View.GONE);
        if (this.selectedBox != null) {
            this.selectedBox.setVisibility(View.GONE);
            this.selectedBox = null;
        }
        selectedIndex = -1;
    }


    /**
     * 액티비티 파라미터 설정 : 레이아웃, 인스턴스 등록, 뷰 할당 등
     *
     * @param savedState
     */
    @Override
    protected void onCreate(Bundle savedState) {
        // The editor comes from the application object and only a weak reference is kept, so uses
        // check get() for null or, in bindViews, catch the failure.
        if (bookControl == null) {
            bookControl = new WeakReference<BookEditor>(((GlobalConfig) getApplicationContext()).getBookControl());
        }
        landscapeMenuHeight = getResources().getDimension(R.dimen.sbook2_bottom_menu_landscape_height);
        portraitMenuHeight = getResources().getDimension(R.dimen.sbook2_bottom_menu_portrait_height);
        // Dimensions and orientation are read before the views are bound, because bindViews
        // applies the landscape layout when needed.
        this.portraitMode = DisplayUtils.isDisplayPortraitMode(this);
        super.onCreate(savedState);
        setContentView(R.layout.content_page_manager);
        initToolbar();
        bindViews();

        // Loading is posted so it runs after onCreate returns, with the grid and labels already
        // bound.
        pageGrid.post(new Runnable() {
            @Override
            public void run() {
                loadBookPages();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops the working copies; edits not saved through saveChanges are lost.
        if (removedImagePaths != null) {
            removedImagePaths.clear();
            removedImagePaths  = null;
        }
        pages = null;
        super.onDestroy();
    }

    private void applyLayoutMode(boolean portrait) {

        DisplayUtils.hideStatusBar(!portrait, this);
        ToolbarResizer.resizeToolbar(this, toolbar, !portrait);
        // The height follows the portraitMode field rather than the argument; both callers pass
        // that field, so the two agree.
        float heightDp = this.portraitMode ? this.portraitMenuHeight : this.landscapeMenuHeight;
        bottomMenuContainer.getLayoutParams().height = (int) (heightDp);
    }

    /**
     * 디바이스에서 가로세로 회전이 일어났을때
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation reaches this activity here, so orientation is re-read and the status bar,
        // toolbar and bottom menu height are adjusted in place.
        super.onConfigurationChanged(newConfig);
        portraitMode = DisplayUtils.isDisplayPortraitMode(this);
        applyLayoutMode(portraitMode);
    }

}
