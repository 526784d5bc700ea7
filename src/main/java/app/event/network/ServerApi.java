/*
 * Client for the event server's mobile protocol endpoints. The base host is read from a string
 * resource through the global application context when an instance is created. getEventInfo posts
 * a form body, while the other three methods build a GET query string from a map of parameters.
 * Every method catches IOException and returns null instead, and the startup tasks treat a null
 * Response as a transport failure and retry.
 */
package app.event.network;

import app.net.ApiClient;
import app.util.HashUtil;
import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ServerApi {
	private ApiClient client;
	/**
	 * Resolved at construction, so GlobalConfig's static context must already be available before
	 * any ServerApi is built.
	 */
	private final String host = GlobalConfig.getGlobalApplicationContext().getString(R.string.event_api_host);

	public ServerApi() {
		client = new ApiClient(false);
	}

    public Response getEventInfo(final String imei){
        final String url = host + "/mobile_protocol/M_GetEventInfo.php";
        // The imei travels as a form-encoded POST field rather than in the URL.
        RequestBody requestPayload = new FormEncodingBuilder().add("imei", imei).build();
        Response response = null;
        try {
            response = client.post2(url, requestPayload);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }
	
	public Response getServerAddress(final String imei, final String appPart){
		final String url = host + "/mobile_protocol/M_GetServerAddress.php?";
		String reqUrl = url;
		// The hash result is discarded, so the request carries appPart as given.
		HashUtil.buildMD5(appPart);
				
		Map<String, String> urlParent = new HashMap<String, String>();
		urlParent.put("imei", imei);
		urlParent.put("app_part", appPart);
		
		
		// Parameters are appended as key=value& in HashMap iteration order, which is unspecified,
		// and values are appended as given, without encoding; null values are left out. E.g. imei
		// "123" and appPart "A" give ?imei=123&app_part=A& before trimming, in either order.
		for(String key : urlParent.keySet()){
			String value = urlParent.get(key);
			if(value != null){
			    reqUrl = reqUrl + key + "=" + value+"&";
			}
		}
		
		// Strips the trailing '&'; if every value was null the URL still ends in '?', which is
		// kept.
		if(reqUrl.charAt(reqUrl.length() -1) == '&'){
			reqUrl = reqUrl.substring(0, reqUrl.length()-1);
		}
		Response response = null;
		try{
			response = client.get2(reqUrl);
		}catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	public Response getVersionInfo(final String imei, final String currentVersion){
    	final String url = host + "/mobile_protocol/M_GetVersionInfo.php?";
    	String reqUrl=url;
    	Response response = null;
  		
		Map<String, String> urlParent = new HashMap<String, String>();
		urlParent.put("imei", imei);
		urlParent.put("currentversion", currentVersion);
		
		// Same query building as getServerAddress, here with imei and currentversion.
		for(String key : urlParent.keySet()){
			String value = urlParent.get(key);
			if(value != null){
			    reqUrl = reqUrl + key + "=" + value+"&";
			}
		}
		
		if(reqUrl.charAt(reqUrl.length() -1) == '&'){
			reqUrl = reqUrl.substring(0, reqUrl.length()-1);
		}
		response = null;
		try{
			response = client.get2(reqUrl);
		}catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}
	
    public Response sendDeviceInfo(final String imei,
            final String pushToken, final String osInfo, final String osVersion, 
            final String deviceType, final String appVersion) {
    	
        final String url = host + "/mobile_protocol/M_SendDeviceInfo.php?";
        String reqUrl = url;
        Map<String, String> urlParent = new HashMap<String, String>();
        urlParent.put("imei", imei);
        urlParent.put("pushtoken", pushToken);
        urlParent.put("osinfo", osInfo);
        urlParent.put("osversion", osVersion);
        urlParent.put("devicetype", deviceType);
        urlParent.put("appversion",appVersion);
      
        // All six values become query parameters of a GET request; a null pushToken or any other
        // null value is simply omitted from the URL.
        for(String key : urlParent.keySet()){
			String value = urlParent.get(key);
			if(value != null){
			    reqUrl = reqUrl + key + "=" + value+"&";
			}
		}
        
        if(reqUrl.charAt(reqUrl.length() -1) == '&'){
			reqUrl = reqUrl.substring(0, reqUrl.length()-1);
		}
		Response response = null;
		try{
			response = client.get2(reqUrl);
		}catch (IOException e) {
			e.printStackTrace();
		}
		return response;
    }
    

}
