/*
 * Loads the native public_keys library at class initialization, before its two native key getters
 * are called; SIGN_KEY takes getSignKey's value then.
 */
package com.raldenor.sh2.squnion;

public class AppSecurity {

    static {
        System.loadLibrary("public_keys");
    }

    private static final String TAG = "AppSecurity";

    public static native String getQuickSignKey();

    public static native String getQuickPaykey();

    public static String getSignKey() {
        return "";
    }

    public static String getPayKey() {
        return "";
    }

    private static final String SIGN_KEY = getSignKey();
}
