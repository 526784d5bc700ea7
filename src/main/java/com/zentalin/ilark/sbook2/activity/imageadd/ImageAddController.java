/*
 * Connects an image grid to the ImageFrameManager, which holds the selected images. Tapping an
 * image toggles it. Tapping a date header adds or removes every usable image of that date. Each
 * tap goes to an EditorAction chosen once from the GlobalConfig editor mode. The book, multi-fancy
 * and ID-photo actions start ImageAddWorker threads that run one after another. The print action
 * runs an AsyncTask on a single-thread executor. A worker that meets a low-quality image pauses in
 * wait() while the confirm dialog is open, and the dialog's buttons wake it with an interrupt.
 * setAdapter must run before any tap, because the workers read both the adapter and items.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.ImageLargeViewSelectorActivity;
import com.zentalin.ilark.sbook2.activity.ImageLockerCallback;
import com.zentalin.ilark.sbook2.activity.adapter.ImageListAdapter;
import com.zentalin.ilark.sbook2.activity.images.DatedImageItem;
import com.zentalin.ilark.sbook2.activity.images.SnsImageItem;
import app.ui.dialog.QualityLowDialog;
import app.book.edit.BookEditor.EditOptions;
import app.book.edit.FancyEditor;
import app.book.edit.ImageFrameManager;
import app.book.edit.TaskListener;
import app.book.edit.TemplateEditor;
import app.config2.ImageCopyTask;
import app.util.ImageLoaderHelper;
import app.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 * 선택 이미지의 선택 및 추가 처리
 * </pre>
 *
 */
public class ImageAddController {
    /**
     * Set from the confirm dialog's checkbox after an add is confirmed. Once it is true, later
     * low-quality images in any worker skip the dialog and are added with the low-quality flag
     * set.
     */
    protected boolean checkedAllConfirm = false;
    protected Context context;
    protected ImageListAdapter adapter;
    protected GlobalConfig config;
    protected Activity activity;
    /**
     * Every entry shown in the grid, date headers included, so grid positions and getItemPosition
     * results count headers too.
     */
    protected ArrayList<DatedImageItem> items;
    /**
     * Filled by setAdapter with the non-header items, keyed by source path. A later item with the
     * same path replaces an earlier one, and entries from an earlier call are kept.
     */
    protected HashMap<String, DatedImageItem> itemsByPath = new HashMap<String, DatedImageItem>();
    protected ViewPager viewPager;
    /**
     * A single dialog instance for every low-quality prompt. Each showAddConfirmDialog call
     * replaces its two click listeners.
     */
    protected QualityLowDialog confirmDialog;
    protected GridView gridView;
    protected ImageFrameManager imageManager;
    /**
     * The worker started most recently. The next worker keeps it as its predecessor and waits for
     * it to finish.
     */
    protected ImageAddWorker imageAddWorker;
    /**
     * When false, the workers skip the progress dialog entirely.
     */
    private boolean showAddDialog = true;

    /**
     * The context must be an Activity whose application object is a GlobalConfig. Add and remove
     * calls also cast it to ImageLockerCallback, so a different context fails with
     * ClassCastException.
     */
    public ImageAddController(Context context, GridView gridView, ViewPager page, ImageFrameManager imageManager) {
        this.context = context;
        this.gridView = gridView;
        this.imageManager = imageManager;
        this.viewPager = page;
        confirmDialog = new QualityLowDialog(context);
        // Not cancelable, so a worker waiting on the dialog can only be released by one of its two
        // buttons, and both interrupt that worker.
        confirmDialog.setCancelable(false);

        // Built only for its constructor's side effect; the instance is not kept.
        new ImageLoaderHelper(context);
        // The listener is a field initializer, so it already exists here. editorAction, however,
        // is still null until the last line of this constructor, and until then a tap does
        // nothing.
        gridView.setOnItemClickListener(itemClickListener);

        // Long-press preview is wired only when the current edit options enable the large-view
        // mode.
        if (EditOptions.current.imageSelectorLageviewMode) {
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                    Log.d("dev", "onItemLongClick");

                    DatedImageItem item = items.get(position);

                    // The preview opens only for an unselected, non-header item that is within the
                    // pixel limit and for which isCymk is false.
                    boolean isLongClickAbalable = !item.isSelected() && !item.isDateColumn() && !item.isOverLimitPixel(config) && !item.isCymk();

                    // 롱클릭시 확대 보기창 강제 호출
                    if (isLongClickAbalable) {
                        String imgPath = item.getImageSrcPath();
                        goLargeImgViewActivity(imgPath, items);
                    }
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire and toggle the item.
                    return true;
                }
            });
        }

        // Both casts must come before createEditorAction, which reads config.
        activity = (Activity) context;
        config = (GlobalConfig) context.getApplicationContext();

        this.editorAction = createEditorAction();
    }

    /**
     * Checks the modes in a fixed order, so the first true mode wins. With no mode true it returns
     * null, and then taps are ignored and beforeNextButtonEvent completes at once with null.
     */
    private EditorAction createEditorAction() {
        if (config.isBookEditor()) {
            return new BookEditorAction();
        } else if (config.isMultiFancyEditor()) {
            return new MultiFancyEditorAction();
        } else if (config.isIDPhotoEditor()) {
            return new IdPhotoEditorAction();
        } else if (config.isPrintEditor()) {
            return new PrintEditorAction();
        }
        return null;
    }

    /**
     * Runs on the UI thread while the given worker is blocked in wait() on itself. Every exit path
     * ends with thread.interrupt(), which is the only thing that resumes that worker. A null item
     * or a null path interrupts the worker at once without showing the dialog.
     */
    private void showAddConfirmDialog(final DatedImageItem item, final Thread thread) {
        if (item == null) {
            thread.interrupt();
            return;
        }
        final String imageSrcPath = item.getImageSrcPath();
        // An EXIF orientation is passed as text only for SNS items; for local files it stays null.
        String exifOrientation = (item instanceof SnsImageItem) ? "" + ((SnsImageItem) item).getExifOrientation() : null;
        if (imageSrcPath == null) {
            thread.interrupt();
            return;
        }
        // The first listener declines the image and leaves it unselected. The second adds it, but
        // only if another path has not already selected it in the meantime.
        confirmDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thread.interrupt();
                item.setIsSelected(false);
                confirmDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!imageManager.isSelected(imageSrcPath)) {
                    // Passes true as the low-quality flag, because this dialog only appears for
                    // images that failed the quality check.
                    boolean addSuccess = imageManager.addImage(imageSrcPath, true, viewPager, (ImageLockerCallback) context, exifOrientation);
                    if (addSuccess) {
                        item.setIsSelected(true);
                    }
                    // Read only after a confirmed add, so checking the box and then declining has
                    // no lasting effect.
                    checkedAllConfirm = confirmDialog.IsCheckedAllConfirm();
                }
                thread.interrupt();
                confirmDialog.dismiss();
                notifyDataSetChanged();
            }
        });
        // The size text, recommended pixel count and preview are filled in after the dialog is
        // shown.
        confirmDialog.show();
        confirmDialog.setFileSize(getImageSizeText(imageSrcPath));
        confirmDialog.setRecommendSize(imageManager.getValidePixel());
        confirmDialog.setImage(imageSrcPath);
    }

    /**
     * 설명 : 선택된 아이템이 추천이미지해상도 이하 인지 여부
     */
    private boolean isLowQualityItem(DatedImageItem item) {

        if (item == null)
            return true;

        boolean ret = false;

        if (item instanceof SnsImageItem) {
            SnsImageItem snsItem = (SnsImageItem) item;
            int w = snsItem.getOriginalImgW();
            int h = snsItem.getOriginalImgH();
            Log.d("dev", "checkLowQuality filename :  " + item.getImageSrcPath() + "size" + "  w :  " + w + " /  h : " + h);
            ret = imageManager.isLowQuality(w, h);
        } else {
            ret = isLowQualityPath(item.getImageSrcPath());
        }

        return ret;
    }

    private boolean isLowQualityPath(String path) {
        if (path == null)
            return true;
        boolean ret = false;
        ret = imageManager.isLowQuality(path);
        return ret;
    }

    /**
     * Builds "width X height" from the decoded image, for example "3024 X 4032". A null path gives
     * an empty string.
     */
    protected String getImageSizeText(String path) {
        if (path == null)
            return "";
        File mImg = new File(path);
        return ImageUtils.getBitmapOfWidth(path) + " X " + ImageUtils.getBitmapOfHeight(path);
    }

    /**
     * The actual preparation depends on the editor action. With no action the listener is
     * completed at once with a null result.
     */
    public void beforeNextButtonEvent(TaskListener listener) {
        if (editorAction != null)
            editorAction.beforeNextButtonEvent(listener);
        else
            listener.onTaskComplete(null);
    }

    /**
     * Returns the non-header items whose date equals the given date, in grid order. SNS images
     * whose thumbnail file is missing are left out. A null list or a null date gives an empty
     * list.
     */
    public ArrayList<DatedImageItem> getItemList(String date) {
        ArrayList<DatedImageItem> itemList = new ArrayList<DatedImageItem>();
        if (items == null || date == null)
            return itemList;
        for (DatedImageItem item : items) {
            if (item == null)
                continue;
            if (item.isDateColumn())
                continue;
            if (item.getDate().equals(date)) {

                if (item.isSnsImage()) {
                    boolean isExistThumbnail = ((SnsImageItem) item).snsImageInfo.existThumbnailFile();
                    if (!isExistThumbnail)
                        continue;
                }
                itemList.add(item);
            }
        }
        return itemList;
    }

    /**
     * Compares paths ignoring case and returns the first matching grid index, headers counted, or
     * -1 when nothing matches or the path is null.
     */
    public int getItemPosition(String path) {
        if (path == null)
            return -1;
        for (int i = 0; i < items.size(); i++) {
            DatedImageItem item = items.get(i);
            if (item == null)
                continue;
            if (path.equalsIgnoreCase(item.getImageSrcPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The chosen path and the list travel through GlobalConfig rather than intent extras. The
     * result returns to the activity under request code 5000.
     */
    public void goLargeImgViewActivity(String strSelectImgPath, ArrayList<DatedImageItem> imgList) {
        Log.d("dev", "***goLargeImgViewActivity()");
        config.setSelectImgFilePath(strSelectImgPath);
        config.setImgList(imgList);
        Intent it = new Intent(activity, ImageLargeViewSelectorActivity.class);
        it.putExtra("imageMultiSelectMode", false);
        activity.startActivityForResult(it, 5000);
    }

    /**
     * Safe to call from worker threads, because the adapter refresh is posted to the UI thread.
     */
    public void invalidateGridView() {
        try {
            if (gridView == null)
                return;

            final ImageListAdapter listAdapter = (ImageListAdapter) gridView.getAdapter();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listAdapter.notifyDataSetChanged();
                }
            });
        } catch (NullPointerException e) {
            // gridview가 없는 상태에서 ui업데이트를 하려고 할경우를 방어목적.
        }
    }

    /**
     * Returns false for a null or empty list. Null entries are skipped, so a non-empty list that
     * holds only nulls counts as all selected.
     */
    public boolean isAllSelected(ArrayList<DatedImageItem> items) {
        if (items == null || items.size() <= 0)
            return false;
        for (DatedImageItem item : items) {
            if (item == null)
                continue;
            if (!item.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called from the confirm dialog's listener. It posts the refresh to the UI thread just as
     * invalidateGridView does, but with no null check on gridView.
     */
    public void notifyDataSetChanged() {
        final ImageListAdapter listAdapter = (ImageListAdapter) gridView.getAdapter();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Copies each non-header item's selected flag from the manager. setAdapter calls this before
     * building the adapter, so the grid first draws the current selection.
     */
    public void refreshSelecteCheck() {
        if (items == null)
            return;
        for (DatedImageItem item : items) {
            if (item.isDateColumn()) {
                continue;
            }
            String path = item.getImageSrcPath();
            item.setIsSelected(imageManager.isSelected(path));
        }
    }

    /**
     * Does nothing when the path is null or the adapter holds no item with that path. Otherwise it
     * removes the image from the manager, clears the item's flag and refreshes the grid.
     */
    public void removeImage(String path) {
        if (path == null)
            return;
        DatedImageItem item = adapter.getItem(path);
        if (item == null)
            return;
        imageManager.removeImage(path, viewPager, (ImageLockerCallback) context);
        item.setIsSelected(false);
        invalidateGridView();
    }

    /**
     * Each new worker waits for the previous one before it starts, so only one worker changes the
     * selection at a time.
     */
    public void runImagAddWork(int position) {
        // start() returns at once; the new worker calls join() on the previous one inside run()
        // before touching the selection.
        ImageAddWorker previous = this.imageAddWorker;
        this.imageAddWorker = new ImageAddWorker(position);
        this.imageAddWorker.previous = previous;
        this.imageAddWorker.start();
    }

    /**
     * Must be called before any tap or long press. It replaces the adapter with a new one built
     * over the given list.
     */
    public void setAdapter(ArrayList<DatedImageItem> items) {
        this.items = items;
        refreshSelecteCheck();
        adapter = new ImageListAdapter(context, items);
        gridView.setAdapter(adapter);
        for (DatedImageItem item : items) {
            if (item == null || item.isDateColumn())
                continue;
            String path = item.getImageSrcPath();
            itemsByPath.put(path, item);
        }
    }

    public void setShowImgAddDialog(boolean show) {
        this.showAddDialog = show;
    }

    public void showLimitPixcelErrorMsg() {

        // The message is the configured limit followed by the resource text; a limit of 4000, for
        // example, gives "4000" followed by that text.
        String beforeText = config.getUploadLimitResoution() + "";
        String afterText = activity.getString(R.string.limitPixelOverImageMessage);
        String message = beforeText + afterText;
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

    }

    public void showLimitSelectMsg() {
        Toast.makeText(context, "사진이 모두 선택되었습니다. ", Toast.LENGTH_SHORT).show();
    }

    /**
     * Blocks the caller until the newest worker ends. Since each worker first waits for its
     * predecessor, the whole chain has ended by then. Clearing the field means the next worker
     * starts with no predecessor.
     */
    public void stopImgAddAndRemove() {
        if (imageAddWorker == null)
            return;
        try {
            imageAddWorker.join();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        imageAddWorker = null;
    }

    /**
     * 목적 : 선택 , 해제에 따른 셀렉뷰 표시
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(final AdapterView<?> parent, View v, int position, long id) {
            Log.d("dev", "onItemClick");
            if (editorAction != null)
                editorAction.onItemClick(parent, v, position, id);
        }
    };
    private EditorAction editorAction;

    /**
     * One tap's worth of add or remove work on its own thread. It collects the target items,
     * decides add or remove once for the whole batch, then applies that decision to each item.
     */
    class ImageAddWorker extends Thread {
        private int position;
        ProgressDialog progressDialog;
        ImageAddWorker previous;

        public ImageAddWorker(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            // An interrupt during this join is only logged, and the worker then goes ahead without
            // waiting any longer.
            if (previous != null) {
                try {
                    previous.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Dropping the reference lets the finished predecessor and its own chain be
                // collected.
                previous = null;
            }
            // Holding this worker's own monitor is what lets the wait() below be called. wait()
            // releases it while blocked.
            synchronized (this) {
                final Activity owner = (Activity) context;
                if (showAddDialog)
                    owner.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted from this thread, so each later dismiss posted from it runs
                            // after this show in the UI queue.
                            progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.sbook2_imgadd_msg));
                        }
                    });

                final DatedImageItem selectedItem = (DatedImageItem) adapter.getItem(position);
                ArrayList<DatedImageItem> items = new ArrayList<DatedImageItem>();
                boolean isAdd = true;
                if (!selectedItem.isDateColumn()) {
                    String imgPath = selectedItem.getImageSrcPath();
                    if (showAddDialog && imgPath == null) {
                        owner.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                        return;
                    }
                    // For a single image the tap toggles it: it is added when not selected and
                    // removed when selected.
                    isAdd = !imageManager.isSelected(imgPath);
                    // The pixel limit applies only when the configured limit is positive. Here
                    // items stays empty, so nothing changes apart from the message.
                    if (selectedItem.isOverLimitPixel(config) && config.getUploadLimitResoution() > 0) {
                        owner.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (selectedItem.isOverLimitPixel(config))
                                    showLimitPixcelErrorMsg();
                            }
                        });

                    } else if (selectedItem.isCymk()) {
                        owner.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(owner, owner.getString(R.string.cymkMassage), Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        boolean addImg = true;
                        // An SNS image is added only once its thumbnail file exists.
                        if (selectedItem.isSnsImage()) {
                            boolean isExistThumnail = ((SnsImageItem) selectedItem).snsImageInfo.existThumbnailFile();
                            if (!isExistThumnail)
                                addImg = false;
                        }

                        if (addImg)
                            items.add(selectedItem);
                    }
                } else {
                    // A header tap acts on every image of its date. With three images of which two
                    // are selected, isAdd is true and only the unselected one is queued. With all
                    // three selected, isAdd is false and all three are queued for removal.
                    String date = selectedItem.getDate();
                    ArrayList<DatedImageItem> dateItems = getItemList(date);
                    if (dateItems.size() > 0) {
                        isAdd = !isAllSelected(dateItems);
                        for (DatedImageItem item : dateItems) {
                            if (item == null)
                                continue;
                            String imgPath = item.getImageSrcPath();
                            if (imgPath == null)
                                continue;
                            if (!isAdd) {
                                if (!imageManager.isSelected(imgPath)) {
                                    // 삭제일경우.
                                    continue;
                                }
                            } else {
                                if (imageManager.isSelected(imgPath)) {
                                    continue;
                                }
                            }
                            // Over-limit images and images for which isCymk is true are skipped
                            // silently here, with no message as in the single-image case.
                            if (item.isOverLimitPixel(config) && config.getUploadLimitResoution() > 0) {
                                continue;
                            }

                            if (item.isCymk()) {
                                continue;
                            }

                            items.add(item);
                        }
                    }
                }
                for (final DatedImageItem item : items) {
                    if (item == null)
                        continue;
                    final String path = item.getImageSrcPath();
                    if (path == null)
                        continue;
                    if (!isAdd) {
                        imageManager.removeImage(path, viewPager, (ImageLockerCallback) context);
                        item.setIsSelected(false);
                    } else {
                        // Reaching the maximum stops the batch, and the remaining items keep their
                        // current state.
                        if (imageManager.isMaxSelect()) {
                            owner.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLimitSelectMsg();
                                }
                            });
                            break;
                        }
                        boolean lowQuality = isLowQualityItem(item);
                        // A low-quality image is handed to the confirm dialog instead of being
                        // added here. The progress dialog is hidden, the worker blocks until a
                        // dialog button interrupts it, and then the progress dialog is shown
                        // again.
                        if (lowQuality && !checkedAllConfirm) {
                            if (showAddDialog) {
                                owner.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }
                                });
                            }
                            owner.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showAddConfirmDialog(item, ImageAddWorker.this);
                                }
                            });
                            try {
                                // The interrupt comes from showAddConfirmDialog, which also
                                // performs the add itself on the UI thread.
                                wait();
                            } catch (InterruptedException e) {
                                // thread에 interrupt 걸린 경우.
                                e.printStackTrace();
                            }
                            if (showAddDialog) {
                                owner.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.sbook2_imgadd_msg));
                                    }
                                });
                            }
                        } else {
                            // Reached for images that passed the quality check, or for any image
                            // once checkedAllConfirm is set, which is when lowQuality is passed as
                            // true.
                            String exifOrientation = (item instanceof SnsImageItem) ? "" + ((SnsImageItem) item).getExifOrientation() : null;
                            boolean addSuccess = imageManager.addImage(path, lowQuality, viewPager, (ImageLockerCallback) context, exifOrientation);
                            if (addSuccess) {
                                item.setIsSelected(true);
                            }
                        }
                    }
                }
                // The NullPointerException is swallowed because progressDialog may never have been
                // assigned.
                if (showAddDialog)
                    owner.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                progressDialog.dismiss();
                            } catch (NullPointerException e) {
                            }
                        }
                    });
                invalidateGridView();

            }
        }

        ImageAddController getOwner() {
            return ImageAddController.this;
        }
    }

    /**
     * The per-editor behaviour for a grid tap and for the step before moving on to the next
     * screen.
     */
    interface EditorAction {
        void onItemClick(AdapterView<?> parent, View v, int position, long id);

        void beforeNextButtonEvent(TaskListener listener);
    }

    /**
     * Book editor: taps run a worker, and the next-step preparation completes at once with null.
     */
    class BookEditorAction implements EditorAction {

        @Override
        public void onItemClick(final AdapterView<?> parent,
                                View v, int position, long id) {
            Log.d("dev", "onItemClick");
            runImagAddWork(position);

        }

        @Override
        public void beforeNextButtonEvent(TaskListener listener) {
            listener.onTaskComplete(null);
        }
    }

    /**
     * Print editor: taps run on clickExecutor with no low-quality prompt, so every image is added
     * with the low-quality flag false.
     */
    class PrintEditorAction implements EditorAction {

        /**
         * One dialog shared by every pending click task. runningTasks counts tasks that have
         * started but not finished, and it only changes in onPreExecute and onPostExecute, which
         * both run on the UI thread.
         */
        ProgressDialog progressDialog = new ProgressDialog(context);
        int runningTasks = 0;
        // Click tasks run one at a time on their own queue, not behind the app's other tasks on
        // the default serial executor.
        Executor clickExecutor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

        /**
         * Follows the same selection rules as ImageAddWorker, with two differences: a header whose
         * date has no usable images sets isAdd to true with nothing queued, and no confirm dialog
         * is ever shown.
         */
        @Override
        public void onItemClick(final AdapterView<?> parent, View v, final int position, long id) {
            // clickExecutor runs click tasks one at a time, so selection changes do not overlap.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    runningTasks++;
                    progressDialog.setMessage(getOwner().context.getResources().getString(R.string.sbook2_imgadd_msg));
                    progressDialog.show();
                };

                @Override
                protected Void doInBackground(Void... params) {

                    ImageAddController owner = ImageAddController.this;
                    final Activity activity = (Activity) owner.context;
                    DatedImageItem selectedItem = (DatedImageItem) adapter.getItem(position);
                    ArrayList<DatedImageItem> items = new ArrayList<DatedImageItem>();
                    boolean isAdd;
                    if (!selectedItem.isDateColumn()) {
                        String imgPath = selectedItem.getImageSrcPath();
                        // There is no null-path check here. The removal loop below skips null
                        // paths.
                        isAdd = !imageManager.isSelected(imgPath);

                        if (selectedItem.isOverLimitPixel(config) && config.getUploadLimitResoution() > 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (selectedItem.isOverLimitPixel(config))
                                        showLimitPixcelErrorMsg();
                                }
                            });

                        } else if (selectedItem.isCymk()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, activity.getString(R.string.cymkMassage), Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else {
                            boolean addImg = true;
                            if (selectedItem.isSnsImage()) {
                                boolean isExistThumnail = ((SnsImageItem) selectedItem).snsImageInfo.existThumbnailFile();
                                if (!isExistThumnail)
                                    addImg = false;
                            }
                            if (addImg)
                                items.add(selectedItem);
                        }

                    } else {
                        String date = selectedItem.getDate();
                        ArrayList<DatedImageItem> dateItems = getItemList(date);
                        if (dateItems.size() > 0) {
                            isAdd = !isAllSelected(dateItems);

                            for (DatedImageItem item : dateItems) {
                                if (item == null)
                                    continue;
                                String imgPath = item.getImageSrcPath();
                                if (imgPath == null)
                                    continue;
                                boolean isSelected = imageManager.isSelected(imgPath);

                                // An image is queued only if its selected state differs from the
                                // target state, it is within the limit or no positive limit is
                                // set, and isCymk is false.
                                if (isAdd) {
                                    if (!isSelected
                                            && (!item.isOverLimitPixel(config) || config.getUploadLimitResoution() <= 0)
                                            && !item.isCymk())
                                        items.add(item);
                                } else {
                                    if (isSelected
                                            && (!item.isOverLimitPixel(config) || config.getUploadLimitResoution() <= 0)
                                            && !item.isCymk())
                                        items.add(item);
                                }
                            }
                        } else {
                            isAdd = true;
                        }
                    }

                    for (DatedImageItem item : items) {
                        if (item == null)
                            continue;
                        String path = item.getImageSrcPath();
                        if (path == null)
                            continue;
                        if (!isAdd) {
                            imageManager.removeImage(path, viewPager, (ImageLockerCallback) context);
                            item.setIsSelected(false);
                        } else {
                            if (imageManager.isMaxSelect()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showLimitSelectMsg();
                                    }
                                });
                                break;
                            }
                            String exifOrientation = (item instanceof SnsImageItem) ? "" + ((SnsImageItem) item).getExifOrientation() : null;
                            boolean addSuccess = imageManager.addImage(path, false, viewPager, (ImageLockerCallback) context, exifOrientation);
                            if (addSuccess) {
                                item.setIsSelected(true);
                            }
                        }
                    }
                    // Posts the grid refresh from the background thread. The dialog is closed
                    // later by onPostExecute.
                    invalidateGridView();

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Runs on the UI thread after the background work and closes the dialog opened
                    // in onPreExecute once no other click task is pending.
                    if (--runningTasks == 0)
                        progressDialog.dismiss();

                }

            }.executeOnExecutor(clickExecutor);
        }

        ImageAddController getOwner() {
            return ImageAddController.this;
        }

        @Override
        public void beforeNextButtonEvent(TaskListener listener) {
            // Copies the images selected in the print editor control with an ImageCopyTask. Start
            // and progress callbacks are ignored, and the copy result is handed to the caller's
            // listener when the task completes.
            ImageCopyTask task = new ImageCopyTask(
                    config.getPrintEditorControl()
                            .getSelectedImageManager().toImgObjList(), config,
                    false, false, context, new TaskListener() {

                @Override
                public void onTaskStart() {

                }

                @Override
                public void onProgressUpdate(int process, int total, Object data) {

                }

                @Override
                public void onTaskComplete(Object result) {
                    listener.onTaskComplete(result);

                }
            });
            task.setUseBitmapBuffer(false);
            task.execute();

        }
    }

    /**
     * ID-photo editor: taps run a worker. Before moving on, the template editor's
     * fillSelectedImage runs in the background, and the listener is completed with null on the UI
     * thread.
     */
    class IdPhotoEditorAction implements EditorAction {

        @Override
        public void onItemClick(final AdapterView<?> parent,
                                View v, int position, long id) {
            Log.d("dev", "fancy onItemClick");
            runImagAddWork(position);
        }

        @Override
        public void beforeNextButtonEvent(final TaskListener listener) {
            // The book control held in GlobalConfig must be a TemplateEditor in this mode, or the
            // cast fails.
            final TemplateEditor editor = (TemplateEditor) config
                    .getBookControl();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    editor.fillSelectedImage();
                    return null;
                }

                protected void onPostExecute(Void result) {
                    listener.onTaskComplete(null);
                }
            }.execute();
        }

    }

    /**
     * Multi-fancy editor: taps run a worker. Before moving on, the page structure is built for the
     * number of selected images, and then the images are filled in.
     */
    class MultiFancyEditorAction implements EditorAction {

        @Override
        public void onItemClick(final AdapterView<?> parent, View v, int position, long id) {
            Log.d("dev", "fancy onItemClick");
            runImagAddWork(position);

        }

        @Override
        public void beforeNextButtonEvent(final TaskListener listener) {
            final FancyEditor editor = (FancyEditor) config.getBookControl();
            // The build runs on the calling thread and completes before the background fill
            // starts.
            editor.buildFancyPageEditStructure(imageManager
                    .getSelectedImageManager().getCount());
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    editor.fillSelectedImage();
                    return null;
                }

                protected void onPostExecute(Void result) {
                    listener.onTaskComplete(null);
                }
            }.execute();
        }
    }
}
