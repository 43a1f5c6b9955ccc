package com.evtavex.hellgatefps;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands a received push, extras and all, to GcmIntentService while holding a wake lock that the
 * service releases when it is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The explicit component keeps the incoming action and extras and only changes where the
        // intent goes.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GcmIntentService.class.getName());
        // The wake lock taken here stays held until the service completes this intent.
        startWakefulService(context, intent.setComponent(comp));
        // Marks the push as handled for an ordered broadcast.
        setResultCode(Activity.RESULT_OK);
    }
}
