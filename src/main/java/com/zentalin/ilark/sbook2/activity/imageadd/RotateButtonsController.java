/*
 * Connects groups of views to four click listeners, each of which asks the crop-and-rotate
 * activity to apply one operation through imageRotate: rotate left 90, rotate right 90, flip
 * left-right or flip top-bottom. Each constructor array may hold several views, and all views in
 * one group share the same listener instance.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.view.View;

import app.book.edit.CropImageView;
import com.zentalin.ilark.sbook2.activity.CropRotateActivity;

/**
 * 테스크 RotateButtonsController :  회전 이미지 버튼에 대한 리스너 정의 클래스.
 *
 */
public class RotateButtonsController {

    /**
     * Read by the listeners at click time, so taps go to whichever activity was passed to the
     * constructor.
     */
    private CropRotateActivity cropActivity;

    View.OnClickListener rotateLeftListener = new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    cropActivity.imageRotate(CropImageView.RotateOperation.LEFT90);
                                                }
                                            };

    View.OnClickListener rotateRightListener = new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    cropActivity.imageRotate(CropImageView.RotateOperation.RIGHT90);
                                                }
                                            };

    View.OnClickListener flipHorizontalListener = new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    cropActivity.imageRotate(CropImageView.RotateOperation.CHANGE_LEFT_RIGHT);
                                                }
                                            };

    View.OnClickListener flipVerticalListener = new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    cropActivity.imageRotate(CropImageView.RotateOperation.CHANGE_TOP_BOOTOM);
                                                }
                                            };


    /**
     * Every array and every element must be non-null, since the for-each loops throw
     * NullPointerException on a null array or view; an empty array simply wires nothing.
     */
    public RotateButtonsController (CropRotateActivity activity, View[] left, View[] right, View[] horizontal, View[] vertical) {
        cropActivity = activity;

        for (View v : left) {
            v.setOnClickListener(rotateLeftListener);
        }

        for (View v : right) {
            v.setOnClickListener(rotateRightListener);
        }

        for (View v : horizontal) {
            v.setOnClickListener(flipHorizontalListener);
        }

        for (View v : vertical) {
            v.setOnClickListener(flipVerticalListener);
        }
    }



}
