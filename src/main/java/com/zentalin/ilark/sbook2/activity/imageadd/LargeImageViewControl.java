/*
 * Keeps a large-image ViewPager and a horizontal thumbnail RecyclerView in step over a filtered
 * list of images. The constructor filters the items and takes both views from the host context. It
 * then attaches both adapters and selects the item whose path matches the given one. Swiping a
 * page or tapping a thumbnail goes through selectImage, which refreshes the old and new thumbnail
 * rows, moves the pager and records the current path. SNS images with no local thumbnail file are
 * first downloaded while a progress bar shows. They are then displayed from their local file path.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.ApiResult;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.ImageItem;
import com.zentalin.ilark.sbook2.activity.images.DatedImageItem;
import com.zentalin.ilark.sbook2.activity.images.SnsImageItem;

import app.book.edit.TaskListener;
import app.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 큰이미지 보기 액디비티 및 이미지 선택팝업의 큰 이미지보기에서 사용됨.
 * 외부에서 전달된 뷰를 버튼 및 이벤트 리스너를 설정함.
 *
 */
public class LargeImageViewControl {
	
	private LayoutInflater inflater;
	private ViewPager largePager;
	private ThumbAdapter thumbAdapter;
	private PagerAdapter pagerAdapter;
	private RecyclerView thumbList;
	private LargeImageHost host;
	private ArrayList<DatedImageItem> items = new ArrayList<DatedImageItem>();
	private int currentIndex = 0;
	private String currentImagePath = null;
	private ImageLoaderHelper imageLoader;
	private Context context;

	public LargeImageViewControl(Context context, String imagePath, ArrayList<DatedImageItem> items,
								 boolean isUseSelected) {

		this.context = context;
		// setItemList reads context.getApplicationContext(), so the context field must be assigned
		// before this call.
		setItemList(items, isUseSelected);
		// The context must implement LargeImageHost, or this cast throws ClassCastException.
		host = (LargeImageHost) context;
		largePager = host.getLargeViewPaper();
		thumbList = host.getThumbListView();

		HashMap<String, Bitmap> bmpCache = new HashMap<String, Bitmap>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoaderHelper(context);

		// 뷰 페이저에 어댑터 및 이벤트 리스너 등록
		pagerAdapter = new PagerImageAdapter();
		largePager.setAdapter(pagerAdapter);
		largePager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectImage(position);
			}
		});

		// 썸네일 리스트 레이아웃 매니저 어댑터 등록
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		thumbList.setLayoutManager(layoutManager);
		thumbAdapter = new ThumbAdapter();
		thumbList.setAdapter(thumbAdapter);

		// An unmatched or null path gives index 0. Because selectImage reads items.get(index), the
		// filtered list must be non-empty here.
		int itemIndex = filePathToItemIndex(imagePath);
		selectImage(itemIndex);

		Log.d("dev", "***create LargeImageViewActivityControl ");
	}

    /**
     * Compares paths ignoring case and does not stop at the first hit, so the last match wins. For
     * example, paths a, b, A with input "a" return 2. Returns 0 when the input is null or nothing
     * matches.
     */
    public int filePathToItemIndex(String fillPath){
		int result = 0;
		if(fillPath != null){
			int count = 0;
			for(DatedImageItem item : items){
				if(fillPath.equalsIgnoreCase(item.getImageSrcPath())){
					result = count;
				}
				count++;
			}
		}
		return result;
	}

	public String getCurrentImagePath(){
		return this.currentImagePath;
	}

	/**
	 * Returns null when currentIndex is outside the filtered list.
	 */
	public DatedImageItem getCurrentItem(){
		if(currentIndex > -1 && items.size() > currentIndex) {
			return items.get(currentIndex);
		}
		return null;
	}

	/**
	 * 큰이미지 영역에서 선택된 이미지를 표시해 줌.
	 * @param index
	 */
	public void selectImage(int index){

		// The old index is notified before it is replaced, so its thumbnail rebinds with the check
		// box hidden; the new one then rebinds with it shown. The pager check stops a loop:
		// setCurrentItem fires onPageSelected, which calls back in with an index that already
		// equals the pager's item.
		thumbAdapter.notifyItemChanged(currentIndex);
		currentIndex = index;
		thumbAdapter.notifyItemChanged(currentIndex);
		if(index != largePager.getCurrentItem()){
			largePager.setCurrentItem(index);
		}
		currentImagePath = items.get(index).getImageSrcPath();
	}

	/**
	 * Keeps an item only if it is not a date column, is within the pixel limit and is not CMYK.
	 * Items already marked selected are dropped unless isUseSelected is true. Matches are appended
	 * without clearing the list, so a second call adds to the existing items.
	 */
	public void setItemList(ArrayList<DatedImageItem> itemList, boolean isUseSelected){


		for(DatedImageItem item : itemList){
			if(item.isDateColumn() == false
				&& item.isOverLimitPixel((GlobalConfig)context.getApplicationContext()) == false
			    && item.isCymk() == false
			    && (isUseSelected || item.isSelected() == false)) {

				items.add(item);
			}
		}
	}

	class PagerImageAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, which
			// refreshes the selection marks.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the ViewGroup that instantiateItem added and returned.
			container.removeView((ViewGroup) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// item and datedItem are the same list element. The ImageItem view is used for the SNS
			// check and the cast.
			ImageItem item = items.get(position);
			final ViewGroup pagerBoxView = (ViewGroup) inflater.inflate(
					R.layout.large_imgpager_column, null);
			final ImageView imageView = (ImageView) pagerBoxView
					.findViewById(R.id.largeImgView);
			final ImageView selectCheck = (ImageView) pagerBoxView
					.findViewById(R.id.selectCheck);
			final ProgressBar progressBar = (ProgressBar) pagerBoxView
					.findViewById(R.id.progress);

			final DatedImageItem datedItem = items.get(position);
			final String path = datedItem.getImageSrcPath();
			if (item.isSnsImage()) {
				final SnsImageItem snsItem = (SnsImageItem)item;
				// With no local thumbnail, the image appears only after a download with result
				// code 0. On any other code the progress bar stays visible.
				if (snsItem.snsImageInfo.existThumbnailFile() == false) {
					snsItem.snsImageInfo
							.asyncDownloadThumbnail(new TaskListener() {

								@Override
								public void onTaskStart() {
									imageView.setVisibility(View.INVISIBLE);
									progressBar.setVisibility(View.VISIBLE);
								}

								@Override
								public void onProgressUpdate(int progress,
										int maxProgress, Object param) {

								}

								@Override
								public void onTaskComplete(Object result) {
									ApiResult apiResult = (ApiResult) result;
									Log.d("dev", "download thumbnail resCode : "
													+ apiResult.getResultCode()
													+ " / message :  "
													+ apiResult.getMsg());
									if (apiResult.getResultCode() == 0) {
										imageView
												.setVisibility(View.VISIBLE);
										progressBar
												.setVisibility(View.GONE);
										imageLoader
												.displayImage("file://"
																+ path, imageView,
														imageLoader
																.getOptionsRGB565());
									}
								}

							});
				} else {
					if (path != null) {
						imageLoader.displayImage("file://" + path,
								imageView, imageLoader.getOptionsRGB565());
					}
				}
			} else {
				if (path != null) {
					imageLoader.displayImage("file://" + path,
							imageView, imageLoader.getOptionsRGB565());
				}
			}

			// Shows the item's own selected flag, unlike the thumbnail check box, which marks the
			// current index.
			if (datedItem.isSelected()) {
				selectCheck.setVisibility(View.VISIBLE);
			} else {
				selectCheck.setVisibility(View.INVISIBLE);
			}

			container.addView(pagerBoxView);
			return pagerBoxView;
		}
	}
	
	public class ThumbAdapter extends RecyclerView.Adapter {

		@Override
		public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
			View rowView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.large_imgview_thumb_column, parent, false);
			return new ThumbViewHolder(rowView);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

			// Binds one thumbnail per filtered item, loading it from the local file, or after an
			// async download for SNS items without a thumbnail file.
			final DatedImageItem item = items.get(position);
			final String path = item.getImageSrcPath();
			final ThumbViewHolder thumbHolder = (ThumbViewHolder) holder;
			// Holders are reused, so the visibility left by an earlier download must be reset on
			// each bind.
			thumbHolder.imgView.setVisibility(View.VISIBLE);
			thumbHolder.downloadProgress.setVisibility(View.GONE);

			if(item.isSnsImage()){
				final SnsImageItem snsImageItem = (SnsImageItem)item;
				if(snsImageItem.snsImageInfo.existThumbnailFile() == false){

					snsImageItem.snsImageInfo.asyncDownloadThumbnail(new TaskListener(){

						@Override
						public void onTaskStart() {
							thumbHolder.imgView.setVisibility(View.INVISIBLE);
							thumbHolder.downloadProgress.setVisibility(View.VISIBLE);
						}

						@Override
						public void onProgressUpdate(int progress, int maxProgress, Object param) {

						}

						@Override
						public void onTaskComplete(Object result) {
							ApiResult apiResult = (ApiResult)result;
							Log.d("dev",  "download thumbnail resCode : "+apiResult.getResultCode() + " / message :  "+apiResult.getMsg());
							// The position check stops a download that finishes late from drawing
							// into a holder that has since been rebound to another item.
							if(apiResult.getResultCode() == 0 && thumbHolder.getAdapterPosition() == position){
								thumbHolder.imgView.setVisibility(View.VISIBLE);
								thumbHolder.downloadProgress.setVisibility(View.GONE);
								imageLoader.displayImage("file://"+path, thumbHolder.imgView, imageLoader.getOptionsRGB565());
							}
						}
					});

				}else {
					if(path != null){
						imageLoader.displayImage("file://"+path, thumbHolder.imgView, imageLoader.getOptionsRGB565());
					}
				}
			}else {
				if(path != null){
					imageLoader.displayImage("file://"+path, thumbHolder.imgView, imageLoader.getOptionsRGB565());
				}
			}

			// Only the thumbnail at currentIndex shows its check box. selectImage notifies the
			// rows whose state changes.
			int boxVisible = View.GONE;
			if (currentIndex == position) {
				boxVisible = View.VISIBLE;
			}

			thumbHolder.selectCheckBox.setVisibility(boxVisible);

			// The listener captures the position of this bind; it is replaced whenever the holder
			// is rebound.
			thumbHolder.imgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					selectImage(position);
				}
			});

		}

		@Override
		public int getItemCount() {
			return items.size();
		}
	}

	/**
	 * Caches the thumbnail, check box and progress views of one row so that binding does not look
	 * them up again.
	 */
	public static final class ThumbViewHolder extends RecyclerView.ViewHolder {
		public ImageView imgView;
		public ImageView selectCheckBox;
		public ProgressBar downloadProgress;

		public ThumbViewHolder(View view) {
			super(view);
			imgView = (ImageView) view.findViewById(R.id.thumb);
			selectCheckBox = (ImageView) view.findViewById(R.id.selectBox);
			downloadProgress = (ProgressBar) view.findViewById(R.id.progress);
		}
	}
}
