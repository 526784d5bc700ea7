/*
 * Adds one step to resource group selection for background screens: when the chosen group equals
 * the second entry of ChangeBackgroundActivity.STATIC_GROUPNAME, ignoring case, it calls
 * initOpacity on that activity and then lets the base panel select the group.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.content.Context;

import com.zentalin.ilark.sbook2.activity.ChangeBackgroundActivity;

import app.book.edit.BookEditor;

public class BackgroundGroupHandler extends ResourceGroupPanel {
	public BackgroundGroupHandler(Context context, ResourceSelectorView resourceView, BookEditor bookEditor) {
		super(context, resourceView, bookEditor);
	}

	@Override
	public void selectGroup(String group) {
		// The context is held by reference wrapper; if it is gone, the selection is dropped and
		// the base selectGroup is never called.
		Context context = contextRef != null ? contextRef.get() : null;
		if (context == null) return;
		if (ChangeBackgroundActivity.STATIC_GROUPNAME[1].equalsIgnoreCase(group)) {
			if (context instanceof ChangeBackgroundActivity) {
				((ChangeBackgroundActivity)context).initOpacity();
			}
		}
		super.selectGroup(group);
	}
}
