/*
 * Demo screen that draws a bundled test image stretched to fill a custom view. Each click on the
 * effect button makes a fresh mutable copy of the source, passes its pixels with six random
 * parameters to the native EffectFilter, and redraws.
 */
package com.zentalin.ilark.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zentalin.ccfoto.R;
import com.zentalin.ndk.EffectFilter;

import java.util.Random;

public class NDKTestActivity extends AppCompatActivity{
	protected class EffectView extends View {
		public EffectView(Context context) {
			super(context);
		}

		@Override
		public void onDraw(Canvas canvas) {
			// Paints white, then draws the whole bitmap (null source rect) scaled to the view's
			// current size.
			canvas.drawColor(0xffffffff);
			Rect rectDst = new Rect(0, 0, this.getWidth(), this.getHeight());

			canvas.drawBitmap(effectBitmap, null, rectDst, null);
		}
	}

	EffectView effectView;
	Bitmap sourceBitmap;
	Bitmap effectBitmap;


	public void bitmap2EffectColor(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// One ARGB int per pixel, with rows of stride w, for example 640×480 gives 307200 entries.
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);

		// random effect parameters for the native filter
		int[] abc = new int[6];
		Random rnd = new Random();
		abc[0]            = 0;
		// Ranges: abc[1] 0–2, abc[2] 0–16, abc[5] 0–99; abc[3] and abc[4] skip abs, so they span
		// −99 to 99.
		abc[1]            = (Math.abs(rnd.nextInt())) % 3;
		abc[2]            = (Math.abs(rnd.nextInt())) % 17;
		abc[3]            = rnd.nextInt() % 100;
		abc[4]            = rnd.nextInt() % 100;
		abc[5]            = (Math.abs(rnd.nextInt())) % 100;

		EffectFilter.presetVariable(pix, w, h, abc);

		// The array is written back after the native call, so any change the filter made to it
		// shows up in the bitmap.
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);

		return;
	}


	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnEffectColor) {
			// Copied from the untouched source on each click so effects do not build up; the copy
			// is mutable, which setPixels needs.
			effectBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

			bitmap2EffectColor(effectBitmap);
			effectView.invalidate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ndktest);

		sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.test);
		effectBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

		effectView = new EffectView(this);
		effectView.setBackgroundColor(0xffffffff);

		FrameLayout mainLayout = (FrameLayout)findViewById(R.id.mainLayout);
		// Index 0 puts the view behind the layout's other children, such as the button.
		mainLayout.addView(effectView, 0);
	}
}
