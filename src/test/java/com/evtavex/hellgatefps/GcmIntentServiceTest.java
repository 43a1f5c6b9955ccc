/*
 * Drives a push through GcmBroadcastReceiver into GcmIntentService under Robolectric and checks
 * the notification that results. push() sends the broadcast, checks that the service was started
 * under a held wake lock, then runs the service's handler by hand and returns that lock so each
 * test can check it was let go.
 */
package com.evtavex.hellgatefps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Broadcasts a push, then lets GcmIntentService handle the intent that the receiver started. */
    private PowerManager.WakeLock push(String stAps) {
        // The receiver forwards the whole intent, so the "aps" extra reaches the service
        // unchanged.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("aps", stAps));
        // Delivers the queued broadcast; until then no service has been started.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records a started service without running it, which is why the handler is
        // invoked directly below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // This is the lock taken by startWakefulService, and it must still be held before the
        // service runs.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        return lock;
    }

    /**
     * String.valueOf makes a missing extra read as "null", so a failed lookup shows up as a plain
     * mismatch.
     */
    private static String text(Notification notification, String stKey) {
        return String.valueOf(notification.extras.getCharSequence(stKey));
    }

    @Test
    public void pushBecomesNotificationThatReopensGame() throws Exception {
        // The alert is itself JSON text nested inside the aps JSON, and sound 1 is expected to
        // turn on only the default sound.
        String stAlert = new JSONObject().put("Title", "T").put("Message", "M").put("id", 7)
                .put("param", "p").put("sound", 1).toString();
        assertFalse(push(new JSONObject().put("alert", stAlert).toString()).isHeld());

        Notification notification = notifications.getNotification(7);
        assertEquals("T", text(notification, Notification.EXTRA_TITLE));
        assertEquals("M", text(notification, Notification.EXTRA_TEXT));
        assertEquals(Notification.DEFAULT_SOUND, notification.defaults);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HellgateMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("p", open.getStringExtra("push_param"));
    }

    @Test
    public void notificationRules() throws Exception {
        // A plain-text alert without id or title is expected under id 1 with the title
        // "HellGate-FPS", and vibrate 0 is expected to give the default vibration.
        push(new JSONObject().put("alert", "hello").put("param", "q").put("vibrate", 0).toString());
        Notification plain = notifications.getNotification(1);
        assertEquals("HellGate-FPS", text(plain, Notification.EXTRA_TITLE));
        assertEquals("hello", text(plain, Notification.EXTRA_TEXT));
        assertEquals(Notification.DEFAULT_VIBRATE, plain.defaults);
        assertEquals("q", shadowOf(plain.contentIntent).getSavedIntent().getStringExtra("push_param"));

        // With neither sound nor vibrate given, no defaults are expected.
        push(new JSONObject().put("alert", "quiet").put("id", 3).toString());
        assertEquals(0, notifications.getNotification(3).defaults);

        // Unparseable aps posts nothing but must still free the wake lock, so the count of 2
        // covers ids 1 and 3.
        assertFalse(push("not json").isHeld());
        assertEquals(2, notifications.size());
    }
}
