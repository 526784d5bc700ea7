/*
 * Holds one gallery selection: the image file, its path id, quality and SNS flags, EXIF
 * orientation, and how many times it was picked in multiple selection.
 */
package app.gallery.select.model;

import java.io.File;
import java.io.Serializable;

public class SelectedImage implements Serializable {
    private File imgFile;
    /**
     * Starts at 1, so a newly added image counts as one pick; SelectionManager raises and lowers
     * it.
     */
    private int multipleSelectionCount = 1;
    private String id;
    private boolean lowQulity;
    private boolean snsImage = false;
    private String exifOrientation;

    public String getExifOrientation() {
        return exifOrientation;
    }
    public String getId() {
        return id;
    }

    public File getImgFile() {
        return imgFile;
    }

    public int getMultipleSelectionCount() {
        return multipleSelectionCount;
    }

    public boolean isLowQulity() {
        return lowQulity;
    }
    public boolean isSnsImg() {
        return snsImage;
    }

    public void setExifOrientation(String exifOrientation) {
        this.exifOrientation = exifOrientation;
    }
    public void setId(String id) {
        this.id = id;
    }

    public void setImgFile(File imgFile) {
        this.imgFile = imgFile;
    }
    public void setLowQulity(boolean lowtQulity) {
        this.lowQulity = lowtQulity;
    }

    public void setMultipleSelectionCount(int multipleSelectionCount) {
        this.multipleSelectionCount = multipleSelectionCount;
    }
    public void setSnsImg(boolean snsImage) {
        this.snsImage = snsImage;
    }

    /**
     * Absolute path of the file, or null when no file is set; SelectionManager uses it to build
     * print sources.
     */
    public String srcPath() {
        return (imgFile != null) ? imgFile.getAbsolutePath() : null;
    }
}
