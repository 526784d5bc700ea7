/*
 * Album entry with a selection flag, which starts false; being Serializable lets the flag travel
 * with the item.
 */
package com.zentalin.ilark.sbook2.activity.images;

import java.io.Serializable;

import com.zentalin.ilark.bean.AlbumItem;

public class SelectableItem extends AlbumItem implements Serializable
{
	boolean selected = false;
	
	public boolean isSelect()
	{
		return selected;
	}
	public void setIsSelect(boolean flag)
	{
		selected = flag;
	}
}
