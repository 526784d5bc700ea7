/*
 * Contract for the image-adjustment panel: setters for effect filter, brightness, contrast,
 * saturation and opacity, the seek bars for the last four, the bitmap, an auto-retouch trigger,
 * and the containers and labels of each control column.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public interface EditControlsView {

    void                    setEffectFilter     (int effectFilter);
    void                    setBrightness       (int value);
    void                    setContrast         (int value);
    void                    setSaturation       (int value);
    /**
     * Opacity is the only adjustment passed as a float; the others take int.
     */
    void                    setOpacity          (float value);

    SeekBar                 getBrightnessSeekBar ();
    SeekBar                 getContrastSeekBar  ();
    SeekBar                 getSaturationSeekBar ();
    SeekBar                 getOpacitySeekBar   ();

    Bitmap                  getBitmap           ();
    void                    setAutoRetouch      ();
    LinearLayout            getEffectColumns    ();

    /**
     * Container getters pair with the label getters below; auto-retouch has a label but no
     * container of its own.
     */
    LinearLayout            getEffectColumnContainer ();

    LinearLayout            getRetouchColumnContainer ();

    LinearLayout            getCropRotateColumnContainer ();

    LinearLayout            getOpacityColumnContainer ();
    TextView                getEffectView ();
    TextView                getRetouchView ();
    TextView                getAutoRetouchView ();
    TextView                getCropRotateView ();
    TextView                getOpacityView ();


}
