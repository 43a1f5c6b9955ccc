/*
 * Stand-in for the ad SDK's InterstitialAd: no ad network is reached. A load is reported later on
 * the main thread, as failed for a missing unit id or network, else as loaded; show uses it up.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private final Context mContext;
    private String mAdUnitId;
    private AdListener mListener;
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                NetworkInfo info = ((ConnectivityManager) mContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (mAdUnitId == null || mAdUnitId.isEmpty()) {
                    mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                } else if (info == null || !info.isConnected()) {
                    mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                } else {
                    mLoaded = true;
                    mListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (mLoaded) {
            mLoaded = false;
            // Unlike the SDK, showing only writes this "Ads" log line.
            Log.i("Ads", "Interstitial shown: " + mAdUnitId);
        }
    }
}
