/*
 * Shows toasts through a stored Application context. initialize has to run before any show call,
 * and the one-argument show uses the short duration.
 */
package com.raldenor.txsdk.utils;

import android.app.Application;
import android.widget.Toast;

public class ToastUtil {

    private static Application app;

    public static void initialize(Application application) {
        app = application;
    }

    public static void show(String msg) {
        show(msg, false);
    }

    public static void show(String msg, boolean isLong) {
        Toast.makeText(app, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
