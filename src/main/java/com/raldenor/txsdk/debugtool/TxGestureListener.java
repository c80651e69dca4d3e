package com.raldenor.txsdk.debugtool;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.raldenor.txsdk.RaldenorSDK;

public class TxGestureListener extends GestureDetector.SimpleOnGestureListener {

    // a long press on the game page opens the debug tool
    @Override
    public void onLongPress(MotionEvent e) {
        RaldenorSDK.ins().showFloatView();
    }
}
