/*
 * Callback that takes one int, the current value, for refreshing page information.
 */
package com.zentalin.ilark.activities.tasks;

public interface PageInfoListener {
	void refreshPageInfo(int current);
}
