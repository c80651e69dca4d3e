/*
 * Writes each message to Logcat under the TxSDK tag at info, error or debug level, and also
 * appends it to the SDK's debug text shown by the debug panel.
 */
package com.raldenor.txsdk.utils;

import android.util.Log;

import com.raldenor.txsdk.RaldenorSDK;

public class MyLogger {

    private static final String TAG = "TxSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
        RaldenorSDK.ins().appendDebugText(msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
        RaldenorSDK.ins().appendDebugText(msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
        RaldenorSDK.ins().appendDebugText(msg);
    }
}
