/*
 * Hides and shows the system bars on older devices by switching the window's FLAG_FULLSCREEN, and
 * tracks the state itself. hide and show change the window flag only when FLAG_FULLSCREEN was
 * requested, but both always notify the listener and update the field that toggle reads.
 */
package com.zentalin.ilark.activities.display;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Defines what the controller will do for pre Honeycomb devices, uses
 * window flags alone.
 */
public class LegacyFullscreenController extends SystemUiController {

	/** Status flag, for toggling */
	private boolean visible = true;

	/**
	 * Constructor for the controller
	 */
	protected LegacyFullscreenController(Activity activity, View view, int flags) {
		super(activity, view, flags);
	}

	@Override
	public void hide() {

		if ((flags & FLAG_FULLSCREEN) != 0) {
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		listener.onVisibilityChange(false);

		visible = false;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void setup() {
		// Runs unless FLAG_LAYOUT_IN_SCREEN_OLDER_DEVICES is set, and lays the window out over the
		// whole screen with insets for decor.
		if ((flags & FLAG_LAYOUT_IN_SCREEN_OLDER_DEVICES) == 0) {
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
			        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
		}
	}

	@Override
	public void show() {
		if ((flags & FLAG_FULLSCREEN) != 0) {
			activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		listener.onVisibilityChange(true);

		visible = true;
	}
}
