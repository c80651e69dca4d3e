/*
 * Posts the device's supported ABIs joined by commas, e.g. "arm64-v8a,armeabi-v7a", under cpu_abi
 * through postWatch, then ends the step at once.
 */
package com.raldenor.txsdk.controller;

import android.os.Build;

import com.raldenor.txsdk.RaldenorSDK;

/**
 * Step 4: reports the device's ABIs.
 */
public class CpiAbiController extends BaseStep {

    @Override
    public void start() {
        super.start();
        RaldenorSDK.ins().postWatch("cpu_abi", String.join(",", Build.SUPPORTED_ABIS));
        over();
    }
}
