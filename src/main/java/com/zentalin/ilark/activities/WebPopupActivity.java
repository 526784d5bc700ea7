/*
 * Shows one page in a WebView with a stop-showing-today checkbox and a close button. The page
 * address comes from the WebBrowserActivity.INTENT_KEY_URL extra. The checkbox stores its state
 * with today's yyyy-MM-dd string in StopTodayPopupPrefs, which WebBrowserActivity.goEventPopup
 * checks before opening another popup. While alive, the activity is registered in the
 * application's activity map under "PopupActivity".
 */
package com.zentalin.ilark.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.display.StopTodayPopupPrefs;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.views.IlarkWebView;

import java.util.Map;

import app.util.DateUtils;

public class WebPopupActivity extends AppCompatActivity {
    private String url;
    private StopTodayPopupPrefs popupPreferences;

    private IlarkWebView webView;
    private CheckBox stopTodayCheckBox;
    private Button closeButton;


    public void goUrl(String popUrl) {
        webView.loadUrl(url);
    }

    public void initView() {
        webView = (IlarkWebView)findViewById(R.id.ilarkWebView);

        stopTodayCheckBox = (CheckBox)findViewById(R.id.checkBox_stopShowToday);
        closeButton = (Button)findViewById(R.id.btn_close);

        // Each change is stored at once, so unticking overwrites the flag with false; the stored
        // day is the day of the change, so suppression ends when the date changes.
        stopTodayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String currentTime = DateUtils.Time("yyyy-MM-dd");
                popupPreferences.putStopTodayPopup(isChecked, currentTime);
            }
        });

        // Close only finishes this activity; the checkbox choice has already been saved.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_popup);

        // Loaded before initView, so the checkbox listener has the preferences when it fires.
        popupPreferences = StopTodayPopupPrefs.getInstanse(this);

        GlobalConfig globalConfig = (GlobalConfig)getApplicationContext();
        Map<String, Activity> activitiesMap = globalConfig.getActivities();
        activitiesMap.put("PopupActivity", this);

        Intent intent = getIntent();
        url = intent.getStringExtra(WebBrowserActivity.INTENT_KEY_URL);

        initView();

        goUrl(url);
    }

    @Override
    protected void onDestroy() {
        GlobalConfig globalConfig = (GlobalConfig)getApplicationContext();
        Map<String, Activity> activitiesMap = globalConfig.getActivities();
        // Removes the entry only if it still refers to this instance, so a newer popup registered
        // later keeps its entry.
        if (activitiesMap.get("PopupActivity") == this) {
            activitiesMap.remove("PopupActivity");
        }
        super.onDestroy();
    }
}
