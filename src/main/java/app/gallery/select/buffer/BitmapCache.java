/*
 * Caches the decoded bitmap and clip path of each image element on one page, keyed by draw element
 * id. load pulls the page's current element list and SVG parent map from PageData, then converts
 * every uncached element through ResourceConverter or ElementConverter and stores the result.
 * loadComplete checks that every listed element has an entry. Released bitmaps go back to
 * BitmapPool, and map reads and writes synchronize on the cache itself.
 */
package app.gallery.select.buffer;

import android.graphics.Bitmap;
import android.graphics.Path;

import app.constants.AppSettings;
import app.gallery.select.model.PageData;
import app.print.model.DrawElement;

import app.bitmap.BitmapPool;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 페이지데이터에서 변동되는 이미지 데이터에 대한 캐쉬를 가지는 클래스
 * **/
public class BitmapCache {
    /**
     * Maps element id to resource; an element counts as loaded only when its own id is a key here.
     */
    private HashMap<String, BitmapResource> bitmapMap = new HashMap<>();
    /**
     * SVG parent of each element, by element id, passed to ElementConverter.
     */
    private HashMap<String, DrawElement> svgParentMap = new HashMap<>();
    private PageData resourceProvider;
    private ArrayList<DrawElement> resourceList = new ArrayList<>();
    private AppSettings context;
    /**
     * Sampling value passed to ResourceConverter.
     */
    private int bufferSize = 0;

    public BitmapCache(PageData resourceProvider, int bufferSize, AppSettings context) {
        this.resourceProvider = resourceProvider;
        this.bufferSize = bufferSize;
        this.context = context;
    }

    /**
     * After destroy, a later load refetches the lists from the page and decodes again.
     */
    public void destroy() {
        if (resourceList != null) resourceList.clear();
        removeAllBitmap();
        if (svgParentMap != null) svgParentMap.clear();
    }

    /**
     * Null for a null id, an uncached element or a null entry.
     */
    public synchronized Bitmap getBitmap(String drawElementId) {
        if (drawElementId == null) return null;

        if (bitmapMap.containsKey(drawElementId)) {
            BitmapResource bres = bitmapMap.get(drawElementId);
            if (bres != null) return bres.getBitmap();
            else return null;
        } else {
            return null;
        }
    }

    /***************************************************
     * * 프레임별 클리핑 패스 데이터 제공
     ***************************************************/
    public synchronized Path getClipPath(String drawElementId) {
        if (drawElementId == null) return null;

        if (bitmapMap.containsKey(drawElementId)) {
            BitmapResource bres = bitmapMap.get(drawElementId);
            if (bres != null) return bres.getClipPath();
            else return null;
        } else {
            return null;
        }
    }

    /***************************************************
     * * 현재 템플릿의 페이지에 대한 모든 이미지 리소스의 로드
     * * 백그라운드로 실행되어야 한다.
     ***************************************************/
    public boolean load() {
        // True only when this call stored at least one new resource; if every element is already
        // cached, including on a page with no elements, it returns false.
        boolean refreshRenderer = false;

        boolean loadComplete = loadComplete();
        if (!loadComplete) {
            //현재 로드 대기중인 이미지 리스트 요청
            if (resourceList == null) return false;
            if (resourceList.size() < 1) return true; //리소스가 없는 페이지도 있다.

            // Iterates a snapshot array, so changes to the list during decoding do not disturb the
            // loop.
            Object[] res = resourceList.toArray();
            for (Object src : res) {
                if (src == null || !(src instanceof DrawElement)) continue;

                DrawElement dob = (DrawElement) src;
                BitmapResource bres = null;
                String drawElementId = dob.getElementId();
                // An element with a null id is always converted, as the check skips the map
                // lookup.
                if (drawElementId == null || !bitmapMap.containsKey(drawElementId)) {
                    DrawElement parentNode = svgParentMap.get(dob.getElementId());
                    // ResourceConverter is used when an element implements both; it receives the
                    // sampling value, while ElementConverter receives the SVG parent instead.
                    if (src instanceof ResourceConverter) {
                        bres = ((ResourceConverter) src).toBitmapResource(context, bufferSize);
                    } else if (src instanceof ElementConverter) {
                        bres = ((ElementConverter) src).toBitmapResource(parentNode, context);
                    }

                    if (bres != null) {
                        // Stored under the resource's own id; loadComplete looks for the element's
                        // id, so the two must match for the page to count as loaded.
                        put(bres.getDrawElementId(), bres);
                        refreshRenderer = true;
                    }
                }
            }
        }

        return refreshRenderer;
    }

    /***************************************************
     * * 현재 캐쉬해야하는 리소스들이 캐쉬가 이뤄졌는지 여부 
     ***************************************************/
    public boolean loadComplete() {
        // Refreshes first, so the answer reflects the page's current elements, not those seen by
        // the last load.
        refreshResList();

        ArrayList<DrawElement> draw = this.resourceList;
        synchronized (this) {
            if (draw.size() > 0) {
                for (DrawElement e : draw) {
                    String drawElementId = e.getElementId();
                    if (bitmapMap.containsKey(drawElementId) == false) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /***************************************************
     * * 각 이미지 리소스 별 맵에 할당
     ***************************************************/
    public synchronized void put(String drawElementId, BitmapResource res) {
        bitmapMap.put(drawElementId, res);
    }

    /**
     * Clears the old lists before taking the page's current ones; without a page they stay empty.
     */
    public void refreshResList() {
        if (resourceList != null) resourceList.clear();
        if (svgParentMap != null) svgParentMap.clear();

        if (resourceProvider != null) {
            resourceList = resourceProvider.getResourceList();
            svgParentMap = resourceProvider.getSVGParentList();
        }
    }

    /***************************************************
     * * 특정 드로우 엘리먼트 아이디를 가진 클리핑패스와 이미지를 제거함
     ***************************************************/
    public void remove(String drawElementId) {
        // Returns the bitmap to the pool but does not destroy the resource object.
        synchronized (this) {
            if (bitmapMap != null && bitmapMap.containsKey(drawElementId)) {
                BitmapResource bitmapResource = bitmapMap.get(drawElementId);
                Bitmap bitmap = bitmapResource.getBitmap();
                if (bitmap != null) BitmapPool.putBitmap(bitmap);

                bitmapMap.remove(drawElementId);
            }
        }
    }

    /**
     * Returns each bitmap to the pool and clears the resource's references, so anyone still
     * holding a BitmapResource sees null afterwards.
     */
    public synchronized void removeAllBitmap() {
        Set<Map.Entry<String, BitmapResource>> entries = bitmapMap.entrySet();
        for (Map.Entry<String, BitmapResource> e : entries) {
            String key = e.getKey();
            if (key != null && bitmapMap.containsKey(key)) {
                Bitmap bitmap = bitmapMap.get(key).getBitmap();
                if (bitmap != null) BitmapPool.putBitmap(bitmap);

                bitmapMap.get(key).destroy();
            }
        }
        bitmapMap.clear();
    }

    //페이지당 리소스와 마스크 처리된 이미지 데이터 초기화
    public synchronized void removeResource() {
        // Unlike removeAllBitmap, this does not return bitmaps to the pool, and it also clears the
        // SVG parent map; a concurrent change during the loop ends it early, and the maps are
        // still cleared.
        try {
            Set<Map.Entry<String, BitmapResource>> entries = bitmapMap.entrySet();
            for (Map.Entry<String, BitmapResource> e : entries) {
                String key = e.getKey();
                if (key != null && bitmapMap.containsKey(key)) bitmapMap.get(key).destroy();
            }
        } catch (ConcurrentModificationException e) {
        }

        bitmapMap.clear();
        svgParentMap.clear();
    }
}
