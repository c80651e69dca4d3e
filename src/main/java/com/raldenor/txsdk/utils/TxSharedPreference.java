/*
 * Reads and writes strings in the private preferences file "txsdk" through the SDK's base context,
 * so the SDK has to be set up first. Because prefs is package-visible, UniqueIdUtil can open the
 * same file with its own context.
 */
package com.raldenor.txsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldenor.txsdk.RaldenorSDK;

public class TxSharedPreference {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("txsdk", Context.MODE_PRIVATE);
    }

    // null when the key was never set
    public static String get(String key) {
        return prefs(RaldenorSDK.ins().base.context).getString(key, null);
    }

    public static void set(String key, String value) {
        prefs(RaldenorSDK.ins().base.context).edit().putString(key, value).apply();
    }
}
