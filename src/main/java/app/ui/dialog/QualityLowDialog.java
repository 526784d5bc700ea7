/*
 * Dims the screen and shows a low-quality warning with an image preview, recommended and actual
 * size labels, yes and no buttons and an apply-to-all checkbox. The views exist only after
 * onCreate, so the setters skip their work if called before show. Listeners given earlier are
 * stored and attached in bindViews. IsCheckedAllConfirm returns false until the checkbox exists.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalin.ccfoto.R;

import app.util.ImageLoaderHelper;

public class QualityLowDialog extends Dialog {
	private TextView recommendText;
	private TextView fileSizeText;
	private ImageView imageView;
	private CheckBox checkbox;
	private ImageLoaderHelper imageLoader;
	private View noButton;
	private View yesButton;

	private View.OnClickListener noListener;
	private View.OnClickListener yesListener;

	public QualityLowDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		imageLoader = new ImageLoaderHelper(context);
	}

	/**
	 * Only the no and yes listeners are stored; they are attached once the layout is inflated.
	 */
	public QualityLowDialog(Context context, View.OnClickListener allListener,
			View.OnClickListener noListener, View.OnClickListener yesListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.noListener = noListener;
		this.yesListener = yesListener;
		imageLoader = new ImageLoaderHelper(context);
	}

	private void bindViews() {
		imageView = (ImageView) findViewById(R.id.img);
		recommendText = (TextView) findViewById(R.id.recommend);
		fileSizeText = (TextView) findViewById(R.id.fileSize);
		noButton = findViewById(R.id.no);
		yesButton = findViewById(R.id.yes);
		checkbox = (CheckBox) findViewById(R.id.checkbox);

		if (noListener != null)
			noButton.setOnClickListener(noListener);

		if (yesListener != null)
			yesButton.setOnClickListener(yesListener);

		// Center-crop fills the preview frame, trimming whichever side overflows.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

	}

	public boolean IsCheckedAllConfirm() {
		return checkbox != null ? checkbox.isChecked() : false;
	}

	public void hideCheckbox() {
		if (checkbox != null)
			checkbox.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wmlp.dimAmount = 0.8f;

		getWindow().setAttributes(wmlp);
		setContentView(R.layout.qualitylowdialog);
		getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
		bindViews();
	}

	/**
	 * Stores the listeners for a later bindViews and, if the views already exist, attaches them
	 * now; unlike bindViews, a null here clears that button's handler.
	 */
	public void setClickListener(final View.OnClickListener noListener,
			final View.OnClickListener yesListener) {
		this.noListener = noListener;
		this.yesListener = yesListener;

		if (noButton != null)
			noButton.setOnClickListener(noListener);

		if (yesButton != null)
			yesButton.setOnClickListener(yesListener);

	}

	public void setFileSize(final String fileSize) {
		if (fileSizeText != null && fileSize != null) {
			fileSizeText.setText(fileSize);
			fileSizeText.invalidate();
		}

	}

	public void setImage(final String imagePath) {
		if (imageView != null) {
			imageLoader.displayImage("file://" + imagePath, imageView,
					imageLoader.getOptionsRGB565());
		}
	}

	public void setRecommendSize(final String recommendSize) {
		if (recommendText != null && recommendSize != null) {
			recommendText.setText(recommendSize);
			recommendText.invalidate();
		}

	}

}
