/*
 * Declares one login call that takes a key and a context and returns an int code.
 */
package app.login.api;

import android.content.Context;

public interface LoginApi {
	public int login(String key, Context context);
}
