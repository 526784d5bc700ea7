/*
 * Links a SeekBar with range 0 to 100 to the opacity of the page's background element returned by
 * getBackground(2). init backs up that element's opacity and sets the bar from it. Each bar change
 * then sets opacity to progress × 0.01, marks the control changed and notifies the listener.
 * restoreOpacity puts the backup back only after a change. With no background element the bar is
 * disabled.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.content.Context;
import android.widget.SeekBar;

import app.gallery.select.model.PageData;
import app.print.model.ImageElement2;

/**
 *	배경이미지의 투명도를 조절하기 위한 컨트롤러
 *
 */
public class OpacityControl {

	private boolean opacityChanged;
	private ImageElement2 opacityTarget;
	private PageData editData;
    private SeekBar seekBar;
    private OpacityChangeListener changeListener;
	public static final int OPACITY_SEEKBAR_MAX = 100;

	public OpacityControl (Context context, SeekBar seekBar, PageData editData) {
		this.seekBar = seekBar;
		this.editData = editData;

		init();
	}
	
	public void init() {
		
		opacityChanged = false;
		
		opacityTarget = editData.getBackground(2);

		if(opacityTarget == null) {
			seekBar.setEnabled(false);
		} else {
			opacityTarget.backupOpacity();
			seekBar.setEnabled(true);
			seekBar.setMax(OPACITY_SEEKBAR_MAX);
			
			float opacity = opacityTarget.getOpacity();
			// Maps opacity to bar progress. For example, 0.375 / 0.01 = 37.5 rounds to 38.
			seekBar.setProgress(Math.round(opacity/0.01f));
			
			seekBar.setOnSeekBarChangeListener(seekBarListener);
		}
	}

	/**
	 * Rebinding to another page clears the changed flag and takes a fresh backup from the new
	 * page's background.
	 */
	public void init(PageData editData){

		this.editData = editData;
		init();
	}
	
	public void restoreOpacity() {
		
		// Nothing is restored unless the bar moved since the last init.
		if(opacityTarget != null && opacityChanged == true) {
			opacityTarget.restoreOpacity();
		}
	}
	
	public void selectOpacity(int progress) {
		
		// The reverse of the mapping in init: progress 38 gives 0.38.
		float opacityValue = (float) (progress * 0.01);
		
		if(opacityTarget != null) {
			opacityTarget.setOpacity(opacityValue);
		}
	}

	public void setOpacityChangeListener(OpacityChangeListener l){
		this.changeListener = l;
	}
	
	SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar arg0, int progressValue, boolean arg2) {

			selectOpacity(progressValue);
			opacityChanged = true;

			if(changeListener != null){
				changeListener.changedOpacity();
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
		}
	};
}
