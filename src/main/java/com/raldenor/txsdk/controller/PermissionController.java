package com.raldenor.txsdk.controller;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.raldenor.txsdk.RaldenorSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Step 2: asks for the dangerous permissions that the manifest declares and that are not granted.
 */
public class PermissionController extends BaseStep {

    // RECORD_AUDIO for voice, WRITE_EXTERNAL_STORAGE for screenshots
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void start() {
        super.start();
        Activity act = RaldenorSDK.ins().getActivity();
        List<String> missing = new ArrayList<>();
        for (String p : PERMISSIONS) {
            if (act.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            over();
            return;
        }
        act.requestPermissions(missing.toArray(new String[0]), 1);
    }

    // granted or not, the game goes on
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        over();
    }
}
