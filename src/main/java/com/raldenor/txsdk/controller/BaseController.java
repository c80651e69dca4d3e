/*
 * Shared holder for the application context, the main activity and the start-up screen's views,
 * all assigned from outside through public fields; the steps use it to toggle the login button
 * together with the age icon and to show one wait dialog at a time.
 */
package com.raldenor.txsdk.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * The application context, the main activity and the start-up views it hands in.
 */
public class BaseController {

    public Context context;
    public Activity main;

    public TextView txUpdate;
    public ImageView bgImage;
    public ProgressBar updateProgress;
    public Button loginBtn;
    public VideoView video;
    public RelativeLayout relativeLayout;
    public ImageView ageIcon;

    private ProgressDialog waitDialog;

    public void showLoginBtn() {
        loginBtn.setVisibility(View.VISIBLE);
        ageIcon.setVisibility(View.VISIBLE);
    }

    public void hideLoginBtn() {
        loginBtn.setVisibility(View.INVISIBLE);
        ageIcon.setVisibility(View.INVISIBLE);
    }

    public void showWaitDialog() {
        // At most one dialog exists: repeat calls while one shows do nothing, and hideWaitDialog
        // clears the field so a later call creates a fresh one on main.
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(main);
            waitDialog.show();
        }
    }

    public void hideWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }
}
