/*
 * Drives the status and navigation bars through the View system-UI flags on API 11 and later. The
 * constructor turns the controller flags into the flag set that show writes, the flag set that
 * hide writes, and a mask of the bits that count as hidden. show and hide only write flags to the
 * view. The visible state, the action bar, the window flag and the listener call all change in the
 * system callback that setup registers, so setup must run first; otherwise isVisible stays true.
 */
package com.zentalin.ilark.activities.display;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * The Fullscreen Controller for Honeycomb+ devices.
 */
@TargetApi(11)
public class HoneycombFullscreenController extends LegacyFullscreenController {

	/** The visibility listener */
	private View.OnSystemUiVisibilityChangeListener uiVisibilityListener = new View.OnSystemUiVisibilityChangeListener() {

		// Any hideMask bit in the reported flags counts as hidden; every other report counts as
		// visible.
		@Override
		public void onSystemUiVisibilityChange(int visibility) {
			// Hidden
			if ((visibility & hideMask) != 0) {
				// Below Jelly Bean the action bar and the window FLAG_FULLSCREEN are switched by
				// hand here; from Jelly Bean on, only the listener and the state change.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					activity.getActionBar().hide();

					activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}

				listener.onVisibilityChange(false);
				visible = false;
			} else {
				// Writes visibleFlags back when the bars come back, so the layout flags built in
				// the constructor stay set.
				view.setSystemUiVisibility(visibleFlags);

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

					activity.getActionBar().show();

					activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}

				listener.onVisibilityChange(true);
				visible = true;
			}

		}
	};

	/** Status flag, for toggling */
	private boolean visible = true;

	/** The system UI visible flags */
	private int visibleFlags = 0;

	/** The system UI hidden flags */
	private int hiddenFlags = View.SYSTEM_UI_FLAG_LOW_PROFILE;

	/** The mask used to determine if the UI is visible or not */
	private int hideMask = View.SYSTEM_UI_FLAG_LOW_PROFILE;

	/**
	 * Constructor for the controller
	 */
	protected HoneycombFullscreenController(Activity activity, View view, int flags) {
		super(activity, view, flags);

		// FLAG_FULLSCREEN adds layout-fullscreen to both sets and status-bar hiding to the hidden
		// set.
		if ((flags & LegacyFullscreenController.FLAG_FULLSCREEN) != 0) {
			visibleFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

			hiddenFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		}

		if ((flags & LegacyFullscreenController.FLAG_HIDE_NAVIGATION) != 0) {
			visibleFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

			hiddenFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

			// Navigation hiding also goes into hideMask, so a report with only that bit set still
			// counts as hidden.
			hideMask |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
	}

	@Override
	public void hide() {
		view.setSystemUiVisibility(hiddenFlags);
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setup() {
		view.setOnSystemUiVisibilityChangeListener(uiVisibilityListener);
	}

	@Override
	public void show() {
		view.setSystemUiVisibility(visibleFlags);
	}
}
