/*
 * Background startup step that reports this device's id, model, OS version, app version and push
 * token to the server. It then tells AppStartActivity the outcome under code 111. doInBackground
 * sends the request up to three times and maps the HTTP status to a result code. onPostExecute, on
 * the UI thread, either reports success or shows a retry dialog whose button reports -1.
 */
package app.startup.task;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.zentalin.ilark.activities.AppStartActivity;
import com.zentalin.ilark.activities.tasks.TaskResultListener;

import app.constants.ErrorMessages;
import app.dialogs.DialogHelper;
import app.event.network.ServerApi;
import app.util.DisplayUtils;

import com.squareup.okhttp.Response;

import java.io.IOException;

public class DeviceInfoTask extends AsyncTask<Void, Void, Integer> {

	private AppStartActivity activity;
	private ServerApi api;
	private String pushToken;
	
    public DeviceInfoTask(AppStartActivity activity, String pushToken) {

        this.activity = activity;
        this.api = new ServerApi();
        this.pushToken = pushToken;
    }

    @Override
    protected Integer doInBackground(Void... params) {

        // All device details are collected once, before the loop, and reused by every attempt.
        final String imei = DisplayUtils.getDeviceId(activity);
        final String deviceType = DisplayUtils.getPhoneModel();
        final String osVersion = DisplayUtils.getOSVersion();
        final String appVersion = DisplayUtils.getAppVersion(activity);
        
        // Up to three attempts while the response is null and the task is not cancelled. It sleeps
        // one second after every attempt, including a successful one, so even a first-try success
        // takes at least a second.
        int retryCount = 0;
        Response response = null;
        while(response == null && !isCancelled() && retryCount < 3){
        	 response = api.sendDeviceInfo(imei, pushToken, "android", osVersion, deviceType, appVersion);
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
    		// 200 gives 0, 300 gives -503, 400 gives -504 and any other status gives -500. A
    		// failure reading the body gives -502, and no response after the retries gives -1.
    		int returnCode = response.code();
    		String jsonObject = null;
    		
    		try {
				jsonObject = response.body().string();
				if(returnCode == 200){
		    		return 0;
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
    	}
    }

    @Override
    protected void onPostExecute(Integer value) {

        super.onPostExecute(value);
        // Only 0 is non-negative, so every failure code takes the dialog path, where ErrorMessages
        // turns the code into text.
        if(value> -1){
        	if(activity instanceof TaskResultListener){
        		activity.taskResult(111, 0);
        	}
        }else{
        	
        	String errMsg = ErrorMessages.getErrorMassage(value);
        	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.taskResult(111, -1);
				}
			};
        	// The dialog is skipped when the activity is finishing, and then taskResult is not
        	// called for this failure.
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
