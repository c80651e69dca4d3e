package com.raldenor.txsdk.controller;

import android.os.Bundle;

public class TxGameData {

    private static TxGameData ins;

    // roleId and serverId of the role that the page last reported
    public Bundle hero = new Bundle();

    public static TxGameData getIns() {
        if (ins == null) {
            ins = new TxGameData();
        }
        return ins;
    }
}
