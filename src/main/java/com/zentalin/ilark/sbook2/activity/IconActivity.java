/*
 * Lets the user pick an icon resource and returns its file name to the caller. onCreate binds the
 * containers and the toolbar, then posts init, which builds a progress dialog and a
 * ResourceGroupPanel and asks the BookEditor to start an ICONS download with this activity as
 * listener. The download callbacks drive the dialog: start shows it, updates set the percentage,
 * and completion dismisses it, adds one group per non-null name and selects the first. Through
 * ResourceSelectorView the panel reads the two containers and reports the chosen item, which
 * finishes the activity with the item's file name under "ICON_ADD".
 */
package com.zentalin.ilark.sbook2.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.imageadd.ResourceGroupPanel;
import com.zentalin.ilark.sbook2.activity.imageadd.ResourceSelectorView;
import com.zentalin.ilark.sbook2.activity.imageadd.ToolbarResizer;
import com.zentalin.ilark.views.resource.ResourceItem;

import app.book.cart.ResourceDownloader;
import app.book.edit.BookEditor;
import app.download.DownloadEntry;
import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class IconActivity extends AppCompatActivity implements ResourceDownloader.TaskListener, ResourceSelectorView {
	private BookEditor bookControl;
	private GlobalConfig globalConfig;
	private ProgressDialog progressDialog;
	private LinearLayout groupContainer;
	private ResourceGroupPanel groupPanel;
	private FrameLayout itemContainer;
	private ViewGroup container;
	
	private Toolbar toolbar;
	
	/**
	 * Set in onCreate before init reads it.
	 */
	private boolean isPortrait = true;
	
	/**
	 * Unlike the crop screen, there are no bottom menus to swap; only the status bar and the
	 * toolbar size follow the orientation.
	 */
	private void updateLayout() {
		isPortrait = DisplayUtils.isDisplayPortraitMode(this);
		DisplayUtils.hideStatusBar(!isPortrait, this);
		ToolbarResizer.resizeToolbar(this, toolbar, !isPortrait);
	}
	
	private void init() {
		// 로딩 관리 위젯
		progressDialog = new ProgressDialog(IconActivity.this);
		progressDialog.setCancelable(true);

		progressDialog.setMessage(getResources().getString(R.string.sbook2_resourceload_progress_msg));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// A maximum of 100 matches the percentage that onTaskUpdate computes.
		progressDialog.setMax(100);

		groupPanel = new ResourceGroupPanel(this, this, bookControl);
		groupPanel.enableInfinityGridColumn(getResources().getDimension(R.dimen.sbook2_icon_column_width), this.getResources().getDimension(R.dimen.sbook2_icon_column_spacing));
		// The panel is built before the download starts because onTaskComplete adds groups to it.
		bookControl.startResourceDownloadTask(ResourceDownloader.ResourceType.ICONS, this);
		// 화면 세팅
		if (!isPortrait) {
			// Only a landscape start needs adjusting here; later rotations go through
			// onConfigurationChanged.
			updateLayout();
		}
	}
	
	private void initToolbar() {
		// 상단 메뉴 구성
		toolbar = (Toolbar) findViewById(R.id.toolbar_sbook2_icon);
		View saveButton = toolbar.findViewById(R.id.confirm);

		View backButton = toolbar.findViewById(R.id.actionPrev);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		// Confirm returns RESULT_OK without an ICON_ADD extra, so the caller gets a file name only
		// from a selected item.
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	public void activityFinish(String fileName) {
		Intent intent = getIntent();
		intent.putExtra("ICON_ADD", fileName);
		setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	public LinearLayout getmResourceGroupContainer() {
		return groupContainer;
	}

	@Override
	public FrameLayout getmResourceItemContainer() {
		return itemContainer;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateLayout();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icon);
		
		isPortrait = DisplayUtils.isDisplayPortraitMode(this);
		
		globalConfig = (GlobalConfig)getApplicationContext();
		bookControl = globalConfig.getBookControl();
		
		groupContainer = (LinearLayout) this.findViewById(R.id.resourceGroup);
		itemContainer = (FrameLayout) this.findViewById(R.id.itemsContainer);
		container = (ViewGroup) this.findViewById(R.id.icon_activity_container);
		
		// 스톱북용 배경 이미지를 삽입
		if(BookEditor.isStopbook(IconActivity.this)) {
			container.setBackgroundResource(R.drawable.icon_bg);
		}

		initToolbar();

		// init runs from the UI queue after onCreate returns, once the toolbar already exists.
		groupContainer.post(new Runnable() {
			@Override
			public void run() {
				IconActivity.this.init();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After uninit the dialog is null, so a late completion callback returns at its null
		// check.
		uninit();
	}

	@Override
	public void onTaskComplete(ResourceDownloader task) {
		if(progressDialog == null){
			return;
		}
		progressDialog.dismiss();
		ArrayList<String> groupNames = task.getGroupNames();
		if(groupNames != null){
			Iterator<String> i = groupNames.iterator();
			String groupName;
			while(i.hasNext()){
				groupName = i.next();
				if(groupName != null)
					groupPanel.addGroup(groupName, task.getGroupThumbnail(groupName));
			}
			// The first group is selected only when the list is non-empty; null names are skipped
			// but still count toward this size.
			if(groupNames.size() > 0)
				groupPanel.selectGroup(0);
		}
	}

	@Override
	public void onTaskStart() {
		// Shows the dialog only if it is not already visible, so repeated start callbacks do not
		// stack it.
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
	}
	  
	@Override
	public void onTaskUpdate(int complete, int total) {
		if(progressDialog != null){
			// For example, complete 3 of total 8 gives 0.375 × 100 = 37.5, which rounds to 38.
			int prog = Math.round((float)complete / (float)total * 100);
			progressDialog.setProgress(prog);
		}
	}

	@Override
	public void onTaskUpdate(DownloadEntry entry) {
	}

	/**
	 * The panel is expected to pass a ResourceItem; its file name becomes the ICON_ADD result.
	 */
	@Override
	public void selectResource(Object obj) {
		activityFinish(((ResourceItem)obj).getFileName());
	}
	
	/**
	 * Drops the references held by the activity; the callbacks above check progressDialog against
	 * this null.
	 */
	public void uninit() {
		bookControl = null;
		globalConfig = null;
		progressDialog = null;
		groupContainer = null;
		groupPanel = null;
		itemContainer = null;
	}
}
