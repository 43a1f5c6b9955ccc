/*
 * Checks HellgateMainActivity under Robolectric: handing a push parameter to the game, account and
 * network facts, push registration and the interstitial ad cycle. Game messages are read back from
 * the log, where UnityPlayer.UnitySendMessage writes them under the tag "Unity" as
 * object.method(arg). Ad loads are posted to the main looper, so the ad tests idle it before
 * checking.
 */
package com.evtavex.hellgatefps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HellgateMainActivityTest {
    /**
     * Expected game messages for ad events; the 1 in the failure matches
     * AdRequest.ERROR_CODE_INVALID_REQUEST, which an empty unit id produces.
     */
    private static final String LOADED = "@hanbit_platform.ADJavaCallBack(onAdLoaded|0)";
    private static final String INVALID = "@hanbit_platform.ADJavaCallBack(onAdFailedToLoad|1)";

    private static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * A null parameter leaves the extra off, and setup() takes the activity through create, start
     * and resume.
     */
    private static HellgateMainActivity launch(String stPushParam) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HellgateMainActivity.class);
        if (stPushParam != null) {
            intent.putExtra("push_param", stPushParam);
        }
        return Robolectric.buildActivity(HellgateMainActivity.class, intent).setup().get();
    }

    @Test
    public void pushParamAtLaunchIsSentToUnity() {
        launch("x");
        assertEquals(List.of("@hanbit_platform.JavaCallBack(push_param|x)"), unityMessages());
        // Clears the first launch's message so the second launch is checked on its own.
        ShadowLog.clear();
        launch(null);
        assertEquals(List.of(), unityMessages());
    }

    @Test
    public void newIntentChangesPushParam() {
        ActivityController<HellgateMainActivity> controller =
                Robolectric.buildActivity(HellgateMainActivity.class).setup();
        controller.newIntent(new Intent().putExtra("push_param", "y"));
        assertEquals("y", controller.get().getPushParam());
        // An intent with no extra is expected to reset the parameter to an empty string, not null.
        controller.newIntent(new Intent());
        assertEquals("", controller.get().getPushParam());
    }

    @Test
    public void deviceFacts() {
        HellgateMainActivity activity = launch(null);
        assertNull(activity.getEmail());
        assertNull(activity.getUsername());
        // The username is expected to be the part of the account's address before the @.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("gamer@example.com", "com.google"));
        assertEquals("gamer@example.com", activity.getEmail());
        assertEquals("gamer", activity.getUsername());
        // No active network must read as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertFalse(activity.isOnline());
    }

    @Test
    public void gcmRegistration() {
        HellgateMainActivity activity = launch(null);
        // Registration yields the package name, a colon and the sender id, so a real sender gives
        // a non-empty id. An empty sender makes register throw, and the activity is expected to
        // return an empty string.
        assertFalse(activity.getGCMID("1234").isEmpty());
        assertEquals("", activity.getGCMID(""));
    }

    @Test
    public void interstitialLoadsShowsAndReloads() {
        launch(null);
        HellgateMainActivity.initAdMob("ca-app-pub-1/2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(LOADED), unityMessages());
        assertTrue(HellgateMainActivity.isAdMobReady());
        HellgateMainActivity.showAdMob();
        // show logs one line under "Ads" and uses the ad up. The second LOADED after idling shows
        // the activity requests a new ad after showing one.
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
        assertFalse(HellgateMainActivity.isAdMobReady());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(LOADED, LOADED), unityMessages());
    }

    @Test
    public void emptyAdUnitFailsAndOnlyFirstInitCounts() {
        launch(null);
        HellgateMainActivity.initAdMob("");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(HellgateMainActivity.isAdMobReady());
        HellgateMainActivity.initAdMob("ca-app-pub-1/2");
        shadowOf(Looper.getMainLooper()).idle();
        // Both results are invalid requests, which the ad code reports only for an empty unit id,
        // so the valid id passed second never takes effect.
        assertFalse(HellgateMainActivity.isAdMobReady());
        assertEquals(List.of(INVALID, INVALID), unityMessages());
    }
}
