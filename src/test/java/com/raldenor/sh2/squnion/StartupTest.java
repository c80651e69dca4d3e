/*
 * Follows the launch chain on a fresh app. The chain runs through the agreement dialog, the
 * permission request, the update check against a MockWebServer on port 8765, the unpacking of an
 * OBB file, and the SDK's login that leads to the game page. The SDK keeps its steps in a list
 * driven by doStep with a current index. Its controllers expose numbered states, which the tests
 * wait for or compare.
 */
package com.raldenor.sh2.squnion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.raldenor.txsdk.InitConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class StartupTest extends AppTest {

    /** The launch test: the first start runs the chain up to the SDK's login. */
    @Test
    public void firstStartAsksAgreementAndPermissionsThenShowsLogin() throws Exception {
        // No permissions are granted here, so the permission step has to ask for them.
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户协议", shadowOf(agreement).getTitle().toString());
        click(agreement, DialogInterface.BUTTON_POSITIVE);

        // Once the agreement is accepted, both permissions are requested together and in this
        // order, and step "2" stays in the list while the request is open.
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        assertTrue(sdk().step.steps.contains("2"));
        // One grant and one denial are enough to go on: step 2 leaves the list and third reaches
        // state 2.
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        waitFor(() -> sdk().loginController.getState() == 1);

        assertFalse(sdk().step.steps.contains("2"));
        assertEquals(2, sdk().third.getState());
        assertEquals(View.VISIBLE, act.findViewById(R.id.loginBtn).getVisibility());
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(login.isShowing());
        // The SDK's login dialog asks for an account.
        assertEquals("Account", shadowOf(login).getTitle().toString());
    }

    @Test
    public void nextStartDoesNotAskAgain() throws Exception {
        start();
        grantPermissions();
        // This is a second launch after start() answered both questions, so neither the agreement
        // nor the permission asks again, and both are at state 2.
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
        // While a step is running, further doStep calls start nothing: no new dialog appears and
        // the index stays at 1.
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
        // thirdSDKLoginResult with null brings back the hidden login button.
        sdk().third.thirdSDKLoginResult(null);
        assertEquals(View.VISIBLE, act.findViewById(R.id.loginBtn).getVisibility());
    }

    @Test
    public void typedAccountLoadsTheGamePage() throws Exception {
        MainActivity act = start();
        login("alice");
        waitFor(() -> sdk().gameController.getState() == 2);
        // The token is UUID.nameUUIDFromBytes of the account's UTF-8 bytes, an MD5-based name
        // UUID, so the same account always gives the same token.
        String token = UUID.nameUUIDFromBytes("alice".getBytes("UTF-8")).toString();
        // The page URL is the GAME_DOOR_URL setting with token and channel=android as its query.
        String url = InitConfig.getSetting("GAME_DOOR_URL") + "?token=" + token + "&channel=android";
        assertEquals(url, shadowOf(page()).getLastLoadedUrl());
        // The native layout is gone, and the page is in the window.
        assertEquals(View.GONE, act.findViewById(R.id.mylayout).getVisibility());
        assertTrue(page().isAttachedToWindow());
    }

    @Test
    public void emptyAccountFailsWithoutPage() throws Exception {
        MainActivity act = start();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        login("");
        // An empty account fails with the login-failed toast, loads no page and leaves the login
        // controller at state 1.
        assertEquals(act.getString(R.string.apk_login_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("", sdk().gameController.getWebUrl());
        assertEquals(1, sdk().loginController.getState());
        // the failed login is over: the button logs in again, and that login runs out of time
        act.findViewById(R.id.loginBtn).performClick();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(second != first);
        // idleFor runs every task due within 31 minutes of virtual time, so any timer set by the
        // second login fires before the third login begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        // the next login gets its whole time again
        act.findViewById(R.id.loginBtn).performClick();
        AlertDialog third = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(third != second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        login(third, "alice");
        waitFor(() -> sdk().gameController.getState() == 2);
    }

    /**
     * Starts one server on port 8765 with a single queued answer; each caller closes it with
     * try-with-resources.
     */
    static MockWebServer updateServer(MockResponse answer) throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(answer);
        server.start(8765);
        return server;
    }

    @Test
    public void newerVersionOffersTheDownload() throws Exception {
        try (MockWebServer server = updateServer(new MockResponse().setBody("{\"versionCode\":9,\"url\":\"http://localhost:8765/sh2.apk\"}"))) {
            grantPermissions();
            Robolectric.buildActivity(MainActivity.class).setup();
            idle();
            // Accepting the agreement lets the update check run.
            click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
            String asked = server.takeRequest().getBody().readUtf8();
            // The check is a form with the app's own versionCode, 8, and its package name.
            assertEquals("versionCode=8&pack=com.raldenor.sh2.squnion", asked);
            // The server's versionCode 9 is above 8, so the new-version dialog appears once
            // OkHttp's answer has been handled.
            waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().equals("发现新版本"));
            click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals("http://localhost:8765/sh2.apk",
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
            // The dialog's OK button opens the download URL in a view intent, and the update
            // controller is at state 1.
            assertEquals(1, sdk().updateController.getState());
        }
    }

    @Test
    public void olderVersionGoesOn() throws Exception {
        try (MockWebServer server = updateServer(new MockResponse().setBody("{\"versionCode\":8,\"url\":\"x\"}"))) {
            // An equal versionCode, 8, is not newer, so start still reaches the login.
            start();
            assertEquals("/update", server.takeRequest().getPath());
        }
    }

    @Test
    public void failingUpdateServerGoesOn() throws Exception {
        try (MockWebServer server = updateServer(new MockResponse().setResponseCode(500).setBody("oops"))) {
            // A 500 answer does not count as an update either, so start still reaches the login.
            start();
            assertEquals("/update", server.takeRequest().getPath());
        }
    }

    @Test
    public void obbIsUnpackedOnceForItsVersion() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        // The OBB is named main.<versionCode>.<package>.obb, here with version 8, and holds one
        // entry.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(app.getObbDir(), "main.8.com.raldenor.sh2.squnion.obb")))) {
            zip.putNextEntry(new ZipEntry("game/index.html"));
            zip.write("<html>game</html>".getBytes("UTF-8"));
        }
        start();
        // Entries are unpacked under files/res and keep their paths from inside the zip.
        File unpacked = new File(app.getFilesDir(), "res/game/index.html");
        assertEquals("<html>game</html>", new String(Files.readAllBytes(unpacked.toPath()), "UTF-8"));
        // the page's request for that path is answered from the file
        login("alice");
        waitFor(() -> sdk().gameController.getState() == 2);
        // The proxy returns the same Uri from every method.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> Uri.parse("http://localhost:8765/game/index.html"));
        // A request whose path matches an unpacked file is answered with that file's bytes.
        WebResourceResponse answer = shadowOf(page()).getWebViewClient().shouldInterceptRequest(page(), request);
        assertEquals("<html>game</html>", new String(answer.getData().readAllBytes(), "UTF-8"));
        unpacked.delete();
        // After the file is deleted, a new start for the same version does not unpack it again.
        start();
        assertFalse(unpacked.exists());
    }
}
