/*
 * Asks the event server which admin server this app part should use and writes the URLs derived
 * from it into the ConnectionInfo passed in. It then reports to AppStartActivity under code 113.
 * Retries, status mapping and the retry-dialog path work as in the other startup tasks. A success
 * result needs a 200 reply whose JSON holds "adminserveraddress".
 */
package app.startup.task;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.zentalin.ilark.activities.AppStartActivity;
import com.zentalin.ilark.activities.tasks.TaskResultListener;

import app.connection.ConnectionInfo;
import app.constants.ErrorMessages;
import app.dialogs.DialogHelper;
import app.event.network.ServerApi;
import app.util.DisplayUtils;

import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerAddressTask extends AsyncTask<Void, Void, Integer> {

	/**
	 * Written in doInBackground on the worker thread; AsyncTask makes those writes visible to
	 * onPostExecute and later UI-thread code.
	 */
	private ConnectionInfo config;
	private AppStartActivity activity;
	private ServerApi api;
	private String appPart;

    public ServerAddressTask(AppStartActivity activity, ConnectionInfo config, String appPart) {
        this.activity = activity;
        this.api = new ServerApi();
        this.config = config;
        this.appPart = appPart;
    }

    @Override
    protected Integer doInBackground(Void... params) {
    	
        String imei = DisplayUtils.getDeviceId(activity);
        int retryCount = 0;
        Response response = null;
        while(response == null && !isCancelled() && retryCount < 3){
        	 response = api.getServerAddress(imei, appPart);
        	 retryCount++;
        	try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
        int resStatus = -1;
    	if(response == null){
    		return resStatus;
    	}else{
    		int returnCode = response.code();
    		String jsonObject = null;
    		try {
				jsonObject = response.body().string();
				if(returnCode == 200){
					// -10001 is kept as the result if the body is not JSON or lacks the address
					// key.
					resStatus = -10001;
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
    		
    		
    		
	    		JSONObject obj;
				try {
					obj = new JSONObject(jsonObject);
					
					// A missing key throws JSONException, which leaves the status at -10001; a
					// value that is not a string throws an uncaught ClassCastException.
					String serverUrl = (String) obj.get("adminserveraddress");
					
					// Home and cart URLs are built from the server address, e.g. base S gives
					// S/main/?app_check_val=APP_CHECK_VALUE and S/mypage/cart?app_method=.
					String castUrl = serverUrl + "/main/?app_check_val=APP_CHECK_VALUE";
                    String cartUrl = serverUrl + "/mypage/cart?app_method=";
					
					// The app id is this package's name, set before the URLs so every field is
					// written only after the address was found.
					config.setmAppId(activity.getPackageName());
					
					config.setmUrl(serverUrl);
					config.setmHomeUrl(castUrl);
					config.setmCartUrl(cartUrl);
					// The version server and user registration URLs are cleared on every
					// successful lookup.
					config.setmVersionServerUrl(null);
					config.setmUserRegUrl(null);
			    	
					resStatus = 0; 
				} catch (JSONException e) {
					// the status stays -10001
				}
    		return resStatus;
    	}
    }

    @Override
    protected void onPostExecute(Integer value) {

        super.onPostExecute(value);
        // Success sends 0, and any negative status opens the retry dialog, whose button reports
        // -1.
        if(value> -1){
        	if(activity instanceof TaskResultListener){
        		activity.taskResult(113, 0);
        	}
        }else{
        	
        	String errMsg = ErrorMessages.getErrorMassage(value);
        	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.taskResult(113, -1);
				}
			};
        	// Skipped while the activity is finishing, and then no taskResult follows the failure.
        	if(!activity.isFinishing()){
        		DialogHelper.taskRetryDialog(activity, errMsg, listener).show();
        	}
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
