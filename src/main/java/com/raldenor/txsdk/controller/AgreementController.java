/*
 * Start-up step that shows a modal agreement dialog unless a preference keyed by package name
 * records an earlier acceptance; accepting stores the mark and ends the step, and refusing calls
 * the SDK's exit.
 */
package com.raldenor.txsdk.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.raldenor.txsdk.R;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.TxSharedPreference;

/**
 * Step 1: the user agreement, asked once per install.
 */
public class AgreementController extends BaseStep {

    @Override
    public void start() {
        super.start();
        final String key = RaldenorSDK.ins().getPackageName() + "_agreement";
        // Any stored value counts as accepted; the accept button below is what writes it, so after
        // a refusal the dialog shows again on the next start.
        if (TxSharedPreference.get(key) != null) {
            over();
            return;
        }
        // Not cancelable, so back or an outside tap cannot close it, and the step stays running
        // until a button is pressed.
        new AlertDialog.Builder(RaldenorSDK.ins().getActivity())
                .setTitle(R.string.apk_agreement_title)
                .setMessage(R.string.apk_agreement_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.apk_agreement_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TxSharedPreference.set(key, "1");
                        over();
                    }
                })
                .setNegativeButton(R.string.apk_agreement_refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RaldenorSDK.ins().exit();
                    }
                })
                .show();
    }
}
