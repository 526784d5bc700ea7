/*
 * Dialog that collects a book title and an author. Text and length limits set before the views
 * exist are cached in fields. bindViews applies them when onCreate runs. Text setters also push
 * into live inputs at once, while limits are read only at bind time. The yes and no buttons run
 * the listeners given by the caller, and the caller reads back the typed text through
 * getBookTitleText and getAuthorText.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.zentalin.ccfoto.R;

public class BookTitleDialog extends Dialog{

	private View.OnClickListener noClickListener; //no 버튼 클릭 리스너
	private View.OnClickListener yesClickListener; //yes 버튼 클릭 리스너

	private View noButton;
	private View yesButton;
	private TextInputEditText titleInput;
	private TextInputEditText authorInput;
	private TextView titleLimitView;
	private TextView authorLimitView;

	/**
	 * Text last set by the caller, not what the user typed. Typing never updates these fields.
	 */
	String cachedBookTitleText = null;
	String cachedAuthorText = null;

	/**
	 * Zero or below means no limit: applyLengthLimit installs a filter only for positive values.
	 */
	int maxLengthBookTitle=0;
	int maxLengthAuthor=0;

	public BookTitleDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	/**
	 * Only the no and yes listeners are kept. They are attached to the buttons in bindViews.
	 */
	public BookTitleDialog(Context context, View.OnClickListener listener, View.OnClickListener noClickListener, View.OnClickListener yesClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.noClickListener = noClickListener;
		this.yesClickListener = yesClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh LayoutParams replaces the window attributes to dim what lies behind the dialog
		// to 80%.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.8f;
		getWindow().setAttributes(params);
		setContentView(R.layout.dialog_booktitle);
		// The animation is set by changing the live attributes object after the content view is in
		// place.
		getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;

		bindViews();
	}

	/**
	 * Does nothing before onCreate, because the input is still null. The cached text then waits
	 * for bindViews.
	 */
	private void restoreAuthorText() {
		String text = cachedAuthorText;
		EditText et = authorInput;
		if(et != null){
			et.setText(text);
		}
	}

	private void applyAuthorLimit(int limit) {
		applyLengthLimit(authorInput, authorLimitView, limit);
	}

	private void restoreTitleText() {
		String text = cachedBookTitleText;
		EditText et = titleInput;
		if(et != null){
			et.setText(text);
		}
	}

	private void applyTitleLimit(int limit) {
		applyLengthLimit(titleInput, titleLimitView, limit);
	}

	/**
	 * A positive limit shows it as a label, for example 20 gives "(20자)", and replaces any
	 * existing input filters with one LengthFilter of 20 characters. Any other value only clears
	 * the label's hint.
	 */
	private void applyLengthLimit(TextInputEditText inputEdit, TextView limitView, int limit) {
		if (inputEdit == null || limitView == null) {
			return;
		}

		if (limit > 0) {
			limitView.setText("(" + String.valueOf(limit) + "자)");
			InputFilter filterLength = new InputFilter.LengthFilter(limit);
			inputEdit.setFilters(new InputFilter[]{ filterLength });
		} else {
			limitView.setHint("");
		}
	}

	private void bindViews() {
		noButton = findViewById(R.id.no);
		yesButton = findViewById(R.id.yes);
		titleInput = (TextInputEditText) findViewById(R.id.inputTextTitle);
		authorInput = (TextInputEditText) findViewById(R.id.inputTextAuthor);
		titleLimitView = (TextView) findViewById(R.id.limitTitle);
		authorLimitView = (TextView) findViewById(R.id.limitAuthor);

		if (noClickListener != null) {
			noButton.setOnClickListener(noClickListener);
		}
		if (yesClickListener != null) {
			yesButton.setOnClickListener(yesClickListener);
		}
		// Text is restored before the filters are installed, so a cached value longer than the
		// limit is set without being cut.
		restoreTitleText();
		restoreAuthorText();
		// The limits are read only here, so setMaxLengthBookTitle and setMaxLengthAuthor must be
		// called before the dialog is first created to take effect.
		applyTitleLimit(maxLengthBookTitle);
		applyAuthorLimit(maxLengthAuthor);
	}

	/**
	 * Returns the text now in the input, or null before the views are bound.
	 */
	public String getAuthorText() {
		String str = null;
		final TextInputEditText authorInput = this.authorInput;
		if(authorInput != null){
			str = authorInput.getText().toString();
		}
		return str;
	}
	public String getBookTitleText() {
		String str = null;
		final TextInputEditText inputText = this.titleInput;
		if(inputText != null){
			str = inputText.getText().toString();
		}
		return str;
	}
	public int getMaxLengthAuthor() {
		return maxLengthAuthor;
	}
	public int getMaxLengthBookTitle() {
		return maxLengthBookTitle;
	}

	public String getmAuthorText() {
		return cachedAuthorText;
	}

	public String getmBookTitleText() {
		return cachedBookTitleText;
	}

	/**
	 * Stores both listeners and, once the views exist, attaches them at once; a null listener then
	 * clears that button's click handler.
	 */
	public void setClickListener(View.OnClickListener noClickListener2, View.OnClickListener yesClickListener2) {
		this.noClickListener = noClickListener2;
		this.yesClickListener = yesClickListener2;
		if (noButton != null) {
			noButton.setOnClickListener(noClickListener2);
		}
		if (yesButton != null) {
			yesButton.setOnClickListener(yesClickListener2);
		}
	}

	/**
	 * Disabling also shows a small italic "사용할 수 없음" hint, and enabling removes the hint. The
	 * state is not stored, so calls made before onCreate are lost.
	 */
	private void setInputEnabled(TextInputEditText inputEdit,boolean state) {
		if (inputEdit == null) {
			return;
		}

		if(inputEdit!=null){
			inputEdit.setEnabled(state);
		}

		inputEdit.setHint(state?null:Html.fromHtml("<small><i>사용할 수 없음</i></small>"));
	}

	public void setEnableAuthorView(boolean state) {
		setInputEnabled(authorInput, state);
	}

	public void setEnableTitleView(boolean state) {
		setInputEnabled(titleInput,state);
	}


	public void setMaxLengthAuthor(int maxLength) {
		this.maxLengthAuthor = maxLength;
	}

	public void setMaxLengthBookTitle(int maxLength) {
		this.maxLengthBookTitle = maxLength;
	}

	/**
	 * Updates the cache and, if the input already exists, replaces its text right away.
	 */
	public void setmAuthorText(String authorText) {
		cachedAuthorText = authorText;
		restoreAuthorText();
	}

	public void setmBookTitleText(String bookTitleText) {
		cachedBookTitleText = bookTitleText;
		restoreTitleText();
	}

}
