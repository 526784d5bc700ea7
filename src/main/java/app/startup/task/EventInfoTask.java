/*
 * Fetches the current event notice for this device and delivers it to a TaskCallback under code
 * 114. doInBackground retries the request and maps the HTTP status to result codes. It then copies
 * fields of the first element of the reply's "Meventinfo" array into the notice field.
 * onPostExecute passes that notice on success, or null with -1 on failure. The callback must also
 * be an Activity, because the device id is read through a cast.
 */
package app.startup.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.zentalin.ilark.activities.TaskCallback;

import app.connection.ConnectionManager;
import app.event.model.EventNotice;
import app.event.network.ServerApi;
import app.util.DisplayUtils;

import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventInfoTask extends AsyncTask<Void, Void, Integer> {

	/**
	 * Cast to Activity in doInBackground, so a TaskCallback that is not an Activity fails there
	 * with ClassCastException.
	 */
	private TaskCallback activity;
	private ServerApi api;
	private EventNotice notice;

    public EventInfoTask(TaskCallback activity) {
        this.activity = activity;
        this.api = new ServerApi();
        // Created empty up front. It is passed on success even when the reply held no events, and
        // then all its fields are null.
        this.notice = new EventNotice();
    }

    @Override
    protected Integer doInBackground(Void... params) {
    	String imei = DisplayUtils.getDeviceId((Activity) activity);
        
        int retryCount = 0;
        Response response = null;
        // Same retry rule as the other startup tasks: at most three tries, each followed by a
        // one-second sleep, stopping early on a response or cancellation.
        while(response == null && !isCancelled() && retryCount < 3){
        	 response = api.getEventInfo(imei);
        	 retryCount++;
        	try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
    	if(response == null){
    		return -1;
    	}else{
    		int returnCode = response.code();
    		int retCode;
    		String jsonObject = null;
    		try {
				jsonObject = response.body().string();
				// Only 200 continues to parsing, and retCode holds -10001 as the result if the
				// JSON turns out malformed. 300, 400 and other statuses return -503, -504 and
				// -500, and a body read failure returns -502.
				if(returnCode == 200){
					retCode = -10001;
				}else if(returnCode == 300){
					return -503;
				}else if(returnCode == 400){
					return -504;
				}else{
					return -500;
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				return -502;
			}
    		try{
    			JSONObject jObj = new JSONObject(jsonObject);
        		// get throws JSONException when the key is missing, and the cast throws an
        		// uncaught ClassCastException when the value is not an array. An empty array
        		// leaves the notice untouched but still ends in 0.
        		JSONArray eventArr = (JSONArray) jObj.get("Meventinfo");
        		if(eventArr != null && eventArr.length() >0){
	        		JSONObject eObj = (JSONObject) eventArr.get(0);
	        		
	        		String no = null;
	        		String sel = null;
	        		String image = null;
	        		String title = null;
	        		String content = null;
	        		String startDate = null;
	        		String endDate = null;
	        		String eventurl = null;
	        		// Each key is read in its own try, so a missing field only leaves that one
	        		// variable null; a value that is not a string raises an uncaught
	        		// ClassCastException.
	        		try{
	        			no = (String)eObj.get("Mno");
	        		}catch(JSONException e){
	        			e.printStackTrace();
	        		}
	        		try{
	        			sel = (String)eObj.get("Msel");				        			
	        		}catch(JSONException e){
	        			e.printStackTrace();
	        		}
	        		try{
	        			image = (String)eObj.get("Mimg");				        			
	        		}catch(JSONException e){
	        			e.printStackTrace();
	        		}
	        		try{
	        			title = (String)eObj.get("Mtitle");				        			
	        		}catch(JSONException e){
	        			e.printStackTrace();
	        		}
	        		try{
	        			content = (String)eObj.get("Mcontent");				        			
	        		}catch(JSONException e){
	        			e.printStackTrace();
	        		}
	        		try{
	        			startDate = (String)eObj.get("Msdate");				        			
	        		}catch(JSONException e){
	        			e.printStackTrace();
	        		}
	        		try{
	        			endDate = (String)eObj.get("Medate");				        			
	        		}catch(JSONException e){
	        			e.printStackTrace();
	        		}
	        		try{
	        			eventurl = (String)eObj.get("Murl");				        			
	        		}catch(JSONException e){
	        			e.printStackTrace();
	        		}
	        		
	        		
	        		// Only fields that were found are copied, so missing ones stay null in the
	        		// notice.
	        		if(no != null) notice.setNo(no);
	        		
	        		if(eventurl != null){
						try {
							// The event path is prefixed with the base URL from ConnectionManager,
							// e.g. base B and path "/e" give B/e. If the connection info is not
							// set yet, the NullPointerException is caught and the unprefixed path
							// is stored.
							eventurl = ConnectionManager.getmConnectionInfo().getmUrl() + eventurl;
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
	        			if(eventurl != null){
	        				notice.setUrl(eventurl);
	        			}
	        			
	        		}
	        		
	        		if(startDate != null) notice.setStartDate(startDate);
	        		if(endDate != null) notice.setEndDate(endDate);
	        		if(title != null) notice.setTitle(title);
	        		if(content != null) notice.setContent(content);
        		}
    		}catch(JSONException e){
    			e.printStackTrace();
    			return retCode;
    		}
    	}
		// Reached after a 200 whose body parsed as JSON, whether or not it held an event.
		return 0;
    }

    @Override
    protected void onPostExecute(Integer value) {

        super.onPostExecute(value);
        
        if(isCancelled()) return;
        if(value> -1){
        	if(activity instanceof TaskCallback){
        		activity.taskResult(114, 0, notice);
        	}
        }else{
        	// Every negative code collapses to -1, so the callback cannot tell failure kinds
        	// apart, and it receives null rather than the partly filled notice.
        	value = -1;
        	activity.taskResult(114, value, null);
        }
    	    	
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
