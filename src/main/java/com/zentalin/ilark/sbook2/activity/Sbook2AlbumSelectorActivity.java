/*
 * Shows the device's photo albums in a grid and sends the user to a sub-image selector, either for
 * a chosen album or for a source location code. onCreate either skips straight to the next editing
 * screen when the goNextActivity extra is set, or it inflates the layout and asks the shared image
 * loader for the album list. The loader's completion callback fills the grid and reopens the last
 * album or share source stored in GlobalConfig. A static two-slot activity array lets this screen
 * and its follower be finished together.
 */
package com.zentalin.ilark.sbook2.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.printseditor.PrintsOptionActivity;
import com.zentalin.ilark.bean.AlbumItem;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.adapter.AlbumListAdapter;
import com.zentalin.ilark.sbook2.activity.images.SelectableItem;
import com.zentalin.ilark.sbook2.activity.imageadd.AlbumSourceSelector;

import app.book.edit.BookEditor;
import app.book.edit.TaskListener;
import app.constants.ShareService;
import app.instagram.InstagramManager;
import app.network.facebook.FacebookApi;
import app.util.DisplayUtils;

import java.util.ArrayList;

public class Sbook2AlbumSelectorActivity extends AppCompatActivity implements ImageSelectorView {

    /**
     * Static, so other screens can read it without a reference to this activity; onCreate sets it
     * true only when neither the multi fancy editor nor the print editor is active.
     */
    public static boolean SHOW_MAX_SELECT_MESSAGE = true;

    private Toolbar toolbar;
    private ImageView backgroundImage;

    private GridView albumGrid;
    private AlbumListAdapter albumAdapter;
    private GlobalConfig globalConfig;

    private SelectableItem selectedItem;
    /**
     * Created on first use by openAlbumDetail or goSubImageSelectorActivity and reused afterwards,
     * so extras from an earlier launch, such as the album under INTENT_KEY, stay on it unless
     * overwritten.
     */
    private Intent intent = null;
    private BookEditor bookControl;

    public static final String INTENT_KEY = "selectedAlbum";
    public static final String INTENT_KEY_LOCATION = "location";
    public static final String INTENT_KEY_GO_NEXT_ACTIVITY = "goNextActivity";
    /**
     * Counts onResume calls; zero means the first resume right after onCreate, while the album
     * list is still loading.
     */
    private int resumeCount = 0;

    private TextView tabPhone, tabExternal;
    private ListView externalImageList;
    private boolean isPortrait = true;
    private TextView noAlbumText;
    /**
     * onCreate stores this activity in slot 0; finishImageSelectActivity and finishAllActivities
     * close every slot that is not null.
     */
    public static Activity[] activityStack = new Activity[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isPortrait = DisplayUtils.isDisplayPortraitMode(this);

        activityStack[0] = this;
        globalConfig = (GlobalConfig) getApplicationContext();
        SHOW_MAX_SELECT_MESSAGE = !globalConfig.isMultiFancyEditor() && !globalConfig.isPrintEditor();

        Intent intent = getIntent();
        boolean flag = intent.getBooleanExtra(INTENT_KEY_GO_NEXT_ACTIVITY, false);
        // With the goNextActivity extra the screen shows nothing: it launches the next editor and
        // finishes without setting a layout, so init never runs and the view fields stay null.
        if (flag) {
            nextActivity();
            finish();
        } else {
            setContentView(R.layout.activity_sbook2_image_selector);

            initToolbar();

            init();

            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.load_img));
            progressDialog.setCancelable(false);

            globalConfig.getCrImgLoader().loadAlbumList(new TaskListener() {
                @Override
                public void onTaskStart() {
                    progressDialog.show();
                }

                @Override
                public void onTaskComplete(Object result) {
                    progressDialog.dismiss();
                    @SuppressWarnings("unchecked")
                    ArrayList<AlbumItem> albumList = (ArrayList<AlbumItem>) result;

                    // Maps the list size to a switch key: a non-empty list gives 0 and fills the
                    // grid, and an empty one gives -1 and shows the no-album message.
                    int size = (albumList.size() > 0) ? 0 : -1;

                    switch (size) {
                        case 0:
                            backgroundImage.setVisibility(View.GONE);

                            if (result instanceof ArrayList<?>) {
                                if (result != null && albumList.size() > 0) {


                                    albumAdapter = new AlbumListAdapter(Sbook2AlbumSelectorActivity.this, albumList);

                                    albumGrid.setAdapter(albumAdapter);

                                    AlbumItem album = globalConfig.getLastSelectAlbumObj();

                                    ShareService shareType;

                                    shareType = globalConfig.getLastSelectSnsType();

                                    // When no share source is remembered, the album last tapped in
                                    // the grid is reopened, and the method returns before any
                                    // location code is mapped.
                                    if (shareType == ShareService.NONE) {
                                        if (album != null) {
                                            openAlbumDetail(album);
                                        }
                                        return;
                                    }

                                    // Turns the remembered share type into the location code the
                                    // sub-selector receives: KAKAOSTORY gives 101, FACEBOOK 102,
                                    // INSTARGRAM 103, WEB_ALBUM 200, and any other type 100.
                                    int sel;
                                    sel = 100;
                                    if (shareType == ShareService.KAKAOSTORY) {
                                        sel = 101;
                                    } else if (shareType == ShareService.INSTARGRAM) {
                                        sel = 103;
                                    } else if (shareType == ShareService.FACEBOOK) {
                                        sel = 102;
                                    } else if (shareType == ShareService.WEB_ALBUM) {
                                        sel = 200;
                                    }

                                    goSubImageSelectorActivity(sel);
                                    break;
                                }
                            }

                        case -1:
                            showNoAlbumMsg();
                            break;
                    }
                }

                @Override
                public void onProgressUpdate(int value, int max, Object result) {
                }
            });
        }

    }

    /**
     * Binds the toolbar's back button to onBackPressed, so it closes the whole stacked flow rather
     * than just this screen.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar_sbook2_imageselector);

        toolbar.findViewById(R.id.actionPrev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Closes each activity in the static array with RESULT_OK and skips empty slots; nextActivity
     * calls it after starting the next editor.
     */
    public void finishImageSelectActivity() {
        if (activityStack == null)
            return;
        for (Activity tmpActivity : activityStack) {
            if (tmpActivity != null) {
                tmpActivity.setResult(Activity.RESULT_OK);
                tmpActivity.finish();
            }
        }
    }

    /**
     * In edit mode no new screen is started and the selector flow is only closed; otherwise the
     * print editor goes to PrintsOptionActivity and every other mode goes to Sbook2EditActivity.
     */
    public void nextActivity() {
        Intent intent;
        if (!globalConfig.isEditMode()) {

            Class<?> ActivityClass = Sbook2EditActivity.class;

            if (globalConfig.isPrintEditor()) {
                ActivityClass = PrintsOptionActivity.class;
            }
            intent = new Intent(this, ActivityClass);
            startActivity(intent);
        }

        finishImageSelectActivity();
    }

    /**
     * Opens the sub-selector for one album at location 100. FLAG_ACTIVITY_REORDER_TO_FRONT brings
     * an existing instance of that screen forward instead of stacking a new one. A null album only
     * shows a short toast.
     */
    private void openAlbumDetail(AlbumItem album) {
        if(album != null){
            if (intent == null) {
                intent = new Intent(Sbook2AlbumSelectorActivity.this, Sbook2SubImageSelectorActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            intent.putExtra(INTENT_KEY, album);
            intent.putExtra(INTENT_KEY_LOCATION, 100);
            boolean showBookRenderer = globalConfig.isBookEditor();
            intent.putExtra("showBookRenderer", showBookRenderer);

            startActivity(intent);
        }else{
            Toast.makeText(this, "앨범 정보가 없습니다. ",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads bookControl from globalConfig, so onCreate must set globalConfig before calling this.
     */
    private void init() {
        backgroundImage = (ImageView) findViewById(R.id.backgroundImg);
        noAlbumText = (TextView) findViewById(R.id.noalbumText);

        albumGrid = (GridView) findViewById(R.id.albumGrid);
        albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (albumAdapter != null) {
                    try {
                        // Adapter items are cast to SelectableItem, which is also passed as an
                        // AlbumItem; an item of another type raises ClassCastException, which is
                        // only printed.
                        SelectableItem selected = (SelectableItem) albumAdapter.getItem(position);
                        selected.setIsSelect(true);

                        openAlbumDetail(selected);

                        // Only one album stays marked: the previous pick is cleared unless the
                        // same album was tapped again, and invalidateViews redraws the cells with
                        // the new marks.
                        if (selectedItem != null && selectedItem != selected) {
                            selectedItem.setIsSelect(false);
                        }
                        albumGrid.invalidateViews();
                        selectedItem = selected;

                        // Stored in GlobalConfig so the next onCreate can reopen this album when
                        // no share source is remembered.
                        globalConfig.setLastSelectAlbumObj(selected);
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        tabPhone = (TextView) findViewById(R.id.tabPhone);
        tabExternal = (TextView) findViewById(R.id.tabExternal);
        externalImageList = (ListView) findViewById(R.id.externalImageList);

        bookControl = globalConfig.getBookControl();

        // Hands this activity over as an ImageSelectorView, whose getters expose the grid, the two
        // tabs and the external list; the instance is not kept.
        new AlbumSourceSelector(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skips the first resume, which follows onCreate. Later resumes, such as a return from the
        // sub-selector, refresh each album's selected-image count from the book editor.
        if (resumeCount != 0 && bookControl != null && albumAdapter != null) {
            albumAdapter.updateSelectCount(bookControl.getSelectedImageManager());
            albumAdapter.notifyDataSetInvalidated();
        }
        resumeCount++;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the Facebook helper first, whatever its request code.
        FacebookApi.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // After an Instagram login returns OK, the accessToken extra is saved and the
            // Instagram source opens at location 103.
            if(requestCode == InstagramManager.INTENT_REQUEST_CODE) {
                String authToken = data.getStringExtra("accessToken");
                InstagramManager instagramManager = InstagramManager.getInstance(getApplicationContext());
                instagramManager.saveAccessToken(authToken);
                goSubImageSelectorActivity(103);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishAllActivities();
    }

    private void finishAllActivities() {
        if(activityStack != null && activityStack.length > 0){

            // Walks from the last slot to the first, so the later screen is finished before this
            // one.
            for(int i = activityStack.length - 1; i > -1 ; i--){
                Activity activity = activityStack[i];
                if(activity != null){
                    activity.finish();
                }
            }
        }
    }

    public void showNoAlbumMsg() {
        noAlbumText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        unInit();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        isPortrait = DisplayUtils.isDisplayPortraitMode(this);
        // Hides the status bar in landscape and shows it in portrait, checked again on every
        // rotation.
        DisplayUtils.hideStatusBar(isPortrait == false ? true : false, this);
    }

    public void unInit() {
        toolbar = null;
        backgroundImage = null;
        albumGrid = null;
        albumAdapter = null;
        globalConfig = null;
        selectedItem = null;
        intent = null;
        bookControl = null;
        noAlbumText = null;
    }

    @Override
    public GridView getAlbumListGridView() {
        return albumGrid;
    }

    @Override
    public TextView getTabPhone() {
        return tabPhone;
    }

    @Override
    public TextView getTabExternal() {
        return tabExternal;
    }

    @Override
    public ListView getExternalImageList() {
        return externalImageList;
    }

    /**
     * Opens the sub-selector for a source location code instead of a single album, with the same
     * flag and book-renderer extra as openAlbumDetail.
     */
    @Override
    public void goSubImageSelectorActivity(int location) {
        if (intent == null) {
            intent = new Intent(Sbook2AlbumSelectorActivity.this, Sbook2SubImageSelectorActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(INTENT_KEY_LOCATION, location);
        boolean showBookRenderer = globalConfig.isBookEditor();
        intent.putExtra("showBookRenderer", showBookRenderer);

        startActivity(intent);
    }
}
