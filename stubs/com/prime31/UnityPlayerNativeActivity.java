/*
 * Stand-in for the prime31 plug-in's base activity, which would host the Unity player: here it is
 * a plain Activity.
 */
package com.prime31;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity {
}
