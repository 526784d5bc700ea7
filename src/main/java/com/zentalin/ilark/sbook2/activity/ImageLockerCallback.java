/*
 * Declares three callbacks: set a maximum count, set a current count, and request a refresh.
 */
package com.zentalin.ilark.sbook2.activity;

public interface ImageLockerCallback {
    public void setMaxSelectCount(int max);
    public void setCurrentSelectCount(int current);
    public void refreshImageLocker();
}
