/*
 * Dims the screen and shows a three-choice quality dialog with no, yes and all buttons, each wired
 * to a click listener from the caller. Listeners passed to the constructor are stored and attached
 * in bindViews after onCreate inflates the layout.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zentalin.ccfoto.R;

public class QualityOptionDialog extends Dialog {
	private View noButton;
	private View yesButton;
	private View allButton;

	private View.OnClickListener noListener;
	private View.OnClickListener yesListener;
	private View.OnClickListener allListener;

	public QualityOptionDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	public QualityOptionDialog(Context context, View.OnClickListener allListener,
                               View.OnClickListener noListener, View.OnClickListener yesListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.noListener = noListener;
		this.yesListener = yesListener;
		this.allListener = allListener;

	}

	/**
	 * A null listener is skipped, which leaves that button without a handler.
	 */
	private void bindViews() {
		noButton = findViewById(R.id.no);
		yesButton = findViewById(R.id.yes);
		allButton = findViewById(R.id.all);

		if (noListener != null)
			noButton.setOnClickListener(noListener);

		if (yesListener != null)
			yesButton.setOnClickListener(yesListener);

		if (allListener != null)
			allButton.setOnClickListener(allListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wmlp.dimAmount = 0.8f;

		getWindow().setAttributes(wmlp);
		setContentView(R.layout.dialog_printoption_qualitylow);
		getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
		bindViews();
	}

	/**
	 * Callable before or after show: the fields feed the next bindViews, and buttons that already
	 * exist are rewired at once, where null removes a handler.
	 */
	public void setClickListener(final View.OnClickListener noListener,
			final View.OnClickListener yesListener, final View.OnClickListener allListener) {
		this.noListener = noListener;
		this.yesListener = yesListener;
		this.allListener = allListener;

		if (noButton != null)
			noButton.setOnClickListener(noListener);

		if (yesButton != null)
			yesButton.setOnClickListener(yesListener);

		if (allButton != null)
			allButton.setOnClickListener(allListener);

	}

}
