package com.zentalin.ilark.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.display.SystemUiController;

public class StartActivity extends Activity {

    private SystemUiController overlayController;

    private Button goBaseBrowserButton;
    private Button goImageSelectorButton;
    private Button goStartButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);

        final View controlsView = findViewById(R.id.fullscreen_content_controls);
        final View contentView = findViewById(R.id.fullscreen_content);

        goBaseBrowserButton = (Button) findViewById(R.id.go_basebrowser);
        goImageSelectorButton = (Button) findViewById(R.id.go_imageselector);
        goStartButton = (Button) findViewById(R.id.go_start);
        // `webview` 기초 구축 액티비티.
        goBaseBrowserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartActivity.this, WebBrowserActivity.class);
                startActivity(intent);
            }
        });

        // `이미지` 선택 액티비티.
        goImageSelectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // `웹브라우저 환경설정` 페이지 시작.
        goStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(StartActivity.this, SetupActivity.class);
                startActivity(intent);
            }
        });

        //1. 콘텐트 설정 시작.
        overlayController = SystemUiController.getInstance(this, contentView, 6);
        overlayController.setup();

        //2. 콘텐트 가시성 리스너 시작.
        overlayController.setOnVisibilityChangeListener(new SystemUiController.VisibilityListener() {
            int hiddenTranslationY;
            int animDuration;

            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
            @Override
            public void onVisibilityChange(boolean visible) {
                //1. 해당 SDK API 13 및 이상 버전일 경우.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

                    // If the ViewPropertyAnimator API is available
                    // (Honeycomb MR2 and later), use it to animate the
                    // in-layout UI controls at the bottom of the
                    // screen.
                    if (hiddenTranslationY == 0) {
                        hiddenTranslationY = controlsView.getHeight();
                    }
                    if (animDuration == 0) {
                        animDuration = getResources().getInteger(
                                android.R.integer.config_shortAnimTime);
                    }
                    controlsView.animate()
                            .translationY(visible ? 0 : hiddenTranslationY)
                            .setDuration(animDuration);

                } else {
                    // If the ViewPropertyAnimator APIs aren't
                    // available, simply show or hide the in-layout UI
                    // controls.
                    controlsView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

                //2. 보이게 되면 일정 시간 뒤 자동 숨김 처리.
                if (visible) {
                    scheduleHide(3000);
                }
            }
        });

        // 콘텐트 클릭 시 표시/숨김 전환.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayController.toggle();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        scheduleHide(100);
    }

    private void scheduleHide(int delayMillis) {
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, delayMillis);
    }

    // This snippet hides the system bars.
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            overlayController.hide();
        }
    };

    final View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            scheduleHide(3000);
            return false;
        }
    };
    Handler hideHandler = new Handler();
}
