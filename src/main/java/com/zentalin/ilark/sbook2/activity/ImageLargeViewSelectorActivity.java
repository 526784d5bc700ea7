/*
 * Shows the image list from GlobalConfig in a large-image pager and a thumbnail RecyclerView,
 * which LargeImageViewControl reaches through the LargeImageHost getters. onCreate sets the layout
 * and toolbar and posts init, so the controller is created only after the first layout with the
 * list, the selected path and the multi-select flag. Confirm returns the controller's current
 * image path in the "selectImgPath" extra with RESULT_OK.
 */
package com.zentalin.ilark.sbook2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.bean.ImageItem;
import com.zentalin.ilark.sbook2.activity.imageadd.LargeImageViewControl;
import com.zentalin.ilark.sbook2.activity.imageadd.LargeImageHost;
import com.zentalin.ilark.sbook2.activity.images.DatedImageItem;
import com.zentalin.ilark.sbook2.activity.images.SnsImageItem;

import java.util.ArrayList;

public class ImageLargeViewSelectorActivity extends AppCompatActivity implements LargeImageHost {

    private ViewPager largeViewPager;
    private RecyclerView thumbListView;

    private LargeImageViewControl selectorPresenter;

    private String selectImagePath;
    private ArrayList<DatedImageItem> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_image_selector);

        Log.d("dev", "***largeImageSelectorActivity onCreate() ");

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        largeViewPager = (ViewPager) findViewById(R.id.imgViewPager);
        thumbListView = (RecyclerView) findViewById(R.id.thumbListContainer);

        initToolbar();

        // init runs after the first layout; until then selectorPresenter is null and confirm does
        // nothing.
        thumbListView.post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    @Override
    public ViewPager getLargeViewPaper() {
        return largeViewPager;
    }

    @Override
    public RecyclerView getThumbListView() {
        return thumbListView;
    }

    private void init() {
        GlobalConfig app = (GlobalConfig) getApplicationContext();
        this.imageList = app.getImgList();
        this.selectImagePath = app.getSelectImgFilePath();

        // The multi-select flag comes from the launching intent and is false when the extra is
        // absent.
        boolean imageMultiSelectMode = getIntent().getBooleanExtra("imageMultiSelectMode", false);

        selectorPresenter = new LargeImageViewControl(this, selectImagePath, imageList, imageMultiSelectMode);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_largeimageselector);
        View confirmButton = toolbar.findViewById(R.id.confirm);
        View prevButton = toolbar.findViewById(R.id.actionPrev);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    @Override
    public void confirm() {
        if (selectorPresenter != null) {
            ImageItem item = selectorPresenter.getCurrentItem();
            if (item != null) {
                // An SNS image is not returned until its thumbnail file exists; the cast follows
                // from isSnsImage being true.
                if (item.isSnsImage() && !((SnsImageItem) item).snsImageInfo.existThumbnailFile()) {
                    return;
                }
                String imagePath = selectorPresenter.getCurrentImagePath();
                Intent retInt = getIntent();
                retInt.putExtra("selectImgPath", imagePath);
                setResult(Activity.RESULT_OK, retInt);
                finish();
            }
        }
    }
}
