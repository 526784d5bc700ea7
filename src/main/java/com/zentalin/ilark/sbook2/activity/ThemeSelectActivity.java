/*
 * Theme screen variant whose back handling asks for confirmation before leaving. Its init replaces
 * the parent's without calling it, so no orientation layout is applied at start and the current
 * theme id stays empty. The toolbar back button and the back key both open a dialog whose confirm
 * button finishes with RESULT_CANCELED.
 */
package com.zentalin.ilark.sbook2.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.imageadd.ThemeSelector;

import app.ui.dialog.DefaultDialog;

public class ThemeSelectActivity extends ThemeChangeActivity {

    private DefaultDialog confirmDialog;

    /**
     * Unlike the parent, the selector is given the setSelectQuastionMsg text, and the confirmation
     * dialog is built once here for reuse by onBackPressed.
     */
    @Override
    public void init() {
        ((GlobalConfig) getApplicationContext()).getBookControl();
        Toolbar toolbar_sbook2_themechange = (Toolbar) findViewById(R.id.toolbar_sbook2_themechange);
        TextView toolbarTitle = (TextView) toolbar_sbook2_themechange.findViewById(R.id.toolbar_title);
        prevButton = (ImageButton) toolbar_sbook2_themechange.findViewById(R.id.actionPrev);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeSelectActivity.this.onBackPressed();
            }
        });

        themeListView = (ListView) findViewById(R.id.themeListView);

        themeAdapter = new ThemeSelector(this, themeListView);
        themeAdapter.setSelectQuastionMsg(getString(R.string.sbook2_themeselectactivity_themeSelectQuestion));

        confirmDialog = new DefaultDialog(this);
        confirmDialog.setTitle(getString(R.string.app_name));
        confirmDialog.setContent(getString(R.string.close_edit_message));
        confirmDialog.setLeftButtonClickListener(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }

        });
        confirmDialog.setRightButtonClickListener(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                Intent intent = getIntent();
                setResult(Activity.RESULT_CANCELED, intent);
                ThemeSelectActivity.this.finish();
            }

        });
    }

    /**
     * Never calls super, so back alone never finishes the activity; the dialog is shown only if it
     * exists and is not already showing.
     */
    @Override
    public void onBackPressed() {
        if (null != confirmDialog && !confirmDialog.isShowing())
            confirmDialog.show();
    }
}
