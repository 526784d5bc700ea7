/*
 * Maps the editor toolbar buttons to edit actions on the book editor host. Image frame and text
 * actions set the host's edit mode, unless combined edit mode is on, and then open the add-frame
 * dialog with the matching add type. Icon, background and skin actions only open their own screens
 * and return. Buttons reach selectAction through one shared click listener, which is attached by
 * the full constructor.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.view.View;
import android.view.ViewGroup;

import com.zentalin.ilark.sbook2.activity.BookEditorView;
import com.zentalin.ilark.sbook2.activity.Sbook2EditActivity;

import app.book.edit.BookEditor;

public class EditToolbarController {

	private BookEditorView 	activity;
	private View imageFrameButton;
	private View inputTextButton;
	private View iconButton;
	private View backgroundButton;
	private View skinChangeButton;
	
	
	/**
	 * Identifies the tapped button by reference equality with the stored views; a view that
	 * matches none of them causes no action.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ToolAction 	action = null;
			if (v == imageFrameButton) {
				action = ToolAction.IMAGEFRAME;
			}
			else if (v == inputTextButton) {
				action = ToolAction.INPUTTEXT;
			}
			else if (v == iconButton) {
				action = ToolAction.ICON;
			}
			else if (v == backgroundButton) {
				action = ToolAction.BACKGROUND;
			}
			else if (v == skinChangeButton) {
				action = ToolAction.SKINCHANGE;
			}
			if (action != null) selectAction(action);
		}
	};
	
	public enum ToolAction {
		NONE,
		IMAGEFRAME,
		INPUTTEXT,
		ICON,
		BACKGROUND,
		SKINCHANGE
	}
	
	/**
	 * This constructor attaches no listeners and leaves the button fields null, so actions only
	 * come from direct selectAction calls.
	 */
	public EditToolbarController(BookEditorView activity)
	{
		this.activity = activity;
	}
	
	public EditToolbarController(BookEditorView activity, ViewGroup container,
			View imageFrameButton, 
			View inputTextButton,
			View iconButton,
			View backgroundButton,
			View skinChangeButton) {
		this.imageFrameButton = imageFrameButton;
		this.inputTextButton = inputTextButton;
		this.iconButton = iconButton;
		this.backgroundButton = backgroundButton;
		this.skinChangeButton = skinChangeButton;
		this.activity = activity;
		// All five button views must be non-null, since a listener is set on each one.
		backgroundButton.setOnClickListener(clickListener);
		inputTextButton.setOnClickListener(clickListener);
		iconButton.setOnClickListener(clickListener);
		skinChangeButton.setOnClickListener(clickListener);
		imageFrameButton.setOnClickListener(clickListener);
	}
	
	/**
	 * Skin변경, 프레임(Image frame)삽입, 텍스트 입력, 아이콘 삽입, 배경(Background)삽입
	 */
	public void selectAction(ToolAction action) {
		final BottomMenuController.EditMode bottomEditMode = BottomMenuController.EditMode.DEFAULT;
		BookEditor.AddType adType = null;
		Sbook2EditActivity.EditMode editMode = null;

		if(action == ToolAction.IMAGEFRAME){
			adType = BookEditor.AddType.IMAGE;
			editMode = Sbook2EditActivity.EditMode.DETAIL_IMAGEFRAME;
		}else if(action == ToolAction.INPUTTEXT){
			adType = BookEditor.AddType.TEXT;
			editMode = Sbook2EditActivity.EditMode.DETAIL_INPUTTEXT;
		}else if(action == ToolAction.ICON){
			activity.goIconSelectActivity();
			return;
		}else if(action == ToolAction.BACKGROUND){
			activity.goBackgroundActivity();
			return;
		}else if(action == ToolAction.SKINCHANGE){
			activity.goSkinChangeActivity(false);
			return;
		}else{
			return;
		}
		
		// With combineEditMode on, the current edit mode is kept and only the add dialog opens.
		if(!BookEditor.EditOptions.combineEditMode){
			activity.setCurrentEditMode(editMode);
		}
		
		activity.addFrameDialog(adType);
	}
}
