/*
 * Builds ProgressDialog instances with a title and message, one as a spinner and one as a
 * horizontal bar. The dialogs are returned without being shown, so callers show and dismiss them.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogs {
	/**
	 * 다이얼로그를 생성하고 리턴한다.
	 * 
	 * @return ProgressDialog
	 * */
	public static ProgressDialog buildProgressDialog(Context context, String message, String title){
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle(title);
		dialog.setMessage(message);
		
		return dialog;
	}
	
	public static ProgressDialog buildProgressHorizontalDialog(Context context, String message, String title){
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle(title);
		dialog.setMessage(message);
		
		return dialog;
	}
}
