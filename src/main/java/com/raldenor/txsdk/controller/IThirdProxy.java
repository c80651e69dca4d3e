/*
 * Everything the SDK needs from a channel SDK: activity callbacks forwarded to it, an
 * initialisation that reports completion through a callback, login and logout triggers, payment,
 * the pay flag and entry link strings, and a named-method call carrying string params.
 */
package com.raldenor.txsdk.controller;

import android.content.Intent;
import android.os.Bundle;

import com.raldenor.txsdk.utils.RaldeNorCallBackListener;

/**
 * What the game's channel SDK is reached through.
 */
public interface IThirdProxy {

    void onMainActivityCreate(Bundle savedInstanceState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityBackPress();

    void onActivityRestart();

    void onActivityNewIntent(Intent intent);

    void initSDK(RaldeNorCallBackListener<Void> cb);

    void preSDKLogin();

    void loginOut(String param);

    String getPayFlag();

    String getEnterLink();

    void startPay(String params);

    void methodInvoke(String method, String params);
}
