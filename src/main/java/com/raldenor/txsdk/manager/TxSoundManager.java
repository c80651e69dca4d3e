/*
 * Pauses and resumes whatever WebView the SDK's game controller holds at the moment of the call,
 * through one lazily created shared instance; each call does nothing while no page exists.
 */
package com.raldenor.txsdk.manager;

import android.webkit.WebView;

import com.raldenor.txsdk.RaldenorSDK;

/**
 * The game's sound plays in its page: pausing the page pauses it.
 */
public class TxSoundManager {

    private static TxSoundManager instance;

    public static TxSoundManager getInstance() {
        if (instance == null) {
            instance = new TxSoundManager();
        }
        return instance;
    }

    public void pauseBackgroundMusic() {
        WebView page = RaldenorSDK.ins().gameController.webView;
        if (page != null) page.onPause();
    }

    public void resumeBackgroundMusic() {
        WebView page = RaldenorSDK.ins().gameController.webView;
        if (page != null) page.onResume();
    }
}
