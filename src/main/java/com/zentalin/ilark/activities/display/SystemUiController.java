package com.zentalin.ilark.activities.display;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Deals with the different ways of handling fullscreen on devices before and
 * after 'HONEYCOMB'.
 */
public abstract class SystemUiController {

	/** The flag for skipping the layout-in-screen window flags on older devices */
	public static final int FLAG_LAYOUT_IN_SCREEN_OLDER_DEVICES = 0x01;

	/** The flag for requesting fullscreen */
	public static final int FLAG_FULLSCREEN = 0x02;

	/** The flag for hiding the navigation bars */
	public static final int FLAG_HIDE_NAVIGATION = 0x02 | 0x04;

	/** The visibility listener. This is a null listener by default */
	private static VisibilityListener defaultListener = new VisibilityListener() {
		// A shared no-op listener keeps listener non-null, so subclasses call it without null
		// checks.
		@Override
		public void onVisibilityChange(boolean visible) {
		}
	};

	/** The visibility listener */
	protected VisibilityListener listener = defaultListener;

	/** The activity */
	protected Activity activity;

	/** The view */
	protected View view;

	/** The flags */
	protected int flags;

	/**
	 * Constructor for the System UI Controller
	 */
	protected SystemUiController(Activity activity, View view, int flags) {

		// FLAG_HIDE_NAVIGATION includes the FLAG_FULLSCREEN bit, so requesting navigation hiding
		// also enables fullscreen handling.
		this.activity = activity;
		this.view = view;
		this.flags = flags;
	}

	/**
	 * Retrieves the right instance depending on the build of the SDK and the
	 * requested flags.
	 *
	 * @param activity
	 *            the activity with which you plan to use the System UI
	 *            Controller
	 * @param view
	 *            the view with which you plan to use the System UI Controller
	 * @param flags
	 *            the flags for the controller to use
	 * @return the instance for the controller
	 */
	public static SystemUiController getInstance(Activity activity, View view, int flags) {
		SystemUiController controller;

		// Honeycomb and later use view system UI flags; older releases use window flags only.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			controller = new HoneycombFullscreenController(activity, view, flags);
		} else {
			controller = new LegacyFullscreenController(activity, view, flags);
		}

		return controller;
	}

	/**
	 * The visibility listeners for the System UI Controller
	 */
	public interface VisibilityListener {
		/**
		 * The listener for when the state of the UI bars has changed
		 * 
		 * @param visible
		 *            is the window visible and unobstructed by the system UI
		 */
		public void onVisibilityChange(boolean visible);
	}

	/**
	 * Subscribe to UI visibility events
	 * 
	 * @param listener
	 *            (null accepted for removing current listener) the listener to
	 *            set for when the system UI decides to change
	 */
	public void setOnVisibilityChangeListener(VisibilityListener listener) {
		// Passing null restores the no-op listener.
		this.listener = listener == null ? defaultListener : listener;
	}

	/**
	 * Performs the controller setup. This is used to set the flags on the
	 * activity.
	 */
	public abstract void setup();

	/**
	 * Request that the UI bars are shown.
	 */
	public abstract void show();

	/**
	 * Hide the UI bars
	 */
	public abstract void hide();

	/**
	 * Is the UI visible?
	 * 
	 * @return the flag which determines whether the UI is show or not.
	 */
	public abstract boolean isVisible();

	/**
	 * Toggle the UI visibility
	 */
	public void toggle() {
		// Relies on the subclass's isVisible state to choose the next call.
		if (isVisible()) {
			hide();
		} else {
			show();
		}
	}
}
