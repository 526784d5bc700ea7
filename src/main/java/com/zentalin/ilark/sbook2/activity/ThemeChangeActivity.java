/*
 * Shows a theme list for the book editor, remembering the current pageset id so it can be read
 * through getCurrentThemeId, and returns a chosen page id to the caller. onCreate runs init, which
 * applies the orientation layout, reads that id, wires the toolbar back button to finish without a
 * result, and hands the list view to a ThemeSelector. prevActivity ends the screen with RESULT_OK
 * and the id under PAGE_ID.
 */
package com.zentalin.ilark.sbook2.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.imageadd.ThemeSelector;

import app.book.edit.BookEditor;
import app.util.DisplayUtils;

public class ThemeChangeActivity extends AppCompatActivity {

    protected ThemeSelector themeAdapter;
    protected ListView themeListView;
    protected ImageButton prevButton;
    /**
     * Stays empty when the application holds no editor.
     */
    private String currentThemeId = "";

    private boolean portraitMode = true;

    /**
     * Only toggles the status bar, hidden in landscape; it runs from init and on each
     * configuration change.
     */
    private void applyOrientationLayout() {
        portraitMode = DisplayUtils.isDisplayPortraitMode(this);
        DisplayUtils.hideStatusBar(!portraitMode, this);
    }

    public String getCurrentThemeId() {
        return currentThemeId;
    }

    public void init() {
        applyOrientationLayout();

        BookEditor bookControl = ((GlobalConfig) getApplicationContext()).getBookControl();
        if (bookControl != null)
            currentThemeId = bookControl.getCurrentPagesetId();

        Toolbar toolbar_sbook2_themechange = (Toolbar) findViewById(R.id.toolbar_sbook2_themechange);
        prevButton = (ImageButton) toolbar_sbook2_themechange.findViewById(R.id.actionPrev);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        themeListView = (ListView) findViewById(R.id.themeListView);
        themeAdapter = new ThemeSelector(this, themeListView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientationLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!BookEditor.EditOptions.screenOrientation)
            DisplayUtils.setScreenOrientation(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_change);
        init();
    }

    @Override
    protected void onDestroy() {
       // Clears the list references before the framework teardown.
       unInit();
       super.onDestroy();
    }

    /**
     * Reuses the launching intent as the result data, so the caller gets its own extras back plus
     * PAGE_ID.
     */
    public void prevActivity(String pageId){
        Intent intent = getIntent();
        intent.putExtra("PAGE_ID", pageId);
        setResult(AppCompatActivity.RESULT_OK, intent);
        finish();
    }

    public void unInit(){
        themeListView = null;
        themeAdapter = null;
    }
}
