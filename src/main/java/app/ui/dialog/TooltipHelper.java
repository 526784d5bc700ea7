/*
 * Shows and hides a tooltip panel found in the activity's layout, and can limit it to one showing
 * per preference key. The key names both the SharedPreferences file and the boolean stored in it:
 * show writes true there, and when show-once is on, a stored true blocks later shows. Views are
 * held weakly, so each use checks that they still exist.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentalin.ccfoto.R;

import java.lang.ref.WeakReference;

public class  TooltipHelper {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private WeakReference<ViewGroup> containerView;
	private WeakReference<TextView> messageView;
	private boolean showOnce = false;
	private String prefId;

	public TooltipHelper(Context context, String id) {
		Activity activity = (Activity) context;
		messageView = new WeakReference<TextView>((TextView) activity.findViewById(R.id.content));
		prefId = id;
		containerView = new WeakReference<ViewGroup>(
				(ViewGroup) activity.findViewById(R.id.tooltipContainer));
		ViewGroup container = containerView.get();
		if (container != null) {
			// Tapping the tooltip dismisses it; it starts hidden.
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
            dismiss();
				}
			});

			container.setVisibility(View.GONE);
		}
		resetId(prefId, context);
	}

	private void loadPrefs(Context context) {
		prefs = context.getSharedPreferences(prefId, Context.MODE_PRIVATE);
		if (prefs != null) {
			editor = prefs.edit();
		}
	}

	private boolean wasShownBefore() {
		return prefs != null ? prefs.getBoolean(prefId, false) : false;
	}

	public void dismiss() {
		ViewGroup container = containerView.get();
		if (container != null && container.getVisibility() != View.GONE) {
			container.setVisibility(View.GONE);
		}
	}

	public boolean isShowOnec() {
		return showOnce;
	}

	/**
	 * Changing the id reopens preferences under the new name, so the shown record is kept
	 * separately for each id.
	 */
	public void resetId(String id, Context context) {
		prefId = id;
		loadPrefs(context);
	}

	public void setMassage(String message) {
		TextView contentView = messageView.get();
		if (contentView != null) {
			contentView.setText(message);
		}
	}

	public void setShowOnec(boolean showOnce) {
		this.showOnce = showOnce;
	}

	public void show() {
		if (showOnce && wasShownBefore()) {
			return;
		}
		ViewGroup container = containerView.get();
		if (container != null) {
			container.setVisibility(View.VISIBLE);

		}
		// Recorded as shown even while show-once is off, so turning show-once on later suppresses
		// the tooltip.
		if (editor != null) {
			editor.putBoolean(prefId, true);
			editor.apply();
		}
	}
}
