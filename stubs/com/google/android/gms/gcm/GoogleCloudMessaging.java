/*
 * Stand-in for Google's push service client: registration answers on this machine, without the
 * service, with an id made from the app's package and the sender id.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

public class GoogleCloudMessaging {
    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        NetworkInfo info = ((ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        String stSenders = String.join(",", senderIds);
        if (stSenders.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        // For sender "1,2" this gives "<package>:1,2", not a service-issued token.
        return mContext.getPackageName() + ":" + stSenders;
    }
}
