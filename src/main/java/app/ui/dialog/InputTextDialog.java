/*
 * Runs a modal text-entry dialog whose spinners, alignment buttons and label views are handed to a
 * FontSizeSpinnerControl presenter through the TextEditorView getters. onCreate inflates the
 * layout, binds views and listeners, then builds the presenter from the application's BookEditor
 * and the input field. Confirming saves through the presenter after a short delay, dismisses, and
 * passes the save result to the listener set with setYesButtonCompletion; the no button only
 * dismisses. The italic and color buttons change presenter state, then redraw the icon or swatch
 * from what the presenter reports.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.zentalin.ilark.sbook2.activity.imageadd.FontSizeSpinnerControl;
import com.zentalin.ilark.sbook2.activity.imageadd.TextEditorView;

import app.book.edit.BookEditor;
import app.book.edit.TaskListener;
import app.util.DisplayUtils;

public class InputTextDialog extends Dialog implements TextEditorView {

	private View container;
	private View noButton;
	private View yesButton;
	private EditText inputText;
	/**
	 * Null until onCreate runs; italic() and the confirm handler check for that.
	 */
	private FontSizeSpinnerControl textPresenter;
	private LinearLayout maxLabelContainer;
	private TextView maxLabelView;
	private Spinner fontTypeSpinner;
	private Spinner fontSizeSpinner;
	private Button alignLeftButton;
	private Button alignCenterButton;
	private Button alignRightButton;
	private android.view.View textColorButton;
	private android.widget.ImageView textColorPreview;
	private int italicIconOff = R.drawable.icon_italic;
	private int italicIconOn = R.drawable.icon_italic_enable;
	private View italicButton;
	/**
	 * May stay null, in which case confirming just saves and dismisses.
	 */
	private TaskListener completionListener;

	public InputTextDialog(Context context) {
		super(context, android.R.style.Theme_Material_Dialog_NoActionBar);
	}

	private void bindViews() {
		container = findViewById(R.id.container);
		container.setOnClickListener(hideKeyboardListener);
		inputText = (EditText) findViewById(R.id.inputText);
		maxLabelContainer = (LinearLayout)findViewById(R.id.maxLabelContiner);
		maxLabelView = (TextView)findViewById(R.id.maxValue);
		fontTypeSpinner = (Spinner) findViewById(R.id.fontType);
		fontSizeSpinner = (Spinner) findViewById(R.id.fontSize);
		alignLeftButton = (Button) findViewById(R.id.textAlignLeft);
		alignCenterButton = (Button) findViewById(R.id.textAlignCenter);
		alignRightButton = (Button) findViewById(R.id.textAlignRight);
		textColorButton = findViewById(R.id.btnTextColor);
		yesButton = findViewById(R.id.yes);
		noButton = findViewById(R.id.no);
		italicButton = findViewById(R.id.btnItalic);
		textColorPreview =  (ImageView) findViewById(R.id.textColorPreview);

		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled during the wait so a second tap cannot queue another save and dismiss.
				yesButton.setEnabled(false);
				DisplayUtils.hideKeyboard(yesButton, getContext());
				// The work runs 500 ms later, after the keyboard hide was requested, and the
				// button is re-enabled before saving.
				yesButton.postDelayed(new Runnable() {
					@Override
					public void run() {
						yesButton.setEnabled(true);
						Boolean isSave = false;
						if (textPresenter != null) {
							isSave = textPresenter.save(getContext());
						}
						// Dismissed before the listener runs, whether or not the save succeeded.
						InputTextDialog.this.dismiss();
						if (completionListener != null) {
							completionListener.onTaskComplete(isSave);
						}
					}
				}, 500);
			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputTextDialog.this.dismiss();
			}
		});

		textColorButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				ColorPickerDialog colorPickerDialog = new ColorPickerDialog(getContext());
				// The picker starts on the presenter's current color; the swatch is then redrawn
				// from the presenter's stored value, not from the picked components.
				colorPickerDialog.setSelectColor(textPresenter.getInitHexTextColor());
				colorPickerDialog.setColorSelectListener(new ColorSelectListener() {
					@Override
					public void onSelectColor(int red, int green, int blue) {
                        textPresenter.setTextColor(red, green, blue);
						refreshPreviewTextColorUI();
					}
				});
				colorPickerDialog.show();
			}
		});

		italicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v)
			{
				italic();
			}
		});
	}

	@Override
	public void confirmButtonVisible(boolean visible) {
		if (yesButton != null) {
			// INVISIBLE keeps the button's space in the layout, unlike GONE.
			yesButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void finish() {
		if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
	}

	@Override
	public Spinner getFontSizeSpinner() {
		return fontSizeSpinner;
	}

	@Override
	public Spinner getFontTypeSpinner() {
		return fontTypeSpinner;
	}

    @Override
    public android.widget.LinearLayout getMaxLabelContainer() {
        return maxLabelContainer;
    }

    @Override
    public TextView getMaxLabelView() {
        return maxLabelView;
    }

	@Override
	public Button getTextAlignCenter() {
		return alignCenterButton;
	}

	@Override
	public Button getTextAlignLeft() {
		return alignLeftButton;
	}

	@Override
	public Button getTextAlignRight() {
		return alignRightButton;
	}

	/**
	 * Reads the state back after toggling, so the icon follows what the presenter decided instead
	 * of assuming a flip.
	 */
	public void italic()
	{
		if (textPresenter != null)
		{
			textPresenter.italic();
			setItalicIcon(textPresenter.isItalic());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh LayoutParams replaces the window attributes, keeping only the dim flag at 0.8;
		// the animation style is set on the live attributes after the content is inflated.
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		wmlp.dimAmount = 0.8f;

		getWindow().setAttributes(wmlp);
		setContentView(R.layout.dialog_inputtext);
		getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
		// Must precede the presenter, which receives the input field and this view, whose getters
		// return the bound widgets.
		bindViews();
		// Requires the application object to be a GlobalConfig; any other class makes this cast
		// throw.
		BookEditor bookControl = ((GlobalConfig) getContext().getApplicationContext()).getBookControl();
		textPresenter = new FontSizeSpinnerControl(this, getContext(),  bookControl, inputText );
		// Back and outside taps no longer close the dialog, so it closes through its buttons.
		setCancelable(false);
		setItalicIcon(textPresenter.isItalic());
		refreshPreviewTextColorUI();
	}

	public void refreshPreviewTextColorUI()
	{
		// Expects red, green and blue at indexes 0 to 2; null leaves the swatch unchanged.
		// Callable only after onCreate has created the presenter.
		int[] textColorValue = textPresenter.getTextColor();
		if (textColorValue != null) {
			setTextColorPreview(textColorValue[0], textColorValue[1], textColorValue[2]);
		}
	}

	public void setItalicIcon(boolean italic)
	{
		italicButton.setBackgroundResource((italic ? italicIconOn : italicIconOff));
	}

	View.OnClickListener hideKeyboardListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DisplayUtils.hideKeyboard(container, getContext());
		}
	};

	public void setTextColorPreview(int red, int green, int blue)
	{
		// Color.rgb takes components from 0 to 255 and is fully opaque; for example, 255, 0, 0
		// paints solid red.
		textColorPreview.setBackgroundColor(Color.rgb(red, green, blue));
	}


	public void setYesButtonCompletion(TaskListener taskListener)
	{
		this.completionListener = taskListener;
	}

	@Override
	public void showError(String errorMessage) {
		// A long toast centered on screen instead of at the default position.
		Toast toast = Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}


}
