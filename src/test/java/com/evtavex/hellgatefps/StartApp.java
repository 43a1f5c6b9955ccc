/*
 * Launches the app through the launcher intent from its manifest and logs facts the activity
 * reports, with all log output sent to standard output.
 */
package com.evtavex.hellgatefps;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android's launcher does, with Robolectric as the host, and prints its log.
 * Run with: mvn test -Dtest=StartApp [-Dpush_param=...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Streams every log tag, including the Unity messages, to the console as it is written.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The optional system property becomes the push_param extra that the activity hands to the
        // game.
        if (System.getProperty("push_param") != null) {
            intent.putExtra("push_param", System.getProperty("push_param"));
        }
        HellgateMainActivity activity =
                Robolectric.buildActivity(HellgateMainActivity.class, intent).setup().get();
        Log.i("StartApp", "cache=" + activity.getActivityCacheDir() + " language="
                + activity.getLanguage() + " country=" + activity.getCountry() + " online="
                + activity.isOnline() + " pushParam=" + activity.getPushParam());
    }
}
