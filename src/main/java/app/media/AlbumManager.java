/*
 * Keeps the device's album list and one ImageLoader per album so that image lists are loaded once
 * and reused. loadAlbumList fills the album list in the background through
 * MediaStoreHelper.getAlbumList, only on its first run. loadImageList finds or creates the loader
 * for an album's id, passes it the current date-header setting and hands it the load. setReload
 * marks every cached loader stale so its next load queries the media store again.
 */
package app.media;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zentalin.ilark.bean.AlbumItem;
import com.zentalin.ilark.bean.GlobalConfig;

import app.book.edit.TaskListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * MediaStoreHelper로 content에서 설정에 맞는 정보를 긁어오는 클래스
 */

public class AlbumManager {

    private GlobalConfig config;
    private Context context;
    /**
     * Replaced as a whole by loadAlbumList and setAlbumList, so a list taken earlier from
     * getAlbumList can stop being the one this manager holds.
     */
    private ArrayList<AlbumItem> albumList = new ArrayList<AlbumItem>();
    /**
     * Keyed by AlbumItem id, so reopening the same album reuses its loader and whatever that
     * loader has already cached.
     */
    private HashMap<String, ImageLoader> imageLists = new HashMap<String, ImageLoader>();
    private AlbumItem lastSearch = null;
    private boolean createDateColumn = true;
    /**
     * Set after the first background load; later loadAlbumList calls skip the query and just
     * report the current list, and setReload does not reset it.
     */
    private boolean loaded = false;

    public AlbumManager(Context context, GlobalConfig config) {
        this.config = config;
        this.context = context;
    }

    public ArrayList<AlbumItem> getAlbumList() {
        return albumList;
    }

    public HashMap<String, ImageLoader> getImgList() {
        return imageLists;
    }

    public AlbumItem getLastSearch() {
        return lastSearch;
    }

    public void loadAlbumList(final TaskListener taskListener) {
        new AsyncTask<Integer, Integer, Integer>() {

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                taskListener.onTaskComplete(albumList);
            }

            @Override
            protected void onPreExecute() {
                taskListener.onTaskStart();
            }

            @Override
            protected Integer doInBackground(Integer... params) {
                if(!loaded) {
                    // Empties the old list object before the new one replaces it, so a caller
                    // still holding the old reference sees it become empty.
                    albumList.clear();
                    albumList = MediaStoreHelper.getAlbumList(context);
                    Log.d("dev", "**** album load complete");
                    loaded = true;
                }
                return null;
            }
        }.execute();
    }

    public void loadImageList(Context context, AlbumItem lastSearch, TaskListener taskListener) {
        this.lastSearch = lastSearch;
        ImageLoader loader = imageLists.get(lastSearch.getId());
        if (loader == null) {
            loader = new ImageLoader(config);
            imageLists.put(lastSearch.getId(), loader);
        }
        // Pushed on every call, because a changed value makes the loader drop its cached dated
        // list before this load.
        loader.setCreateDateColumn(createDateColumn);
        loader.loadImageList(context, lastSearch, taskListener);
    }

    public void setAlbumList(ArrayList<AlbumItem> albumList) {
        this.albumList = albumList;
    }

    public void setCreateDateColumn(boolean createDateColumn) {
        this.createDateColumn = createDateColumn;
    }

    public void setLastSearch(AlbumItem lastSearch) {
        this.lastSearch = lastSearch;
    }

    /**
     * Only clears each loader's dated-image cache; the album list and each loader's raw file cache
     * stay as they are.
     */
    public void setReload() {
        Iterator iterator = imageLists.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            ImageLoader loader = imageLists.get(key);
            loader.setReload();
        }
    }
}
