/*
 * Tracks the images picked in the gallery. Each selection is keyed by its source path in a map,
 * while a parallel list keeps the order in which paths were first added. add builds a
 * SelectedImage only for files that exist and replaces any earlier entry for the same path in its
 * old position. addMultiple and removeMultiple raise or lower a per-image pick count before adding
 * or removing the entry. backupImgSelectCount and rollbackImgSelectCount save and restore those
 * counts, and toImgObjList turns the local, non-SNS selections into print sources.
 */
package app.book.edit;

import android.content.Context;
import android.content.DialogInterface;

import app.constants.AppSettings;
import app.dialogs.DialogHelper;
import app.gallery.select.model.SelectedImage;

import com.zentalin.ilark.bean.PrintSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/***************************************************
 * * 갤러리의 이미지 선택 관리
 ***************************************************/
public class SelectionManager {
    /**
     * Maps each path to its image; the values are the same instances held in orderList, so the two
     * collections must be changed together.
     */
    private HashMap<String, SelectedImage> selectedMap = new HashMap<>();
    /**
     * Pick counts saved by backupImgSelectCount for a later rollback; clear and remove leave it
     * untouched.
     */
    private HashMap<String, Integer> backupCountMap = new HashMap<>();

    private ArrayList<SelectedImage> orderList = new ArrayList<>();

    private int maxCount = 0;

    private Context context;
    private AppSettings settings;

    public SelectionManager(Context context) {
        this.context = context;
        settings = AppSettings.getInstance(context);
    }

    /**
     * Shows the failure message; the click listener does nothing itself.
     */
    private void showAddFailDialog() {
        DialogInterface.OnClickListener semiCancelLis = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        };
        String msg = "파일 추가 실패";
        DialogHelper.resultDialog(context, msg, semiCancelLis).show();
    }

    /**
     * Rejects a null or missing file with the failure dialog; otherwise adds it by absolute path
     * with no EXIF orientation.
     */
    public boolean add(File file, boolean lowtQulity) {
        if (file == null || !file.exists()) {
            showAddFailDialog();
            return false;
        } else {
            return add(file.getAbsolutePath(), lowtQulity, null);
        }
    }

    public boolean add(String srcPath, boolean lowtQulity, String exifOrientation) {
        if (srcPath == null) {
            showAddFailDialog();
            return false;
        } else {
            boolean isSnsSrc = isSnsImage(srcPath);
            File f = new File(srcPath);
            if(!f.exists()) {
                showAddFailDialog();
                return false;
            }

            // A fresh object is built each time, so re-adding a known path resets its pick count
            // to 1 and replaces its flags.
            SelectedImage si = new SelectedImage();
            si.setId(srcPath);
            si.setImgFile(f);
            si.setLowQulity(lowtQulity);
            si.setSnsImg(isSnsSrc);
            si.setExifOrientation(exifOrientation);

            // For a path not yet selected the map yields null and indexOf finds no match, so the
            // image is appended; for a known path the new object takes the old one's slot and
            // keeps its place in the order.
            int idx = orderList.indexOf(selectedMap.get(srcPath));
            if(idx >= 0) orderList.set(idx, si); else orderList.add(si);
            selectedMap.put(srcPath, si);
            return true;
        }
    }

    //다중 선택시 관리
    public boolean addMultiple(String srcPath, boolean lowtQulity) {
        if (srcPath == null) {
            showAddFailDialog();
            return false;
        } else {
            //추가되어있지 않으면 걍 넣는다
            if(selectedMap.containsKey(srcPath)) {
                // Each further pick of a selected path adds one to its count, so three calls on
                // one path leave it at 3; a null entry is replaced by a fresh add.
                SelectedImage si = selectedMap.get(srcPath);
                if(si == null) return add(srcPath, lowtQulity, null);

                si.setMultipleSelectionCount(si.getMultipleSelectionCount()+1);
                return true;
            } else {
                return add(srcPath, lowtQulity, null);
            }
        }
    }

    /**
     * Overwrites any earlier snapshot with the current count of every selected path.
     */
    public void backupImgSelectCount() {
        backupCountMap.clear();
        if(selectedMap.size() > 0) {
            for (String key : selectedMap.keySet()) {
                SelectedImage img = selectedMap.get(key);
                backupCountMap.put(key, img.getMultipleSelectionCount());
            }
        }
    }

    /**
     * Drops all selections but not the backup, so a later rollback finds none of its keys and
     * changes nothing.
     */
    public void clear() {
        selectedMap.clear();
        if(orderList != null) orderList.clear();
    }

    /**
     * Sets each count to 0 but keeps the entries, so they still count as selected and a later
     * removeMultiple removes them outright.
     */
    public void clearAllMultipleCount() {
        for(String key : selectedMap.keySet()) {
            SelectedImage img = selectedMap.get(key);
            img.setMultipleSelectionCount(0);
        }
    }

    /**
     * Unlike isSelected, this also requires a non-null entry for the path.
     */
    public boolean exist(String path) {
       return (selectedMap.containsKey(path) && selectedMap.get(path) != null) ? true : false;
    }

    public int getCount() {
        return selectedMap.size();
    }
    /**
     * Counts selections whose file exists directly in dirPath. The key must contain dirPath and
     * the file's parent must equal it, so with dirPath /a/b a file /a/b/c/x.jpg passes the first
     * test but is not counted. A null or empty dirPath falls back to the local image count.
     */
    public int getCount(String dirPath) {
        if (dirPath == null) return getLocalImgCount();
        if (dirPath.length() < 1) return getLocalImgCount();

        int count = 0;
        for (String key : selectedMap.keySet()) {
            if (key.indexOf(dirPath) == -1) continue;

            SelectedImage img = selectedMap.get(key);
            if (img == null) continue;

            File f = img.getImgFile();
            if (f == null || !f.exists()) continue;

            String parent = f.getParent();
            if (parent.equals(dirPath)) count++;
        }

        return count;
    }

    /***************************************************
     * * 현재 선택된 로컬 이미지 갯수 반환
     ***************************************************/
    public int getLocalImgCount() {
        int count = 0;

        if(selectedMap.size() > 0) {
            for (String key : selectedMap.keySet()) {
                SelectedImage img = selectedMap.get(key);
                if (img == null) continue;
                // The SNS flag was fixed when the image was added, from its path at that time.
                if (img.isSnsImg() == true) continue;

                count++;
            }
        }

        return count;
    }

    /**
     * Stored for callers; none of the add methods here check it.
     */
    public int getMaxCount() {
        return maxCount;
    }

    public int getMultipleSelectionCount(String srcImgPath) {
        if (selectedMap.containsKey(srcImgPath)) {
            SelectedImage img = selectedMap.get(srcImgPath);
            if (img != null) return img.getMultipleSelectionCount();
        }

        return 0;
    }

    /**
     * Returns the live map, so changes made through it are not mirrored in orderList.
     */
    public HashMap<String, SelectedImage> getSelectLists() {
        return selectedMap;
    }

    public boolean isSelected(String path) {
        if (path == null) return false;

        return selectedMap.containsKey(path);
    }

    /**
     * A path counts as SNS when it contains the configured SNS root directory anywhere in it.
     */
    public boolean isSnsImage(String path) {
        if (path == null) return false;

        //SNS 이미지 구별
        boolean result = (path.indexOf(settings.getAbsolute_dir_sns_root()) != -1) ? true : false;
        return result;
    }

    /**
     * Live list in first-added order; callers that change it also change this manager's state.
     */
    public ArrayList<SelectedImage> orderList() {
        return orderList;
    }

    /**
     * Removes the path from both collections; a path that is not selected leaves both unchanged.
     */
    public void remove(String path) {
        if (path != null) {
            if (selectedMap.containsKey(path)) {
                SelectedImage img = selectedMap.get(path);
                orderList.remove(img);
            }
            selectedMap.remove(path);
        }
    }

    //다중 선택시 삭제
    public int removeMultiple(String path) {
        // Undoes one pick: a count of 3 becomes 2 and 2 is returned. At a count of 1 or less the
        // path is removed and 0 returned. A null entry returns 0 and stays in the map.
        if (path != null) {
            if(selectedMap.containsKey(path)) {
                SelectedImage img = selectedMap.get(path);

                if(img == null) return 0;
                int cnt = img.getMultipleSelectionCount();
                if(cnt > 1) {
                    cnt--;
                    img.setMultipleSelectionCount(cnt);
                    return cnt;
                }
            }
            remove(path);
        }

        return 0;
    }

    /**
     * Restores saved counts only for paths still selected; paths added after the backup keep their
     * current counts.
     */
    public void rollbackImgSelectCount() {
        if(backupCountMap.size() > 0) {
            for(String key : backupCountMap.keySet()) {
                int cnt = backupCountMap.get(key);
                if(selectedMap.containsKey(key)) {
                    SelectedImage img = selectedMap.get(key);
                    img.setMultipleSelectionCount(cnt);
                }
            }
        }
    }

    public void setMaxCount(int cnt) {
        maxCount = cnt;
    }

    /**
     * Walks the map, so the list follows HashMap order rather than orderList's; SNS images and
     * entries without a file are left out.
     */
    public ArrayList<PrintSource> toImgObjList() {
        ArrayList<PrintSource> imgObjList = new ArrayList<>();
        for (String key : selectedMap.keySet()) {
            SelectedImage img = selectedMap.get(key);
            if (img == null) continue;
            String srcPath = img.srcPath();
            if (srcPath == null) continue;
            if (isSnsImage(srcPath) == true) continue; //SNS 이미지 제외

            PrintSource imgObj = new PrintSource();
            imgObj.setSrc(srcPath);
            imgObjList.add(imgObj);
        }

        return imgObjList;
    }
}
