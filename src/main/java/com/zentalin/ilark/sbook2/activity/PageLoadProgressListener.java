/*
 * Implementers get one call whose boolean is true to show the indicator and false to hide it.
 */
package com.zentalin.ilark.sbook2.activity;

/**
 * 画像の読み込み中に表示されるプログレスサークルの表示/非表示を制御するためのインタフェース
 *
 */
public interface PageLoadProgressListener {
    public void showPageLoadProgress(boolean visible);
}
