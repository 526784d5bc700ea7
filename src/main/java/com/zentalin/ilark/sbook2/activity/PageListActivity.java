/*
 * Lists the book's pages in a `RecyclerView` through `PageListController` and shows the page count
 * in the toolbar. `init` is posted to the page count view so it runs after layout. As a
 * `PageLoadProgressListener` the activity shows or hides a progress bar while pages load.
 * `finishActivity` returns the chosen position and a direction flag to the caller, and `onDestroy`
 * releases the controller's buffered images.
 */
package com.zentalin.ilark.sbook2.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.imageadd.PageListController;

import app.book.edit.BookEditor;
import app.util.DisplayUtils;

public class PageListActivity extends AppCompatActivity implements PageLoadProgressListener {

    /**
     * Extra keys for the result intent written by `finishActivity`.
     */
    public static String INTENTKEY_PAGE_DIRECTION = "direction";
    public static String INTENTKEY_SELECT_POSITION = "selectPosition";

    private Toolbar toolbar;

    private GlobalConfig globalConfig;

    private BookEditor bookControl;

    private TextView pageCountView;

    private RecyclerView recyclerView;

    private PageListController pageListAdapter;

    private int pageCount;

    private ProgressBar loadProgressBar;

    private boolean isPortrait = true;

    private void updateOrientation() {
        isPortrait = DisplayUtils.isDisplayPortraitMode(this);
        DisplayUtils.hideStatusBar(!isPortrait, this);
    }

    /**
     * Buffered page images are released through the controller before its reference is dropped.
     */
    private void uninit(){
        pageListAdapter.removeAllBufferImage();
        toolbar = null;
        globalConfig = null;
        bookControl = null;
        recyclerView = null;
        pageCountView = null;
        pageListAdapter = null;
    }

    /**
     * Puts the selected position and the boolean direction on the launching intent and returns it
     * with `RESULT_OK`.
     */
    public void finishActivity(int select, boolean pageDirection){
        Intent intent = getIntent();
        intent.putExtra(INTENTKEY_SELECT_POSITION, select);
        intent.putExtra(INTENTKEY_PAGE_DIRECTION, pageDirection);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void init(){
        globalConfig = (GlobalConfig)getApplicationContext();
        bookControl = globalConfig.getBookControl();
        pageCount = bookControl.getPageCount();
        pageCountView.setText(String.valueOf(pageCount));
        pageListAdapter = new PageListController(this, recyclerView);
        // The list is set up in `DOUBLE` preview mode.
        pageListAdapter.setAdapter(Sbook2EditActivity.PreviewMode.DOUBLE);

        updateOrientation();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!BookEditor.EditOptions.screenOrientation){
            DisplayUtils.setScreenOrientation(this, false);
        }

        setContentView(R.layout.activity_page_list);
        loadProgressBar = findViewById(R.id.pageLoadProgress);
        toolbar = this.findViewById(R.id.toolbar_sbook2_pagelist);
        pageCountView = toolbar.findViewById(R.id.pageCount);
        recyclerView = findViewById(R.id.list);

        ImageButton actionPrev = toolbar.findViewById(R.id.actionPrev);
        actionPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pageCountView.post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Runs before `super.onDestroy`, so the buffers are released while the controller is still
        // held.
        uninit();
        super.onDestroy();
    }

    @Override
    public void showPageLoadProgress(boolean show) {
        if(loadProgressBar != null) {
            // `INVISIBLE` hides the bar but keeps its layout space, so the list does not shift as
            // loading starts and stops.
            int visibility = show ? View.VISIBLE : View.INVISIBLE;
            loadProgressBar.setVisibility(visibility);
        }
    }
}
