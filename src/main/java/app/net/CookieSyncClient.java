package app.net;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class CookieSyncClient {

	private HttpClient httpClient = new DefaultHttpClient();
	private HttpParams httpParams = httpClient.getParams();

	/**
	 * 30 seconds, used for both the connect and the socket read timeout.
	 */
	private static int timeoutMs = 30 * 1000;

	public CookieSyncClient() {
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMs);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
	}

	/**
	 * 
	 * @param url 요청할 URL
	 * @param cookieUrl 쿠키를 설정할 URL
	 */
	public int CookeySyncGet(String url, String cookieUrl, Context context) {
		int stCode = 0;

		// Any null argument returns before a request is made.
		if (url == null || cookieUrl == null || context == null)
			return stCode;
		
		// 1. get 방식
		try {
			HttpGet get = new HttpGet(url);

			HttpResponse response = httpClient.execute(get);
			stCode = response.getStatusLine().getStatusCode();
			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {
				EntityUtils.toString(resEntity); // html content인데 안봐도 됨.

				// 쿠키를 수동으로 앱의 cookieStore에 set하기 위한 작업
				CookieSyncManager.createInstance(context);
				// createInstance must run first, because CookieSyncManager.getInstance throws
				// IllegalStateException otherwise.
				CookieManager cookieManager = CookieManager.getInstance();
				CookieSyncManager.getInstance().startSync();

				// The cast holds because httpClient is always created as a DefaultHttpClient.
				DefaultHttpClient df = (DefaultHttpClient) httpClient;
				CookieStore cookieStore = df.getCookieStore();
				List<Cookie> cookies = cookieStore.getCookies();
				if (!cookies.isEmpty()) {
					for (int i = 0; i < cookies.size(); i++) {
						// Only name=value is copied. Domain, path and expiry are dropped, and
						// every cookie is set against cookieUrl whatever its own domain.
						String cookieString = cookies.get(i).getName()
								+ "="
								+ cookies.get(i).getValue();
						cookieManager.setCookie(cookieUrl, cookieString);
					}
				}
				// 쿠키를 수동으로 앱의 cookieStore에 set하기 위한 작업 종료

			}

		} catch (Exception e) {
			e.printStackTrace();
			stCode = 0;
		}
		return stCode;
	}
}
