/*
 * Holds the launch steps that the Robolectric test classes inherit. The helpers grant the two
 * runtime permissions, build MainActivity, accept the agreement dialog if it is shown, type an
 * account into the SDK's login dialog and wait for the game page. The helpers share state through
 * the static main controller and the SDK singleton returned by sdk(). Time moves only when a
 * helper idles the main looper, so every step that posts work is followed by idle or waitFor.
 */
package com.raldenor.sh2.squnion;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.TxJSInterface;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the app as a user does: MainActivity through the real manifest and the stand-in SDK. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Controller of the activity built by the latest start, kept so that tests can drive its
     * lifecycle later.
     */
    static ActivityController<MainActivity> main;

    static RaldenorSDK sdk() {
        return RaldenorSDK.ins();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The limit is ten seconds of real time. Each round advances the main looper by 100 ms of
        // virtual time, then sleeps 5 ms so that OkHttp's threads can deliver their answers.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    static void grantPermissions() {
        // Both permissions are granted up front, so the permission step finds them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work that the button's listener posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts MainActivity, agrees if asked, and waits for the SDK's login dialog. */
    static MainActivity start() throws InterruptedException {
        grantPermissions();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // At state 1 the agreement dialog is answered with its positive button.
        if (sdk().agreement.getState() == 1) {
            click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        }
        waitFor(() -> sdk().loginController.getState() == 1);
        return main.get();
    }

    /** Types the account into the SDK's login dialog and waits for the login poll. */
    static void login(String account) throws InterruptedException {
        login(ShadowAlertDialog.getLatestAlertDialog(), account);
    }

    static void login(AlertDialog dialog, String account) throws InterruptedException {
        ((EditText) shadowOf(dialog).getView()).setText(account);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // 1.1 s of virtual time lets delayed work scheduled by the login click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    static WebView page() {
        return sdk().gameController.webView;
    }

    /** Starts, logs in and returns the bridge that the page calls. */
    static TxJSInterface loggedIn() throws InterruptedException {
        start();
        login("alice");
        waitFor(() -> sdk().gameController.getState() == 2);
        // This is the object registered with the page under the name TxJSInterface.
        return (TxJSInterface) shadowOf(page()).getJavascriptInterface("TxJSInterface");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
