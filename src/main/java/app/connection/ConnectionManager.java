/*
 * Keeps one process-wide ConnectionInfo in a static field and rebuilds it from the app's string
 * resources when initConnectionInfo is called. Callers such as LoginService read it through the
 * getter, so init must run first or they see null URLs.
 */
package app.connection;

import android.content.Context;

import com.zentalin.ccfoto.R;

public class ConnectionManager {
	/**
	 * Starts as an empty instance, so the getter never returns null, though every URL in it is
	 * null and both flags are false.
	 */
	private static ConnectionInfo connectionInfo = new ConnectionInfo(); 
	
	
	public static ConnectionInfo getmConnectionInfo() {
		return connectionInfo;
	}

	public static void initConnectionInfo(String appId, Context context) {
		String isBlueApp = context.getResources().getString(R.string.isBlueApp);
		
		// A fresh object replaces the old one, so references obtained earlier keep the previous
		// values.
		connectionInfo = new ConnectionInfo();
		connectionInfo.setmAppId(appId);
		// Flags are stored as text; only "true" in any case sets them, e.g. "TRUE" gives true and
		// "yes" gives false.
		connectionInfo.setmBlueapp(isBlueApp.equalsIgnoreCase("true"));
		connectionInfo.setmUrl(context.getResources().getString(R.string.base_url));
		connectionInfo.setmHomeUrl(context.getResources().getString(R.string.main_url));
		
		connectionInfo.setBackpressExitAppUrl(context.getResources().getString(R.string.backpress_exit_app_url));
		connectionInfo.setmCartUrl(context.getResources().getString(R.string.cart_url));
		connectionInfo.setmVersionServerUrl(context.getResources().getString(R.string.get_version_xml_url));
		connectionInfo.setmUserRegUrl(context.getResources().getString(R.string.user_cert_url));
		connectionInfo.setmVersionCheck(context.getResources().getString(R.string.enableVersionCheck).equalsIgnoreCase("true"));
		connectionInfo.setInputTypeFileUrl(context.getResources().getString(R.string.input_file_upload_url));
	}
	
	
}
