/*
 * Test screen that registers the device for push messages. The button first checks Google Play
 * services, then starts RegistrationIntentService. The service's progress comes back as local
 * broadcasts under three action names, which the receiver turns into progress bar, text and button
 * states. The receiver is created in onCreate, registered in onResume and unregistered in onPause,
 * so updates show only while the screen is in the foreground.
 */
package com.zentalin.ilark.activities.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zentalin.ccfoto.R;
import com.zentalin.ilark.push.RegistrationIntentService;

public class PushTestActivity extends Activity {

    private BroadcastReceiver receiver;
    private Button registerButton;
    private ProgressBar progressBar;
    private TextView infoTextView;


    /**
     * Returns true only when Play services reports SUCCESS. A user-recoverable error shows the
     * Play services dialog with request code 9000; any other error finishes the activity. Both
     * failure paths return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,9000).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * The registration service starts only after the check passes, so a failed check leaves the
     * progress views hidden.
     */
    public void getInstanceIdToken() {
        if (checkPlayServices()) {
            // Start IntentService to register this application.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gcmtestlayout);

        // The receiver must exist before onResume registers it, so it is built here ahead of the
        // first resume.
        registBroadcastReceiver();

        infoTextView = (TextView) findViewById(R.id.informationTextView);
        infoTextView.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.registrationProgressBar);
        progressBar.setVisibility(View.GONE);

        registerButton = (Button) findViewById(R.id.registrationButton);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInstanceIdToken();
            }
        });
    }


    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One receiver is registered with three single-action filters; the single unregister in
        // onPause removes all of them at once.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("registrationReady"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("registrationGenerating"));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("registrationComplete"));
    }

    public void registBroadcastReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String receivedAction = intent.getAction();
                // Only the three registered action names reach here, so intent.getAction() is
                // non-null. A ready broadcast hides both progress views.
                if (receivedAction.equals("registrationReady")) {
                    progressBar.setVisibility(View.GONE);
                    infoTextView.setVisibility(View.GONE);
                } else if (receivedAction.equals("registrationGenerating")) {
                    progressBar.setVisibility(View.VISIBLE);
                    infoTextView.setVisibility(View.VISIBLE);
                    infoTextView.setText(getString(R.string.registering_message_generating));
                } else if (receivedAction.equals("registrationComplete")) {
                    progressBar.setVisibility(View.GONE);
                    registerButton.setText(getString(R.string.registering_message_complete));
                    registerButton.setEnabled(false);
                    String token = intent.getStringExtra("token");
                    infoTextView.setText(token);
                }
            }
        };
    }
}
