/*
 * Turns an incoming push intent into a status-bar notification. onHandleIntent parses the "aps"
 * extra as JSON and reads its "alert" string, which may itself be a JSON object carrying Title and
 * Message. sendNotification then builds a notification whose tap opens the game's launch activity,
 * with an optional push_param extra. The wake lock from GcmBroadcastReceiver is released after
 * parsing, also when the JSON cannot be read.
 */
package com.evtavex.hellgatefps;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {
    private static final String TAG = GcmIntentService.class.getSimpleName();
    NotificationManager mNotificationManager;

    public GcmIntentService() {
        super(TAG);
    }

    private static final String ms_stPackageName = "com.hanbitsoft.hellgate_fps";

    /**
     * Keys of kJSONObj act as options: param becomes the push_param extra, id picks the
     * notification ID, and the mere presence of sound or vibrate turns on those defaults, whatever
     * their values.
     */
    private void sendNotification(String stTitle, String stMessage, JSONObject kJSONObj) {
        Log.d("JOWS", "Title=" + stTitle + "   Msg:" + stMessage);
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Context kContext = this.getApplicationContext();
        Intent intent = new Intent(kContext, HellgateMainActivity.class);
        intent = this.getPackageManager().getLaunchIntentForPackage(ms_stPackageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (kJSONObj.has("param")) {
            try {
                String stParam = kJSONObj.getString("param");
                Log.d("JOWS", "111PushParam=" + stParam);
                intent.putExtra("push_param", stParam);
            } catch (JSONException e) {
                Log.d("JOWS", "Push Param error ~~!!!");
            }
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, so its extras are replaced by those of the newest push.
        PendingIntent contentIntent = PendingIntent.getActivity(kContext, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The small icon is looked up by name at runtime, as a drawable called ic_noti.
        int iIcon = this.getResources().getIdentifier("ic_noti", "drawable", ms_stPackageName);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
        .setSmallIcon(iIcon).setAutoCancel(true).setContentTitle(stTitle).setContentText(stMessage);
        mBuilder.setContentIntent(contentIntent);

        // Pushes without a usable id all use ID 1, so each replaces the one before; an id that
        // cannot be read as an int leaves 1 in place.
        int iNotifyID = 1;
        if (kJSONObj.has("id")) {
            try {
                iNotifyID = kJSONObj.getInt("id");
            } catch (JSONException e) {

            }
        }
        int iDefaults = 0;
        if (kJSONObj.has("sound")) {
            iDefaults |= Notification.DEFAULT_SOUND;
        }
        if (kJSONObj.has("vibrate")) {
            iDefaults |= Notification.DEFAULT_VIBRATE;
        }
        // Skipping setDefaults when no flag was given keeps the builder's own default settings.
        if (iDefaults != 0) {
            mBuilder.setDefaults(iDefaults);
        }
        mNotificationManager.notify(iNotifyID, mBuilder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        Log.d("JOWS", "PushMsg = " + extras.toString());

        String title = "HellGate-FPS";
        String strMsg = null;

        try {
            // For example, alert {"Title":"Event","Message":"Hi","id":5,"sound":1} yields title
            // Event, text Hi, notification ID 5 and the default sound.
            JSONObject json = new JSONObject(intent.getStringExtra("aps"));
            strMsg = json.getString("alert");
            try {
                JSONObject subJson = new JSONObject(strMsg);
                if (subJson.has("Title")) title = subJson.getString("Title");
                if (subJson.has("Message")) strMsg = subJson.getString("Message");
                sendNotification(title, strMsg, subJson);
            } catch (JSONException e) {
                sendNotification(title, strMsg, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
