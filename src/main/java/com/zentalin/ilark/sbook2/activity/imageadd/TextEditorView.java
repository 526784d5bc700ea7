/*
 * Lists what TextEditor needs from its screen: three alignment buttons, the font size and font
 * type spinners, and the max-length label and its container. It also provides hooks to show
 * errors, finish, and toggle the confirm button.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public interface
TextEditorView 
{
	public void 
	showError(String msg);
	
	public void 
	finish();
	
	public void 
	confirmButtonVisible(boolean flag);

	public Button 
	getTextAlignLeft();
	
	public Button 
	getTextAlignCenter();
	
	public Button 
	getTextAlignRight();

	public LinearLayout 
	getMaxLabelContainer();

	public TextView 
	getMaxLabelView();

	public Spinner 
	getFontSizeSpinner();

	public Spinner 
	getFontTypeSpinner();
	
}
