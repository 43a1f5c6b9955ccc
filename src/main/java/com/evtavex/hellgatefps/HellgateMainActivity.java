/*
 * Main Unity activity that gives the game device, push and interstitial-ad helpers. Results go
 * back to Unity through UnitySendMessage to a fixed object, using JavaCallBack for push parameters
 * and ADJavaCallBack for ad events, with pipe-separated arguments. onCreate and onNewIntent store
 * the activity in the static msSelf and record the push_param extra left by a notification tap;
 * the static ad methods act through msSelf, so they need onCreate to have run. Ad setup and
 * display are posted to the UI thread, and initAdMob has to come before showAdMob, which expects
 * the ad object to exist.
 */
package com.evtavex.hellgatefps;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.prime31.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class HellgateMainActivity extends UnityPlayerNativeActivity {
    private static final String mUnityObjName = "@hanbit_platform";

    /**
     * Sends a method name and a string argument to the Unity object named above.
     */
    private static void NativeCallback(String stFunc, String stArg) {
        UnityPlayer.UnitySendMessage(mUnityObjName, stFunc, stArg);
    }

    /**
     * True only when an active network exists and reports itself connected; having no active
     * network counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Registers with the sender ID and returns the registration ID, or an empty string if
     * registration throws IOException. The register call blocks on network work, so it belongs on
     * a background thread.
     */
    public String getGCMID(String stSenderID) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String regid = "";
        try {
            regid = gcm.register(stSenderID);
            Log.d("JOWS", "GCM ID = " + regid);
        } catch (IOException ex) {
            Log.e("JOWS", "Error getGCMID():" + ex.getMessage());
        }

        return regid;
    }

    /**
     * Application context set in onCreate and onNewIntent; the getters that use it need one of
     * those to have run first.
     */
    Context mAppContext = null;

    public String getActivityCacheDir() {
        File cacheDir = mAppContext.getCacheDir();
        String path = cacheDir.getPath();
        Log.i("HellgateMainActivity", "getActivityCacheDir returns = " + path);
        return path;
    }

    /**
     * Returns a readable language name such as English rather than a code, while getCountry
     * returns a code such as US.
     */
    public String getLanguage()
    {
        return Locale.getDefault().getDisplayLanguage();
    }

    public String getCountry()
    {
        return Locale.getDefault().getCountry();
    }

    /**
     * Picks the first Google account in the order AccountManager returns them, or null when the
     * device has none.
     */
    private Account getAccount(AccountManager accountManager) {
        Account[] accounts = accountManager.getAccountsByType("com.google");
        Account account;
        if (accounts.length > 0) {
            account = accounts[0];
        } else {
            account = null;
        }
        return account;
    }

    public String getEmail()
    {
        AccountManager accountManager = AccountManager.get(mAppContext);
        Account account = getAccount(accountManager);
        return (account == null) ? null : account.name;
    }

    public String getUsername()
    {
        AccountManager am = AccountManager.get(mAppContext);
        Account[] accounts = am.getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<String>();

        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }

        if(!possibleEmails.isEmpty() && possibleEmails.get(0) != null){
            String email = possibleEmails.get(0);
            String[] parts = email.split("@");

            if(parts.length > 1)
                return parts[0];
        }

        return null;
    }

    /**
     * push_param extra from the intent that last created or reused the activity; null when that
     * intent had none.
     */
    private String m_stPushParam = null;

    /**
     * Maps a missing parameter to an empty string, so this getter never returns null.
     */
    public String getPushParam() {
        return (m_stPushParam == null) ? "" : m_stPushParam;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        msSelf = this;
        mAppContext = this.getApplicationContext();
        // Unlike onCreate, no callback is sent here, so a push tapped while the game is running is
        // only seen through getPushParam.
        m_stPushParam = intent.getStringExtra("push_param");
        Log.d("JOWS", "onNewIntent() called." + m_stPushParam);
    }

    static HellgateMainActivity msSelf = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msSelf = this;
        mAppContext = this.getApplicationContext();
        m_stPushParam = getIntent().getStringExtra("push_param");
        Log.d("JOWS", "onCreate :: " + m_stPushParam);

        // When the launch intent carries a push parameter, Unity is told at once with JavaCallBack
        // and the argument push_param|value.
        if (m_stPushParam != null) {
            NativeCallback("JavaCallBack", "push_param|" + m_stPushParam);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("JOWS","onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("JOWS","onStop");
    }

    public static void initAdMob(String stAppId) {
        Log.d("AdsHelper","C++ -> JAVA:: initAdMob called .. " + stAppId);
        msSelf._initAdMob(stAppId);
    }

    /**
     * Shows the interstitial if it is loaded, otherwise requests a new load; the false return
     * holds in every case and does not report whether an ad was shown.
     */
    public static boolean showAdMob() {
        Log.d("AdsHelper", "C++ -> JAVA:: showAdMob called" );
        msSelf._showAdMob(true);
        return false;
    }

    private static void AdNativeCallback(String stArg) {
        UnityPlayer.UnitySendMessage(mUnityObjName, "ADJavaCallBack", stArg);
    }

    /**
     * Replaced by the ID passed to the first _initAdMob call.
     */
    private String ADMOB_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private volatile InterstitialAd m_kAdMob = null;
    private boolean m_admob_initialized = false;
    /**
     * Volatile because it is written inside UI-thread runnables and listener callbacks but read by
     * whichever thread calls _isAdMobReady.
     */
    private volatile boolean m_bIsAdMobLoaded = false;

    /**
     * Posts the load check to the UI thread and returns the flag at once; called from another
     * thread it gives the value from the last check or listener event, while on the UI thread the
     * check runs first. An unloaded ad also triggers a new load.
     */
    private boolean _isAdMobReady()
    {
        try {
            runOnUiThread(new Runnable() { // run on UI Thread
                public void run() {
                    if (m_kAdMob.isLoaded()) {
                        m_bIsAdMobLoaded = true;
                    } else {
                        m_bIsAdMobLoaded = false;
                        loadAdMob();
                    }
                }
            });

        } catch (Exception e) {
            Log.e("AdsHelper", "AdMob _isAdMobReady error !!!");
        }
        return m_bIsAdMobLoaded;
    }

    public static boolean isAdMobReady()
    {
        // Reports not ready until the runnable posted by _initAdMob has created the ad object.
        return ( msSelf.m_kAdMob == null )? false : msSelf._isAdMobReady();
    }


    public void _initAdMob(String gameId) {
        // Only the first call takes effect; later calls are ignored, even with a different ID.
        if (!m_admob_initialized) {
            m_admob_initialized = true;
            ADMOB_UNIT_ID = gameId;
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The ad is created on the UI thread, so m_kAdMob stays null until this
                        // runnable has run.
                        m_kAdMob = new InterstitialAd(msSelf);
                        m_kAdMob.setAdUnitId(ADMOB_UNIT_ID);

                        // 광고 수신시 동작하는 리스너 지정
                        m_kAdMob.setAdListener(new AdListener() {
                            public void onAdLoaded() {
                                Log.d("AdsHelper", "onAdLoaded: Interstitial");
                                m_bIsAdMobLoaded = true;
                                String stArg = "onAdLoaded|0";
                                // Ad events reach Unity as onAdLoaded|0 or onAdFailedToLoad|code,
                                // e.g. onAdFailedToLoad|3 for no fill.
                                AdNativeCallback(stArg);

                            }

                            public void onAdFailedToLoad(int errorCode) {
                                String message = String.format("onAdFailedToLoad (%s): Interstitail", getAdMobErrorReason(errorCode));
                                Log.e("AdsHelper", message);
                                m_bIsAdMobLoaded = false;
                                String stArg = "onAdFailedToLoad|"+ String.valueOf(errorCode);
                                AdNativeCallback(stArg);
                            }
                        });
                        loadAdMob();
                    }
                });

            } catch (Exception e) {
                Log.e("AdsHelper", "AdMob Init error !!! ");
            }
        }
    }

    /**
     * Returns false only while the ad object does not exist; when an ad is already loaded it
     * returns true without sending a new request.
     */
    private boolean loadAdMob() {
        boolean bResult = true;
        if(m_kAdMob == null){
            bResult = false;
        }
        else {
            //AdMob 이 Loading 되어 있지 않다면...
            if (!m_kAdMob.isLoaded()) {
                Log.d("AdsHelper", "loadAdMob()" );
                // The emulator is registered as a test device so it receives test ads.
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                m_kAdMob.loadAd(adRequest);
            }
        }
        return bResult;
    }

    public boolean _showAdMob(boolean bShow) {
        try {
            runOnUiThread(new Runnable() { // run on UI Thread
                public void run() {
                    if (m_kAdMob.isLoaded()) {
                        // Clearing the flag before show() makes readiness checks report false
                        // until the next onAdLoaded.
                        m_bIsAdMobLoaded = false;
                        m_kAdMob.show();
                    }
                    else{
                        Log.d("AdsHelper", "AdMob Interstitial ad is not loaded yet" );
                        loadAdMob();
                    }
                }
            });
        } catch (Exception e) {
            Log.e("AdsHelper", "AdMob Interstitial show error !!!");
        }

        return false;
    }

    /**
     * Codes other than the four listed give an empty string.
     */
    private String getAdMobErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }
}
