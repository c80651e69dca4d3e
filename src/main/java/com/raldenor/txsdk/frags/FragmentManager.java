/*
 * Process-wide singleton that places one fragment at a time into the container whose id
 * setMainContent stored, and remembers it so clearFragment can remove it; commits run at once,
 * allowing state loss, so the view is in place when the call returns.
 */
package com.raldenor.txsdk.frags;

import android.app.Fragment;

import com.raldenor.txsdk.RaldenorSDK;

/**
 * Shows one fragment at a time in the main content view.
 */
public class FragmentManager {

    private static FragmentManager ins;
    private int mainContent;
    private Fragment current;

    public static FragmentManager getIns() {
        if (ins == null) {
            ins = new FragmentManager();
        }
        return ins;
    }

    public void setMainContent(int id) {
        mainContent = id;
    }

    public void showFragment(Fragment f) {
        RaldenorSDK.ins().getActivity().getFragmentManager().beginTransaction()
                .replace(mainContent, f).commitNowAllowingStateLoss();
        current = f;
    }

    public void clearFragment() {
        if (current != null && current.isAdded()) {
            current.getFragmentManager().beginTransaction().remove(current).commitNowAllowingStateLoss();
        }
        current = null;
    }
}
