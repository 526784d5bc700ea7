/*
 * Controls a seek bar panel that already sits in the activity's layout, found by fixed ids, and
 * shows or hides it while tracking that state in a flag. The context must be an Activity that
 * contains those views; after destroy the references are null and the null-guarded methods do
 * nothing.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentalin.ccfoto.R;

public class PercentProgressView {

	private ViewGroup rootContainer;
	private TextView titleView;
	private boolean visible = false;
	private SeekBar seekBar;

	public PercentProgressView(Context context, String title) {
		Activity activity = (Activity) context;
		rootContainer = (ViewGroup) activity.findViewById(R.id.percentRootContainer);
		titleView = (TextView) activity.findViewById(R.id.title);
		seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		titleView.setText(title);
	}

	public void destroy() {
		rootContainer = null;
		titleView = null;
		seekBar = null;
	}

	public void dismiss() {
		if (rootContainer != null && rootContainer.getVisibility() != View.GONE) {
			rootContainer.setVisibility(View.GONE);
			visible = false;
		}
	}

	public boolean isShowing() {
		return visible;
	}

	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(listener);
		}
	}

	public void setProgress(int value) {
		if (seekBar != null) {
			seekBar.setProgress(value);
		}
	}

	/**
	 * Applies the given visibility only while the panel counts as shown, and leaves the visible
	 * flag unchanged.
	 */
	public void setVisibility(int visibility) {
		if (visible) {
			rootContainer.setVisibility(visibility);
		}
	}

	public void show() {
		if (rootContainer != null && rootContainer.getVisibility() != View.VISIBLE) {
			rootContainer.setVisibility(View.VISIBLE);
			visible = true;
		}
	}
}
