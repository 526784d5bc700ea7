/*
 * Pages a book through a ViewPager. Each position gets a BookEditorRenderView backed by its own
 * BitmapCache, which is filled by a background AsyncTask. Renderers and buffers live in sparse
 * arrays keyed by position. loadingBuffers records buffers whose load is still running: while a
 * buffer is listed, removeItem leaves destroying it to the task's completion. In SINGLE preview
 * mode every page is listed twice, so each spread becomes a left page and a right page.
 * setViewPager should be called first, because current-page checks and the zoom views depend on
 * it.
 */
package com.zentalin.ilark.sbook2.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.collection.SparseArrayCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.sbook2.activity.PageLoadProgressListener;
import com.zentalin.ilark.sbook2.activity.Sbook2EditActivity.PreviewMode;
import com.zentalin.ilark.sbook2.view.BookEditorRenderView;
import com.zentalin.ilark.sbook2.view.BookEditorRenderView.WorkMode;
import com.zentalin.ilark.views.DeactivatedViewPager;
import com.zentalin.ilark.views.ExZoomView;

import app.print.model.BookData;
import app.book.edit.BookEditHelper;
import app.book.render.PageView.PageDirection;
import app.gallery.select.buffer.BitmapCache;
import app.gallery.select.model.PageData;
import app.constants.AppSettings;
import app.util.ImageUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BookPagerAdapter extends PagerAdapter {
	
	/**
	 * Weak references keep the adapter from holding the activity and edit helper alive;
	 * instantiateItem reads them each time.
	 */
	protected WeakReference<Activity> activityRef;
	protected WeakReference<BookEditHelper> imageBufferCacheRef;
	protected ArrayList<PageData> pages = new ArrayList<PageData>();

	protected WorkMode renderMode = WorkMode.IMAGE_SELECTOR;

	/**
	 * Holds renderers only for positions currently instantiated; destroyItem removes them.
	 */
	protected SparseArrayCompat<BookEditorRenderView> renderers = new SparseArrayCompat<BookEditorRenderView>();
	
	protected PreviewMode previewMode = PreviewMode.DOUBLE;
	/**
	 * One buffer per position; the current page's buffer outlives its view so it can be reused
	 * when the page is re-created.
	 */
	private SparseArrayCompat<BitmapCache> imageBuffers= new SparseArrayCompat<BitmapCache>();
	/**
	 * A buffer may appear twice here if its page is re-created while the first load is still
	 * running; each finished load removes only one entry.
	 */
	private ArrayList<BitmapCache> loadingBuffers = new ArrayList<BitmapCache>();
	
	/**
	 * One-shot flag: the next instantiateItem reloads its buffer even if it is complete, then
	 * clears the flag, so only one page reloads.
	 */
	private boolean reloadImage = false;
	private PageLoadProgressListener editActivity;
	private DeactivatedViewPager pager;
	private boolean showLoadProgress = true;
	private boolean showTargetImageFrame = false;
	
	public BookPagerAdapter( Activity activity, ArrayList<PageData> pages,
			BookEditHelper imgBufferCache, WorkMode renderMode ,PreviewMode previewMode) {
		this.activityRef = new WeakReference<Activity>(activity);
		if (imgBufferCache != null) {
			this.imageBufferCacheRef = new WeakReference<BookEditHelper>(imgBufferCache);
		}
		this.renderMode = renderMode;
		this.previewMode = previewMode;
		
		// Progress callbacks happen only when the activity implements PageLoadProgressListener;
		// otherwise loads run without them.
		if (activity instanceof PageLoadProgressListener) {
			this.editActivity = (PageLoadProgressListener)activity;
		}
		setEditDataStr(pages);
	}
	
	/**
	 * Without a pager this returns false, so destroyItem would also free the current page's
	 * buffer.
	 */
	boolean isCurrentPage(int pos) {
		if (pager != null) {
			return pager.getCurrentItem() == pos;
		}
		return false;
	}
	
	/**
	 * Dropping the current buffer makes the next instantiateItem for that position build and load
	 * a fresh one.
	 */
	public void clearCurrentImageBuffer() {
		if (pager != null) {
			int pos = pager.getCurrentItem();
			if (pos > -1) {
				removeItem(pos);
			}
		}
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
		// The renderer lets go of its buffer before it is dropped, since removeItem may destroy
		// that buffer next.
		if (renderers.get(position) != null) {
			renderers.get(position).setImgBuffer(null);
			renderers.remove(position);
		}
		
		// the current page keeps its image buffer
		if (!isCurrentPage(position)) {
			removeItem(position);
		}
	}

	@Override
	public int getCount() {
		return this.pages != null ? this.pages.size() : 0;
	}
	
	public PageData getItem(int position) {
		// A position past the end returns null instead of throwing.
		return this.pages != null  && this.pages.size() > position ? this.pages.get(position) : null;
	}
	

	@Override
	public int getItemPosition(Object object) {
		// recreate all pages when the data set changes
		return PagerAdapter.POSITION_NONE;
	}
	
	public BookEditorRenderView getRenderer(int position ) {
		return renderers.get(position) != null ? renderers.get(position) : null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		Log.d("dev", "[] create pos : " + position);
		
		Context context = null;
		if (this.activityRef != null){
			context = this.activityRef.get();
		}
		
		BookEditHelper imageBufferCache = null;
		if (this.imageBufferCacheRef != null){
			imageBufferCache = this.imageBufferCacheRef.get();
		}
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout bookRendererLay = (LinearLayout)inflater.inflate(R.layout.column_bookrenderer, null);
		
		BookEditorRenderView renderView = (BookEditorRenderView) bookRendererLay.findViewById(R.id.bookEditorRenderView);
		ExZoomView zoomView = (ExZoomView) bookRendererLay.findViewById(R.id.zoomView);

		zoomView.setParentViewPager(pager);
		zoomView.getZoom();
		
		BookData bookEditStructure = this.pages.get(position).getEditStructure();
		// In SINGLE mode position p shows source page p/2. For example, position 5 has 5 % 2 = 1,
		// so it shows the right half of source page 2, the third page.
		PageDirection direction = PageDirection.DOUBLE;
		
		// in single mode every page appears twice: even positions show the left half, odd the right
		if(previewMode == PreviewMode.SINGLE){
			direction = (position % 2 == 0) ? PageDirection.LEFT : PageDirection.RIGHT;
		}
		
		renderView.setShowTargetImageFrame(isShowTargetImageFrame());
			
		// An existing buffer is reused, for example the current page's buffer kept through
		// destroyItem. Otherwise a new one is created with the sampling size and app settings.
		BitmapCache iB = imageBuffers.get(position);
		if (iB == null) {
			iB = new BitmapCache(this.pages.get(position), ImageUtils.SAMPLING_PIXEL, AppSettings.getInstance(context));
			imageBuffers.put(position, iB);	
		}
		final BitmapCache imgBuffers = iB;
		
		// The renderer is initialised with the buffer even before it has loaded; the task attaches
		// it again once loading finishes.
		renderView.init(bookEditStructure, imageBufferCache, renderMode, direction, imageBuffers.get(position));
		container.addView(bookRendererLay);
		this.renderers.put(position, renderView);
		
		// Loading starts when the buffer is incomplete or a reload was requested.
		if (!imgBuffers.loadComplete() || reloadImage) {
			reloadImage = false;
			// The buffer is listed before the task starts, so a removeItem during the load leaves
			// it for the task to destroy.
			loadingBuffers.add(imgBuffers);
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					imgBuffers.load();
					return null;
				}
	
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
	
					// If the position's buffer was replaced or removed during the load, the stale
					// buffer is destroyed here, unless another load still lists it. If the buffer
					// is still current and the same view is showing it, the buffer is attached and
					// the page redrawn; a re-created view was already initialised with this same
					// buffer.
					loadingBuffers.remove(imgBuffers);
					if (imageBuffers.get(position) != imgBuffers) {
						if (!loadingBuffers.contains(imgBuffers)) {
							imgBuffers.destroy();
						}
					} else if (renderers.get(position) == renderView) {
						renderView.setImgBuffer(imgBuffers);
						renderView.reDrawEelement();
					}
					// Progress is hidden after every load finishes.
					if (editActivity != null) {
						editActivity.showPageLoadProgress(false);
					}
				}
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					if (showLoadProgress && editActivity != null) {
						editActivity.showPageLoadProgress(true);
					}
				}
			}.execute();
		}
		
		return bookRendererLay;
	}

	public boolean isReloadImage() {
		return reloadImage;
	}

	public boolean isShowTargetImageFrame() {
		return showTargetImageFrame;
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		// instantiateItem returns the page layout itself as the key, so identity comparison is
		// enough.
		return v == o;
	}

	public void reloadImgBufferItem() {

	}

	public void removeAllBitmap() {
	}
	
	/**
	 * Destroys the buffer before forgetting it, or leaves that to its running load. Does nothing
	 * when the position has no buffer.
	 */
	public void removeItem(int pos ) {
		if (imageBuffers.get(pos)  != null) {
			if (!loadingBuffers.contains(imageBuffers.get(pos))) {
				imageBuffers.get(pos).destroy();
			}
			imageBuffers.remove(pos);
		}
	}
	
	/**
	 * In DOUBLE mode the caller's list is kept by reference and may be null, which gives a count
	 * of 0. Other modes build a new list with each page twice: [A, B] becomes [A, A, B, B], and a
	 * null or empty input gives an empty list.
	 */
	public void setEditDataStr(ArrayList<PageData> pages) {

		if(previewMode == PreviewMode.DOUBLE){
			this.pages = pages;
		} else{
			this.pages = new ArrayList<PageData>();
			if(pages != null && pages.size() > 0){
				for(PageData page : pages){
					this.pages.add(page);
					this.pages.add(page);
				}
			}
		}
		
		this.reloadImgBufferItem();
	}

	public void setReloadImage(boolean reloadImage) {
		this.reloadImage = reloadImage;
	}

	public void setShowTargetImageFrame(boolean showTargetImageFrame) {
		this.showTargetImageFrame = showTargetImageFrame;
	}

	/**
	 * Used by isCurrentPage and passed to each zoom view, so it should be set before the pager
	 * creates pages.
	 */
	public void setViewPager(DeactivatedViewPager pager) {
		this.pager = pager;
	}

}
