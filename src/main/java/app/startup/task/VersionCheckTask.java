/*
 * Asks the event server whether the installed app version needs updating and reports an update
 * level to AppStartActivity under code 112. doInBackground retries the request and maps the HTTP
 * status as the other startup tasks do. It then reads the criticalupdate, normalupdate and
 * lastversion strings. onPostExecute hands over updateLevel on success, or shows a retry dialog
 * whose button reports -1.
 */
package app.startup.task;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.zentalin.ilark.activities.AppStartActivity;
import com.zentalin.ilark.activities.tasks.TaskResultListener;

import app.constants.ErrorMessages;
import app.dialogs.DialogHelper;
import app.event.network.ServerApi;
import app.util.DisplayUtils;

import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionCheckTask extends AsyncTask<Void, Void, Integer> {

	private AppStartActivity activity;
	private ServerApi api;
	/**
	 * 0 means no update, 1 a normal update and 2 a critical update. It starts at 3 and becomes 0,
	 * 1 or 2 once both flags are read.
	 */
	private int updateLevel;
	
    public VersionCheckTask(AppStartActivity activity) {

        this.activity = activity;
        this.api = new ServerApi();
        updateLevel = 3;
    }

    @Override
    protected Integer doInBackground(Void... params) {

        String imei = DisplayUtils.getDeviceId(activity);
        // The installed version name is sent as currentversion so the server can compare it.
        String currentVersion = DisplayUtils.getAppVersion(activity);
        
        int retryCount = 0;
        Response response = null;
        while(response == null && !isCancelled() && retryCount < 3){
        	 response = api.getVersionInfo(imei, currentVersion);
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
				Log.d("dev", "res code :" + returnCode+ ", body :" + jsonObject);
				if(returnCode == 200){
					// -10001 becomes the result if the body is not JSON or lacks any of the three
					// keys; other statuses map to -503, -504 and -500 as in DeviceInfoTask.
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
					// All three keys must be present, or JSONException returns -10001; lastversion
					// is only logged.
					String CriticalUpdate = (String) obj.get("criticalupdate");
					String normalUpdate = (String) obj.get("normalupdate");
					String lastVersion = (String) obj.get("lastversion");
					
					Log.d("dev", "=======================================");
					Log.d("dev", "CriticalUpdate : " +CriticalUpdate);
					Log.d("dev", "normalUpdate : " +normalUpdate);
					Log.d("dev", "lastVersion : " +lastVersion);
					Log.d("dev", "CriticalUpdate : " +CriticalUpdate);
					Log.d("dev", "=======================================");
					
					if(normalUpdate != null && CriticalUpdate != null){
						// Flags are compared case-insensitively with "YES", and critical takes
						// priority. E.g. critical "yes" with normal "YES" gives 2, critical "NO"
						// with normal "Yes" gives 1, and anything else in both gives 0.
						if(normalUpdate.equalsIgnoreCase("YES") || CriticalUpdate.equalsIgnoreCase("YES")){
							if(CriticalUpdate.equalsIgnoreCase("YES")){
								updateLevel = 2;
							}else if(normalUpdate.equalsIgnoreCase("YES")){
								updateLevel = 1;
							}
						}else{
							updateLevel = 0;
						}
					}
					
					
					
				} catch (JSONException e) {
					return resStatus;
				}
	    		return 0;
    	}
    }

    @Override
    protected void onPostExecute(Integer value) {

        super.onPostExecute(value);
        // On success the activity receives the update level, not the status code.
        if(value> -1){
        	if(activity instanceof TaskResultListener){
        		activity.taskResult(112, updateLevel);
        	}
        }else{
        	
        	String errMsg = ErrorMessages.getErrorMassage(value);
        	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.taskResult(112, -1);
				}
			};
        	// Skipped while the activity is finishing, and then taskResult is not called for this
        	// failure.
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
