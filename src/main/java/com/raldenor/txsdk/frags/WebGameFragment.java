/*
 * Uses the game controller's WebView as its view instead of inflating a layout, so that WebView
 * must exist before this fragment is shown.
 */
package com.raldenor.txsdk.frags;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldenor.txsdk.RaldenorSDK;

/**
 * Holds the game page's WebView in the main content.
 */
public class WebGameFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return RaldenorSDK.ins().gameController.webView;
    }
}
