/*
 * Declares an image selector screen's contract: opening a sub-selector by tab id, plus access to
 * its tab labels, album grid and external list.
 */
package com.zentalin.ilark.sbook2.activity;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

public interface ImageSelectorView {
    void goSubImageSelectorActivity(int tabId);



    TextView getTabPhone();
    TextView getTabExternal();
    GridView getAlbumListGridView();
    ListView getExternalImageList();

}
