/*
 * Keeps one push-receipt flag in the private "app_config" preferences file. Reads go through the
 * preferences object and writes through one editor created in the constructor.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {
	public final String SHARED_NAME = "app_config";
	
	public final String KEY_ISRECEIVEPUSH = "isReceivePush";
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	public AppConfig(Context context) {
		prefs = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}
	
	public boolean isReceivePush() {
		// With no stored value the flag reads true, so push stays on until set otherwise.
		return prefs.getBoolean(KEY_ISRECEIVEPUSH, true);
	}
	
	public void setIsReceivePush(boolean isReceive) {
		prefsEditor.putBoolean(KEY_ISRECEIVEPUSH, isReceive);
		// commit writes synchronously before returning.
		prefsEditor.commit();
	}
}
