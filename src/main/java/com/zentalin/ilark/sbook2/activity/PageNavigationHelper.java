/*
 * Drives a page-navigation RecyclerView over the BookEditor's page data list, showing each page
 * either as a BookEditorRenderView render or as a bitmap from PageData.toBitmap. The constructor
 * takes the BookEditor from GlobalConfig, keeps its page list weakly and sets the scroll
 * orientation. setAdapter then installs the adapter chosen by imageMode. Each bind sets the page
 * labels, a click handler that calls movePage, and a background image load on an AsyncTask. The
 * loadToken stored on the holder ensures that only the latest load for that holder is applied.
 * Both adapters keep position-to-holder maps through ViewHolderProvider, so showSelectCheck can
 * move the selection mark and positioningCorrection can scroll the selected page into view.
 */
package com.zentalin.ilark.sbook2.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.collection.SparseArrayCompat;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.view.BookEditorRenderView;

import app.book.edit.BookEditor;
import app.book.render.PageView;
import app.constants.AppSettings;
import app.gallery.select.buffer.BitmapCache;
import app.gallery.select.model.PageData;
import app.print.model.BookData;
import app.util.ImageUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class PageNavigationHelper {

    private WeakReference<Sbook2EditActivity> activityRef = null;
    private WeakReference<RecyclerView> recyclerRef = null;
    private WeakReference<ArrayList<PageData>> editDataRef = null ;
    private WeakReference<BookEditor> bookControlRef = null;

    /**
     * Only RenderModeAdapter reads this mode, using it to pick the left or right page when the
     * mode is SINGLE.
     */
    private Sbook2EditActivity.PreviewMode displayMode = Sbook2EditActivity.PreviewMode.DOUBLE;
    private LinearLayoutManager layoutManager = null;

    /**
     * Requires a GlobalConfig application context, a non-null recycler and a non-null BookEditor,
     * because each is dereferenced directly.
     */
    public PageNavigationHelper(Sbook2EditActivity activity, RecyclerView recycler,boolean vertical) {
        activityRef = new WeakReference<Sbook2EditActivity>(activity);
        recyclerRef = new WeakReference<RecyclerView>(recycler);

        GlobalConfig config = (GlobalConfig) activity.getApplicationContext();
        BookEditor bookControl = config.getBookControl();
        bookControlRef = new WeakReference<BookEditor>(bookControl);
        // The page list is held weakly. Until reloadDataset fetches it again, a collected list
        // makes both adapters report zero items.
        editDataRef    = new WeakReference<ArrayList<PageData>>(bookControl.getAllEditDataStructres());
        layoutManager = new LinearLayoutManager(activity.getApplicationContext());
        layoutManager.setOrientation(vertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL);
        recyclerRef.get().setLayoutManager(layoutManager);
    }

    /**
     * Returns the activity itself as the Context, or null once it has been collected. The adapters
     * skip image loading when this is null.
     */
    public Context getContext() {
        if(activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    /**
     * A collected recycler or a missing adapter raises a NullPointerException, which is swallowed
     * here.
     */
    public void notifyDataSetChanged() {
        try {
            recyclerRef.get().getAdapter().notifyDataSetChanged();
        } catch(NullPointerException npe) {

        }
    }

    /**
     * Scrolls only when selectedIndex falls outside the fully visible items. For example, with
     * visible items 0 to 3, index 6 scrolls to 6 and index 2 does not move.
     */
    public void positioningCorrection() {
        int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastPos  = layoutManager.findLastCompletelyVisibleItemPosition();
        int selectedPos = this.selectedIndex;
        if(selectedPos < firstPos || selectedPos > lastPos) {
            layoutManager.scrollToPosition(selectedPos);
        }
    }

    /**
     * Fetches the page list from the BookEditor again before notifying, so the adapters read the
     * current list. If the BookEditor has been collected, nothing happens.
     */
    public void reloadDataset() {

        BookEditor bookControl = bookControlRef.get();
        if(bookControl != null) {
            this.editDataRef = new WeakReference<ArrayList<PageData>>(bookControl.getAllEditDataStructres());
            if(recyclerRef != null) {
                RecyclerView recycler = recyclerRef.get();
                if(recycler!=null){
                    recycler.getAdapter().notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Holds the current selection. Binding reads it to set the check mark, positioningCorrection
     * reads it to scroll, and showSelectCheck updates it.
     */
    int selectedIndex = 0;

    /**
     * Chooses ImageModeAdapter when true and RenderModeAdapter when false. It starts true.
     */
    private boolean imageMode = true;

    /**
     * setup adapter
     */
    public void setAdapter(Sbook2EditActivity.PreviewMode mode) {
        // The mode is stored before the adapter is built so that binding sees it. Each call
        // creates a fresh adapter with an empty holder map.
        displayMode = mode;
        if(recyclerRef != null) {
            RecyclerView recycler = recyclerRef.get();
            if(recycler != null) {
                recycler.setAdapter(imageMode ? new ImageModeAdapter() : new RenderModeAdapter());
            }
        }
    }

    /**
     * 新たに選択したページにマークを付ける
     */
    public void showSelectCheck(int index) {
        // recyclerRef must be set. Holders that are off screen are missing from the map and are
        // skipped here; they get the right mark when bound again, because binding compares
        // selectedIndex with the position.
        RecyclerView recycler = recyclerRef.get();
        if(recycler != null){
            int lastSelected = this.selectedIndex;
            // The installed adapter must implement ViewHolderProvider for this cast to succeed;
            // both adapters in this class do.
            ViewHolderProvider provider = (ViewHolderProvider) recycler.getAdapter();
            PageNavigationViewHolder oldHolder = provider.getViewHolder(lastSelected);
            PageNavigationViewHolder newHolder = provider.getViewHolder(index);
            if(oldHolder != null) {
                oldHolder.showSelectCheck(false);
            }
            if(newHolder != null) {
                newHolder.showSelectCheck(true);
            }
        }
        // The new index is stored even when the recycler is gone, so later binds still mark it.
        this.selectedIndex = index;
        positioningCorrection();
    }

    public void removeAllBufferImage() {
    }

    /**
     * Lets showSelectCheck find the live holder for a position whichever adapter is installed.
     */
    interface ViewHolderProvider {
        PageNavigationViewHolder getViewHolder(int index);
    }


    public class RenderModeAdapter extends RecyclerView.Adapter implements ViewHolderProvider{

        private HashMap<Integer,PageNavigationViewHolder> viewHolders = new HashMap<>();
        private BookEditorRenderView.WorkMode renderMode = BookEditorRenderView.WorkMode.RENDER_ONLY;

        @Override
        public int getItemCount() {
            ArrayList<PageData> list = editDataRef.get();
            if(list != null) {
                return list.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final PageNavigationViewHolder pageViewHolder = (PageNavigationViewHolder) holder;
            ViewGroup container = pageViewHolder.container;
            final BookEditorRenderView renderView = (BookEditorRenderView) pageViewHolder.renderer;
            if(bookControlRef != null) {
                BookEditor bookControl = bookControlRef.get();
                if(bookControl != null) {
                    // Labels come from the BookEditor for this position and are laid out by
                    // setPageLabels.
                    String[] labels = bookControl.getPageLabelArray(position,false);
                    pageViewHolder.setPageLabels(labels);
                }
            }
            if(editDataRef != null) {
                ArrayList<PageData> editDataList = editDataRef.get();
                PageData pageData = editDataList.get(position);
                BookData structure =  pageData.getEditStructure();
                // Pages are shown as DOUBLE by default. In SINGLE mode, even positions render as
                // LEFT and odd positions as RIGHT, so position 4 gives LEFT and position 5 gives
                // RIGHT.
                PageView.PageDirection direction = PageView.PageDirection.DOUBLE;
                if(displayMode == Sbook2EditActivity.PreviewMode.SINGLE) {
                    direction = position % 2 == 0 ? PageView.PageDirection.LEFT : PageView.PageDirection.RIGHT;
                }
                Context appContext = getContext();
                if(appContext == null) return;
                // Each bind builds a new BitmapCache for this page, and the render view is
                // initialised with it before its contents load.
                final BitmapCache bitmapCache = new BitmapCache( editDataList.get(position),ImageUtils.SAMPLING_PIXEL, AppSettings.getInstance(appContext));
                renderView.init(structure,null,renderMode,direction,bitmapCache);

                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Sbook2EditActivity activity = activityRef.get();
                        if(activity != null) {
                            activity.movePage(position);
                        }
                    }
                });
                // 画像の読み込みと画像取得　非同期で行う
                pageViewHolder.loadToken = bitmapCache;
                // The holder's token was just set to this cache. onPostExecute hands the buffer
                // over only while the token is still this cache, so a holder that was rebound or
                // recycled during the load ignores the stale result.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
                    @Override
                    protected Void doInBackground(Void ... param) {
                        // Loading runs on the background thread; the view is only touched in
                        // onPostExecute on the main thread.
                        bitmapCache.load();
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        if(pageViewHolder.loadToken == bitmapCache) {
                            renderView.setImgBuffer(bitmapCache);
                            renderView.reDrawEelement();
                        }

                    }

                }.execute();

            }

            // The mark is recomputed on every bind so that a reused holder does not keep an old
            // selection mark.
            pageViewHolder.showSelectCheck(selectedIndex == position);
            // This replaces any earlier holder stored for this position. The same holder may still
            // sit under an older position too, which onViewRecycled handles by removing it by
            // value.
            viewHolders.put(position,pageViewHolder);
        }

        @Override
        public PageNavigationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mpod3_pagenavigation_row, parent, false);
            return new PageNavigationViewHolder(view);
        }

        @Override
        public PageNavigationViewHolder getViewHolder(int index) {
            return viewHolders.get(index);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            PageNavigationViewHolder pageViewHolder = (PageNavigationViewHolder) holder;
            // Clearing the token first stops any pending load from drawing into this recycled
            // holder.
            pageViewHolder.loadToken = null;
            if(viewHolders.containsValue(pageViewHolder)) {
                if(pageViewHolder.renderer instanceof BookEditorRenderView){
                    BookEditorRenderView renderView = (BookEditorRenderView) pageViewHolder.renderer;
                    renderView.unInit();
                }
                // Removes every entry whose value is this holder, since after rebinding one holder
                // can be mapped under several positions.
                viewHolders.values().removeAll(Collections.singleton(pageViewHolder));
            }
        }
    }


    /**
     * Shared by both adapters. The view with id renderer must be a BookEditorRenderView in the
     * render-mode row and an ImageView in the image-mode row, because the adapters cast it that
     * way.
     */
    public static final class PageNavigationViewHolder extends RecyclerView.ViewHolder {


        ViewGroup container;
        View renderer = null;
        TextView leftLabel;
        TextView rightLabel;
        TextView centerLabel;
        ImageView selectCheck;
        // Identifies the latest background load started for this holder.
        Object loadToken = null;

        public PageNavigationViewHolder(View view) {
            super(view);
            container = (ViewGroup) view;
            FrameLayout pageLabelFrame = (FrameLayout) view.findViewById(R.id.pageLabelFrame);
            renderer = view.findViewById(R.id.renderer);
            leftLabel = (TextView) view.findViewById(R.id.leftPageLabel);
            rightLabel = (TextView) view.findViewById(R.id.rightPageLabel);
            centerLabel = (TextView) view.findViewById(R.id.centerPageLabel);
            selectCheck = (ImageView) view.findViewById(R.id.selectCheck);
        }

        /**
         * A null array leaves the labels unchanged; a non-null array needs at least one element.
         * Matching labels are centred, so {"3","3"} shows "3" in the centre, while {"2","3"} shows
         * "2" on the left and "3" on the right. A single label such as {"1"} is compared with ""
         * and so goes to the left.
         */
        private void setPageLabels(String[] labels) {
            if(labels == null) return;
            String left = labels[0];
            String right = labels.length > 1 ? labels[1] : "";
            if(left == null) left = "";
            if(right == null) right = "";
            if(left.equals(right)) {
                centerLabel.setText(left);
                leftLabel.setText("");
                rightLabel.setText("");
            } else {
                centerLabel.setText("");
                leftLabel.setText(left);
                rightLabel.setText(right);
            }

        }

        public void showSelectCheck(boolean select) {
            // Uses GONE rather than INVISIBLE, so a hidden mark takes up no layout space.
            selectCheck.setVisibility(select ? View.VISIBLE : View.GONE);
        }

    }

    public class ImageModeAdapter extends RecyclerView.Adapter implements ViewHolderProvider {

        /**
         * Maps positions to holders. onViewRecycled removes entries by identity.
         */
        private SparseArrayCompat<PageNavigationViewHolder> viewHolders = new SparseArrayCompat<>();

        private BookEditorRenderView.WorkMode renderMode = BookEditorRenderView.WorkMode.RENDER_ONLY;
        /**
         * Default sizes of 250 pixels are used when no Context is available at construction;
         * otherwise the dimension resources are used.
         */
        public float imgW = 250f;
        public float imgH = 250f;

        public ImageModeAdapter() {
            Context appContext = getContext();
            if (appContext != null) {
                imgW = appContext.getResources().getDimensionPixelSize(R.dimen.page_navigation_image_column_w);
                imgH = appContext.getResources().getDimensionPixelSize(R.dimen.page_navigation_image_column_h);
            }
        }

        @Override
        public int getItemCount() {
            ArrayList<PageData> list = editDataRef.get();
            if(list != null) {
                return list.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final PageNavigationViewHolder pageViewHolder = (PageNavigationViewHolder) holder;
            ViewGroup container = pageViewHolder.container;
            final ImageView imageView = (ImageView) pageViewHolder.renderer;
            if(bookControlRef != null) {
                BookEditor bookControl = bookControlRef.get();
                if(bookControl != null) {
                    String[] labels = bookControl.getPageLabelArray(position,false);
                    pageViewHolder.setPageLabels(labels);
                }
            }
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Sbook2EditActivity activity = activityRef.get();
                    if(activity != null) {
                        activity.movePage(position);
                    }
                }
            });

            final Context appContext = getContext();
            if(editDataRef != null && appContext != null) {
                final ArrayList<PageData> editDataList = editDataRef.get();
                // A new Object serves as the token for each bind, and only identity matters, so
                // each load has its own marker.
                final Object loadToken = new Object();
                pageViewHolder.loadToken = loadToken;

                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... params) {
                        if(editDataList != null ) {
                            // The list captured at bind time is read on the background thread and
                            // rendered to a bitmap at the size of imgW by imgH.
                            return editDataList.get(position).toBitmap(appContext, imgW, imgH);
                        }
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        // A null bitmap or a token that has changed since this bind leaves the
                        // view untouched.
                        if(bitmap != null && pageViewHolder.loadToken == loadToken) {
                            imageView.setImageBitmap(bitmap);
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    }

                }.execute();
            }

            // The mark is recomputed on every bind, as in RenderModeAdapter.
            pageViewHolder.showSelectCheck(selectedIndex == position);
            viewHolders.put(position,pageViewHolder);
        }

        @Override
        public PageNavigationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mpod3_pagenavigation_imagemode_row, parent, false);
            return new PageNavigationViewHolder(view);
        }

        @Override
        public PageNavigationViewHolder getViewHolder(int index) {
            return viewHolders.get(index);
        }


        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            PageNavigationViewHolder pageViewHolder = (PageNavigationViewHolder) holder;
            // Clearing the token and the bitmap stops a late load from landing here and stops a
            // reused view from showing the previous page.
            pageViewHolder.loadToken = null;
            if(pageViewHolder.renderer instanceof ImageView){
                ImageView imageView = (ImageView) pageViewHolder.renderer;
                imageView.setImageBitmap(null);
            }
            // Iterates backwards because removeAt shifts later indices, and removes every key that
            // points to this holder.
            for(int i = viewHolders.size() - 1; i >= 0; i--) {
                if(viewHolders.valueAt(i) == pageViewHolder) {
                    viewHolders.removeAt(i);
                }
            }
        }
    }

}
