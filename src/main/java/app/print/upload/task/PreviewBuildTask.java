/*
 * Renders one 500×500 preview JPEG for each print spec in the editor's print order, on a
 * background thread, and records each image's MD5 hash on its spec. When every preview succeeds,
 * the hosting upload activity starts its upload. onPreExecute shows a progress dialog whose cancel
 * button cancels the task. doInBackground walks the specs and stops at the first failure or at
 * cancellation. onPostExecute either calls nextTask or shows a retry dialog. New preview files are
 * numbered from the instance counter fileNameStartNum, so one task names them 1001_preview.jpg,
 * 1002_preview.jpg and so on.
 */
package app.print.upload.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.printseditor.PrintsUploadActivity;
import com.zentalin.ilark.bean.FileEntry;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.PrintSpec;

import app.constants.AppSettings;
import app.constants.ErrorMessages;
import app.dialogs.DialogHelper;
import app.preview.PrintPreviewRenderer;
import app.util.BitmapCapture;
import app.util.HashUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 미리보기 이미지 생성 작업 수행
 * 
 */
public class PreviewBuildTask extends AsyncTask<Void, Void, Integer> {

    /** 미리보기 이미지 파일 시작 번호 */
    public int fileNameStartNum = 1001;
    
    /** 미리보기 이미지 파일명 접미사 */
    public static final String previewfileName = "_preview.jpg";

    private GlobalConfig config;
    
    private Context context;

    private ProgressDialog progressDialog;

    private Activity activity;

    private AppSettings storage;

    private AlertDialog.Builder alertDialog;

    public PreviewBuildTask(GlobalConfig config, Activity activity, Context context) {
        this.config = config;

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getString(R.string.building_preview));
        // cancel(true) only flags the task; the loop in doInBackground checks isCancelled before
        // each spec. AsyncTask then calls onCancelled rather than onPostExecute, so neither the
        // upload nor the retry dialog follows.
        progressDialog.setButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                PreviewBuildTask.this.cancel(true);
                progressDialog.dismiss();
            }
        });
        this.activity = activity;
        this.context = context;

        alertDialog = new AlertDialog.Builder(context);

        storage = AppSettings.getInstance(context);

        alertDialog.setNeutralButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
    }

    /**
     * Returns 0 when the preview was written and exists, and -1 for a null spec or a failed
     * capture. A spec that already has a capture entry reuses that entry's name and directory, so
     * its file is overwritten in place.
     */
    private int createPreview(PrintSpec spec) {
        int result = -1;
        if (spec != null) {
            String previewFileName = null;
            
            FileEntry fileEntry = spec.getCaptureObj();
            if (fileEntry == null) {
                // Example: the first spec without a capture entry gets "1001_preview.jpg" in the
                // temp directory, and the counter moves to 1002. Specs with an existing entry
                // leave the counter unchanged.
                previewFileName = fileNameStartNum + previewfileName;
                fileEntry = new FileEntry();
                fileEntry.setFileName(previewFileName);
                fileEntry.setDir(storage.getAbsolute_dir_temp());
                fileNameStartNum++;
            }

            if (fileEntry != null) {
                String previewFile = fileEntry.getFileName();
                String previewDir = fileEntry.getDir();

                PrintPreviewRenderer previewRenderer = new PrintPreviewRenderer();
                previewRenderer.init(spec, 500.0F, 500.0F, context, false, true);
                boolean captureResult = BitmapCapture.capture(previewRenderer, previewDir, previewFile);
                if (captureResult) {
                    // This existence check is on the directory; the hash below is then taken of
                    // the file inside it.
                    File file = new File(previewDir);
                    if (file.exists()) {
                        String hash = HashUtil.buildMD5(new File(previewDir, previewFile));
                        fileEntry.setHash(hash);
                        // The entry is attached to the spec only on success, so a new entry for a
                        // failed capture is dropped.
                        spec.setCaptureObj(fileEntry);
                        spec.setPreview(previewFile);

                        result = 0;
                    }
                }
            }
        }
        return result;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Result codes: 0 means all previews were built, -6 means no spec list or a failed
        // preview, and -2001 means cancelled. Negative values are turned into text by
        // ErrorMessages.
        int result = 0;
        
        ArrayList<PrintSpec> printSpecs = config.getPrintEditorControl().getChildEditorStructures();
        if (printSpecs == null) {
            result = -6;
            return result;
        }

        // Specs handled before a failure keep their new previews. An empty list returns 0, so the
        // upload still proceeds.
        for (PrintSpec spec : printSpecs) {
            if (!isCancelled()) {
                int capResult = createPreview(spec);
                if (capResult < 0) {
                    result = -6;
                    break;
                }
            } else {
                result = -2001;
                break;
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        
        // Any non-negative result counts as success.
        if (result.intValue() > -1) {
            nextTask();
        } else {
            String message = ErrorMessages.getErrorMassage(result.intValue());

            // Retry goes back through the activity's runPreviewFileBuilder, because an AsyncTask
            // instance can be executed only once.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (activity instanceof PrintsUploadActivity) {
                        ((PrintsUploadActivity) activity).runPreviewFileBuilder();
                    }
                }
            };

            DialogHelper.taskRetryDialog(context, message, listener).show();
        }
        
    }

    /**
     * Does nothing unless the activity is a PrintsUploadActivity.
     */
    public void nextTask() {
        if (activity instanceof PrintsUploadActivity) {
            ((PrintsUploadActivity) activity).runUpload();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }
}
