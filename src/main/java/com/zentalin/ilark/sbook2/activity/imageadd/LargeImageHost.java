/*
 * Supplies the pager and thumbnail list that LargeImageViewControl binds, plus a confirm action.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public interface LargeImageHost {

	public ViewPager getLargeViewPaper();
	
	public RecyclerView getThumbListView();
	
	public void confirm();
}
