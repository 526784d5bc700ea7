/*
 * Connects the java.net CookieHandler hooks used by the HTTP client to the Android WebView
 * CookieManager, so both use one cookie store. get builds a single Cookie request header from
 * whatever the manager holds for the full URL, with an empty value when it holds none. put stores
 * each Set-Cookie or Set-Cookie2 header value in the manager under the response URL.
 */
package app.net;

import android.webkit.CookieManager;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncCookieHandler extends CookieHandler {
	private CookieManager cookieManager;

	public SyncCookieHandler() {
		cookieManager = CookieManager.getInstance();
	}
	
	@Override
	public Map<String, List<String>> get(URI uri,
			Map<String, List<String>> requestHeaders) {

		String url = uri.toString();
		String cookie = cookieManager.getCookie(url);
		String cookieStr = cookie == null ? "" : cookie;
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		List<String> list = Arrays.asList(cookieStr);
		map.put("Cookie", list);
		
		return map;
	}

	@Override
	public void put(URI uri, Map<String, List<String>> responseHeaders) {

		String url = uri.toString();
		// Header names are compared without regard to case, and all other headers are skipped.
		for (String headerKey : responseHeaders.keySet()) {
			if (!(headerKey.equalsIgnoreCase("Set-Cookie") || headerKey.equalsIgnoreCase("Set-Cookie2"))) {
				continue;
			}
			List<String> headers = responseHeaders.get(headerKey);
			for (String header : headers) {
				cookieManager.setCookie(url, header);
			}
		}

	}

}
