/*
 * Serializable value object for one album: an id, title, thumbnail path, item count, selected
 * count, and a search value whose kind is tagged by SearchParamType. Getters and setters store and
 * return each field as given, with no checks between fields.
 */
package com.zentalin.ilark.bean;

import java.io.Serializable;

public class AlbumItem implements Serializable {
    public enum SearchParamType {
        PATH, DB_NAME
    }

    /**
     * Starts as an empty string, so getId returns a non-null value unless setId is called with
     * null.
     */
    private String id = "";
    private String title;
    private String tumbNailPath;
    private int count;
    private int selectCnt = 0;
    /**
     * New items default to PATH until setSearchParamType is called.
     */
    private SearchParamType searchParamType = SearchParamType.PATH;
    private String seachParam;

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public String getSeachParam() {
        return seachParam;
    }

    public SearchParamType getSearchParamType() {
        return searchParamType;
    }

    public int getSelectCnt() {
        return selectCnt;
    }

    public String getTitle() {
        return title;
    }

    public String getTumbNailPath() {
        return tumbNailPath;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSeachParam(String seachParam) {
        this.seachParam = seachParam;
    }

    public void setSearchParamType(SearchParamType searchParamType) {
        this.searchParamType = searchParamType;
    }

    public void setSelectCnt(int selectCnt) {
        this.selectCnt = selectCnt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTumbNailPath(String tumbNailPath) {
        this.tumbNailPath = tumbNailPath;
    }
}
