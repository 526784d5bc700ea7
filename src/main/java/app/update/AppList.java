/*
 * Holds a mutable list of AppInfo entries that callers fill through getApps.
 */
package app.update;

import java.util.ArrayList;

public class AppList
{
	private ArrayList<AppInfo> apps;

	public AppList()
	{
		apps = new ArrayList<AppInfo>();
	}

	/**
	 * @return the apps
	 */
	public ArrayList<AppInfo> getApps()
	{
		return apps;
	}

}
