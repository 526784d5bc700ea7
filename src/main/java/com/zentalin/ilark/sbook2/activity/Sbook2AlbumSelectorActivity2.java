/*
 * Lists the device's photo albums in a grid and opens a sub-image selector for a chosen album or a
 * share source. Each launch passes on the image frame width and height this screen was started
 * with. onCreate inflates the layout, binds the views and starts the album load; the completion
 * callback fills the grid and reopens the last album or share source remembered in GlobalConfig.
 * Every sub-selector launch uses startActivityForResult, and onActivityResult either passes an
 * image-add result back to this screen's caller or leaves the screen. onDestroy clears the view,
 * adapter and Intent fields.
 */
package com.zentalin.ilark.sbook2.activity;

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

public class Sbook2AlbumSelectorActivity2 extends AppCompatActivity implements ImageSelectorView {

    private Toolbar toolbar;
    private ImageView backgroundImage;

    private GridView albumGrid;
    private AlbumListAdapter albumAdapter;
    private GlobalConfig globalConfig;

    private SelectableItem selectedItem;
    private Intent intent = null;
    private BookEditor bookControl;

    public static final String INTENT_KEY = "selectedAlbum";
    public static final String INTENT_KEY_LOCATION = "location";
    private int resumeCount = 0;

    /**
     * Request code for every sub-selector launch. onActivityResult tests it before the Instagram
     * code, so a result carrying this value always takes the sub-selector branch.
     */
    public static int INTENT_REQUEST_CODE = 100;

    private TextView tabPhone, tabExternal;
    private ListView externalImageList;
    private boolean isPortrait = true;
    private TextView noAlbumText;
    /**
     * Frame size read from the caller's extras in init, 0 when absent, and copied onto each
     * sub-selector launch.
     */
    private float imgFrameW = 0;
    private float imgFrameH = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isPortrait = DisplayUtils.isDisplayPortraitMode(this);

        globalConfig = (GlobalConfig) getApplicationContext();

        setContentView(R.layout.activity_sbook2_image_selector);

        initToolbar();

        init();

        // Hides the status bar when the screen starts in landscape; onConfigurationChanged repeats
        // this on each rotation.
        DisplayUtils.hideStatusBar(isPortrait == false ?true :false ,this);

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

                // Maps the list size to a switch key: any non-empty list gives 0 and fills the
                // grid, and an empty one gives -1 and shows the no-album message.
                int size = (albumList.size() > 0) ? 0 : -1;

                switch (size) {
                    case 0:
                        backgroundImage.setVisibility(View.GONE);

                        if (result instanceof ArrayList<?>) {
                            if (result != null && albumList.size() > 0) {


                                albumAdapter = new AlbumListAdapter(Sbook2AlbumSelectorActivity2.this, albumList);

                                albumGrid.setAdapter(albumAdapter);

                                AlbumItem album = globalConfig.getLastSelectAlbumObj();

                                ShareService shareType;

                                shareType = globalConfig.getLastSelectSnsType();

                                // With no remembered share source, the album last tapped in the
                                // grid is reopened, and the method returns before any location
                                // code is mapped.
                                if (shareType == ShareService.NONE) {
                                    if (album != null) {
                                        openAlbumDetail(album);
                                    }
                                    return;
                                }

                                // Turns the remembered share type into a location code: KAKAOSTORY
                                // gives 101, FACEBOOK 102, INSTARGRAM 103, WEB_ALBUM 200, and any
                                // other type 100.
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

    /**
     * Binds the toolbar's back button to onBackPressed, which here just closes this screen.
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
     * Starts the sub-selector for one album at location 100 and waits for its result. The Intent
     * is created once and reused, so later launches keep extras set here unless they overwrite
     * them. A null album only shows a short toast.
     */
    private void openAlbumDetail(AlbumItem album) {
        if(album != null){
            if (intent == null) {
                intent = new Intent(Sbook2AlbumSelectorActivity2.this, Sbook2SubImageSelector2.class);
            }
            intent.putExtra(INTENT_KEY, album);
            intent.putExtra("IMG_FRAME_W", imgFrameW);
            intent.putExtra("IMG_FRAME_H", imgFrameH);

            intent.putExtra(INTENT_KEY_LOCATION, 100);

            startActivityForResult(intent, INTENT_REQUEST_CODE);
        }else{
            Toast.makeText(this, "앨범 정보가 없습니다. ",Toast.LENGTH_SHORT).show();
        }
    }

    private void init() {
        backgroundImage = (ImageView) findViewById(R.id.backgroundImg);
        noAlbumText = (TextView) findViewById(R.id.noalbumText);

        // --------------------------------------------------
        // 이미지 프레임 크기를 받아옴.
        // --------------------------------------------------
        Intent callerIntent = getIntent();
        // Both default to 0 when the caller sent no frame size; the values are forwarded
        // unchanged.
        imgFrameW = callerIntent.getFloatExtra("IMG_FRAME_W", 0);
        imgFrameH = callerIntent.getFloatExtra("IMG_FRAME_H", 0);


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
                        // same album was tapped again, and invalidateViews redraws the cells.
                        if (selectedItem != null && selectedItem != selected) {
                            selectedItem.setIsSelect(false);
                        }
                        albumGrid.invalidateViews();
                        selectedItem = selected;

                        // Stored in GlobalConfig so a later onCreate can reopen this album when no
                        // share source is remembered.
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

    /**
     * Reloads each album's selected-image count from the book editor's selection manager. It does
     * nothing before the album list has loaded or when GlobalConfig gave no book editor.
     */
    public void refreshSelectCount() {
        if (bookControl != null && albumAdapter != null) {
            albumAdapter.updateSelectCount(bookControl.getSelectedImageManager());
            albumAdapter.notifyDataSetInvalidated();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume follows onCreate while the list is still loading, so only later resumes
        // refresh the counts.
        if (resumeCount != 0) {
            refreshSelectCount();
        }
        resumeCount++;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the Facebook helper first, whatever its request code.
        FacebookApi.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK){
            if(INTENT_REQUEST_CODE == requestCode) {
                if(data != null){
                    boolean isPlus = data.getBooleanExtra("IMAGE_ADD", false);
                    boolean isExit = data.getBooleanExtra(Sbook2SubImageSelector2.INTENT_KEY_IMAGE_SELECT_EXIT, false);
                    // An image-add result is passed up: this screen returns RESULT_OK with its own
                    // starting Intent plus IMAGE_ADD set to true, then finishes. An exit result
                    // closes it through onBackPressed instead. With neither flag, nothing happens.
                    if(isPlus){
                        Intent intent = getIntent();
                        intent.putExtra("IMAGE_ADD", isPlus);
                        setResult(RESULT_OK, intent);
                        finish();
                    }else if(isExit){
                        onBackPressed();
                    }
                }

            }else if(requestCode == InstagramManager.INTENT_REQUEST_CODE) {
                // After an Instagram login returns OK, the accessToken extra is saved and the
                // Instagram source opens at location 103.
                String authToken = data.getStringExtra("accessToken");
                InstagramManager instagramManager = InstagramManager.getInstance(getApplicationContext());
                instagramManager.saveAccessToken(authToken);
                goSubImageSelectorActivity(103);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
        DisplayUtils.hideStatusBar(isPortrait == false ? true : false, this);
    }

    private void unInit() {
        toolbar = null;
        albumGrid = null;
        albumAdapter = null;
        globalConfig = null;
        selectedItem = null;
        intent = null;
        bookControl = null;
        noAlbumText = null;
        backgroundImage = null;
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
     * Opens the sub-selector for a source location code with the stored frame size and waits for
     * its result under INTENT_REQUEST_CODE.
     */
    @Override
    public void goSubImageSelectorActivity(int location) {
        if (intent == null) {
            intent = new Intent(Sbook2AlbumSelectorActivity2.this, Sbook2SubImageSelector2.class);
        }
        intent.putExtra(INTENT_KEY_LOCATION, location);
        intent.putExtra("IMG_FRAME_W", imgFrameW);
        intent.putExtra("IMG_FRAME_H", imgFrameH);

        startActivityForResult(intent, INTENT_REQUEST_CODE);
    }
}
