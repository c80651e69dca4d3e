package com.raldenor.txsdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * adjustResize does nothing in full screen: this fits the content to the part of the window that
 * the soft keyboard leaves visible, so the page's input stays in sight.
 */
public class SoftHideKeyBoardUtil {

    private final View child;
    private int usableHeight;

    public static void assistActivity(Activity activity) {
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resize();
            }
        });
    }

    private void resize() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int visible = r.bottom;
        if (visible == usableHeight) return;
        usableHeight = visible;
        int full = child.getRootView().getHeight();
        // more than a quarter of the screen hidden: the keyboard is up
        child.getLayoutParams().height = full - visible > full / 4 ? visible : FrameLayout.LayoutParams.MATCH_PARENT;
        child.requestLayout();
    }
}
