/*
 * Initialises the SDK at process start with the application, its package name, the txsdk
 * BuildConfig version code and name, and the flavor's debug flag.
 */
package com.raldenor.sh2.squnion;

import android.app.Application;

import com.raldenor.txsdk.BuildConfig;
import com.raldenor.txsdk.RaldenorSDK;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RaldenorSDK.ins().initApplication(this, getPackageName(), BuildConfig.VERSION_CODE,
                BuildConfig.VERSION_NAME, FlavorUtils.isDebug());
    }
}
