/*
 * Keeps one BitmapCache per page, in page order, and decodes only a window of pages around the one
 * being shown. readBitmap and asyncReadBitmap compute that window from an index, a direction and
 * readOffset, then release the bitmaps of every page outside it and load those inside.
 * asyncLoadBitmap loads given pages without releasing any. The items list is the state all methods
 * share; most access to it synchronizes on the list, and the last window computed is kept in
 * readStartIdx and readEndIdx. Async variants report through BufferListener.
 */
package app.gallery.select.buffer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.constants.AppSettings;
import app.gallery.select.model.PageData;
import app.util.ImageUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 각 프레젠테이션의 비트맵 캐쉬 관리 
 */
public class BitmapBuffer {
    /**
     * One cache per page; positions match page indexes, so inserts and removals shift later pages.
     */
    private ArrayList<BitmapCache> items = new ArrayList<>();
    /**
     * Number of pages in a read window, counting the requested page; 0 or less reads only that
     * page.
     */
    private int readOffset = 7;
    /**
     * First page of the last computed window; -1 until a read has run.
     */
    private int readStartIdx = -1;
    private int readEndIdx = 0;
    private int readTempBufferSize = 3; //읽는 방향의 반대쪽으로 추가로 읽을 버퍼 수
    /**
     * Sampling handed to each BitmapCache created afterwards; changing it does not affect existing
     * caches.
     */
    public int imgSampling = 0;

    AppSettings settings;


    public BitmapBuffer(Context context) {
        super();
        settings = AppSettings.getInstance(context);
        imgSampling = ImageUtils.SAMPLING_PIXEL;
    }

    //들어온 페이지에 대해서 레이아웃 인스턴스 관리
    public void add(int index, PageData pageData) {
        BitmapCache item = new BitmapCache(pageData, imgSampling, settings);
        synchronized (items) {
            items.add(index, item);
        }
    }

    /**
     * Appends without taking the list lock, unlike the indexed add.
     */
    public void add(PageData pageData) {
        BitmapCache item = new BitmapCache(pageData, imgSampling, settings);
        items.add(item);
    }

    /**
     * Loads count pages from startIdx, upward or, when backward, downward but not past page 0, and
     * releases no other pages; startIdx 5, count 3, backward loads 5, 4, 3. The listener's
     * doInBackground runs on the worker thread before loading.
     */
    public void asyncLoadBitmap(final int startIdx, final int count, final boolean backward, final BufferListener listener) {
        new AsyncTask<Object, Object, Object>() {
            boolean loaded = false;

            @Override
            protected Object doInBackground(Object... arg0) {
                listener.doInBackground();

                synchronized (items) {
                if (!backward) {
                    for (int n = startIdx; n < startIdx + count && n < items.size(); n++) {
                        BitmapCache item = items.get(n);
                        if (item != null) {
                            // Holds the result of the last page loaded, not a summary of all of
                            // them.
                            loaded = item.load();
                        }
                    }
                } else {
                    // A backward start at or past the list end fails the size test at once, so
                    // nothing loads.
                    for (int n = startIdx; n > startIdx - count && n < items.size() && n >= 0; n--) {
                        BitmapCache item = items.get(n);
                        if (item != null) {
                            loaded = item.load();
                        }
                    }
                }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Runs on the UI thread after the background work.
                listener.onColmplete(loaded);
            }

            @Override
            protected void onPreExecute() {
                listener.onStart();
            }

        }.execute();
    }

    /**
     * Loads one page without the list lock; the catches cover the list shrinking between the size
     * check and get, which leaves the result false.
     */
    public void asyncLoadBitmap(final int index, final BufferListener listener) {
        new AsyncTask<Object, Object, Object>() {
            public boolean refreshRenderer = false;

            @Override
            protected Object doInBackground(Object... arg0) {
                listener.doInBackground();

                if(items.size() > index) {
                    try{
                        BitmapCache item = items.get(index);
                        if (item != null) {
                            refreshRenderer = item.load();
                        }
                    } catch (IndexOutOfBoundsException e) {
                    } catch (NullPointerException e) {
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                listener.onColmplete(refreshRenderer);
            }

            @Override
            protected void onPreExecute() {
                listener.onStart();
            }

        }.execute();
    }

    /**
     * Like readBitmap, but the window also reaches readTempBufferSize pages behind the direction
     * of travel and is computed on the UI thread in onPreExecute. Releasing and loading happen in
     * the background.
     */
    public void asyncReadBitmap(final int startIdx, final boolean backward, final BufferListener listener) {
        new AsyncTask<Object, Object, Object>() {
            public boolean refreshRenderer = false;
            int readStart = 0;
            int readEnd = 0;

            @Override
            protected Object doInBackground(Object... arg0) {
                synchronized (items) {
                    ArrayList<Integer> nums = new ArrayList<>();
                    // Checks against the live size, since pages may have been removed after
                    // onPreExecute.
                    for (int n = readStart; n <= readEnd && n < items.size() && n >= 0; n++) {
                        nums.add(n);
                    }
                    Log.w("dev", "nums : " + Arrays.toString(nums.toArray()));

                    if (nums.size() > 0) {
                        // Releases the bitmaps of every page outside the window before loading, so
                        // memory holds about one window.
                        for (int n = 0; n < items.size(); n++) {
                            boolean needRemove = true;
                            for (int i = 0; i < nums.size(); i++) {
                                if (n == nums.get(i)) {
                                    needRemove = false;
                                    break;
                                }
                            }
                            if (needRemove == true) {
                                removeBufferImage(n);
                            }
                        }

                        for (Integer i : nums) {
                            BitmapCache item = items.get(i);
                            if (item != null) {
                                try {
                                    refreshRenderer = item.load();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                // With offset 7 and extra 3, forward from 10 gives 7..16 and backward gives 4..13.
                // Past the end the window is pulled back to the last offset pages, so with 12
                // pages forward from 10 gives 5..11. Below 0 it restarts at 0..6, and an empty
                // list gives 0..0.
                readEnd = readStart = startIdx;
                int last = items.size();
                //읽을 이미지 버퍼 사이즈가 1이상일 경우 연속적으로 이미지 디코딩
                if (readOffset > 0) {
                    if (!backward) {
                        readEnd = readStart + readOffset - 1;
                        readStart = readStart - readTempBufferSize;
                    } else {
                        readStart = readStart - readOffset + 1;
                        readEnd = readEnd + readTempBufferSize;
                    }
                }

                if (readEnd >= last) {
                    if (last > 0) {
                        readEnd = last - 1;
                        readStart = readEnd - readOffset + 1;
                    } else {
                        readStart = readEnd = 0;
                    }
                }

                if (readStart < 0) {
                    readStart = 0;
                    readEnd = readStart + readOffset - 1;
                }

                if (readEnd >= last) {
                    if (last > 0) {
                        readEnd = last - 1;
                    } else {
                        readEnd = 0;
                    }
                }

                // Published so getReadStartIdx and getReadEndIdx report this window before the
                // load finishes.
                readStartIdx = readStart;
                readEndIdx = readEnd;

                // onStart comes after the window is known, so the listener can read it.
                listener.onStart();
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                listener.onColmplete(refreshRenderer);
            }
        }.execute();
    }

    /**
     * Returns all bitmaps to the pool before dropping the caches, under one lock.
     */
    public void clearItems() {
        synchronized (items) {
            removeAllBufferImage();
            items.clear();
        }
    }

    /**
     * Null for an index past the end; a negative index throws inside get and is caught, which also
     * gives null.
     */
    public BitmapCache get(int index) {
        if (items.size() > index) {
            try {
                return items.get(index);
            } catch (IndexOutOfBoundsException e) {
            }
        }
        return null;
    }

    public int getItemCount() {
        return items.size();
    }

    public int getReadEndIdx() {
        return readEndIdx;
    }

    public int getReadStartIdx() {
        return readStartIdx;
    }

    /**
     * False for an out-of-range index; otherwise asks the cache, which first refreshes its element
     * list from the page.
     */
    public boolean isLoded(int index) {
        boolean isLoded = false;

        if (items.size() > index) {
            try {
                isLoded = items.get(index).loadComplete();
                return isLoded;
            } catch (IndexOutOfBoundsException e) {
                return isLoded;
            }
        }

        return isLoded;
    }

    /**
     * Loads synchronously while holding the list lock; BitmapCache.load decodes images and its own
     * comment marks it as background work.
     */
    public void loadBitmap(final int index) {
        synchronized (items) {
            if (items.size() > index) {
                try {
                    items.get(index).load();
                } catch (IndexOutOfBoundsException e) {

                }
            }
        }
    }

    /***************************************************
     * * 이미지의 비트맵 핸들 요청
     ***************************************************/
    public void readBitmap(final int index, final boolean backward) {
        // With readOffset 7 and 30 pages, forward from 10 gives 10..16 and backward gives 4..10.
        // Forward from 27 overflows and becomes 23..29, and backward from 2 underflows and becomes
        // 0..6. With only 4 pages, the last clamp trims 0..6 to 0..3.
        int last = items.size();
        int tempReadStartIdx = index;
        int tempReadEndIdx = index;

        //읽을 이미지 버퍼 사이즈가 1이상일 경우 연속적으로 이미지 디코딩
        if (readOffset > 0) {
            if (!backward) {
                tempReadEndIdx = tempReadEndIdx + readOffset - 1;
            } else {
                tempReadStartIdx = tempReadStartIdx - readOffset + 1;
            }
        }

        if (tempReadEndIdx >= last) {
            if (last > 0) {
                tempReadEndIdx = last - 1;
                tempReadStartIdx = tempReadEndIdx - readOffset + 1;
            } else {
                tempReadEndIdx = tempReadStartIdx = 0;
            }
        }

        if (tempReadStartIdx < 0) {
            tempReadStartIdx = 0;
            tempReadEndIdx = tempReadStartIdx + readOffset - 1;
        }

        if (tempReadEndIdx >= last) {
            if (last > 0) {
                tempReadEndIdx = last - 1;
            } else {
                tempReadEndIdx = 0;
            }
        }

        // Recorded before loading, so readers see the new window while decoding runs.
        readStartIdx = tempReadStartIdx;
        readEndIdx = tempReadEndIdx;

        synchronized (items) {
            ArrayList<Integer> nums = new ArrayList<>();

            // Keeps the page just before the window too, so forward from 10 retains and loads
            // pages 9..16.
            if (tempReadStartIdx > 0) {
                nums.add(tempReadStartIdx - 1);
            }

            for (int n = tempReadStartIdx; n <= tempReadEndIdx && n < items.size(); n++) { nums.add(n); }
            Log.w("dev", "nums : " + Arrays.toString(nums.toArray()));

            if (nums.size() > 0) {
                // Every page not in nums has its bitmaps released, including pages that were never
                // loaded.
                for (int n = 0; n < items.size(); n++) {
                    boolean needRemove = true;
                    for (int i = 0; i < nums.size(); i++) {
                        if (n == nums.get(i)) {
                            needRemove = false;
                            break;
                        }
                    }
                    if (needRemove == true) {
                        removeBufferImage(n);
                    }
                }

                for (Integer i : nums) {
                    BitmapCache item = items.get(i);
                    if (item != null) {
                        try {
                            item.load();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Releases the bitmaps of every page but keeps the caches, so pages can be loaded again.
     */
    public void removeAllBufferImage() {
        synchronized (items) {
            if (items.size() > 0) {
                for (BitmapCache item : items) {
                    if (item != null) item.removeAllBitmap();
                }
            }
        }
    }

    public void removeBufferImage(final int index) {
        synchronized (items) {
            if (items.size() > index) {
                try {
                    items.get(index).removeAllBitmap();
                } catch (IndexOutOfBoundsException e) {
                }
            }
        }
    }

    /**
     * Releases, destroys and drops the cache at index; later pages move down one.
     */
    public void removeItem(final int index) {
        synchronized (items) {
            if (items.size() > index) {
                try {
                    items.get(index).removeAllBitmap();
                    items.get(index).destroy();
                    items.remove(index);
                } catch (IndexOutOfBoundsException e) {
                }
            }
        }
    }

    /**
     * Drops the cache without releasing its bitmaps or destroying it.
     */
    public void removeOnlyItem(final int index) {
        synchronized (items) {
            if (items.size() > index) {
                try {
                    items.remove(index);
                } catch (IndexOutOfBoundsException e) {
                }
            }
        }
    }

    public void setImgSampling(int imgSampling) {
        this.imgSampling = imgSampling;
    }

    public void setReadOffset(int readOffset) {
        this.readOffset = readOffset;
    }

    public void setReadTempBufferSize(int readTempBufferSize) {
        this.readTempBufferSize = readTempBufferSize;
    }

    /**
     * Empties the list without releasing bitmaps and drops settings, so caches added afterwards
     * get null settings.
     */
    public void uninit() {
        items.clear();
        this.settings = null;
    }

    /**
     * onStart and onColmplete run on the UI thread and doInBackground on the worker thread; the
     * flag is what the load reported about storing new bitmaps.
     */
    public interface BufferListener {
        public void doInBackground();

        public void onColmplete(boolean refreshRenderer);

        public void onStart();
    }
}
