/*
 * Lets the user pick a photo from a grid and place it into the book's currently selected image
 * frame. A tap starts a background task that rejects unusable items (missing SNS thumbnail, over
 * the upload pixel limit, CMYK, date columns), then either shows a low-quality confirmation dialog
 * on the UI thread or adds the image directly through an ImageAdder chosen by editor type. On
 * success the grid is refreshed and the activity finishes with a boolean result. Tasks run one at
 * a time: starting one first joins the previous one, and the shared imageAdded flag is reset by
 * each task's constructor.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import app.book.edit.BookEditor;
import app.book.edit.ImageFrameManager;
import app.print.model.ImageFrame;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.sbook2.activity.ImageLargeViewSelectorActivity;
import com.zentalin.ilark.sbook2.activity.Sbook2SubImageSelector2;
import com.zentalin.ilark.sbook2.activity.adapter.ImageListAdapter;
import com.zentalin.ilark.sbook2.activity.images.DatedImageItem;
import com.zentalin.ilark.sbook2.activity.images.SnsImageItem;

import java.util.ArrayList;

public class ImageAddController2 extends ImageAddController {

    /**
     * Extra key of the boolean result put on the finishing activity's own intent.
     */
    public static String INTENT_KEY_RESULT = "IMAGE_ADD";

    private BookEditor bookControl;

    private float qualityWidth;
    private float qualityHeight;
    /**
     * Shared by tasks and dialog callbacks: reset to false whenever a MultiImageAddThread or
     * ImageAddTask is constructed, set true after a successful add, and passed as the result on
     * finish.
     */
    private boolean imageAdded = false;
    /**
     * The most recently started task, kept so the next tap can join it; null once joined.
     */
    private ImageAddTask addTask;

    private ImageAdder imageAdder; // 증명사진 편집기면 그룹 추가, 아니면 일반 추가.

    /**
     * The third superclass argument is passed as null. The grid's click handling is replaced by
     * itemClickListener2, and any long-click handler is cleared and re-installed only when the
     * large-view mode option is on.
     */
    public ImageAddController2(Context context, GridView grid
            , ImageFrameManager manager, float qualityWidth, float qualityHeight) {
        super(context, grid, null, manager);
        this.qualityWidth = qualityWidth;
        this.qualityHeight = qualityHeight;
        this.imageAdder = createEditorAction();
        bookControl = config.getBookControl();

        gridView.setOnItemClickListener(itemClickListener2);
        gridView.setOnItemLongClickListener(null);
        if(BookEditor.editOptions.imageSelectorLageviewMode) {
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Log.d("dev", "onItemLongClick");
                    final DatedImageItem item = items.get(i);
                    // Only ordinary local images open the large view: date columns, over-limit,
                    // CMYK and SNS items are ignored, yet the event is still consumed by returning
                    // true.
                    if (!item.isDateColumn() && !item.isOverLimitPixel(config) && !item.isCymk() && !item.isSnsImage()) {
                        String fileName = item.getImageSrcPath();
                        goLargeImgViewActivity(fileName, items);
                    }
                    return true;
                }
            });

        }

    }

    /**
     * Chosen once at construction; the group adder routes both add methods to
     * addImageGroupMultiple, so in the ID-photo editor single and multiple adds behave the same.
     */
    private ImageAdder createEditorAction() {
        if (config.isIDPhotoEditor()) {
            return new GroupImageAdder();
        } else {
            return new SingleImageAdder();
        }
    }

    AdapterView.OnItemClickListener itemClickListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            runImagAddWork(position);
        }
    };

    /**
     * Confirmation dialog for a low-quality image; it returns without showing anything if the
     * item, frame or source path is null. Cancelling deselects the item; confirming adds it with
     * the low-quality flag set, via addImage when multiple is false and via addImageMultiple
     * otherwise, then finishes the activity whether or not the add succeeded.
     */
    private void showDetailDialog(final DatedImageItem item, final Thread thread, final ImageFrame imageFrame, final boolean multiple) {
        if (item == null || imageFrame == null) {
            return;
        }

        final String fileName = item.getImageSrcPath();
        final String exifOrientation = (item instanceof SnsImageItem) ? String.valueOf(((SnsImageItem) item).getExifOrientation()) : null;
        if (fileName == null) {
            return;
        }

        confirmDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setIsSelected(false);
                confirmDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!multiple) {
                    // The single path skips the add when the image manager already reports the
                    // file as selected.
                    if (!imageManager.isSelected(fileName) && imageAdder.addImage(fileName, true, imageFrame, exifOrientation)) {
                        item.setIsSelected(true);
                        imageAdded = true;
                    }
                } else {
                    // The multiple path clears the frame's existing multiple images before adding,
                    // so the new picture replaces them.
                    bookControl.removeMultipleImage_selectImageFrame();
                    if (imageAdder.addImageMultiple(fileName, true, imageFrame, exifOrientation)) {
                        item.setIsSelected(true);
                        imageAdded = true;
                    }

                }
                confirmDialog.dismiss();

                if (imageAdded) {
                    notifyDataSetChanged();
                }
                finishActivity(imageAdded);
            }
        });

        confirmDialog.show();
        confirmDialog.setFileSize(getImageSizeText(fileName));
        confirmDialog.setRecommendSize(imageManager.getValidePixel(imageFrame));
        confirmDialog.setImage(fileName);
        confirmDialog.hideCheckbox();

    }

    /**
     * A null item counts as low quality. SNS items are judged by the image manager from their
     * original pixel width and height; other items are judged by the book editor from the file
     * path against the target width and height.
     */
    private boolean isItemLowQuality(DatedImageItem item, float width, float height) {
        boolean lowQuality = true;
        if (item != null) {
            if (item instanceof SnsImageItem) {
                SnsImageItem snsImg = (SnsImageItem) item;

                final int w = snsImg.getOriginalImgW();
                final int h = snsImg.getOriginalImgH();
                Log.d("dev", "checkLowQuality" + " filename : " + " " + item.getImageSrcPath() + "size  w : " + " " + w + " / " + " h : " + h);
                lowQuality = imageManager.isLowQuality(w, h);
            } else {
                lowQuality = isLowQuality(item.getImageSrcPath(), width, height);
            }
        }
        return lowQuality;
    }

    private boolean isLowQuality(String filePath, float width, float height) {
        return bookControl.isLowQuality(filePath, width, height);
    }

    /**
     * Returns RESULT_OK with the activity's launching intent carrying the flag, for both true and
     * false; does nothing when no activity is attached.
     */
    public void finishActivity(boolean retrunValue) {
        if (activity != null) {
            Intent intent = activity.getIntent();
            intent.putExtra(INTENT_KEY_RESULT, retrunValue);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * The chosen path and the whole item list travel through config rather than the intent; the
     * large viewer opens in multi-select mode under request code 5000.
     */
    @Override
    public void goLargeImgViewActivity(String filePath, ArrayList<DatedImageItem> items) {
        this.config.setSelectImgFilePath(filePath);
        this.config.setImgList(items);
        Intent intent = new Intent(activity, ImageLargeViewSelectorActivity.class);
        intent.putExtra("imageMultiSelectMode", true);
        activity.startActivityForResult(intent, 5000);

    }

    /**
     * 사진선택후. 이전 작업이 끝날때까지 기다린 뒤 새 작업을 실행.
     */
    @Override
    public void runImagAddWork(int position) {
        // Joins the previous task on the calling thread, which for grid taps is the UI thread, so
        // a tap waits until the earlier add finishes.
        stopImgAddAndRemove();
        addTask = new ImageAddTask(position);
        addTask.start();
    }

    @Override
    public void stopImgAddAndRemove() {
        // An interrupted join is only logged; the reference is dropped either way.
        if (addTask != null) {
            try {
                addTask.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            addTask = null;
        }
    }

    /**
     * Always uses the multiple-add path and does not wait for the dialog: when confirmation is
     * needed it posts the dialog and ends, leaving the add and the finish to the dialog's confirm
     * button.
     */
    public class ImageAddTask extends MultiImageAddThread {
        public ImageAddTask(int position) {
            super(position);
        }

        @Override
        public void run() {

            // The target frame is read once when the task starts, so a frame selected later does
            // not affect this add.
            ImageFrame imageFrame = bookControl.getmSelectImageFrame();
            final DatedImageItem item = (DatedImageItem) adapter.getItem(position);
            if (item == null) {
                return;
            }

            if (item.isSnsImage()) {
                SnsImageItem snsImage = (SnsImageItem) item;
                boolean exist = snsImage.snsImageInfo.existThumbnailFile();
                if (!exist) {
                    return;
                }
            }

            // check resolution
            if (item.isOverLimitPixel(config) && config.getUploadLimitResoution() > 0) {
                // A limit of 0 or less disables this check, even for items flagged as over the
                // limit; otherwise the item is rejected and a toast shows the limit followed by
                // the message text.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (item.isOverLimitPixel(config)) {
                            String msg = config.getUploadLimitResoution() + activity.getString(R.string.limitPixelOverImageMessage);
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                });
                return;
            }

            if (item.isCymk()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, activity.getString(R.string.cymkMassage), Toast.LENGTH_SHORT).show();
                    }
                });

                return;
            }

            // Taps on date-column items do nothing.
            if (!item.isDateColumn()) {
                if (item.getImageSrcPath() == null) {
                    return;
                }

                final String fileName = item.getImageSrcPath();
                final String exifOrientation = (item instanceof SnsImageItem) ? String.valueOf(((SnsImageItem) item).getExifOrientation()) : null;
                if (fileName == null) {
                    return;
                }
                if (((Sbook2SubImageSelector2) activity).equals(fileName)) {
                    // 이미 선택된 아이템
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(activity, "같은 사진 입니다.", Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                boolean lowquality = isItemLowQuality(item, qualityWidth, qualityHeight);
                // A low-quality image goes to the confirmation dialog unless the user has already
                // confirmed all; otherwise, including the all-confirmed case, it is added directly
                // with its quality flag.
                if (lowquality && !checkedAllConfirm) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            showDetailDialog(item, ImageAddTask.this, imageFrame, true);
                        }
                    });

                } else {
                    bookControl.removeMultipleImage_selectImageFrame();
                    // Only a successful add refreshes the grid and finishes the activity; a failed
                    // add leaves the screen open with nothing changed.
                    if (imageAdder.addImageMultiple(fileName, lowquality, imageFrame, exifOrientation)) {
                        item.setIsSelected(true);
                        imageAdded = true;
                        try {
                            if (imageAdded) {
                                if (gridView != null) {
                                    final ImageListAdapter listAdapter = (ImageListAdapter) gridView.getAdapter();
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            listAdapter.notifyDataSetChanged();
                                            if (activity != null) {
                                                finishActivity(imageAdded);
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }

                }
            }
        }
    }

    /**
     * Base task whose constructor resets imageAdded. Its own run is the single-add path: the list
     * holds just the tapped item, isContain is true when that file is not yet selected, and an
     * already selected file only shows a toast.
     */
    class MultiImageAddThread extends Thread {
        protected int position;
        public MultiImageAddThread(int position) {
            this.position = position;
            imageAdded = false;
        }

        @Override
        public void run() {

            synchronized (this) {

                ImageFrame imageFrame = bookControl.getmSelectImageFrame();
                final Activity activity = (Activity) context;
                final DatedImageItem item = (DatedImageItem) adapter.getItem(position);

                Boolean isContain = true;
                if (item.isSnsImage()) {
                    SnsImageItem snsImage = (SnsImageItem) item;
                    boolean exist = snsImage.snsImageInfo.existThumbnailFile();
                    if (!exist) {
                        return;
                    }
                }
                ArrayList<DatedImageItem> multipleSelectImgList = new ArrayList<DatedImageItem>();
                if (!item.isDateColumn()) {
                    final String fileName = item.getImageSrcPath();
                    if(fileName==null) return;
                    if (!imageManager.isSelected(fileName)) {
                        isContain = true;
                    } else {
                        isContain = false;
                    }
                    multipleSelectImgList.add(item);
                    for (final DatedImageItem imgItem : multipleSelectImgList) {
                        if(imgItem==null) continue;
                        String srcPath = imgItem.getImageSrcPath();
                        final String imagePath = srcPath;
                        final String imageExifOrientation = (imgItem instanceof SnsImageItem) ? String.valueOf(((SnsImageItem) imgItem).getExifOrientation()) : null;
                        if (imagePath == null) {
                            continue;
                        }

                        if (isContain) {
                            boolean lowQuality = isItemLowQuality(item, qualityWidth, qualityHeight);
                            // When confirmation is needed, the dialog is posted to the UI thread
                            // and this thread blocks on its own monitor until notified or
                            // interrupted.
                            if (lowQuality && !checkedAllConfirm) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        showDetailDialog(imgItem, MultiImageAddThread.this, imageFrame, false);
                                    }
                                });
                                try {
                                    this.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Clears the frame's current image before addImage, so the pick
                                // replaces it.
                                bookControl.removeImage_selectImageFrame();
                                if (imageAdder.addImage(imagePath, lowQuality, imageFrame, imageExifOrientation)) {
                                    imgItem.setIsSelected(true);
                                    imageAdded = true;
                                }
                            }
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "이미 선택된 사진 입니다.", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    }

                    try {
                        if (imageAdded) {
                            if (gridView != null) {
                                final ImageListAdapter listAdapter = (ImageListAdapter) gridView.getAdapter();
                                // The result extra is isContain, meaning whether the file was
                                // newly selected, rather than imageAdded; this block runs only
                                // when imageAdded is true.
                                final boolean notifyAdapter = isContain;
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        listAdapter.notifyDataSetChanged();
                                        if (activity != null) {
                                            Intent intent = activity.getIntent();
                                            intent.putExtra(INTENT_KEY_RESULT, notifyAdapter);
                                            activity.setResult(Activity.RESULT_OK, intent);
                                            activity.finish();
                                        }
                                    }
                                });
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Strategy for placing a file into a frame: addImage serves the single path and its dialog,
     * addImageMultiple the multiple path; callers treat the returned boolean as success.
     */
    interface ImageAdder {

        public boolean addImage(String filePath
                , boolean lowQuality
                , ImageFrame imageFrame
                , String exifOrientation);

        public boolean addImageMultiple(String filePath
                , boolean lowQuality
                , ImageFrame imageFrame
                , String exifOrientation);


    }

    /**
     * Forwards each call unchanged to the book editor's matching method.
     */
    class SingleImageAdder implements ImageAdder {

        @Override
        public boolean addImage(String filePath, boolean lowQuality, ImageFrame imageFrame, String exifOrientation) {
            return bookControl.addImage(filePath, lowQuality, imageFrame, exifOrientation);
        }

        @Override
        public boolean addImageMultiple(String filePath, boolean lowQuality, ImageFrame imageFrame, String exifOrientation) {
            return bookControl.addImageMultiple(filePath, lowQuality, imageFrame, exifOrientation);
        }
    }

    /**
     * Used for the ID-photo editor; both methods call addImageGroupMultiple with the same
     * arguments.
     */
    class GroupImageAdder implements ImageAdder {

        @Override
        public boolean addImage(String filePath, boolean lowQuality, ImageFrame imageFrame, String exifOrientation) {
            return bookControl.addImageGroupMultiple(filePath, lowQuality, imageFrame, exifOrientation);
        }

        @Override
        public boolean addImageMultiple(String filePath, boolean lowQuality, ImageFrame imageFrame, String exifOrientation) {
            return bookControl.addImageGroupMultiple(filePath, lowQuality, imageFrame, exifOrientation);
        }
    }

}
