/*
 * A Dialog subclass with helpers for showing alert dialogs, list dialogs and one shared
 * indeterminate progress dialog. Each alert and list helper builds and shows a fresh AlertDialog.
 * The list helpers use the context given at construction, while the alert helpers use the one
 * passed in. The progress dialog is created once and reused. Cancelling it sets cancelled and
 * finishes the given activity, after which dismissProgressDialog does nothing.
 */
package com.zentalin.ilark.views.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class BaseDialog extends Dialog {
	
	/**
	 * Created lazily by showProgressDialog and reused on later calls; null until the first call.
	 */
	private ProgressDialog progressDialog;
	
	private Context context;
	/**
	 * Set when the user cancels the progress dialog; nothing in this class sets it back to false.
	 */
	protected boolean cancelled = false;

	public BaseDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Does nothing before the first showProgressDialog, or after a user cancel, because the cancel
	 * listener has already dismissed the dialog.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && cancelled == false) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean isShowing() {
		return super.isShowing();
	}

	/**
	 * Plain message with a single OK button; back still closes it, since the builder's cancelable
	 * setting is left at its default.
	 */
	public void showAlertDialog(Context context, int msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// The button only closes the dialog.
					}
				});
		alert.setMessage(msg);
		alert.show();
	}

	/**
	 * Not cancelable, so the user must press a button; a null listener leaves out its button.
	 */
	public void showAlertDialog(Context context, int msg,
			DialogInterface.OnClickListener positiveListener,
			OnClickListener negativeListener) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setCancelable(false);

		if (positiveListener != null) {
			alert.setPositiveButton(android.R.string.ok, positiveListener);
		}

		if (negativeListener != null) {
			alert.setNegativeButton(android.R.string.cancel, negativeListener);
		}

		alert.setMessage(msg);
		alert.show();
	}
	
	/**
	 * Same as the version above, but takes the message as text rather than as a string resource
	 * id.
	 */
	public void showAlertDialog(Context context, String msg,
			DialogInterface.OnClickListener positiveListener,
			OnClickListener negativeListener) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setCancelable(false);

		if (positiveListener != null) {
			alert.setPositiveButton(android.R.string.ok, positiveListener);
		}

		if (negativeListener != null) {
			alert.setNegativeButton(android.R.string.cancel, negativeListener);
		}

		alert.setMessage(msg);
		alert.show();
	}

	public AlertDialog showListDialog(int title, int stringArrayResId,
			OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// A title of 0 or below means no title, so callers pass 0 to leave it out.
		if (title > 0) {
			builder.setTitle(title);
		}
		builder.setItems(stringArrayResId, listener);
		// The dialog is returned so that callers can dismiss it themselves.
		final AlertDialog dialog = builder.create();
		dialog.show();

		return dialog;
	}

	public AlertDialog showListDialog(String title, int stringArrayResId,
			OnClickListener listener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (title != null) {
			builder.setTitle(title);
		}
		builder.setItems(stringArrayResId, listener);
		final AlertDialog dialog = builder.create();
		dialog.show();

		return dialog;

	}

	public AlertDialog showListDialog(String title, String[] items,
			OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (title != null) {
			builder.setTitle(title);
		}
		builder.setItems(items, listener);
		final AlertDialog dialog = builder.create();
		dialog.show();

		return dialog;
	}

	/**
	 * Each call replaces the message and the cancel listener, so a cancel finishes the activity
	 * from the latest call.
	 */
	public void showProgressDialog(final Activity activity, CharSequence msg) {

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setIndeterminate(true);
		}

		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// The flag is set first so that dismissProgressDialog stops touching this dialog;
				// then the dialog closes and the calling activity finishes.
				cancelled = true;
				dialog.dismiss();
				activity.finish();
			}
		});

		progressDialog.setMessage(msg);
		progressDialog.show();

	}
}
