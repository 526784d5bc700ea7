/*
 * Posts a key as the form field unique_key to the registration URL from the shared ConnectionInfo.
 * It reports 0 when the server answers HTTP 200 and -1 for any other status or an I/O failure.
 */
package app.login;

import android.content.Context;

import app.connection.ConnectionManager;
import app.login.api.LoginApi;
import app.net.ApiClient;
import app.net.CookieSyncClient;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.net.HttpURLConnection;

public class LoginService implements LoginApi {
	
	private ApiClient httpClient;
	
	public LoginService() {
		httpClient = new ApiClient();
		new CookieSyncClient();
	}

	@Override
	public int login(String key, Context context) {
		int rc = -1;
		
		// This URL is null unless ConnectionManager.initConnectionInfo has run.
		String url = ConnectionManager.getmConnectionInfo().getmUserRegUrl();
		
		
		RequestBody requestBody = new FormEncodingBuilder()
				.add("unique_key", key)
				.build();
		
		try {
			// Only status 200 counts as success; e.g. 201 or 302 falls to default and gives -1.
			switch(httpClient.post2(url, requestBody).code()) {
			case HttpURLConnection.HTTP_OK:
				rc = 0;
				break;
			default:
				rc = -1;
				break;
			} 
		} catch (IOException e) {
			rc = -1;
		}
		
		return rc;
	}

}
