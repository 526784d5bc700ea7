/*
 * Applies colour settings to a Bitmap in place: bitmap2EffectColor copies its pixels into an int
 * buffer, passes them with the size and the settings array to the native
 * EffectFilter.presetVariable, then writes them back. The setters fill slots 1 to 5 of that array
 * before the next call. A null bitmap is ignored.
 */
package app.effect;

import android.graphics.Bitmap;

import com.zentalin.ndk.EffectFilter;

import app.print.model.ImageElement2;

public class EffectProcessor {

	public static final String[] EFFECT_NAMES = {"적용안함", "사용안함", "아쿠아", "콘코드", "그레이", "인디클로우", "라구나", "세피아", "스트라토", "비비드", "블리쉬", "브라이트", "크리미", "그리니", "레디쉬", "로맨틱", "선명하게"};
	private int[] presets = new int[6];
	
	public EffectProcessor(){
		// Cloned so that the setters never write into the shared default array.
		presets = ImageElement2.DEFAULT_VALUE_PRESETS_VARIABLE.clone();
	}
	public EffectProcessor(int[] filterOption){
		presets = filterOption;
	}
	public void bitmap2EffectColor(Bitmap source){
		if(source!=null){
			int srcWidth = source.getWidth();
			int srcHeight = source.getHeight();
			int[] srcBuff = new int[srcWidth*srcHeight];
			source.getPixels(srcBuff, 0, srcWidth, 0, 0, srcWidth, srcHeight);
			EffectFilter.presetVariable(srcBuff, srcWidth, srcHeight, presets);
			source.setPixels(srcBuff, 0, srcWidth, 0, 0, srcWidth, srcHeight);
		}
	}
	public void setFilterOption(int[] filterOption){
		this.presets = filterOption;
	}
	public void setAutoRetouch(int presetAutoRetouch){
		this.presets[1] = presetAutoRetouch;
	}
	public void setEffectFilter(int presetEffect){
		this.presets[2] = presetEffect;
	}
	public void setBrightness(int presetBrightness){
		this.presets[3] = presetBrightness;
	}
	public void setConstrast(int presetConstrast){
		this.presets[4] = presetConstrast;
	}
	public void setSaturation(int presetSaturation){
		this.presets[5] = presetSaturation;
	}
}
