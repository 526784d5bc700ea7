/*
 * Lets the user pick images for a book or print order from one source location (a device album, an
 * SNS account or a web album) and hand them on to the next editing screen. onCreate binds the
 * views and reads the "showBookRenderer" extra, which chooses between a page-by-page book preview
 * pager and a horizontal image locker strip. onResume posts work to the grid so that init runs
 * once after layout, and then reloads the image list on each resume when the requested location
 * calls for it. Selection state lives in the ImageSelectorHost taken from the GlobalConfig
 * application object and is shared with ImageAddController and BookPagerController. The confirm
 * button runs nextActivity, then goNextActivity, which finishes every activity registered in
 * Sbook2AlbumSelectorActivity.activityStack.
 */
package com.zentalin.ilark.sbook2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.printseditor.PrintsOptionActivity;
import com.zentalin.ilark.bean.AlbumItem;
import com.zentalin.ilark.bean.ApiResult;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.imageadd.BookPagerController;
import com.zentalin.ilark.sbook2.activity.imageadd.ImageAddController;
import com.zentalin.ilark.sbook2.view.BookEditorRenderView;
import com.zentalin.ilark.views.DeactivatedViewPager;

import app.book.edit.BookEditHelper;
import app.book.edit.BookEditor;
import app.book.edit.ImageFrameManager;
import app.book.edit.ImageRemovalListener;
import app.book.edit.TaskListener;
import app.ui.dialog.DefaultDialog;
import app.constants.ShareService;
import app.dialogs.DialogHelper;
import app.network.SnsImageManager;
import app.network.facebook.FacebookApi;
import app.util.ProgressDialogs;
import app.imagepicker.api.ImageSelectorHost;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the ImageLockerCallback and ImageRemovalListener target, so the host and adapters push
 * selection counts, removals and locker refreshes back into this screen's toolbar and grid.
 */
public class Sbook2SubImageSelectorActivity extends AppCompatActivity implements ImageLockerCallback, ImageRemovalListener {
    private GridView gridView;
    private GlobalConfig globalConfig;
    private AlbumItem selectedAlbum;
    private DeactivatedViewPager bookRendererPager;
    private TextView frontPageLabel, lastPageLabel, totalPageLabel;
    private ImageSelectorHost bookControl;
    private ImageFrameManager imgAddRemoveControl;
    private BookPagerController pageRenderer;
    private ImageAddController imageSelectorAdapter;
    /**
     * Created once and reused, so FLAG_ACTIVITY_REORDER_TO_FRONT brings the existing album
     * selector forward instead of stacking a new copy.
     */
    private Intent albumIntent = null;
    private int maxSelectCount = 0;
    /**
     * Set only after the first posted init, so later resumes skip init and only reload images.
     */
    private boolean initialized = false;
    /**
     * Holds the most recently requested source; album loads reset it to NONE, which also skips the
     * SNS loading branch.
     */
    private ShareService snsType = ShareService.NONE;
    private ImageButton prevButton, nextButton;
    private ViewGroup pageLabelContainer;
    private Toolbar toolbar;
    private TextView currentSelectCountView;
    private TextView maxSelectCountView;
    private ImageButton confirmButton;
    private BookEditHelper pageIndicator;
    /**
     * Read from the intent in onCreate before init runs, because both onCreate and init branch on
     * it to build either the pager or the image locker.
     */
    private boolean showBookRenderer = true;
    private ViewGroup rendererContainer;
    private ViewGroup imageLocker;
    private ImageLockerHelper imageLockerPresenter;
    private DefaultDialog confirmDialog;
    /**
     * Starts at 0, which matches no branch, so the first resume always loads images.
     */
    private int locationCode;

    /**
     * Looks up the path in the grid adapter and runs the add work at that position; a null path or
     * a position of -1 (path not in the list) leaves the selection unchanged.
     */
    private void addImage(@Nullable String filePath) {
        if (filePath == null) return;
        int pos = imageSelectorAdapter.getItemPosition(filePath);
        if (pos > -1) {
            imageSelectorAdapter.runImagAddWork(pos);
        }
    }

    private boolean isMaxSelected() {
        return bookControl.isMaxSelect();
    }

    /**
     * 선택한 위치(앨범 또는 SNS)의 이미지 목록을 불러온다
     */
    private void loadImagesFromLocation() {
        // Stays INTERNAL_STORAGE when the location code matches none of the branches below.
        BookEditor.ImageSourceLocation imageSourceLocation = BookEditor.ImageSourceLocation.INTERNAL_STORAGE;
        final Intent intent = getIntent();
        // Read from the current intent, which onNewIntent replaces, so a reordered-to-front
        // instance picks up the newly chosen location.
        int aLocationCode = (int) intent.getSerializableExtra("location");

        // Reloads only when the location changed, except for code 100, which reloads every time.
        // For example, two resumes with 102 load once, while two resumes with 100 load twice.
        if (locationCode != aLocationCode || aLocationCode == 100) {
            locationCode = aLocationCode;

            if (locationCode == 100) {
                selectedAlbum = (AlbumItem) intent.getSerializableExtra("selectedAlbum");
                selectedAlbum.getSeachParam();

                // Horizontal style so the loader's progress and max can be shown; it is not
                // cancelable, so the grid cannot be used until the list arrives.
                final ProgressDialog progressDialog = ProgressDialogs.buildProgressHorizontalDialog(this, null, "사진을 불러 오는 중..");
                progressDialog.setCancelable(false);

                globalConfig.getCrImgLoader().loadImageList(getApplicationContext(), selectedAlbum, new TaskListener() {
                    @Override
                    public void onTaskStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onProgressUpdate(int progress, int max, Object state) {
                        progressDialog.setMax(max);
                        progressDialog.setProgress(progress);
                    }

                    @Override
                    public void onTaskComplete(Object data) {
                        progressDialog.dismiss();
                        // The loader's result is treated as an ArrayList and replaces the grid
                        // contents.
                        imageSelectorAdapter.setAdapter((ArrayList) data);
                    }
                });
                imageSourceLocation = BookEditor.ImageSourceLocation.INTERNAL_STORAGE;
                // Resetting to NONE keeps the SNS startImageLoad branch below from running for
                // album sources.
                snsType = ShareService.NONE; //기본값으로 초기화한다.
            } else if (locationCode == 101) {
                imageSourceLocation = BookEditor.ImageSourceLocation.KAKAOSTORY;
                //가장 최근 요청한 snsType을 들고있는다.
                snsType = ShareService.KAKAOSTORY;
            } else if (locationCode == 102) {
                imageSourceLocation = BookEditor.ImageSourceLocation.FACEBOOK;
                //가장 최근 요청한 snsType을 들고있는다.
                snsType = ShareService.FACEBOOK;
            } else if (locationCode == 103) {
                imageSourceLocation = BookEditor.ImageSourceLocation.INSTARGRAM;
                //가장 최근 요청한 snsType을 들고있는다.
                snsType = ShareService.INSTARGRAM;
            } else if (locationCode == 200) {
                imageSourceLocation = BookEditor.ImageSourceLocation.WEBALBUM;
                //가장 최근 요청한 snsType을 들고있는다.
                snsType = ShareService.WEB_ALBUM;
            }

            // The shared SNS manager is re-initialised for every location change, NONE included,
            // and stored back on the host afterwards.
            final SnsImageManager snsImageManager = bookControl.getSnsImageManager();
            snsImageManager.init(this, snsType);
            snsImageManager.setSnsType(snsType);
            snsImageManager.setFacebookLoginResultCallback(new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                }
            });
            // Captured in a final local so the asynchronous Graph callback checks the type
            // requested now, not whatever a later resume writes into the snsType field.
            final ShareService requestedSnsType = snsType;
            final ProgressDialog progressDialog = ProgressDialogs.buildProgressDialog(this, null, "사진을 불러오는 중.. ");
            // The user-info request is sent on every location change, but its callback starts the
            // image load only for Facebook, so Facebook images load only after the Graph response
            // returns.
            FacebookApi.getUserInfo(new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    if (requestedSnsType == ShareService.FACEBOOK) {
                        snsImageManager.startImageLoad(new TaskListener() {
                            @Override
                            public void onTaskStart() {
                                progressDialog.show();
                            }

                            @Override
                            public void onProgressUpdate(int progress, int max, Object state) {
                            }

                            @Override
                            public void onTaskComplete(Object data) {
                                progressDialog.dismiss();
                                ApiResult apiResult = (ApiResult) data;
                                viewImageList(apiResult.getData());
                                // The returned data is displayed first; a negative result code
                                // then adds a message dialog on top of the list.
                                if (apiResult.getResultCode() < 0) {
                                    DialogHelper.resultDialog(Sbook2SubImageSelectorActivity.this, apiResult.getMsg(), null).show();
                                }
                            }
                        });
                    }
                }
            });
            // Non-Facebook SNS sources and the web album start loading right away; NONE is skipped
            // because the album loader above already filled the grid.
            if (snsType != ShareService.FACEBOOK && snsType != ShareService.NONE) {
                snsImageManager.startImageLoad(new TaskListener() {
                    @Override
                    public void onTaskStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onProgressUpdate(int progress, int max, Object state) {
                    }

                    @Override
                    public void onTaskComplete(Object data) {
                        progressDialog.dismiss();
                        ApiResult apiResult = (ApiResult) data;
                        viewImageList(apiResult.getData());
                        if (apiResult.getResultCode() < 0) {
                            DialogHelper.resultDialog(Sbook2SubImageSelectorActivity.this, apiResult.getMsg(), null).show();
                        }
                    }
                });
            }
            // Written back so other screens using the same host see the manager configured for
            // this source.
            bookControl.setSnsImageManager(snsImageManager);

            bookControl.setImageSelectorSrcLocation(imageSourceLocation);
            // Remembers the source application-wide so later screens can reuse the last SNS
            // choice.
            globalConfig.setLastSelectSnsType(snsType);
        }
    }

    private void readShowBookRendererFlag() {
        showBookRenderer = getIntent().getBooleanExtra("showBookRenderer", true);
    }

    /**
     * Back presses route here, so leaving this screen brings the album selector to the front
     * rather than finishing this activity.
     */
    private void openAlbumSelector() {
        if (albumIntent == null) {
            albumIntent = new Intent(Sbook2SubImageSelectorActivity.this, Sbook2AlbumSelectorActivity.class);
        }
        albumIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(albumIntent);
    }

    /**
     * Must run after onCreate has bound the views and read showBookRenderer. When the renderer is
     * shown, bookControl is cast to BookEditor, so the host must be a BookEditor in that mode.
     */
    private void init() {
        globalConfig = (GlobalConfig) getApplicationContext();
        // The print editor and the book editor each keep their own host on GlobalConfig, and
        // isPrintEditor picks which one this screen drives.
        bookControl =
                ((GlobalConfig) getApplicationContext()).isPrintEditor() ?
                        globalConfig.getPrintEditorControl() :
                        globalConfig.getBookControl();

        // Updates the toolbar counter, which exists because initToolbar ran in onCreate.
        setCurrentSelectCount(bookControl.getImageSelectCount());


        imgAddRemoveControl = bookControl.getImgAddRemoveControl();
        maxSelectCount = bookControl.maxImageSelectCount();
        if (showBookRenderer) {
            pageRenderer =
                    new BookPagerController(this, bookRendererPager, (BookEditor) bookControl,
                            prevButton,
                            nextButton,
                            frontPageLabel,
                            totalPageLabel,
                            lastPageLabel,
                            pageIndicator);
            int pageCount = ((BookEditor) bookControl).getPageCount();
            pageRenderer.setTotalPageLabel(pageCount);
            pageRenderer.setShowTargetImageFrame(true);
            // The pager's width and height are non-zero only once layout has happened, which is
            // why init is posted to the grid from onResume.
            pageRenderer.setAdapter(BookEditorRenderView.WorkMode.IMAGE_SELECTOR, Sbook2EditActivity.PreviewMode.DOUBLE, bookRendererPager.getWidth(), bookRendererPager.getHeight());
        } else {
            // imageLockerPresenter exists only in locker mode, where onCreate creates it before
            // this posted init runs.
            imageLockerPresenter.setAdapter();
        }
        // The grid controller receives the pager even in locker mode, where the pager is hidden.
        imageSelectorAdapter = new ImageAddController(this,
                gridView,
                bookRendererPager,
                imgAddRemoveControl
        );
        // Built once here and shown by the confirm button when the selection is not full: the
        // right button continues to nextActivity, and the left button only closes the dialog.
        confirmDialog = new DefaultDialog(this);
        confirmDialog.setContent("사진이 전부 채워지지 않았습니다. 편집 화면으로 이동하시겠습니까?");
        confirmDialog.setLeftButtonClickListener("아니오", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setRightButtonClickListener("예", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                nextActivity();
            }
        });
        // Records the host's maximum and shows it next to the current count in the toolbar.
        setMaxSelectCount(maxSelectCount);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_sbook2_imageselector);
        View back = toolbar.findViewById(R.id.actionPrev);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        currentSelectCountView = (TextView) toolbar.findViewById(R.id.currentSelectCnt);
        maxSelectCountView = (TextView) toolbar.findViewById(R.id.maxSelectCnt);
        confirmButton = (ImageButton) toolbar.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, a toast is shown and the screen stays; the null check
                // covers clicks after unInit has cleared bookControl.
                if (bookControl != null && bookControl.getImageSelectCount() < 1) {
                    Toast.makeText(Sbook2SubImageSelectorActivity.this, "사진을 선택해 주세요.", Toast.LENGTH_LONG).show();
                    return;
                }
                // The confirmation dialog appears only when the shared flag is on and the host
                // reports the selection as not full; otherwise the screen moves straight on.
                if (Sbook2AlbumSelectorActivity.SHOW_MAX_SELECT_MESSAGE && !isMaxSelected()) {
                    confirmDialog.show();
                } else {
                    nextActivity();
                }
            }
        });
    }

    /**
     * Lets the grid controller finish its pending work behind a blocking progress dialog. A null
     * or non-ApiResult result, or a non-negative result code, continues to the next screen. A
     * negative code shows an error dialog whose button continues for every code except -7. After
     * unInit the adapter is null and nothing happens.
     */
    private void nextActivity() {
        if (imageSelectorAdapter != null) {
            final ProgressDialog progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.sbook2_imgadd_msg));
            imageSelectorAdapter.beforeNextButtonEvent(new TaskListener() {
                @Override
                public void onTaskStart() {
                }

                @Override
                public void onProgressUpdate(int progress, int max, Object state) {
                }

                @Override
                public void onTaskComplete(Object data) {
                    // Guarded so that a dialog already gone is not dismissed twice.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if(data != null && data instanceof ApiResult) {
                        final ApiResult apiResult = (ApiResult) data;
                        if(apiResult.getResultCode() < 0) {
                            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // For -7 the dialog just closes and the user stays on this
                                    // screen.
                                    if (apiResult.getResultCode() != -7) {
                                        goNextActivity();
                                    }
                                }
                            };
                            AlertDialog.Builder resultDialog = DialogHelper.resultDialog(Sbook2SubImageSelectorActivity.this, apiResult.getMsg(), onClick);
                            resultDialog.setTitle("오류");
                            resultDialog.show();
                        } else {
                            goNextActivity();
                        }
                    } else {
                        goNextActivity();
                    }
                }
            });
        }
    }

    /**
     * Finishes every non-null activity in the shared stack with RESULT_OK, this one included,
     * because onCreate stores it at index 1.
     */
    public void finishImageSelectActivity() {
        if (Sbook2AlbumSelectorActivity.activityStack != null) {
            for (Activity activity : Sbook2AlbumSelectorActivity.activityStack) {
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        }
    }

    /**
     * In edit mode no new screen is started; the selector stack is simply finished, returning to
     * the screen beneath it. Otherwise the next screen is the prints option screen or the book
     * editor, depending on isPrintEditor.
     */
    public void goNextActivity() {
        if (!globalConfig.isEditMode()) {
            Class nextActivity = (globalConfig.isPrintEditor()) ?
                    PrintsOptionActivity.class : Sbook2EditActivity.class;
            startActivity(new Intent(Sbook2SubImageSelectorActivity.this, nextActivity));
        }
        finishImageSelectActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded so the Facebook SDK can complete its login flow.
        FacebookApi.onActivityResult(requestCode, resultCode, data);
        // Request code 5000 with RESULT_OK carries the chosen path in the "selectImgPath" extra,
        // which is added to the selection if it is in the grid.
        if (requestCode == 5000 && resultCode == RESULT_OK) {
            addImage(data.getStringExtra("selectImgPath"));
        }
    }

    @Override
    public void onBackPressed() {
        openAlbumSelector();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbook2_sub_image_selector);
        // Registered at slot 1 of the shared stack so that finishImageSelectActivity can close it
        // together with the album selector.
        Sbook2AlbumSelectorActivity.activityStack[1] = Sbook2SubImageSelectorActivity.this;
        bookRendererPager = (DeactivatedViewPager) findViewById(R.id.bookRendererPager);
        gridView = (GridView) findViewById(R.id.gridview);
        prevButton = (ImageButton) findViewById(R.id.prevBtn);
        nextButton = (ImageButton) findViewById(R.id.nextBtn);
        frontPageLabel = (TextView) findViewById(R.id.frontPageLabel);
        totalPageLabel = (TextView) findViewById(R.id.totalPageLabel);
        lastPageLabel = (TextView) findViewById(R.id.learPageLabel);
        rendererContainer = (ViewGroup) findViewById(R.id.rendererContainer);
        ViewGroup imageLockerContainer = (ViewGroup) findViewById(R.id.imageLockerContainer);
        bookRendererPager = (DeactivatedViewPager) findViewById(R.id.bookRendererPager);
        imageLocker = (ViewGroup) findViewById(R.id.imageLocker);
        pageLabelContainer = (ViewGroup) findViewById(R.id.pagelabels);
        readShowBookRendererFlag();
        // In locker mode the pager is hidden, the locker shown, the container shrunk to the locker
        // height and the page labels hidden. The presenter is created here so that init can call
        // its setAdapter later.
        if (!showBookRenderer) {
            unshowBookRenderer();
            showImageLocker();
            // Set before the first layout pass, so the new height applies when the container is
            // first measured.
            setRendererHeight(getResources().getDimensionPixelSize(R.dimen.imageselector_imagelocker_height));
            pageLabelContainer.setVisibility(View.GONE);
            imageLockerPresenter =
                    new ImageLockerHelper(this, (RecyclerView) imageLocker);
        }
        // Must come before init, which writes into the toolbar count views.
        initToolbar();
    }

    @Override
    protected void onDestroy() {
        // Bitmaps and references are released before the platform tears the activity down.
        unInit();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes the next onResume read the new "location" and
        // "selectedAlbum" extras.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        // Posting to the grid defers the work until the views are attached and laid out. init runs
        // only on the first pass, while loadImagesFromLocation runs on every resume and decides
        // for itself whether to reload.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    init();
                }
                loadImagesFromLocation();

                initialized = true;
            }
        });
        super.onResume();
    }

    @Override
    public void refreshImageLocker() {
        if (imageLockerPresenter != null) {
            imageLockerPresenter.reloadDataset();
            imageLockerPresenter.viewLastItemIndex();
        }
    }

    /**
     * 삭제된 이미지를 이미지 선택 목록에도 반영한다.
     */
    @Override
    public void removeImage(String imgLoc) {
        // Keeps the grid in step when an image is removed elsewhere; a null path or a cleared
        // adapter is ignored.
        if (imageSelectorAdapter != null && imgLoc != null) {
            imageSelectorAdapter.removeImage(imgLoc);
        }
    }

    @Override
    public void setCurrentSelectCount(int currentSelectCount) {
        currentSelectCountView.setText(String.valueOf(currentSelectCount));
    }

    @Override
    public void setMaxSelectCount(int maxCount) {
        // Updates both the stored maximum and its toolbar label.
        maxSelectCount = maxCount;
        maxSelectCountView.setText(String.valueOf(maxCount));
    }

    /**
     * Writes the height straight into the container's existing layout params, and does nothing if
     * the container was not found.
     */
    public void setRendererHeight(int length) {
        if (rendererContainer != null) {
            rendererContainer.getLayoutParams().height = length;
        }
    }

    public void showImageLocker() {
        if (bookRendererPager != null) {
            imageLocker.setVisibility(View.VISIBLE);
        }
    }

    public void showNoImageMsg() {
    }

    /**
     * Frees the pager's bitmaps first, while pageRenderer is still set, then drops view and
     * controller references. Later guarded calls such as nextActivity and removeImage then become
     * no-ops.
     */
    public void unInit() {
        if (pageRenderer != null) {
            pageRenderer.removeAllBitmap();
        }
        gridView = null;
        globalConfig = null;
        selectedAlbum = null;
        bookRendererPager = null;
        frontPageLabel = null;
        lastPageLabel = null;
        totalPageLabel = null;
        bookControl = null;
        imgAddRemoveControl = null;
        pageRenderer = null;
        imageSelectorAdapter = null;
        albumIntent = null;
        prevButton = null;
        nextButton = null;
        toolbar = null;
        currentSelectCountView = null;
        maxSelectCountView = null;
        confirmButton = null;
        pageIndicator = null;
        confirmDialog = null;
    }

    /**
     * Hides only the pager, leaving its container visible so the image locker can use the space.
     */
    public void unshowBookRenderer() {
        if (bookRendererPager != null) {
            bookRendererPager.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the whole renderer area, pager and locker together.
     */
    public void unshowRenderer() {
        if (rendererContainer != null) {
            rendererContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The result is treated as an ArrayList and ignored when the grid controller has been cleared,
     * for example when an asynchronous load finishes after onDestroy.
     */
    public void viewImageList(Object data) {
        ArrayList adapterItems = (ArrayList) data;
        if (imageSelectorAdapter != null)
            imageSelectorAdapter.setAdapter(adapterItems);
    }
}
