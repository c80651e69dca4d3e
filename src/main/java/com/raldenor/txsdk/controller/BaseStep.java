package com.raldenor.txsdk.controller;

import com.raldenor.txsdk.RaldenorSDK;

/**
 * One step of the start-up chain: state 0 not started, 1 running, 2 over.
 */
public abstract class BaseStep {

    protected int state = 0;

    public int getState() {
        return state;
    }

    // Subclasses do the step's work after calling this.
    public void start() {
        state = 1;
    }

    // Ends the step; the SDK's handler then goes on with the next one.
    public void over() {
        state = 2;
        RaldenorSDK.ins().sendEmptyMessage2SDK(RaldenorSDK.MSG_STEP_OVER);
    }
}
