/*
 * Posts the current version code and package name as JSON to the AUTO_UPDATE_URL setting and
 * handles the answer on the UI thread. A 200 answer whose versionCode beats the app's shows a
 * non-cancelable dialog whose button opens the answer's url, and the step is left running so
 * start-up halts there; any other answer, or one that does not parse, ends the step.
 */
package com.raldenor.txsdk.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldenor.txsdk.InitConfig;
import com.raldenor.txsdk.R;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.net.NetRequestListener;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.RaldenorHelper;

/**
 * Step 3: asks AUTO_UPDATE_URL for a newer version; one that is found is offered for download and
 * stops the start-up here.
 */
public class UpdateController extends BaseStep {

    @Override
    public void start() {
        super.start();
        String url = InitConfig.getSetting("AUTO_UPDATE_URL");
        // A missing or empty setting turns the check off.
        if (url == null || url.isEmpty()) {
            over();
            return;
        }
        final BaseController base = RaldenorSDK.ins().base;
        base.txUpdate.setText(R.string.apk_update_check);
        JsonObject req = new JsonObject();
        req.addProperty("versionCode", RaldenorSDK.ins().versionCode);
        req.addProperty("pack", RaldenorSDK.ins().getPackageName());
        RaldenorHelper.sendPhpPost(url, new NetRequestListener() {
            @Override
            public void OnCallBack(final int code, final String reason) {
                // onAnswer changes views and builds a dialog, so the answer is moved to the UI
                // thread first.
                base.main.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onAnswer(code, reason);
                    }
                });
            }
        }, RaldenorHelper.getPhpRequest(req));
    }

    private void onAnswer(int code, String reason) {
        final BaseController base = RaldenorSDK.ins().base;
        base.txUpdate.setText("");
        try {
            // Parsed before the status is checked, so a non-JSON body is logged whatever the code;
            // a missing versionCode or url also ends in the catch through a RuntimeException.
            JsonObject ans = JsonParser.parseString(reason).getAsJsonObject();
            // Example: an app at 5 and an answer with versionCode 6 show the dialog; 5 or lower
            // falls through to over().
            if (code == 200 && ans.get("versionCode").getAsInt() > RaldenorSDK.ins().versionCode) {
                final String url = ans.get("url").getAsString();
                base.txUpdate.setText(R.string.apk_update_msg);
                new AlertDialog.Builder(base.main)
                        .setTitle(R.string.apk_update_title)
                        .setMessage(R.string.apk_update_msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.apk_update_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                base.main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        })
                        .show();
                return;
            }
        } catch (RuntimeException e) {
            MyLogger.e("更新检查返回无效: " + code + " " + reason);
        }
        over();
    }
}
