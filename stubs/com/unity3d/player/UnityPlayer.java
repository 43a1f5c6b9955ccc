/*
 * Stand-in for the Unity engine's UnityPlayer: the engine is not here, so a message meant for the
 * game is written to the log under the tag "Unity" instead.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String stObject, String stMethod, String stArg) {
        Log.i("Unity", stObject + "." + stMethod + "(" + stArg + ")");
    }
}
