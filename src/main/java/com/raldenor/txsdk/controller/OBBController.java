package com.raldenor.txsdk.controller;

import android.content.Context;

import com.raldenor.txsdk.RaldenorSDK;

import java.io.File;

/**
 * Step 5: finds this version's expansion file, main.&lt;versionCode&gt;.&lt;package&gt;.obb.
 */
public class OBBController extends BaseStep {

    // null when there is none
    public String obbPath;

    @Override
    public void start() {
        super.start();
        Context ctx = RaldenorSDK.ins().base.context;
        File obb = new File(ctx.getObbDir(), "main." + RaldenorSDK.ins().versionCode + "." + ctx.getPackageName() + ".obb");
        obbPath = obb.isFile() ? obb.getPath() : null;
        over();
    }
}
