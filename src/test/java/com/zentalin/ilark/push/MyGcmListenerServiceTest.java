/*
 * Runs the push listener service under Robolectric with a message intent and checks what the
 * notification manager's shadow holds afterwards. deliver() is the shared path: it builds the
 * intent and runs one start command. The first test reads the posted notification's title, text
 * and the activity its content intent starts. The second test switches push off through AppConfig
 * before delivering and expects nothing posted.
 */
package com.zentalin.ilark.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zentalin.ilark.activities.AppStartActivity;

import app.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message as the push service delivers it to the app's listener. */
@RunWith(RobolectricTestRunner.class)
public class MyGcmListenerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void deliver() {
        // The "from" extra carries the sender id read from the app's resources; "title" and
        // "message" are the texts the first test expects back on the notification.
        Intent message = new Intent(app, MyGcmListenerService.class).putExtra("from", app.getString(com.zentalin.ccfoto.R.string.gcm_defaultSenderId))
                .putExtra("title", "Photo book week").putExtra("message", "Every photo book ships free");
        // create() then startCommand(0, 1) runs the service's start path once with flags 0 and
        // start id 1.
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void aMessageShowsANotificationThatOpensTheApp() {
        deliver();

        // get(0) throws rather than failing an assertion if nothing was posted.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Photo book week", shadowOf(shown).getContentTitle().toString());
        assertEquals("Every photo book ships free", shadowOf(shown).getContentText().toString());
        // The saved intent behind the content PendingIntent names the activity that tapping the
        // notification starts.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AppStartActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void noNotificationWhenPushIsSwitchedOff() {
        // This must run before deliver() so the listener sees push switched off.
        new AppConfig(app).setIsReceivePush(false);
        deliver();

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
