/*
 * Drives a ViewPager of book page renderers for an editing screen, holding weak references to the
 * activity, pager, editor model, page list, arrow views and listener. Each constructor wires the
 * arrow clicks to prevPage and nextPage and registers the page-change listener; setAdapter must
 * follow to build a BookPagerAdapter, since most renderer lookups go through it. On each page
 * change the listener hides the arrows once and writes the new page's two labels. When page
 * selection is enabled it also clears element selection on the old and new pages, records both
 * indices, sets the model's current page and asks the activity to refresh. Navigation and refresh
 * calls read the pager's live position and the adapter's renderers.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.sbook2.activity.BookEditorView;
import com.zentalin.ilark.sbook2.activity.Sbook2EditActivity;
import com.zentalin.ilark.sbook2.activity.adapter.BookPagerAdapter;
import com.zentalin.ilark.sbook2.view.BookEditorRenderView;
import com.zentalin.ilark.views.DeactivatedViewPager;
import app.book.edit.BookEditHelper;
import app.book.edit.BookEditor;
import app.book.render.PageView;
import app.book.render.Renderer;
import app.gallery.select.model.PageData;
import app.print.model.DrawElement;
import app.util.MemoryMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BookPagerController{

    /**
     * A margin in pixels that can be passed to setPageMargin.
     */
    public static final int PAGEMARGIN_NORMAL = 30;

    private WeakReference<Activity> activityRef;

    private WeakReference<ViewPager> pagerRef;
    /**
     * Created in setAdapter and null until then; currentRendererView, invalidateCurrentRenderer,
     * removeAllBitmap, selectElement and onPageSelected with selection enabled use it without a
     * check, so they require setAdapter first.
     */
    private BookPagerAdapter renderAdapter;
    private WeakReference<BookEditor> editModelRef;
    /**
     * Page list behind the labels, indexAt and the upper bound in nextPage; set by the
     * constructors or setItems and read again by setAdapter and reloadAdapterDataset.
     */
    private WeakReference<ArrayList<PageData>> itemsRef;
    /**
     * When false, page changes only update the labels; selection clearing, index tracking, the
     * model's current page and the activity refresh are all skipped.
     */
    private boolean pageSelectEnabled = true;

    private WeakReference<View> frontArrowRef;

    private WeakReference<View> backArrowRef;

    /**
     * Each label array may hold several views; the setters write the same text to every entry.
     */
    private TextView[] totalPageLabels;

    private TextView[] learPageLabels;

    private TextView[] frontPageLabels;

    /**
     * Position last recorded by onPageSelected with selection enabled, used as the page whose
     * selection is cleared on the next change; getCurrentPageIndex reads the pager instead.
     */
    private int currentPageIndex;

    /**
     * One Animation instance shared by both arrows, loaded in every constructor.
     */
    private Animation arrowAnimation;

    private WeakReference<BookEditHelper> listenerRef;

    /**
     * Set on the first page change so the arrows are hidden once for the life of the controller.
     */
    private boolean arrowsHidden;

    /**
     * The value currentPageIndex held before the latest recorded page change.
     */
    private int lastPageIndex;

    /**
     * Stays DOUBLE until setAdapter stores the mode it is given.
     */
    private Sbook2EditActivity.PreviewMode previewMode = Sbook2EditActivity.PreviewMode.DOUBLE;

    /**
     * Passed to the adapter only when setAdapter runs, so it must be set before that call to take
     * effect.
     */
    private boolean showTargetImageFrame = false;


    public BookPagerController(Activity activity,
                               ViewPager pager,
                               BookEditor editModel,
                               View frontArrow,
                               View backArrow,
                               TextView frontPageNumberLabel,
                               TextView totalPageLabel,
                               TextView learPageNumberLabel,
                               BookEditHelper listener){
        // Wraps each single label in a one-element array and delegates; the page list is taken
        // from getAllEditDataStructres.
        this(activity,pager,editModel,frontArrow,backArrow,
                new TextView[]{frontPageNumberLabel},
                new TextView[]{totalPageLabel},new TextView[]{learPageNumberLabel},
                listener);
    }

    public BookPagerController(Activity activity,
                               ViewPager pager,
                               BookEditor editModel,
                               View frontArrow,
                               View backArrow,
                               TextView frontPageNumberLabel,
                               TextView totalPageLabel,
                               TextView learPageNumberLabel,
                               BookEditHelper listener,
                               ArrayList<PageData> items){
        // Same wrapping as above, but the caller supplies the page list.
        this(activity,pager,editModel,frontArrow,backArrow,
                new TextView[]{frontPageNumberLabel},
                new TextView[]{totalPageLabel},
                new TextView[]{learPageNumberLabel},
                listener,
                items);
    }

    public BookPagerController(Activity activity,
                               ViewPager pager,
                               BookEditor editModel,
                               View frontArrow,
                               View backArrow,
                               TextView frontPageNumberLabel,
                               TextView totalPageLabel,
                               TextView learPageNumberLabel,
                               BookEditHelper listener,
                               boolean pageOnly){
        // Same wrapping as above; pageOnly picks getPages instead of getAllEditDataStructres.
        this(activity,pager,editModel,frontArrow,backArrow,
                new TextView[]{frontPageNumberLabel},
                new TextView[]{totalPageLabel},
                new TextView[]{learPageNumberLabel},
                listener,
                pageOnly);
    }


    public BookPagerController(Activity activity,
                               ViewPager pager,
                               BookEditor editModel,
                               View frontArrow,
                               View backArrow,
                               TextView[] frontPageLabel,
                               TextView[] totalPageLabel,
                               TextView[] learPageLabel,
                               BookEditHelper listener){
        this.activityRef = new WeakReference<Activity>(activity);
        this.pagerRef = new WeakReference<ViewPager>(pager);
        this.editModelRef = new WeakReference<BookEditor>(editModel);
        // The list is read from the model once here; later model changes reach the pager only
        // through setItems or reloadAdapterDataset.
        if(editModel!=null)
            this.itemsRef = new WeakReference<ArrayList<PageData>>(editModel.getAllEditDataStructres());
        this.frontArrowRef = new WeakReference<View>(frontArrow);
        this.backArrowRef = new WeakReference<View>(backArrow);
        if(frontArrow != null) frontArrow.setOnClickListener(onClickPrev);
        if(backArrow != null) backArrow.setOnClickListener(onClickNext);

        this.totalPageLabels = totalPageLabel;
        this.learPageLabels = learPageLabel;
        this.frontPageLabels = frontPageLabel;
        this.listenerRef = new WeakReference<BookEditHelper>(listener);

        if(pager != null) {
            pager.addOnPageChangeListener(pageChangeListener);
            // ViewPager raises a limit below 1 to 1, so one neighbour page on each side stays
            // built.
            pager.setOffscreenPageLimit(0);
        }
        arrowAnimation  = AnimationUtils.loadAnimation(activity, R.anim.arrowinvisible);
    }

    public BookPagerController(Activity activity,
                               ViewPager pager,
                               BookEditor editModel, View frontArrow,
                               View backArrow,
                               TextView[] frontPageLabel,
                               TextView[] totalPageLabel,
                               TextView[] learPageLabel,
                               BookEditHelper listener,
                               ArrayList<PageData> items){
        this.activityRef = new WeakReference<Activity>(activity);
        this.pagerRef = new WeakReference<ViewPager>(pager);
        this.editModelRef = new WeakReference<BookEditor>(editModel);
        if(editModel!=null){
            // The list is kept only by weak reference, so the caller must keep a strong reference
            // or it can be collected.
            this.itemsRef = new WeakReference<ArrayList<PageData>>(items);
        }


        this.frontArrowRef = new WeakReference<View>(frontArrow);
        this.backArrowRef = new WeakReference<View>(backArrow);
        if(frontArrow != null) frontArrow.setOnClickListener(onClickPrev);
        if(backArrow != null) backArrow.setOnClickListener(onClickNext);
        this.totalPageLabels = totalPageLabel;
        this.learPageLabels = learPageLabel;
        this.frontPageLabels = frontPageLabel;
        this.listenerRef = new WeakReference<BookEditHelper>(listener);
        if(pager != null) {
            pager.addOnPageChangeListener(pageChangeListener);
            pager.setOffscreenPageLimit(0);
        }
        arrowAnimation  = AnimationUtils.loadAnimation(activity, R.anim.arrowinvisible);
    }

    public BookPagerController(Activity activity,
                               ViewPager pager,
                               BookEditor editModel,
                               View frontArrow,
                               View backArrow,
                               TextView[] frontPageLabel,
                               TextView[] totalPageLabel,
                               TextView[] learPageLabel,
                               BookEditHelper listener,
                               boolean pagesOnly){
        this.activityRef = new WeakReference<Activity>(activity);
        this.pagerRef = new WeakReference<ViewPager>(pager);
        this.editModelRef = new WeakReference<BookEditor>(editModel);
        if(editModel!=null){
            // pagesOnly true takes getPages, false takes getAllEditDataStructres.
            if(!pagesOnly)
                this.itemsRef = new WeakReference<ArrayList<PageData>>(editModel.getAllEditDataStructres());
            else
                this.itemsRef = new WeakReference<ArrayList<PageData>>(editModel.getPages());
        }
        this.frontArrowRef = new WeakReference<View>(frontArrow);
        this.backArrowRef = new WeakReference<View>(backArrow);
        if(frontArrow != null) frontArrow.setOnClickListener(onClickPrev);
        if(backArrow != null) backArrow.setOnClickListener(onClickNext);
        this.totalPageLabels = totalPageLabel;
        this.learPageLabels = learPageLabel;
        this.frontPageLabels = frontPageLabel;
        this.listenerRef = new WeakReference<BookEditHelper>(listener);



        if(pager != null) {
            pager.addOnPageChangeListener(pageChangeListener);
            pager.setOffscreenPageLimit(0);
        }
        arrowAnimation  = AnimationUtils.loadAnimation(activity, R.anim.arrowinvisible);
    }

    /**
     * Registered on the pager by every constructor that receives one.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position) {
            Log.d("dev", "onPageSelected : "+position);

            ArrayList<PageData> items = itemsRef.get();
            BookEditor model = editModelRef.get();
            Context context = activityRef.get();

            // The arrows are hidden on the first page change only; nothing in this class shows
            // them again.
            if(!arrowsHidden) {
                invisibleArrowButton();
                arrowsHidden = true;
            }

            // A position past the end of the list, or a collected list, blanks both labels; with 3
            // items, position 3 gives empty front and lear labels.
            if(items != null && items.size()>position) {
                setPageLabels(items.get(position).getmLabel());
            }else{
                setPageLabels(new String[]{"",""});
            }

            if(pageSelectEnabled){
                // clear the selection on the previously selected and the newly selected page
                if(renderAdapter != null) {
                    // Both the old and the new page are cleared, e.g. moving from 2 to 3 clears
                    // renderers 2 and 3; pages whose renderer is not built return null and are
                    // skipped.
                    ArrayList<Integer> rIndex = new ArrayList<>();
                    rIndex.add(currentPageIndex);
                    rIndex.add(position);
                    for (int i : rIndex) {
                        BookEditorRenderView renderView = renderAdapter.getRenderer(i);
                        if (renderView != null) {
                            renderView.clearSelectElement();
                            renderView.invalidate();
                        }
                    }
                }

                // lastPageIndex must be saved before currentPageIndex is overwritten, or the
                // previous position is lost.
                lastPageIndex = currentPageIndex;
                currentPageIndex = position;

                // The model's current page becomes the adapter's item at the new position.
                model.setCurrentPage(renderAdapter.getItem(currentPageIndex));
                // BookEditorView is checked first, then RefreshableUI; any other activity gets no
                // refresh.
                if(context instanceof BookEditorView){
                    ((BookEditorView) context).refreshUI();
                }else if(context instanceof RefreshableUI){
                    ((RefreshableUI) context).refreshUI();
                }
            }

            MemoryMonitor.showMemoryStatusLog(context);
        }

        @Override
        public void onPageScrollStateChanged(int state) { }
    };

    /**
     * Index 0 goes to the front labels and index 1 to the lear labels; a missing second entry or
     * null entries become empty strings, e.g. {"3"} gives front "3" and lear "". A null array
     * leaves the labels unchanged.
     */
    private void setPageLabels(String[] labels){
        if(labels == null)return;
        String left = labels[0];
        String right = labels.length>1 ? labels[1] : "";
        if(right == null)right = "";

        if(left == null)left = "";

        setFrontPageLabel(left);
        setLearPageLabel(right);
    }

    /**
     * Returns the renderer at any position, not only the current one; null when that page's
     * renderer is not built.
     */
    public BookEditorRenderView currentRendererView(int position){
        return renderAdapter.getRenderer(position);
    }

    public PageData getCurrentItem() {
        // Item at the pager's live position; null before setAdapter.
        return renderAdapter != null ? renderAdapter.getItem(getCurrentPageIndex()):null;

    }

    /**
     * Reads the pager directly, so it stays correct when page selection is disabled and
     * currentPageIndex is not updated; 0 once the pager is collected.
     */
    public int getCurrentPageIndex(){
        if(pagerRef!=null){
            ViewPager pager = pagerRef.get();
            if(pager!=null){
                return pager.getCurrentItem();
            }
        }
        return 0;
    }

    public PageData getItem(int pageIndex) {
        return renderAdapter != null ? renderAdapter.getItem(pageIndex):null;
    }

    public Sbook2EditActivity.PreviewMode getPreviewMode() {
        return previewMode;
    }

    /**
     * Height of the pager view itself; 0 when the pager is collected, and also before the pager is
     * laid out.
     */
    public int getRenderViewPaperHeight(){
        ViewGroup renderPager = pagerRef !=null ? pagerRef.get():null;
        if(renderPager !=null){
            return renderPager.getHeight();
        }
        return 0;
    }

    public int getRenderViewPaperWidth(){
        ViewGroup renderPager = pagerRef !=null ? pagerRef.get():null;
        if(renderPager !=null){
            return renderPager.getWidth();
        }
        return 0;
    }

    /**
     * Compares object IDs ignoring case and returns the first match; null entries still advance
     * the index so it stays equal to the list position. E.g. IDs [a, null, B] with "b" gives 2; no
     * match, a null argument or a collected list gives -1.
     */
    public int indexAt(PageData data){
        ArrayList<PageData> pageDatas = itemsRef != null ? itemsRef.get() : null;
        if(data != null && pageDatas != null){
            String objectID = data.getObjectID();
            int index = 0;
            for(PageData item : pageDatas){
                if(item != null){
                    if(item.getObjectID().equalsIgnoreCase(objectID)){
                        return index;
                    }
                }
                index ++;
            }
        }
        return -1;
    }

    /**
     * Uses the pager's live position; nothing happens when that page's renderer is not built.
     */
    public void invalidateCurrentRenderer(boolean clearSelectedItem){
        BookEditorRenderView view = renderAdapter.getRenderer(getCurrentPageIndex());
        if(view != null){
            if(clearSelectedItem)
                view.clearSelectElement();
            view.invalidate();
        }
    }

    /**
     * Both arrows share arrowAnimation and are set INVISIBLE right after, so they end hidden
     * however the animation plays.
     */
    public void invisibleArrowButton(){
        View frontArrow = frontArrowRef!=null ? frontArrowRef.get():null;
        View backArrow = backArrowRef!=null ? backArrowRef.get():null;

        //animations
        if(frontArrow != null){
            frontArrow.startAnimation(arrowAnimation);
            frontArrow.setVisibility(View.INVISIBLE);
        }
        if(backArrow != null){
            backArrow.setAnimation(arrowAnimation);
            backArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns true only when the pager exists, is not already on the page and setCurrentItem does
     * not throw; asking for the current page returns false without moving.
     */
    public boolean movePage(int page){
        ViewPager pager = pagerRef != null ? pagerRef.get():null;
        if(pager!=null){
            if(pager.getCurrentItem() != page)
                try {
                    pager.setCurrentItem(page);
                    return true;
                }catch(ArrayIndexOutOfBoundsException e){
                    e.printStackTrace();
                }
        }
        return false;
    }

    private View.OnClickListener onClickNext = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            nextPage();
        }
    };

    private View.OnClickListener onClickPrev = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            prevPage();
        }
    };


    /**
     * Stops at the last item: with 5 items on page 4 the target 5 is not below 5, so nothing
     * happens; a collected list also blocks the move.
     */
    public void nextPage() {
        ArrayList<PageData> items = itemsRef!=null ?itemsRef.get() : null;
        ViewPager pager = pagerRef != null ? pagerRef.get():null;
        if(pager!=null){
            int nextPage = pager.getCurrentItem() + 1;
            if(items == null || nextPage >= items.size()){
                return;
            }
            try {
                pager.setCurrentItem(nextPage);
            }catch(ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Jumps straight to the given index; only the upper bound is checked against the list, and
     * ViewPager itself treats an index below 0 as 0.
     */
    public void nextPage(int nextPage) {
        ArrayList<PageData> items = itemsRef!=null ?itemsRef.get() : null;
        ViewPager pager = pagerRef != null ? pagerRef.get():null;
        if(pager!=null){
            if(items == null || nextPage >= items.size()){
                return;
            }
            try {
                pager.setCurrentItem(nextPage);
            }catch(ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
            }
        }

    }

    public void notifyDataSetChanged(){
        if(renderAdapter != null){
            renderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * From page 0 the target is -1, which passes the check; ViewPager treats it as 0, so the pager
     * stays on the first page.
     */
    public void prevPage() {
        ViewPager pager = pagerRef != null ? pagerRef.get():null;
        if(pager!=null){
            int prevPage = pager.getCurrentItem() - 1;
            if(prevPage < -1){
                return;
            }
            try {
                pager.setCurrentItem(prevPage);
            }catch(ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing adapter or an unbuilt renderer raises NullPointerException, which is caught so the
     * call just returns.
     */
    public void refreshBackgroundColor(){
        int position = getCurrentPageIndex();
        if(position > -1){
            BookEditorRenderView renderer=null;
            try {
                renderer = renderAdapter.getRenderer(position);
                renderer.refreshBackgroundColor();
            }catch(NullPointerException e){

                return;
            }
        }
    }

    /**
     * Goes through the renderer's background refresh on the current page; a missing renderer is
     * ignored as above.
     */
    public void refreshOpacity(){
        int position = getCurrentPageIndex();
        if(position > -1){
            BookEditorRenderView renderer=null;
            try {
                renderer = renderAdapter.getRenderer(position);
                renderer.refreshBackgroundColor();
            }catch(NullPointerException e){

                return;
            }
        }
    }

    /**
     * Does nothing before setAdapter. It clears the shared selected element, replaces the page
     * list with the model's full edit list and hands it to the adapter, then sets image reload and
     * drops the current image buffer before notifyDataSetChanged rebuilds the pages.
     */
    public void reloadAdapterDataset() {
        BookEditor model = editModelRef !=null ? editModelRef.get():null;
        if(renderAdapter != null){
            BookEditor.currentSelectElement =null;
            setItems(model.getAllEditDataStructres());

            ArrayList<PageData> items = itemsRef != null ?itemsRef.get():null;
            renderAdapter.setEditDataStr(items);
            renderAdapter.setReloadImage(true);
            renderAdapter.clearCurrentImageBuffer();
            renderAdapter.notifyDataSetChanged();
        }
    }

    public void removeAllBitmap(){
        renderAdapter.removeAllBitmap();
    }

    /**
     * Selects the element on the current page only if that page's renderer has a matching element,
     * and returns the renderer, which is null when the page is not built.
     */
    public BookEditorRenderView selectElement(DrawElement drawElement){
        BookEditorRenderView renderer = renderAdapter.getRenderer(getCurrentPageIndex());
        if(renderer != null)
        {
            PageView pageRenderer = renderer.getBookRenderer();
            Renderer render = pageRenderer.getElement(drawElement);
            if(render != null){
                pageRenderer.selectElement(render);
            }
        }
        return renderer;
    }

    /**
     * Builds a new adapter on each call from the current list, listener and modes, and passes the
     * pager in only when it is a DeactivatedViewPager. The first page's labels are set here
     * because ViewPager does not call onPageSelected for the initial page.
     */
    public void setAdapter(BookEditorRenderView.WorkMode mode, Sbook2EditActivity.PreviewMode previewMode, int headColor, int footColor){
        this.previewMode = previewMode;
        ViewPager pager = pagerRef != null ? pagerRef.get(): null;
        Activity activity = activityRef != null ? activityRef.get(): null;
        ArrayList<PageData> items = this.itemsRef != null ? this.itemsRef.get(): null;
        BookEditHelper listener = listenerRef != null ? listenerRef.get() : null;


        renderAdapter = new BookPagerAdapter(activity, items, listener, mode, previewMode);
        if(pager != null && pager instanceof DeactivatedViewPager){
            renderAdapter.setViewPager((DeactivatedViewPager) pager);
        }
        renderAdapter.setShowTargetImageFrame(showTargetImageFrame);
        pager.setAdapter(renderAdapter);

        if(items != null && items.size()>0) {
            String[] labels = items.get(0).getmLabel();
            setPageLabels(labels);
        }
    }

    /**
     * The int form writes the number as decimal text, e.g. 12 becomes "12".
     */
    public void setFrontPageLabel(int label) {
        if(frontPageLabels != null){
            for(int i = 0 ; i < frontPageLabels.length ; i++){
                if(frontPageLabels[i] != null)
                    frontPageLabels[i].setText(String.valueOf(label));
            }
        }
    }

    public void setFrontPageLabel(String label) {
        if(frontPageLabels != null){
            if(label == null){
                label = "";
            }
            for(int i = 0 ; i < frontPageLabels.length ; i++){
                if(frontPageLabels[i] != null)
                    frontPageLabels[i].setText(label);

            }
        }
    }

    /**
     * Stored only as a weak reference; the pager sees the new list only after setAdapter or a
     * reload hands it to the adapter.
     */
    public void setItems(ArrayList<PageData> items){
        itemsRef = new WeakReference<ArrayList<PageData>>(items);
    }

    /**
     * Writes the number as decimal text to each lear label.
     */
    public void setLearPageLabel(int label) {
        if(learPageLabels != null){
            for(int i = 0 ; i < learPageLabels.length ; i++){
                learPageLabels[i].setText(String.valueOf(label));
            }
        }
    }

    /**
     * A null label becomes an empty string and null views in the array are skipped.
     */
    public void setLearPageLabel(String label) {
        if(learPageLabels != null){
            if(label == null){
                label = "";
            }
            for(int i = 0 ; i < learPageLabels.length ; i++){
                if(learPageLabels[i] != null)
                    learPageLabels[i].setText(label);
            }
        }
    }


    /**
     * The margin is in pixels, e.g. PAGEMARGIN_NORMAL; ignored once the pager is collected.
     */
    public void setPageMargin(int margin) {
        ViewPager pager = pagerRef != null ? pagerRef.get(): null;
        if(pager != null) {
            pager.setPageMargin(margin);
        }
    }

    /**
     * Takes effect from the next page change.
     */
    public void setPageSelect(boolean enable) {
        this.pageSelectEnabled = enable;
    }

    /**
     * Passed on to the adapter; ignored before setAdapter.
     */
    public void setRefreshBitmapData(boolean reloadBitmap) {
        if(renderAdapter != null)
            renderAdapter.setReloadImage(reloadBitmap);
    }

    /**
     * Takes effect only at the next setAdapter call.
     */
    public void setShowTargetImageFrame(boolean mode){
        this.showTargetImageFrame = mode;
    }

    /**
     * The total labels change only through this method; page changes leave them alone.
     */
    public void setTotalPageLabel(int label) {
        if(totalPageLabels != null){
            for(int i = 0 ; i < totalPageLabels.length ; i++){
                if(totalPageLabels[i] != null)
                    totalPageLabels[i].setText(String.valueOf(label));
            }

        }
    }


}
