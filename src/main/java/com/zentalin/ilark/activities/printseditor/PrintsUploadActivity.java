/*
 * Shows the prints set up in the print editor as a grid of thumbnails with their spec labels, and
 * runs the upload flow from one button. The grid reads its list from the print editor control held
 * by the application-wide GlobalConfig. The button may first show a print-date warning, then a
 * save confirmation whose confirm action starts a PreviewBuildTask. runUpload starts a
 * CartUploadTask, and nextActivity clears the temp folder before opening the cart page and
 * resetting GlobalConfig. isPortrait is refreshed on rotation so the toolbar can be resized.
 */
package com.zentalin.ilark.activities.printseditor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.WebBrowserActivity;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.PrintSpec;
import com.zentalin.ilark.sbook2.activity.imageadd.ToolbarResizer;
import com.zentalin.ilark.views.printseditor.PrintRenderView;

import app.bitmap.BitmapPool;
import app.book.edit.TaskListener;
import app.constants.AppSettings;
import app.print.cart.upload.CartUploadTask;
import app.print.upload.task.PreviewBuildTask;
import app.util.DisplayUtils;
import app.util.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * The activity itself is passed to PreviewBuildTask and CartUploadTask, so its public methods can
 * be reached through those references.
 */
public class PrintsUploadActivity extends AppCompatActivity {

    // 툴바
    private Toolbar toolbar;

    // 그리드뷰
    private GridView gridView;
    // 리스트
    private ImageListAdapter imageAdapter;
    // 정보를 담은 글로벌 컨피그 클래스의 객체
    private GlobalConfig globalConfig;

    // 업로드 버튼
    private Button startUploadButton;
    // 업로드 태스크
    private CartUploadTask uploadTask;
    // 프리뷰 태스크
    private PreviewBuildTask previewTask;

    /**
     * False means landscape; onCreate and onConfigurationChanged both recompute it before the
     * toolbar is resized.
     */
    private boolean isPortrait = false;
    /**
     * Set once in onCreate and read by the upload button; it stays false when the editor control
     * is null, so the print-date warning is then skipped.
     */
    private boolean hasPrintDate;

    /**
     * Builders are kept rather than dialogs, so each click calls show() on the same builder to get
     * a new dialog.
     */
    private AlertDialog.Builder saveConfirmDialog;
    private AlertDialog.Builder printDateDialog;

    /**
     * Created in onCreate but only touched again in onDestroy, where it is dismissed if still
     * showing.
     */
    private ProgressDialog progressDialog;

    // ////////////////////////////////////////////// 이미지 어댑터 클래스 /////////////////////////////////////////////////////////////////////////////////////////////////////
    public class ImageListAdapter extends BaseAdapter {
        /**
         * Holds the same list reference the constructor receives, so getView always reads the
         * editor control's current entries.
         */
        private ArrayList<PrintSpec> items;
        private Context context;

        /**
         * The grid is handed this adapter by setupImageAdapter after construction.
         */
        public ImageListAdapter(Context context, GridView gridView, ArrayList<PrintSpec> items) {
            this.context = context;
            this.items = items;
            ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper(this.context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids are stable only while the list order is unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads the entry for this cell; a position outside the list throws
            // IndexOutOfBoundsException from the list.
            PrintSpec item = items.get(position);

            LinearLayout imageLayout;
            // 인플레이션
            if (null == convertView) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                imageLayout = (LinearLayout) inflater.inflate(R.layout.gridcolumn_imagelist, null);
            } else {
                imageLayout = (LinearLayout) convertView;
            }
            //find views
            PrintRenderView imageView = (PrintRenderView) imageLayout.findViewById(R.id.imageView);
            //-- spec views
            TextView fittingLabel = (TextView) imageLayout.findViewById(R.id.label_print_type);
            // The labels are looked up on every call because no view holder is cached on the cell.
            TextView borderLabel = (TextView) imageLayout.findViewById(R.id.label_tv_border);
            TextView glossLabel = (TextView) imageLayout.findViewById(R.id.label_paper_type);
            TextView retouchLabel = (TextView) imageLayout.findViewById(R.id.label_retouch);
            TextView countLabel = (TextView) imageLayout.findViewById(R.id.label_page_count);
            TextView sizeLabel = (TextView) imageLayout.findViewById(R.id.printSpec);

            //get spec values
            String fittingValue = "paperfull".equalsIgnoreCase(item.getFitting()) ? "페이퍼풀" : "이미지풀";
            String borderValue = item.isBorder() ? "유테" : "무테";
            String glossValue = item.isGloss() ? "유광" : "무광";
            String retouchValue = item.isRetouch() ? "보정" : "무보정";
            // The count is shown as plain decimal text, for example 3 becomes "3".
            String countValue = String.valueOf(item.getCount());

            //set imageview
            imageView.init(items.get(position),
                    getResources().getDimension(R.dimen.gridcolum_imagelist_w),
                    getResources().getDimension(R.dimen.gridcolum_imagelist_h),
                    false);

            //draw views
            fittingLabel.setText(fittingValue);
            borderLabel.setText(borderValue);
            glossLabel.setText(glossValue);
            retouchLabel.setText(retouchValue);
            // The size label shows the spec's type string as it is.
            sizeLabel.setText(item.getType());
            countLabel.setText(countValue);

            return imageLayout;

        }
    }

    // ////////////////////////////////////////////// 오버라이드 메서드 /////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes orientation and resizes the toolbar when the device rotates while this
        // activity handles the change itself.
        super.onConfigurationChanged(newConfig);
        Log.d("dev", "ConfigurationChanged");
        isPortrait = DisplayUtils.isDisplayPortraitMode(this);
        updateToolbarSize(isPortrait);
    }

    // 최초 생성
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 레이아웃설정
        setContentView(R.layout.activity_prints_upload);
        // 전역 context 클래스
        globalConfig = (GlobalConfig) getApplicationContext();
        //디스플레이 정보
        isPortrait = DisplayUtils.isDisplayPortraitMode(this);
        //프로그래스 다이알로그
        progressDialog = new ProgressDialog(this);
        // 프린트 정보들을 가져오고 프린트데이트가 유효한지 검사한다.
        try {
            // A null editor control throws here and is caught, leaving hasPrintDate false instead
            // of stopping onCreate.
            hasPrintDate = globalConfig.getPrintEditorControl().existPrintDate();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        // 뷰 초기워처리
        initView();
        // 툴바 설정
        initToolbar();
        // 그리드 뷰 설정
        setupImageAdapter();
        // Portrait keeps the toolbar's layout size; only a landscape start needs resizing, and
        // initToolbar has already run so the toolbar is set.
        if (!isPortrait) {
            updateToolbarSize(isPortrait);
        }
    }

    @Override
    protected void onDestroy() {
        //flag check and clear the memory.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        BitmapPool.clearMemory();
        super.onDestroy();
    }
    // ////////////////////////////////////////////// 펑션 메서드 /////////////////////////////////////////////////////////////////////////////////////////////////////
    //tool bar init
    private void initToolbar() {
        //tool bar
        toolbar = (Toolbar) findViewById(R.id.toolBar_confirmorder);
        // The toolbar's back button behaves the same as the system back key.
        ImageButton button = (ImageButton) toolbar.findViewById(R.id.actionPrev);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    //----------------------------------------------- view init ---------------------------------------------------------------
    private void initView() {
        // Two dialogs chain: confirming the print-date dialog opens this save confirmation, and
        // confirming that runs the preview build. Cancel on either just closes it.
        saveConfirmDialog = new AlertDialog.Builder(this);
        saveConfirmDialog.setMessage(getString(R.string.savequestion) + "\n" + getString(R.string.networkcost_alert))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //do nothing
                    }
                })
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //run build
                        runPreviewFileBuilder();
                    }
                });

        printDateDialog = new AlertDialog.Builder(this);
        printDateDialog.setMessage(getString(R.string.dateprintAlert))
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //show save confirm dialog
                        saveConfirmDialog.show();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //do nothing
                    }
                });

        //init view
        gridView = (GridView) findViewById(R.id.gridview);

        //init start upload button
        startUploadButton = (Button) findViewById(R.id.btn_startUpload);
        // With a print date the flow is warning, then save confirmation, then build; without one
        // it starts at the save confirmation.
        startUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 프린트데이트가 있는 제품의 경우 경고창 출력
                if (hasPrintDate) {
                    printDateDialog.show();
                } else {
                    // 그렇지않으면 바로
                    saveConfirmDialog.show();
                }
            }
        });
    }

    //preview build task
    public void runPreviewFileBuilder() {
        //run build
        previewTask = new PreviewBuildTask(globalConfig, this, this);
        previewTask.execute();
    }

    // 업로드 작업
    public void runUpload() {
        // Any earlier upload task is asked to cancel before a new one replaces it in the field.
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }
        uploadTask = new CartUploadTask(this, globalConfig);
        uploadTask.execute();
    }

    //update tool bar
    private void updateToolbarSize(boolean isPortrait) {
        // Does nothing until initToolbar has assigned the toolbar; the resizer receives true for
        // landscape.
        if (toolbar != null)
            ToolbarResizer.resizeToolbar(this, toolbar, !isPortrait);
    }

    // ////////////////////////////////////////////// 그리드뷰 설정 /////////////////////////////////////////////////////////////////////////////////////////////////////
    // 그리드뷰 설정
    private void setupImageAdapter() {
        // With no editor control, no adapter is set and the grid stays empty.
        if (globalConfig.getPrintEditorControl() != null) {
            imageAdapter = new ImageListAdapter(this, gridView, globalConfig.getPrintEditorControl().getChildEditorStructures());
            gridView.setAdapter(imageAdapter);
        }
    }

    // ////////////////////////////////////////////// 임의 메서드 /////////////////////////////////////////////////////////////////////////////////////////////////////
    public void nextActivity() {
        // The listener shows a loading dialog when the temp-folder clearing starts, and on
        // completion dismisses it and moves to the cart page.
        globalConfig.clearTempFloder(AppSettings.getInstance(getApplicationContext()), new TaskListener() {
            // Built once per listener and tied to this activity, so start and complete work on the
            // same dialog.
            ProgressDialog loadingDialog = new ProgressDialog(PrintsUploadActivity.this);

            @Override
            public void onProgressUpdate(int current, int max, Object item) {
            }

            @Override
            public void onTaskComplete(Object result) {
                // 장바구니 액티비티 실행
                loadingDialog.dismiss();
                Intent intent = new Intent(PrintsUploadActivity.this, WebBrowserActivity.class);
                // CLEAR_TOP closes the activities above an existing WebBrowserActivity in the task
                // instead of stacking another over them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(WebBrowserActivity.INTENT_KEY, WebBrowserActivity.INTENT_VALUE_CART);
                startActivity(intent);
                // GlobalConfig is reset only after the cart screen has been started, so the editor
                // state is gone once the cart page is shown.
                globalConfig.init();
            }

            @Override
            public void onTaskStart() {
                loadingDialog.setMessage("잠시만 기다려 주세요.");
                loadingDialog.show();
            }
        });
    }
}
