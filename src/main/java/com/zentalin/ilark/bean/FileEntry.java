/*
 * Serializable holder that ties a file's directory, name and hash to a ViewGroup page container;
 * each field is set and read as given.
 */
package com.zentalin.ilark.bean;

import android.view.ViewGroup;

import java.io.Serializable;

public class FileEntry implements Serializable {

    private String dir;
    private String fileName;
    private String hash;
    /**
     * The only field that is a live view rather than a string; it stays null until
     * setPageContainer is called.
     */
    private ViewGroup pageContainer;

    public String getDir() {
        return dir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getHash() {
        return hash;
    }

    public ViewGroup getPageContainer() {
        return pageContainer;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setPageContainer(ViewGroup pageContainer) {
        this.pageContainer = pageContainer;
    }
}
