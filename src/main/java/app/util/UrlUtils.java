/*
 * String helpers for URLs: joining a base and an endpoint, escaping and unescaping HTML entities,
 * percent-encoding query names and values, and pulling the host, path, file name or configurl
 * parameter out of a URL.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;

public class UrlUtils {
	public static String appendUrl(String baseUrl, String endpoint) {
		if(baseUrl==null && endpoint == null) return null;
		else if(baseUrl == null) return endpoint;
		else if(endpoint == null) return baseUrl;
		
		// Exactly one slash joins the parts: "a/" with "/b" and "a" with "b" both give "a/b". An
		// empty base still has the endpoint's leading slash removed, so "/b" becomes "b".
		StringBuilder builder = new StringBuilder();
		if(baseUrl.length() > 0){
			builder.append(baseUrl);
			if(!baseUrl.endsWith("/")){
				builder.append("/");
			}
		}
		
		if(endpoint.length() > 0 ) {
			if(endpoint.startsWith("/")){
				builder.append(endpoint.substring(1, endpoint.length()));
			} else {
				builder.append(endpoint);
			}
		}
		
		return builder.toString(); 
	}
	
	public static String decodeAmp(String text) {
		// &amp; is undone last, so "&amp;lt;" becomes "&lt;" rather than "<"; "&qt;" is also read
		// as ">".
		return (text==null)?null:text.replace("&quot;", "\"").replace("&gt;", ">").replace("&qt;", ">").replace("&lt;", "<").replace("&apos;", "'").replace("&amp;", "&");
	}
	
	public static String encode(String url, String charset) {
		return encodeQueryParam(url, charset);
	}
	
	public static String encodeAmp(String text) {
		// & is escaped first so the ampersands of entities added after it are not escaped again.
		return  (text==null)?null:text.replace("&", "&amp;").replace("\"", "&quot;").replace(">", "&gt;").replace("<", "&lt;").replace("'", "&apos;");
	}
	
	public static String encodeQueryParam(String url, String charset) {
		// Entities are decoded first, so a URL that arrives as "?a=1&amp;b=2" is split on real
		// ampersands.
		String result = decodeAmp(url);
		
		try {
			URL urlInfo = new URL(result);
			String query = urlInfo.getQuery();
			
			if(query != null && query.length() > 0) {
				StringBuffer queryBuffer = new StringBuffer();
				String queryParams[] = query.split("&");
				int i=0;
				int j= 0;
				for(String queryParam : queryParams) {
					if(i > 0) queryBuffer.append("&");
					// A limit of -1 keeps empty values. For example, "a=b c&d=" is rebuilt as
					// "a=b+c&d=": each name and value is encoded separately, so the = and &
					// separators survive.
					String queryElements[] = queryParam.split("=", -1);
					for(String queryElement : queryElements) {
						if(j>0) queryBuffer.append("=");
	
						try {
							queryElement = URLEncoder.encode(queryElement, charset);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
						queryBuffer.append(queryElement);
						j++;
					}
					i++;
					j =0;
				}
				// The URL is rebuilt from protocol, authority (host and port) and path only. Without a
				// query, or if the URL is malformed, the decoded input is returned.
				result = new StringBuffer().append(urlInfo.getProtocol()).append("://").append(urlInfo.getAuthority()).append(urlInfo.getPath()).append("?").append(queryBuffer.toString()).toString();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static String findUri_HostAndPath (String url){
		String mUri= "";
		if(url != null){
			// URI.create throws IllegalArgumentException on text that is not a valid URI; a
			// missing host or path counts as empty.
			URI uri = URI.create(url);
			mUri = (uri.getHost() == null ? "" : uri.getHost()) + (uri.getPath() == null ? "" : uri.getPath());
		}
		return mUri;
	}
	
	public static String getConfigUrl(String url){
		if(url == null){
			return "";
		}
		String params[] = url.split("\\?");
			
		if(params == null){
			return "";
		}
		
		// Only the text between the first and second '?' is searched, and the first configurl
		// entry wins.
		if(params.length > 1){
			String queryString[] = params[1].split("&");
			if(queryString != null && queryString.length > 0){
				for(String configUrl : queryString){
					if(configUrl != null && configUrl.startsWith("configurl=")){
						// 10 is the length of "configurl="; the value is returned without URL
						// decoding.
						return configUrl.substring(10);
					}
				}
			}
		}
		
		return "";
	}
	
	public static String getFileName(String url){
		if(url == null){
			return "";
		}
		
		String fileName = StringUtils.getUrlLastString(url);
		
		int idx = fileName.indexOf("?");
		if(idx > -1){
			fileName = fileName.substring(0, idx);
		}
		
		return fileName;

	}
	
	public static String getFileName(String splitString, String url){
		if(splitString == null || url == null){
			return null;
		}
		String[] tempUrl=url.split(splitString);
		if(tempUrl.length>1){
			String[] temp=tempUrl[1].split("/");
			if(temp.length>0){
				// The loop starts at the last segment, so only that segment is checked for a dot.
				// splitString is a regular expression, so characters like '.' need escaping.
				for(int i=temp.length-1; i<temp.length; i++){
					if(temp[i].indexOf(".")!=-1){
						return temp[i];
					}
				}
			}
		}
		return null;
	}
	
	public static boolean isHttpUrl(String url){
		if(url == null){
			return false;
		} 
		
		if(url.toLowerCase().indexOf("http") != -1){
			return true;
		} else {
			return false;
		}
	}
}
