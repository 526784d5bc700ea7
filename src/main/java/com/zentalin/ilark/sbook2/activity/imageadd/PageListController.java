/*
 * Shows every page of the book in a vertical RecyclerView, one row per PageData from the book
 * editor. The constructor loads the pages into a BitmapBuffer and sets the layout manager;
 * setAdapter must then be called with a preview mode to attach the adapter. Each bind sets up the
 * row's render view. It uses already-loaded bitmaps or starts an async load, and redraws on
 * completion if the row still shows that position. Recycling a row drops its buffered images and
 * uninitialises its render view. Releasing a row ends the activity with the row position and which
 * half of the screen was touched.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.PageListActivity;
import com.zentalin.ilark.sbook2.activity.PageLoadProgressListener;
import com.zentalin.ilark.sbook2.activity.Sbook2EditActivity.PreviewMode;
import com.zentalin.ilark.sbook2.view.BookEditorRenderView;

import app.book.edit.BookEditor;
import app.gallery.select.buffer.BitmapBuffer;
import app.gallery.select.buffer.BitmapCache;
import app.gallery.select.model.PageData;
import app.book.render.PageView.PageDirection;
import app.print.model.BookData;
import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 전체 페이지 보기용 컨트롤러.
 * 
 * 
 */
public class PageListController {

	/**
	 * Maps each bound position to its render view so onViewRecycled can uninitialise it.
	 */
	private HashMap<Integer, BookEditorRenderView> pageViewMap = new HashMap<Integer, BookEditorRenderView>();
	private RecyclerView recyclerView;
	private PageListActivity activity;

	private BookEditor bookControl;

	private PreviewMode displayMode = PreviewMode.DOUBLE;

	private ProgressDialog progressDialog;
	private ArrayList<PageData> editDataList;
	/**
	 * Makes the first bind take the async load path even if the buffer reports that position as
	 * loaded.
	 */
	boolean firstLoad = true;

	private BitmapBuffer bufferManager;
	private PageLoadProgressListener activityListener;
	private boolean isForward = false;
	private boolean showProgress = false;

	public PageListController(PageListActivity activity, RecyclerView listView) {
		this.activity = activity;
		this.recyclerView = listView;

		// Without this listener the load-progress callbacks are skipped.
		if(activity instanceof PageLoadProgressListener) {
			//activity의 구현객체가 있다면 progress를 설정한다.
			activityListener = (PageLoadProgressListener) activity;
		}

		GlobalConfig config = (GlobalConfig) activity.getApplicationContext();

		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.loading_msg));
		progressDialog.setCancelable(false);

		bookControl = config.getBookControl();
		editDataList = bookControl.getAllEditDataStructres();

		bufferManager = new BitmapBuffer(activity.getApplicationContext());
		bufferManager.setReadOffset(5);

		//bitmap buffer를 초기화하고, 리스트에 데이터를 추가해 놓음.
		for(PageData edit : editDataList) {
			bufferManager.add(0, edit);
		}

		LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext());
		layoutManager.setOrientation(RecyclerView.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

	}

	/**
	 * 캐시된 책데이터를 모두 해제함.
	 */
	public void removeAllBufferImage(){

		if(bufferManager != null) {
			bufferManager.removeAllBufferImage();
		}
	}


	/**
	 * Each call creates a new adapter, so the adapter's lastBoundPosition starts over at
	 * NO_POSITION.
	 */
	public void setAdapter(PreviewMode mode) {

		this.displayMode = mode;
		
		PageListAdapter adapter = new PageListAdapter();
		recyclerView.setAdapter(adapter);

	}

	public static final class PageViewHolder extends RecyclerView.ViewHolder {
		LinearLayout container;
		BookEditorRenderView pageView = null;
		TextView leftLabel;
		TextView rightLabel;

		public PageViewHolder(View itemView) {
			super(itemView);

			container = (LinearLayout)itemView;
			pageView = (BookEditorRenderView) itemView.findViewById(R.id.pageView);
			leftLabel = (TextView) itemView.findViewById(R.id.leftPageLabel);
			rightLabel = (TextView) itemView.findViewById(R.id.rightPageLabel);
		}
	}

	public class PageListAdapter extends RecyclerView.Adapter {

		private BookEditorRenderView.WorkMode renderMode = BookEditorRenderView.WorkMode.RENDER_ONLY;
		int lastBoundPosition = androidx.recyclerview.widget.RecyclerView.NO_POSITION;

		@Override
		public PageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.pagelistrow, viewGroup, false);
			return new PageViewHolder(view);
		}

		/**
		 * A null array leaves both labels unchanged. A missing or null entry becomes an empty
		 * string; for example, {"3"} gives left "3" and right "".
		 */
		private void setPageLabels(String[] labelText, TextView leftPageLabel, TextView rightPageLabel) {
			if (labelText == null) return;

			String leftStr = labelText[0];
			String rightStr = labelText.length > 1? labelText[1] : "";
			if (rightStr == null) rightStr = "";
			if (leftStr == null) leftStr = "";

			leftPageLabel.setText(leftStr);
			rightPageLabel.setText(rightStr);
		}

		@Override
		public int getItemCount() {
			return editDataList.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

			final PageViewHolder pvHolder = (PageViewHolder) holder;

			final ViewGroup container = pvHolder.container;
			final BookEditorRenderView pageView = pvHolder.pageView;

			final TextView leftPageLabel = pvHolder.leftLabel;
			final TextView rightPageLabel= pvHolder.rightLabel;

			//해당 포지션에 맞는 페이지 라벨을 가져오고 ex) 1,2
			String[] labelText = bookControl.getPageLabelArray(position, false);

			//텍스트뷰에 적용
			setPageLabels(labelText, leftPageLabel, rightPageLabel);

			//BookRender* 에 page에 대한 editData를 지정해 준다
			//editStructure를 고대로 가져온다.
			BookData  editStructure = editDataList.get(position).getEditStructure();
			PageDirection directon = PageDirection.DOUBLE;

			// In SINGLE mode even positions draw the left page and odd positions the right:
			// position 4 is LEFT, position 5 is RIGHT. Any other mode draws both.
			if(displayMode == PreviewMode.SINGLE){

				if(position%2 == 0){
					directon = PageDirection.LEFT;
				}else {
					directon = PageDirection.RIGHT;
				}
			}

			int imageBufferSize = bufferManager.getItemCount();
			BitmapCache imgCache = null;

			// imgCache stays null when the buffer holds no items.
			if(imageBufferSize > 0)
				imgCache = bufferManager.get(position);

			pageView.init(editStructure, null, renderMode, directon, imgCache);

			Log.w("dev", "onBildViewHolder Position : "+ position);

            // The listener consumes every touch. On ACTION_UP it compares the touch x with half
            // the screen width; on a 1080-pixel-wide screen, x = 400 gives isLeft true.
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    float xPos = motionEvent.getX();
                    float yPos = motionEvent.getY();

                    float x = DisplayUtils.getScreenWidth(activity) / 2.0f;

                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        boolean isLeft = x > xPos ? true : false;

                        PageListController.this.activity.finishActivity(position, isLeft);
                    }

                    return true;
                }
            });

			// Reuse path: the bitmaps for this position are already buffered, so the row draws
			// right away without a load.
			if(bufferManager.isLoded(position) && firstLoad == false) {
				pageView.setImgBuffer(bufferManager.get(position));
				pageView.reDrawEelement();
				Log.w("dev", " bmp readed pos : " + position);
			} else {
				firstLoad = false;
				boolean isgoFoward = true;

				// Infers scroll direction from the previous bind. The same position keeps the old
				// value, last 7 then 6 gives true, and last 6 then 7 gives false. The first bind
				// at 0 compares against NO_POSITION (-1) and gives false.
				if(lastBoundPosition == position){
					isgoFoward = isForward;
				}else if(lastBoundPosition > position){
					isgoFoward = true;
				}else{
					isgoFoward = false;
				}
				lastBoundPosition = position;
				PageListController.this.isForward = isgoFoward;

				bufferManager.asyncLoadBitmap(position, new BitmapBuffer.BufferListener() {

					@Override
					public void doInBackground() {

					}

					@Override
					public void onStart() {

						if(showProgress && activityListener != null){
							activityListener.showPageLoadProgress(true);
						}
					}

					@Override
					public void onColmplete(boolean result) {

						// The progress indicator is hidden on every completion, even when the row
						// has moved on.
						if(activityListener != null){
							activityListener.showPageLoadProgress(false);
						}

						// The holder was rebound to another page while loading, so drawing this
						// bitmap would show the wrong page.
						if(pvHolder.getAdapterPosition() != position) {
							return;
						}

						pageView.setImgBuffer(bufferManager.get(position));
						pageView.reDrawEelement();

					}
				});
			}
			// Set again here so the reuse path also updates the direction baseline.
			lastBoundPosition = position;
			pageViewMap.put(position, pageView);
		}

		@Override
		public void onViewRecycled(RecyclerView.ViewHolder holder) {
			super.onViewRecycled(holder);
			// Frees the buffered bitmaps of the holder's position and uninitialises the render
			// view recorded for it.
			final int pos = holder.getAdapterPosition();

            bufferManager.removeBufferImage(pos);

			if(pageViewMap.containsKey(pos)){
					BookEditorRenderView renderView = pageViewMap.get(pos);
					renderView.unInit();
				pageViewMap.remove(pos);

			}
		}
	}

}
