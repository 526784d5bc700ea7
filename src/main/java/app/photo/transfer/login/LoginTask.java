/*
 * Logs in on a background thread with a key built from the device's Android ID, retrying until it
 * succeeds or fails three times, then reports to AppStartActivity. The activity is held through a
 * WeakReference, so each phase fetches it again and returns early once it is gone. Success calls
 * taskResult(109, 0); failure shows a retry dialog whose button calls taskResult(109, -1).
 */
package app.photo.transfer.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zentalin.ilark.activities.AppStartActivity;
import com.zentalin.ilark.activities.tasks.TaskResultListener;

import app.constants.ErrorMessages;
import app.dialogs.DialogHelper;
import app.login.LoginService;

import java.lang.ref.WeakReference;

public class LoginTask extends AsyncTask<Void, Void, Integer> {

    private WeakReference<AppStartActivity> activityRef;
    private LoginService loginClient;
    private TelephonyManager telephony;

    public LoginTask(AppStartActivity activity) {

        this.activityRef = new WeakReference<>(activity);
        loginClient = new LoginService();
        // The constructor dereferences the activity here, so it must be given a live, non-null
        // activity.
        this.telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }


    private AppStartActivity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        final AppStartActivity activity = getActivity();
        int loginResult = -1;
        if (activity == null) return loginResult;
        int count = 0;
        String raw_string = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);  //deviceUUID
        String line1phoneNumber ="";
        try {
            // Without phone permission this call throws SecurityException, and the empty default
            // is kept.
            line1phoneNumber = telephony.getLine1Number();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Any non-null number, including the empty default, adds a trailing underscore to the key.
        if (line1phoneNumber != null ) {
            line1phoneNumber = line1phoneNumber.replace("+", " ");
            raw_string += "_";
        }

        Log.d("dev","userKey : " + raw_string);

        // The loop ends on a result of 0, after three negative results, or on cancel. Positive
        // results do not raise count. Each attempt is followed by a 200 ms pause.
        while (loginResult != 0 && count < 3 && !isCancelled()) {
                loginResult = loginClient.login(raw_string, activity);
            if (loginResult < 0) count++;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return loginResult;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        final AppStartActivity activity = getActivity();
        if(activity == null) return;
        // Any non-negative result counts as success, but the callback is made only when the
        // activity implements TaskResultListener.
        if (result > -1) {
            if (activity instanceof TaskResultListener) {
                activity.taskResult(109, 0);
            }
        } else {
            // A finishing activity gets neither a dialog nor a callback.
            if(activity.isFinishing()){
                return;
            }
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.taskResult(109, -1);
                }
            };
            DialogHelper.taskRetryDialog(activity, ErrorMessages.getErrorMassage(result), listener).show();
        }
    }
}
