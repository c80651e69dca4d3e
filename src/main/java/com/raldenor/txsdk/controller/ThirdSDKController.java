package com.raldenor.txsdk.controller;

import android.os.Bundle;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.RaldeNorCallBackListener;

/**
 * Step 7: initialises the channel SDK through its proxy, and takes its login results.
 */
public class ThirdSDKController extends BaseStep {

    public IThirdProxy proxy;
    public Bundle loginUser;

    public void setProxy(IThirdProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void start() {
        super.start();
        proxy.initSDK(new RaldeNorCallBackListener<Void>() {
            @Override
            public void onCallback(Void data) {
                over();
            }
        });
    }

    // null: not logged in, the login button again. A user ends the login step, or, after a
    // logout, brings the game page back.
    public void thirdSDKLoginResult(Bundle user) {
        loginUser = user;
        BaseController base = RaldenorSDK.ins().base;
        if (user == null) {
            base.showLoginBtn();
            return;
        }
        base.hideLoginBtn();
        RaldenorLoginController login = RaldenorSDK.ins().loginController;
        if (login.getState() < 2) {
            login.over();
        } else {
            RaldenorSDK.ins().gameController.start();
        }
    }
}
