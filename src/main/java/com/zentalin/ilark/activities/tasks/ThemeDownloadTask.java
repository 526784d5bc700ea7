/*
 * Single callback that receives a theme name string and returns nothing.
 */
package com.zentalin.ilark.activities.tasks;

public interface ThemeDownloadTask {
	void runConfigThemeDownload(String themeName);
}
