/*
 * Builds its screen in code: an OK button that finishes the activity, placed above a scrolling
 * text view that shows the errMsg extra. Once the screen is set, the same text is posted to the
 * SDK as an error named "crash".
 */
package com.raldenor.txsdk.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldenor.txsdk.RaldenorSDK;

/**
 * Shown after a crash with its stack trace ("errMsg"), which it reports.
 */
public class CrashDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String errMsg = getIntent().getStringExtra("errMsg");
        Button close = new Button(this);
        close.setText(android.R.string.ok);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView text = new TextView(this);
        text.setText(errMsg);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The button goes first and the scroll view second, so the text sits at child 1 of this
        // layout, where SettingsTest looks for it.
        layout.addView(close);
        layout.addView(scroll);
        setContentView(layout);
        // Runs on each onCreate, so a recreated activity reports the crash again.
        RaldenorSDK.ins().postError("crash", errMsg);
    }
}
