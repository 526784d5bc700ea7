/*
 * A subclass of BookPagerController that adds no behavior and hands all its constructor arguments
 * (activity, pager, book model, arrow views, the three TextView arrays and the edit helper)
 * unchanged to the superclass.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.book.edit.BookEditHelper;
import app.book.edit.BookEditor;

public class PagedBottomMenu extends BookPagerController {

	public PagedBottomMenu(Activity activity,
			ViewPager leftPager, 
			BookEditor bookModel, 
			View arrow_l,
			View arrow_r, 
			TextView[] textHolders_l, 
			TextView[] textHolders_r,
			TextView[] textHolders_page, 
			BookEditHelper editor)
	{
		super(activity, leftPager, bookModel, arrow_l, arrow_r, textHolders_l, textHolders_r, textHolders_page, editor);
	}

}
