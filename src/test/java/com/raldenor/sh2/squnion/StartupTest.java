package com.raldenor.sh2.squnion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class StartupTest extends AppTest {

    /** The launch test: the first start runs the chain up to the SDK's login. */
    @Test
    public void firstStartAsksAgreementAndPermissionsThenShowsLogin() throws Exception {
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户协议", shadowOf(agreement).getTitle().toString());
        click(agreement, DialogInterface.BUTTON_POSITIVE);

        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        assertTrue(sdk().step.steps.contains("2"));
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        waitFor(() -> sdk().loginController.getState() == 1);

        assertFalse(sdk().step.steps.contains("2"));
        assertEquals(2, sdk().third.getState());
        assertEquals(View.VISIBLE, act.findViewById(R.id.loginBtn).getVisibility());
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(login.isShowing());
        assertEquals("Account", shadowOf(login).getTitle().toString());
    }

    @Test
    public void nextStartDoesNotAskAgain() throws Exception {
        start();
        grantPermissions();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(2, sdk().agreement.getState());
        assertEquals(2, sdk().permission.getState());
    }

    @Test
    public void doStepWhileAStepRunsStartsNothingTwice() throws Exception {
        grantPermissions();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        int shown = ShadowDialog.getShownDialogs().size();
        sdk().step.doStep();
        sdk().step.doStep();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(1, sdk().step.curr);
    }

    @Test
    public void nullLoginResultShowsLoginButtonAgain() throws Exception {
        MainActivity act = start();
        login("alice");
        waitFor(() -> sdk().gameController.getState() == 2);
        assertEquals(View.INVISIBLE, act.findViewById(R.id.loginBtn).getVisibility());
        sdk().third.thirdSDKLoginResult(null);
        assertEquals(View.VISIBLE, act.findViewById(R.id.loginBtn).getVisibility());
    }
}
