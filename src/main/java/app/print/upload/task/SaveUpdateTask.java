/*
 * Sends the print order's update to the cart server. First, each editor structure gets the
 * uploaded source and thumbnail paths from the path map. Every source must then contain "http" or
 * "HTTP". Next, the print XML is written to print.xml in the temp directory and hashed, and the
 * existing preview JPEGs are collected. Both are posted through saveCartUpdate, with up to three
 * attempts. Success requires resCode 0 and an exml file entry whose hash matches the local
 * print.xml hash; it then starts SaveCartCompleteTask with this task as its predecessor. On
 * failure, a retry dialog calls previousStep.runNextTask.
 */
package app.print.upload.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.display.SkinHelper;
import com.zentalin.ilark.bean.CartParams;
import com.zentalin.ilark.bean.EditorStructure;
import com.zentalin.ilark.bean.FileEntry;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.PrintOrder;
import com.zentalin.ilark.bean.PrintSpec;

import app.config.xml.PrintXmlWriter;
import app.config.xml.ResultXmlParser;
import app.print.model.FileInfo;
import app.print.model.ProductResponse;
import app.constants.AppSettings;
import app.constants.ErrorMessages;
import app.dialogs.DialogHelper;
import app.net.ApiClient;
import app.print.cart.upload.SaveCartCompleteTask;
import app.print.cart.upload.SaveCartStartupTask;
import app.util.FileDownloader;
import app.util.HashUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * saveupdate 작업 수행
 * 
 */
public class SaveUpdateTask extends AsyncTask<Void, Void, Integer> {

    /** 미리보기 이미지 파일 시작 번호 */
    public static final int fileNameStartNum = 1001;
    
    /** 미리보기 이미지 파일명 접미사 */
    public static final String fileName = "_preview.jpg";

    /**
     * Keyed by structure file name; element 0 is the uploaded source path and element 1 the
     * thumbnail path.
     */
    private HashMap<String, String[]> sourceMap;

    private GlobalConfig config;

    private CartParams cartInfo;

    private ProgressDialog progressDialog;

    private FileDownloader fileDownloader;

    private ApiClient cartApi;

    private AppSettings storage;

    private AlertDialog.Builder alertBuilder;

    private Context context;

    private ResultXmlParser parser = new ResultXmlParser();

    private ProductResponse response;

    private SaveCartStartupTask previousStep;

    private SaveCartCompleteTask nextStep;

    /**
     * Stays null unless an invalid source path (-220) or an unparseable reply (-213) fills it in
     * for the error text.
     */
    private String extraMessage;

    public SaveUpdateTask(SaveCartStartupTask previousStep, GlobalConfig config, Context context,
            HashMap<String, String[]> pathMap, CartParams cartInfo) {
        this.previousStep = previousStep;
        this.config = config;
        this.sourceMap = pathMap;
        this.cartInfo = cartInfo;

        cartApi = new ApiClient();

        fileDownloader = new FileDownloader();
        storage = AppSettings.getInstance(context);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        this.context = context;

        alertBuilder = new AlertDialog.Builder(context);

        alertBuilder.setNeutralButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
    }

    @Override
    protected Integer doInBackground(Void... args) {
        int result = 0;

        PrintOrder printOrder = config.getPrintEditorControl();

        ArrayList<EditorStructure> editorStructureList = printOrder.getEditorStructures();

        ArrayList<PrintSpec> printSpecs = printOrder.getChildEditorStructures();

        // Null structures and structures whose source location is "link" (any case) keep their
        // current source.
        for (EditorStructure structure : editorStructureList) {
            if (structure == null)
                continue;

            if ("link".equalsIgnoreCase(structure.getSource_location()))
                continue;

            String fileName = structure.getFileName();
            if (fileName != null && sourceMap.containsKey(fileName)) {
                String[] array = sourceMap.get(fileName);
                String path = array[0];

                String thu = array[1];
                // Both values are trimmed, and they are replaced only when a source path is
                // present.
                if (path != null) {
                    structure.setSource(path.trim());
                    structure.setThumbnail(thu.trim());
                }
            }
        }

        // 모든 원본 경로가 http(s) 주소인지 확인한다.
        for (EditorStructure structure : editorStructureList) {
            String source = null;
            if (structure != null) {
                source = structure.getSource();
                if (source == null || source.length() <= 0
                        || (source.indexOf("http") <= -1 && source.indexOf("HTTP") <= -1)) {
                    String fileName = structure.getFileName();
                    extraMessage = "유효하지 않은 원본 파일 경로 : " + ((fileName == null) ? "" : fileName);
                    result = -220;
                    return result;
                }
            }
        }

        String configDownloadUrl = config.getConfigXMLUrl();
        // Built after the sources are replaced, so the XML carries the uploaded addresses.
        String xmlText = PrintXmlWriter.toXMLString(printOrder.buildPrintXML(context, configDownloadUrl));

        ArrayList<File> imageFiles = new ArrayList<>();
        // Only previews whose file exists on disk are sent; the others are left out without an
        // error.
        for (PrintSpec spec : printSpecs) {
            FileEntry fileEntry = spec.getCaptureObj();
            if (fileEntry != null) {
                String previewFileName = fileEntry.getFileName();
                String previewDir = fileEntry.getDir();
                if (previewFileName != null && previewDir != null) {
                    File file = new File(previewDir, previewFileName);
                    if (file.exists()) {
                        imageFiles.add(file);
                    }
                }
            }
        }

        File file;
        String fileHash = null;
        try {
            // The XML is written as UTF-8 and hashed from the written file. If the file is
            // missing, fileHash stays null and the hash comparison below yields -203.
            fileDownloader.write(xmlText.getBytes("UTF-8"), storage.getAbsolute_dir_temp(), "print.xml");

            file = new File(storage.getAbsolute_dir_temp(), "print.xml");
            if (file.exists()) {
                fileHash = HashUtil.buildMD5(file);
            }
        } catch (IOException e) {
            e.printStackTrace();

            // A write failure gives -2 and nothing is posted.
            result = -2;
            return result;
        }

        String response = null;
        int tryingCount = 0;

        boolean isPHPServer = SkinHelper.isPHPServer(config.getConfigXML30Obj());
        // An IOException pauses for 300 ms and retries; the third failure returns -4. Example:
        // failures at tryingCount 1 and 2 retry, and a failure at 3 stops. A call that returns
        // without throwing ends the loop at once, even with a null reply, which is handled next.
        while (true) {
            try {
                response = cartApi.saveCartUpdate(cartInfo, file, imageFiles, "print.xml", isPHPServer);
            } catch (IOException e) {
                e.printStackTrace();

                try {
                    Thread.sleep(300);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }

                tryingCount++;
                if (tryingCount > 2) {
                    result = -4;
                    return result;
                }
                continue;
            }
            break;
        }

        if (response == null) {
            result = -4;
            return result;
        }

        ProductResponse tempResponse = this.parser.parse(response);
        this.response = tempResponse;
        if (this.response == null) {
            if (response != null) {
                extraMessage = "\n" + response;
            }
            // -213 means the reply could not be parsed; the raw reply is kept for the message.
            result = -213;
        } else {
            int resultCode = this.response.getResCode();
            // A nonzero code or a missing file list gives -500. Otherwise the result defaults to
            // -101, meaning no exml entry was found.
            if (resultCode != 0) {
                result = -500;
            } else {
                if (this.response.getFiles() == null) {
                    result = -500;
                } else {
                    // exml 파일 정보가 없으면 -101
                    result = -101;
                    for (FileInfo fileInfo : this.response.getFiles()) {
                        if (fileInfo != null && fileInfo.getFileType() != null) {
                            // The first exml entry decides the result: 0 if its hash matches the
                            // local one (case-insensitive), -203 if it differs, and -230 if the
                            // server sent no hash. The break skips any later exml entries.
                            if (fileInfo.getFileType().equalsIgnoreCase("exml")) {
                                String serverHash = fileInfo.getHash();
                                if (serverHash != null) {
                                    if (serverHash.equalsIgnoreCase(fileHash)) {
                                        result = 0;
                                    } else {
                                        result = -203;
                                    }
                                } else {
                                    result = -230;
                                }

                                break;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        progressDialog.dismiss();

        // Any non-negative result moves on to the completion step.
        if (result.intValue() > -1) {
            runNextTask();
        } else {
            AlertDialog.Builder dialog;

            // Retry asks the previous step to run its next task again, since this instance cannot
            // be executed a second time.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (SaveUpdateTask.this.previousStep != null) {
                        SaveUpdateTask.this.previousStep.runNextTask();
                    }
                }
            };

            // A -500 shows the server's own response. Other codes show the ErrorMessages text plus
            // extraMessage.
            if (result.intValue() == -500) {
                dialog = DialogHelper.resErrorDialog(context, response, listener);
            } else {
                String message = ErrorMessages.getErrorMassage(result.intValue(), extraMessage);
                dialog = DialogHelper.taskRetryDialog_addCancelBtn(context, message, listener);
            }
            dialog.show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog.setMessage(context.getString(R.string.saveing));
        progressDialog.show();
    }

    /**
     * Passes this task, the config, the path map and the cart params to the completion step and
     * executes it.
     */
    public void runNextTask() {
        nextStep = new SaveCartCompleteTask(SaveUpdateTask.this, config, context, sourceMap, cartInfo);
        nextStep.execute();
    }
}
