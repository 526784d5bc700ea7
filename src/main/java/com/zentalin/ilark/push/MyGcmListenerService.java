/*
 * Turns incoming GCM messages into a system notification. onMessageReceived builds an AppConfig
 * once per service instance. Only when its isReceivePush() is true does it read the "title" and
 * "message" strings from the message bundle and pass them to showNotification. That method builds
 * an auto-cancelling notification with sound and vibration that opens AppStartActivity when
 * tapped.
 */
package com.zentalin.ilark.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import app.config.AppConfig;
import com.google.android.gms.gcm.GcmListenerService;
import com.zentalin.ccfoto.R;
import com.zentalin.ilark.activities.AppStartActivity;

public class MyGcmListenerService extends GcmListenerService {


    /**
     * Created on the first message and reused for later messages while this service instance
     * lives.
     */
    private AppConfig pushManager;

    /**
     * title and noti_message are null when the bundle lacks those keys, and they reach the builder
     * unchanged.
     */
    private void showNotification(String title, String noti_message) {

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(this, AppStartActivity.class);
        // Request code 0 with the same target intent makes every notification reuse one
        // PendingIntent for AppStartActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 1073741824);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder;
        int targetIconImage;
        // From Android O a notification must belong to a channel. Creating the channel again with
        // the same ID on each message keeps the existing channel rather than adding another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "mpod_noti_1";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "푸시 알림", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);

            notificationBuilder = new NotificationCompat.Builder(this, notificationChannel.getId());
            targetIconImage = R.mipmap.notification_icon;
        }else{
            notificationBuilder = new NotificationCompat.Builder(this);
            targetIconImage = R.mipmap.app_icon;
        }

        notificationBuilder.setAutoCancel(true)
                .setSmallIcon(targetIconImage)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setContentTitle(title)
                .setContentIntent(contentIntent)
                .setContentText(noti_message)
                .setSound(defaultSoundUri);

        // The fixed id 0 makes each new message replace the notification already shown instead of
        // stacking a second one.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {

        if (pushManager == null) {
            pushManager = new AppConfig(getApplicationContext());
        }

        if (pushManager.isReceivePush()) {
            String title = data.getString("title");
            String message = data.getString("message");

            showNotification(title, message);
        }
    }



}
