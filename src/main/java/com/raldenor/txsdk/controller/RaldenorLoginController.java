/*
 * Shows the login button and a wait dialog, then calls the proxy's preSDKLogin; the step stays
 * running until a login result calls over().
 */
package com.raldenor.txsdk.controller;

import com.raldenor.txsdk.RaldenorSDK;

/**
 * Step 8: the login; ThirdSDKController.thirdSDKLoginResult ends it.
 */
public class RaldenorLoginController extends BaseStep {

    @Override
    public void start() {
        super.start();
        BaseController base = RaldenorSDK.ins().base;
        base.showLoginBtn();
        base.showWaitDialog();
        RaldenorSDK.ins().third.proxy.preSDKLogin();
    }
}
