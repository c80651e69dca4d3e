/*
 * Adds a debug overlay to the activity's content frame: a logo, optionally on a colored oval,
 * centred vertically on the left or right edge, above a full-size scrolling panel that starts
 * hidden. A tap on the logo toggles the panel and refreshes its text, the SDK's package info
 * followed by every line appended so far. Lines may come from any thread; they are appended under
 * a lock and the redraw is posted to the view's thread.
 */
package com.raldenor.txsdk.debugtool;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raldenor.txsdk.RaldenorSDK;

/**
 * Debug tool: a logo over the activity; a tap on it opens or closes a panel with the package
 * info and the log lines.
 */
public class FloatLogo {

    private final ImageView logo;
    private final ScrollView panel;
    private final TextView text;
    /**
     * Only grows; its own monitor guards it because appendLogText may run off the UI thread.
     */
    private final StringBuilder log = new StringBuilder();

    private FloatLogo(Builder b) {
        Activity act = b.activity;
        logo = new ImageView(act);
        logo.setImageBitmap(b.logo);
        if (b.circleBg) {
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(b.menuColor);
            logo.setBackground(bg);
            // 16 px of padding on each side keeps a ring of the oval visible around the bitmap.
            logo.setPadding(16, 16, 16, 16);
        }
        text = new TextView(act);
        text.setTextColor(Color.BLACK);
        panel = new ScrollView(act);
        panel.setBackgroundColor(b.menuColor);
        panel.addView(text);
        panel.setVisibility(View.GONE);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle before refresh: refresh does nothing while hidden, so opening fills the
                // text at once.
                panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                refresh();
            }
        });
        // 0 left, otherwise right
        int side = b.location == 0 ? Gravity.LEFT : Gravity.RIGHT;
        // The panel is added first so the logo, added after it, draws on top and stays tappable
        // while the panel is open.
        FrameLayout content = act.findViewById(android.R.id.content);
        content.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Example: location 1 gives RIGHT | CENTER_VERTICAL.
        content.addView(logo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, side | Gravity.CENTER_VERTICAL));
    }

    private void refresh() {
        // Hidden panels skip the rebuild, so appends while closed only grow the buffer; each
        // refresh rebuilds the whole text.
        if (panel.getVisibility() != View.VISIBLE) return;
        synchronized (log) {
            text.setText(RaldenorSDK.ins().getPackageInfo() + "\n\n" + log);
        }
    }

    public void show() {
        logo.setVisibility(View.VISIBLE);
    }

    public void hide() {
        logo.setVisibility(View.GONE);
        // The panel closes too; show() brings back only the logo.
        panel.setVisibility(View.GONE);
    }

    // may be called from any thread
    public void appendLogText(String msg) {
        synchronized (log) {
            log.append(msg).append('\n');
        }
        panel.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /**
     * Unset options keep Java defaults: no oval, color 0 (transparent), location 0 (left); an
     * activity must be given since the constructor builds views with it.
     */
    public static class Builder {
        private Activity activity;
        private Bitmap logo;
        private boolean circleBg;
        private int menuColor;
        private int location;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder logo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public Builder drawCircleMenuBg(boolean circleBg) {
            this.circleBg = circleBg;
            return this;
        }

        public Builder backMenuColor(int color) {
            this.menuColor = color;
            return this;
        }

        public Builder defaultLocation(int location) {
            this.location = location;
            return this;
        }

        public FloatLogo show() {
            FloatLogo f = new FloatLogo(this);
            f.show();
            return f;
        }
    }
}
