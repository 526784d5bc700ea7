/*
 * Copies a list of print sources into the app's temp directory and makes a thumbnail for each.
 * Every success is recorded in the GlobalConfig upload image map, and a source already in that map
 * is skipped on later runs. onPreExecute shows a horizontal progress dialog, and doInBackground
 * publishes a running count to it as items are handled. Before any copying, the pending file sizes
 * plus a per-file thumbnail allowance are checked against free internal memory. onPostExecute
 * passes the integer result to the TaskListener as an ApiResult, or, when there is no listener,
 * reports it through dialogs and the PrintsSelectListActivity.
 */
package app.config2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.printseditor.PrintsSelectListActivity;
import com.zentalin.ilark.bean.ApiResult;
import com.zentalin.ilark.bean.FileInfo;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.PrintSource;

import app.book.cart.ThumbnailManager;
import app.book.edit.TaskListener;
import app.constants.AppSettings;
import app.constants.EditorTypes;
import app.dialogs.DialogHelper;
import app.util.ImageUtils;
import app.util.StringUtils;

import org.apache.commons.imaging.Imaging;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Result codes: 0 when every attempted item succeeded, -1 when the item list is null, -2 when at
 * least one copy or thumbnail failed, and -7 when free memory is too small.
 */
public class ImageCopyTask extends AsyncTask<Void,Integer,Integer> {

    private Context context;
    private AppSettings storage;
    private GlobalConfig config;
    private ProgressDialog progressDialog;
    private ArrayList<PrintSource> items;
    private ImageUtils  fileUtil;
    /**
     * When true, the files already inside both temp directories are deleted before copying starts.
     */
    private boolean overwrite = false;
    /**
     * Read only by the low-memory dialog: closing it also finishes the context when that context
     * is an Activity.
     */
    private boolean finishOnCancel = false;
    private boolean stopped = false;
    /**
     * Set on the low-memory path, or in onPostExecute for listener callers with another negative
     * result, and then passed on to the dialog or the ApiResult.
     */
    private String resultMessage = "";

    private TaskListener listener;

    private boolean useBitmapBuffer = true;

    public ImageCopyTask(ArrayList<PrintSource> srcFiles, GlobalConfig config, boolean overwrite, boolean finishOnCancel, Context context, TaskListener listener) {
        this.items = srcFiles;
        this.context = context;
        this.storage = AppSettings.getInstance(context);
        this.config = config;

        fileUtil = new ImageUtils(context);

        // The dialog is built in the constructor, on the thread that creates the task. Because it
        // is not cancelable, the back key cannot close it; only onPostExecute dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.copy_image));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        this.overwrite = overwrite;
        this.finishOnCancel = finishOnCancel;
        this.stopped = stopped;
        this.listener = listener;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the number of items handled so far, measured against the max that
        // doInBackground sets from items.size().
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // With no listener the result is shown to the user here. With a listener, the code is
        // handed over unchanged and the listener decides what to do.
        if (listener==null) {
            if (integer == -7) { //용량 부족은 항상 결과 다이얼로그로 알려준다.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (context instanceof Activity&&finishOnCancel) {
                            ((Activity) context).finish();
                        }
                    }
                };
                DialogHelper.resultDialog(context, resultMessage, listener).show();
            } else {
                // Both -1 and -2 reach this branch; the dialog gets only a title and no buttons.
                if (integer < 0) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                    alertDialog.setTitle("일부 파일이 복사되지 않았습니다.");
                    alertDialog.show();
                }
                // Runs only for a PrintsSelectListActivity context with an editor number set. It
                // passes every item with a non-null src to addImage, whether or not that item's
                // copy succeeded.
                if (config.getEditorNum()!=null && (context instanceof PrintsSelectListActivity && items != null && items.size() > 0)) {
                    for(PrintSource item:items){
                        if(item != null){
                            String src = item.getSrc();
                            if(src != null){
                                ((PrintsSelectListActivity) context).addImage(src);
                            }
                        }
                    }
                }
            }
        }else{
            // -7 keeps the memory message set in doInBackground, -1 and -2 get the generic retry
            // message, and 0 keeps the empty string.
            if(integer < 0 && integer != -7 ){
                resultMessage = "일부 파일이 복사되지 않았습니다. 내장 메모리 용량 확보 후 다시 시도해 보시기 바랍니다.";
            }
            ApiResult result = new ApiResult();
            result.setResultCode(integer);
            result.setMsg(resultMessage);
            listener.onTaskComplete(result);
        }

    }



    @Override
    protected Integer doInBackground(Void... voids) {
        // Stays 0 unless some item fails, after which it is -2; later successes do not reset it.
        int result = 0;
        if (this.items == null) {
            return -1;
        }
        int editorSrcSize = items.size();
        if (editorSrcSize > 0) {
            // pieces holds the items that still need copying: a non-null src, not already in the
            // upload map, and present on disk. It is used only to count files and sum their sizes.
            ArrayList<PrintSource> pieces = new ArrayList<PrintSource >();
            long totalFileSize = 0;
            long storageFreeSize = AppSettings.getAvailableInternalMemorySize();

            for (PrintSource f : items) {
                String path = f.getSrc();
                if (path == null) continue;

                File inFile = new File(path);
                if (config.getUploadImageList().containsKey(path) || !inFile.exists()) {
                    continue;
                }
                pieces.add(f);
                totalFileSize += inFile.length();
            }

            //Thumbnail size add;
            long requiredSize = totalFileSize + 100 * 1024 * pieces.size();

            String formattedSize = AppSettings.FormatSize(requiredSize);


            // This check runs before any directory is touched, so a -7 result leaves the temp
            // folders as they were.
            if (storageFreeSize < requiredSize) {
                Log.d("dev", " totalFileSize :  " + totalFileSize);
                Log.d("dev", " storageFreeSize :  " + storageFreeSize);
                resultMessage = "내장 메모리 용량이 부족합니다. "+"여유공간( "+formattedSize+") 확보 후 다시 시도해 주세요. ";
                return -7;
            }

            // The max is the full item count, but skipped items publish no progress, so the bar
            // can finish below its max.
            int editorSrcSize2 = items.size();

            progressDialog.setMax(editorSrcSize2);

            File dirTemp = new File(storage.getAbsolute_dir_temp());
            File dirTempThumb = new File(storage.getAbsolute_dir_temp_thumb());
            File[] files;
            ArrayList<File> tempList = new ArrayList<>();
            tempList.add(dirTemp);
            tempList.add(dirTempThumb);

            for (File dir : tempList) {
                if (!dir.exists()) { //temp, temp thumbnail 폴더 확인 및 삭제
                    dir.mkdir();
                } else {
                    // Only files directly inside each temp directory are deleted, and that
                    // includes copies left by earlier runs.
                    if (overwrite) {
                        files = dir.listFiles();
                        if (files.length > 0) {
                            for (File f : files) {
                                if (f.exists() ) {
                                    f.delete();
                                }
                            }
                        }
                    }
                }

            }

            int i = 0;

            // This pass skips null entries and already-uploaded sources but does not check whether
            // the file exists. A missing source therefore fails in the copy or thumbnail step
            // below.
            for (PrintSource f : items) {
                if (f == null) continue;
                String src = f.getSrc();
                if (src == null) {
                    continue;
                }
                if (config.getUploadImageList().containsKey(src)) continue;

                int copyResult = 0;
                int resizeResult = 0;
                String fileName = StringUtils.getUrlLastString(src);
                String copyFileName = ImageUtils.generateFileName(fileName);
                String thumbNailName = StringUtils.replaceExt(copyFileName, ThumbnailManager.thumbnailExt(copyFileName));

                Log.d("dev", "fileName : " + fileName + ", copyFileName :" +copyFileName);

                // A null generated name stops the whole loop, not just this item, and result keeps
                // whatever value it had.
                if (copyFileName == null) {

                    break;
                }

                // Both directories are recreated here in case they disappeared between items.
                String destPath = storage.getAbsolute_dir_temp() + "/" + copyFileName;
                String destPathThumb = storage.getAbsolute_dir_temp_thumb() + "/" + thumbNailName;
                File dir = new File(storage.getAbsolute_dir_temp());
                File dirThumb = new File(storage.getAbsolute_dir_temp_thumb());

                if( !dir.exists()){
                    dir.mkdirs();
                }

                if( !dirThumb.exists()){
                    dirThumb.mkdirs();
                }

                // Only the prints editor converts images. A PNG or GIF source, or a path ending in
                // .png, is re-saved as JPEG; other sources and other editors get a plain copy.
                if(EditorTypes.PRINTS_EDITOR.equalsIgnoreCase(config.getEditorNum())){
                    File tempFile = new File(f.getSrc());
                    boolean convertJPG = isConverFile(tempFile);
                    Log.d("dev", "fileName : " + fileName + " / convertJPG : " + convertJPG);
                    if(convertJPG){
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(copyFileName);
                        list.add(fileName);
                        // Both names get a .jpg extension. For example, "IMG_01.png" becomes
                        // "IMG_01.jpg", and a name with no dot simply has ".jpg" appended.
                        for (int index=0; index<list.size(); index++) {
                            String name = list.get(index);
                            int dot = name.lastIndexOf(".");
                            list.set(index, (dot < 0 ? name : name.substring(0, dot)) + ".jpg");
                        }
                        copyFileName = list.get(0);
                        fileName = list.get(1);

                        if(ImageUtils.saveJPG(src, storage.getAbsolute_dir_temp(), copyFileName)){
                            copyResult = 0;
                            // The thumbnail is made from the converted JPEG and takes the JPEG's
                            // name, not the thumbnail extension chosen earlier.
                            destPathThumb = storage.getAbsolute_dir_temp_thumb() + "/" + copyFileName;
                            resizeResult = new ThumbnailManager(context).makeThumbNail( storage.getAbsolute_dir_temp() + "/" + copyFileName, destPathThumb);
                            thumbNailName = copyFileName;
                        }else{
                            // Marked as failed so that the item is removed from the editor below.
                            copyResult = -1;
                            resizeResult = -1;
                            thumbNailName = copyFileName;
                        }
                    }else{
                        copyResult = fileUtil.copy(src, destPath);
                        resizeResult = new ThumbnailManager(context).makeThumbNail(src, destPathThumb);
                    }
                }else{
                    copyResult = fileUtil.copy(src, destPath);
                    resizeResult = new ThumbnailManager(context).makeThumbNail(src, destPathThumb);
                }

                if (copyResult > -1 && resizeResult > -1) { //copy, thumbnail 생성 완료시 리스트에 추가.
                    FileInfo fileNameInfo = new FileInfo();
                    fileNameInfo.setFileName(fileName);
                    fileNameInfo.setCopyFileName(copyFileName);
                    fileNameInfo.setThumbNailName(thumbNailName);
                    fileNameInfo.setPrintQuality(f.getPrintsQuality());
                    // The key is the original src path, which both passes check to skip sources
                    // that were already copied.
                    config.getUploadImageList().put(src, fileNameInfo);
                } else {
                    // The failed item is removed from the editor control, and result becomes -2 so
                    // that onPostExecute reports a partial failure.
                    config.getEditorControl().removeImage(f.getSrc());
                    result = -2;
                }
                // i counts only the items that reached the copy step, whether they succeeded or
                // failed.
                i++;
                publishProgress(i);
            }

        }
        return result;
    }

    /**
     * Returns true when Commons Imaging reads the file as PNG or GIF, or when its path ends in
     * .png. The path test runs only after a successful read, so an unreadable .png file gives
     * false, as does any caught exception.
     */
    public boolean isConverFile(File file) {
        try {

            org.apache.commons.imaging.ImageInfo imageInfo = Imaging.getImageInfo(file);

            if(imageInfo.getFormat() == org.apache.commons.imaging.ImageFormats.PNG
                    || imageInfo.getFormat() == org.apache.commons.imaging.ImageFormats.GIF
                    || file.getAbsolutePath().toLowerCase().endsWith(".png")) {
                return true;
            }

        } catch (org.apache.commons.imaging.ImageReadException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NegativeArraySizeException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Works like isConverFile, except that a GIF does not count.
     */
    public boolean isPngFile(File file) {
        try {

            org.apache.commons.imaging.ImageInfo imageInfo = Imaging.getImageInfo(file);

            if(imageInfo.getFormat() == org.apache.commons.imaging.ImageFormats.PNG) {
                return true;
            }

            if(file.getAbsolutePath().toLowerCase().endsWith(".png")){
                return true;
            }

        } catch (org.apache.commons.imaging.ImageReadException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NegativeArraySizeException e) {
            e.printStackTrace();
        }
        return false;
    }


    public boolean isUseBitmapBuffer() {
        return useBitmapBuffer;
    }

    public void setUseBitmapBuffer(boolean useBitmapBuffer) {
        this.useBitmapBuffer = useBitmapBuffer;
    }
}
