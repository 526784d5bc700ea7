/*
 * Callback that OpacityControl fires after each seek-bar opacity change.
 */
package com.zentalin.ilark.sbook2.activity.imageadd;

public interface OpacityChangeListener {
	
	public void changedOpacity();
}
