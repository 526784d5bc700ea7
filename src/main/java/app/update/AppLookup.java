/*
 * Finds the last AppInfo whose appId equals the package name ignoring case; null input or no match
 * returns null.
 */
package app.update;

public class AppLookup
{
	public static AppInfo findAppObj(String packageName, AppList appList)
	{
		if(packageName == null){
			return null;
		}
		
		if(appList == null)
			return null;
		else{
			AppInfo app  = null;
			for(AppInfo appInfo : appList.getApps()){
				if(appInfo == null || appInfo.getAppId() == null){
					continue;
				}
				else{
					if(appInfo.getAppId().equalsIgnoreCase(packageName))
						app = appInfo;
				}
			}
			return app;
		}		
	}
}
