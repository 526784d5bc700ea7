/*
 * Binds a list of albums to list rows, each showing a thumbnail from a local file, a title, an
 * image count, a badge with the number of selected images and a select mark. updateSelectCount
 * copies per-album selection counts from a SelectionManager into the album items. The rows show
 * the new counts only once getView binds them again.
 */
package com.zentalin.ilark.sbook2.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalin.ccfoto.R;

import app.book.edit.SelectionManager;
import app.util.ImageLoaderHelper;

import com.zentalin.ilark.bean.AlbumItem;
import com.zentalin.ilark.sbook2.activity.images.SelectableItem;

import java.util.ArrayList;

public class AlbumListAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Held by reference rather than copied, so changes the caller makes to the list appear on the
	 * next redraw; getCount treats a null list as empty.
	 */
	private ArrayList<AlbumItem> albums;
	private ImageLoaderHelper imageLoader;

	public AlbumListAdapter(Context context, ArrayList<AlbumItem> albums ) {
		
		this.context = context;
		this.albums = albums;
		this.imageLoader = new ImageLoaderHelper( context );
		
	}

	@Override
	public int getCount() {
		if(this.albums == null) return 0;
		return this.albums.size();
	}

	@Override
	public Object getItem(int position) {
		return this.albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AlbumItem ai = this.albums.get( position );
		if(ai != null){
			
			String title = ai.getTitle();
			String tumPath = ai.getTumbNailPath();
			int cnt = ai.getCount();
			int selectCnt = ai.getSelectCnt();
			
			// An empty title is replaced with a fixed label string.
			if(title.equalsIgnoreCase("")) title = "\ubaa8\ub4e0 \uc0ac\uc9c4";
			
			// Recycled rows are reused and a row is inflated only when none is passed in; the row
			// root must be a RelativeLayout for the cast below.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.column_sb2albumlist, null);
			}
			
			RelativeLayout lay = (RelativeLayout)convertView;

			ImageView thumbNailView = (ImageView) lay.findViewById(R.id.thumbnailView);
			TextView nameView = (TextView) lay.findViewById(R.id.title);
			ImageView albumSelectBox = (ImageView) lay.findViewById(R.id.albumSelectBox);
			TextView imgCount = (TextView) lay.findViewById(R.id.imgCount);
			
			thumbNailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			TextView selectCntView = (TextView) lay.findViewById(R.id.imageSelectCnt);

			if(tumPath != null) this.imageLoader.displayImage("file://" + tumPath ,thumbNailView, imageLoader.getOptionsRGB565());
			else {
				this.imageLoader.getImageLoader().cancelDisplayTask(thumbNailView);
				thumbNailView.setImageDrawable(null);
			}

			if (title != null) 	nameView.setText(title);
			imgCount.setText(String.valueOf(cnt));

			// The select mark shows only for albums that also implement SelectableItem and are
			// selected; all others keep it hidden.
			int chkVisibility = View.INVISIBLE;
			if (ai instanceof SelectableItem) {
				SelectableItem si = (SelectableItem) ai;
				chkVisibility = si.isSelect() ? View.VISIBLE : View.INVISIBLE;
			}

			selectCntView.setText(String.valueOf(selectCnt));
			
			// The badge shows the count, for example "3", and is hidden when nothing in the album
			// is selected.
			if(selectCnt == 0){
				selectCntView.setVisibility(View.INVISIBLE);	
			} else{
				selectCntView.setVisibility(View.VISIBLE);	
			}
			
			albumSelectBox.setVisibility(chkVisibility);
		}

		return convertView;
	}

	/**
	 * Each album gets the manager's count for its search parameter. A null manager or list makes
	 * this a no-op, and null entries are skipped.
	 */
	public void updateSelectCount(SelectionManager slectionManager){
		if(slectionManager == null || albums == null) return;
		
		for(AlbumItem ai : albums){
			if(ai != null ){
				ai.setSelectCnt(  slectionManager.getCount(ai.getSeachParam())  );
			}
		}
	}
}
