/*
 * Becomes the process-wide default handler for exceptions that no thread catches, and turns each
 * one into its printed stack trace for the listener. There is one shared instance, and init both
 * stores the listener and installs the handler.
 */
package com.raldenor.txsdk.utils;

import android.app.Application;
import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches what no thread catches and hands its stack trace to the listener.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface UpdateErrorInfoListener {
        void onUpdateErrorInfo(String crashMsg);
    }

    private static final CrashHandler instance = new CrashHandler();
    private UpdateErrorInfoListener listener;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context, Application app, UpdateErrorInfoListener listener) {
        this.listener = listener;
        // init has to run before any uncaught exception arrives, because uncaughtException calls
        // the stored listener directly.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StringWriter trace = new StringWriter();
        // printStackTrace writes the exception's toString first, then one tab-indented "at" line
        // per frame.
        e.printStackTrace(new PrintWriter(trace));
        listener.onUpdateErrorInfo(trace.toString());
    }
}
