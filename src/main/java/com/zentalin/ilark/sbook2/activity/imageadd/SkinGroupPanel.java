/*
 * Specializes the resource panel for skin templates: six group names read from string resources
 * are mapped to SkinFrameRange values, and tabs are inflated from a text-only layout. viewItemList
 * hides every grid, then shows the grid for the name or builds one whose items come from the
 * SkinDownloader, using the range-keyed lists for mapped names and the per-group lists for any
 * other name. The downloader is held weakly and can be replaced; once it is collected,
 * viewItemList does nothing.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalin.ccfoto.R;

import app.book.cart.SkinDownloader;
import app.book.cart.SkinDownloader.SkinFrameRange;
import app.book.edit.BookEditor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class SkinGroupPanel extends ResourceGroupPanel{

	/**
	 * Localized names in resource order; their position decides which frame range each name maps
	 * to.
	 */
	public  ArrayList<String> groupNames = new ArrayList<String>();
	/** 名称，显示个数映射表 */
	public HashMap<String, SkinFrameRange> gropNameMappingTable = new HashMap<String, SkinFrameRange>();

	/** 模板下载器  */
	public WeakReference<SkinDownloader> skinSampleFileDownloaderRef = null;

	/**
	 * Uses the editor's skin sample downloader, so resourceProvider must be non-null.
	 */
	public SkinGroupPanel(Context context, ResourceSelectorView listener, BookEditor resourceProvider) {
		super(context, listener, resourceProvider);
		String skinchange_grop_name1 = context.getString(R.string.skinchange_grop_name1);
		String skinchange_grop_name2 = context.getString(R.string.skinchange_grop_name2);
		String skinchange_grop_name3 = context.getString(R.string.skinchange_grop_name3);
		String skinchange_grop_name4 = context.getString(R.string.skinchange_grop_name4);
		String skinchange_grop_name5 = context.getString(R.string.skinchange_grop_name5);
		String skinchange_grop_name6 = context.getString(R.string.skinchange_grop_name6);

		String[] groupNames = new String[]{
				skinchange_grop_name1,
				skinchange_grop_name2,
				skinchange_grop_name3,
				skinchange_grop_name4,
				skinchange_grop_name5,
				skinchange_grop_name6
		};

		for(String name: groupNames){
			this.groupNames.add(name);
		}
		// The first name maps to CURRENT_DESIGN and the next five to ranges of two frames each,
		// ONE_TWO through NINE_ALPHA.
		this.gropNameMappingTable.put(this.groupNames.get(0), SkinFrameRange.CURRENT_DESIGN);
		this.gropNameMappingTable.put(this.groupNames.get(1), SkinFrameRange.ONE_TWO);
		this.gropNameMappingTable.put(this.groupNames.get(2), SkinFrameRange.THREE_FOUR);
		this.gropNameMappingTable.put(this.groupNames.get(3), SkinFrameRange.FIVE_SIX);
		this.gropNameMappingTable.put(this.groupNames.get(4), SkinFrameRange.SEVEN_EIGHT);
		this.gropNameMappingTable.put(this.groupNames.get(5), SkinFrameRange.NINE_ALPHA);
		this.skinSampleFileDownloaderRef = new WeakReference<SkinDownloader>(resourceProvider.getSkinSampleFileDownLoadManager());
	}

	/**
	 * Same names and ranges, but with an explicit downloader instead of the editor's.
	 */
	public SkinGroupPanel(Context context, ResourceSelectorView listener, BookEditor resourceProvider, SkinDownloader manager) {
		super(context, listener, resourceProvider);
		String skinchange_grop_name1 = context.getString(R.string.skinchange_grop_name1);
		String skinchange_grop_name2 = context.getString(R.string.skinchange_grop_name2);
		String skinchange_grop_name3 = context.getString(R.string.skinchange_grop_name3);
		String skinchange_grop_name4 = context.getString(R.string.skinchange_grop_name4);
		String skinchange_grop_name5 = context.getString(R.string.skinchange_grop_name5);
		String skinchange_grop_name6 = context.getString(R.string.skinchange_grop_name6);

		String[] groupNames = new String[]{
				skinchange_grop_name1,
				skinchange_grop_name2,
				skinchange_grop_name3,
				skinchange_grop_name4,
				skinchange_grop_name5,
				skinchange_grop_name6
		};

		for(String name: groupNames){
			this.groupNames.add(name);
		}
		this.gropNameMappingTable.put(this.groupNames.get(0), SkinFrameRange.CURRENT_DESIGN);
		this.gropNameMappingTable.put(this.groupNames.get(1), SkinFrameRange.ONE_TWO);
		this.gropNameMappingTable.put(this.groupNames.get(2), SkinFrameRange.THREE_FOUR);
		this.gropNameMappingTable.put(this.groupNames.get(3), SkinFrameRange.FIVE_SIX);
		this.gropNameMappingTable.put(this.groupNames.get(4), SkinFrameRange.SEVEN_EIGHT);
		this.gropNameMappingTable.put(this.groupNames.get(5), SkinFrameRange.NINE_ALPHA);
		this.skinSampleFileDownloaderRef = new WeakReference<SkinDownloader>(manager);
	}

	/**
	 * Adds a text-only tab; it has no thumbnail frame, so setShowThumbnailView does not affect it.
	 * A null name or a missing container adds nothing.
	 */
	public void addGroup(String groupName){

		final LinearLayout mResourcGroupContainer = this.groupContainerRef != null ? this.groupContainerRef.get() : null;
        if (groupName != null && mResourcGroupContainer != null) {
            final GroupInfo info = new GroupInfo();
            info.name = groupName;

            final LinearLayout groupView = (LinearLayout)this.inflater.inflate(R.layout.skin_group, null);
            final TextView label = (TextView)groupView.findViewById(R.id.groupLabel);
            label.setText(info.name);

            mResourcGroupContainer.addView(groupView);
            this.groupViews.put(info.name, groupView);
            this.groupInfos.add(info);

            groupView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					selectGroup(info.name);
				}
            });
		}
	}

	/**
	 * 获取组名称。
	 */
	public ArrayList<String> getGroupNames(){
		// Returns the panel's own list, not a copy, so changes made by the caller change the
		// panel's names.
		return this.groupNames;
	}


	/**
	 * Unlike the base class, every item view is cast to GridView with a ResourceAdapter, so only
	 * grids built by viewItemList may be registered in this panel.
	 */
	@Override
	public void invalidateItemView() {
        for (final String k : this.gridViewsByGroup.keySet()){
            final GridView gridView = (GridView)this.gridViewsByGroup.get(k);
            ( ( SkinGroupPanel.ResourceAdapter )gridView.getAdapter() ).notifyDataSetChanged();
        }
	}

	/**
	 * A null downloader is ignored and the previous one is kept.
	 */
	public void setSkinSampleFileDownloader(SkinDownloader downloader){
		 if (downloader != null)
	     {
			 this.skinSampleFileDownloaderRef = new WeakReference<SkinDownloader>(downloader);
	     }
	}


	/**
	 * Returns without change if the container, the editor, the context or the downloader is gone.
	 */
	@Override
	public void viewItemList(String groupname) {

        final FrameLayout container = this.itemContainerRef != null ? this.itemContainerRef.get() : null;
        final BookEditor resourceProvider = this.resourceProviderRef != null ? this.resourceProviderRef.get() : null;
        final Context ctx = contextRef != null? contextRef.get() : null;
        final SkinDownloader skinDownloader = this.skinSampleFileDownloaderRef != null ? this.skinSampleFileDownloaderRef.get() : null;

        if (container == null || resourceProvider == null || ctx == null || skinDownloader == null )  {
            return;
        }

		for(String k: this.gridViewsByGroup.keySet()){
			ViewGroup g = this.gridViewsByGroup.get(k);
			g.setVisibility(View.INVISIBLE);
		}
        // An existing grid is shown again without reloading its items.
        if (this.gridViewsByGroup.containsKey(groupname) == true) {
            ((GridView)this.gridViewsByGroup.get(groupname)).setVisibility(View.VISIBLE);
        } else {

            GridView gridview = new GridView(ctx.getApplicationContext());
            gridview.setNumColumns(this.numColumns);
            gridview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            gridview.setOnItemClickListener(itemClickListener);
            gridview.setNumColumns(this.numColumns);
            if (this.numColumns == GridView.AUTO_FIT) {

                gridview.setNumColumns(android.widget.GridView.AUTO_FIT);
                gridview.setColumnWidth(Math.round(this.columnWidth));
                gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                gridview.setGravity(Gravity.CENTER);
                gridview.setVerticalSpacing(Math.round(this.columnSpacing));
            }
            container.addView(gridview);

            if (groupname != null) {

            	ResourceAdapter adapter = null;
                if (this.gridViewsByGroup.containsKey(groupname) == false) {
                    ArrayList items;
                    // Mapped names read the list for their frame range, e.g. the second name reads
                    // the ONE_TWO list; other names read the per-group list by name. A missing
                    // list gives an empty grid.
                    if (this.gropNameMappingTable.containsKey(groupname)) {
                    	SkinFrameRange range = this.gropNameMappingTable.get(groupname);
                       items = (ArrayList) skinDownloader.getFrameCountItemLists().get(range);
                    }
                    else {
                    	items = (ArrayList) skinDownloader.getGroupItemList().get(groupname);
                    }
                    adapter = new ResourceAdapter(items);
                    gridview.setAdapter(adapter);
                    this.gridViewsByGroup.put(groupname, gridview);
                    this.gridAdaptersByGroup.put(groupname, adapter);
                } else {
                    this.gridViewsByGroup.get(groupname).setVisibility(View.VISIBLE);

                }

            }
        }
	}

}
