/*
 * Lets BookPagerController ask an activity to redraw after a page change.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

public interface RefreshableUI {
    public void refreshUI();
}
