/*
 * Drives the logged-in game page through its bridge, the way the page's script would. The tests
 * then check the effects: lines logged under the SQUnionSdk and TxSDK tags, started intents,
 * toasts, written files, and the URL last loaded into the page, which is how the bridge answers
 * the script. Each test starts from loggedIn, and network answers come from a MockWebServer on
 * port 8765.
 */
package com.raldenor.sh2.squnion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.raldenor.txsdk.TxJSInterface;
import com.raldenor.txsdk.controller.TxGameData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class GamePageTest extends AppTest {

    /**
     * A role report shared by several tests, SettingsTest among them. roleId 77 and serverId 5
     * later appear as pid=77 and sid=5 in report forms, and vip 3 is logged as vip3.
     */
    static final String ROLE = "{\"dataType\":4,\"roleId\":77,\"roleName\":\"Aria\",\"level\":12,\"serverId\":5,\"vip\":3}";

    static String log(String tag) {
        // Joins every message logged under the tag, one per line, so that contains can match any
        // of them.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    static Intent nextStarted() {
        // Robolectric removes the intent it returns here, so each call sees the next activity
        // started after the previous check.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void roleReportsReachTheSdk() throws Exception {
        TxJSInterface js = loggedIn();
        js.enterGame(ROLE);
        js.createNewRole(ROLE);
        js.roleLevelUp(ROLE);
        js.postMessage(1001, ROLE);
        idle();
        String role = "roleId=77 roleName=Aria roleLevel=12 vip=vip3 balance= profession= serverId=5";
        // Between them, the four reports have to log role types 2, 1, 3 and 4, each with the same
        // fields. balance and profession stay empty because the role JSON lacks them.
        for (int type : new int[]{2, 1, 3, 4}) {
            assertTrue(log("SQUnionSdk").contains("submitRoleInfo type=" + type + " " + role));
        }
        // The reports also store the role as TxGameData's hero, read back here as numbers.
        assertEquals(77, TxGameData.getIns().hero.getInt("roleId"));
        assertEquals(5, TxGameData.getIns().hero.getInt("serverId"));
    }

    @Test
    public void payNeedsARoleReportAndIsNeverPaid() throws Exception {
        TxJSInterface js = loggedIn();
        String order = "{\"productId\":\"gem60\",\"payload\":\"order-7\",\"productName\":\"Gems\",\"price\":\"6\"}";
        js.askPay(order);
        idle();
        // Before any role has been reported, askPay makes no pay call.
        assertFalse(log("SQUnionSdk").contains("pay "));
        js.enterGame(ROLE);
        js.askPay(order);
        idle();
        // The order's price "6" is logged as 600, the same amount times 100, together with the
        // product id, the name and a count of one.
        assertTrue(log("SQUnionSdk").contains("pay order=order-7 price=600 product=gem60 Gems x1"));
        // The CP side is then told the pay failed as unpaid, with the same order and price.
        assertTrue(log("TxSDK").contains("cp: onPayFailed message:unpaid: order=order-7 price=600"));
        js.askPay("not json");
        idle();
        // A body that is not JSON ends in the pay-parameter error toast.
        assertEquals("支付参数错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensTheChooserAndAnswersThePage() throws Exception {
        loggedIn().playerShare("{\"fb_share_url\":\"http://localhost:8765/share/1\"}");
        idle();
        Intent chooser = nextStarted();
        // The share goes through a chooser, and the chooser's inner intent carries the URL as
        // EXTRA_TEXT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享到Facebook", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://localhost:8765/share/1", share.getStringExtra(Intent.EXTRA_TEXT));
        // The page learns the result through a loadUrl of its SDK_shareCallBack with 1.
        assertEquals("JavaScript:TxGame.SDK_shareCallBack(1)", shadowOf(page()).getLastLoadedUrl());
    }

    @Test
    public void deviceInfoAnswers() throws Exception {
        TxJSInterface js = loggedIn();
        // Each device answer is a JSON string that includes its quotes. os follows the emulated
        // Build.VERSION.RELEASE, and mac may be empty.
        assertTrue(js.browser().matches("\"(Chrome|WebView)\""));
        assertEquals("\"Android 15\"", js.os());
        assertTrue(js.mac().isEmpty() || js.mac().matches("\"([0-9a-f]{2}:){5}[0-9a-f]{2}\""));
        assertEquals(sdk().toString(), js.session());
        assertEquals("android", js.getPayFlag());
    }

    @Test
    public void browserScreenshotAndLegacyCalls() throws Exception {
        TxJSInterface js = loggedIn();
        js.txLinkToBrowserURL("http://localhost:8765/news");
        idle();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:8765/news", view.getDataString());

        // The base64 payload AQID holds the bytes 1, 2, 3, which are written under the public
        // Pictures directory at the given relative path.
        js.txSavaGameScreen("shots/a.png", "data:image/png;base64,AQID");
        idle();
        File shot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shots/a.png");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(shot.toPath()));

        // Numbered events: 3 with a role JSON reports a role of type 1, while 5 and 6 are logged
        // as unhandled JS events 1010 and 1009.
        js.txDoSomethingWithArgs(3, ROLE);
        js.txDoSomethingWithArgs(5, "five");
        js.txDoSomethingWithArgs(6, "six");
        js.txDoSomethingWithArgs(7, "");
        js.txDoSomethingWithArgs(8, "");
        idle();
        assertTrue(log("SQUnionSdk").contains("submitRoleInfo type=1 roleId=77"));
        assertTrue(log("TxSDK").contains("未处理的JS事件: 1010 five"));
        assertTrue(log("TxSDK").contains("未处理的JS事件: 1009 six"));
        assertFalse(sdk().gameController.getWebUrl().isEmpty());
    }

    @Test
    public void voiceIsPostedToMediaUrlAndAnswered() throws Exception {
        TxJSInterface js = loggedIn();
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("voice-1"));
            server.start(8765);
            js.mediaUrl("http://localhost:8765/voice");
            js.audioRecord(1);
            // what the microphone recorded
            Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "record.amr").toPath(), "AMR-bytes".getBytes());
            // Stopping the recording posts the cache file written above to the media URL.
            js.audioRecord(0);
            RecordedRequest sent = server.takeRequest();
            assertEquals("/voice", sent.getPath());
            assertTrue(sent.getBody().readUtf8().contains("AMR-bytes"));
            // The post runs on OkHttp's thread, so the test polls until the page is called back
            // with code 200 and the server's body.
            waitFor(() -> "javascript:TxGame.SDK_audioRecordCallBack(200,\"voice-1\")".equals(shadowOf(page()).getLastLoadedUrl()));
        }
    }

    @Test
    public void logoutAndBackToLogin() throws Exception {
        TxJSInterface js = loggedIn();
        MainActivity act = main.get();
        String url = shadowOf(page()).getLastLoadedUrl();
        js.backToLogin("");
        idle();
        // backToLogin with an empty argument leaves the page loaded and attached, with no new
        // load.
        assertEquals(url, shadowOf(page()).getLastLoadedUrl());
        assertTrue(page().isAttachedToWindow());

        js.loginout();
        idle();
        // loginout brings back the native login button and layout and takes the page out of the
        // window.
        assertEquals(View.VISIBLE, act.findViewById(R.id.loginBtn).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.mylayout).getVisibility());
        assertFalse(page().isAttachedToWindow());
    }

    @Test
    public void backGoesBackInThePageElseAsksToExit() throws Exception {
        TxJSInterface js = loggedIn();
        MainActivity act = main.get();
        shadowOf(page()).setCanGoBack(true);
        act.onBackPressed();
        assertEquals(1, shadowOf(page()).getGoBackInvocations());

        js.loginout();
        idle();
        // After logout there is no page to go back in, so the back key asks whether to exit.
        act.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(exit).getTitle().toString());
        assertEquals("确定要退出游戏吗？", shadowOf(exit).getMessage().toString());
        assertEquals("退出", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(act.isFinishing());
    }

    @Test
    public void stopPausesThePageAndResumeResumesIt() throws Exception {
        loggedIn();
        main.pause().stop();
        // Stopping the activity pauses the page without resuming it, and starting the activity
        // again resumes it.
        assertTrue(shadowOf(page()).wasOnPauseCalled());
        assertFalse(shadowOf(page()).wasOnResumeCalled());
        main.restart().start().resume();
        assertTrue(shadowOf(page()).wasOnResumeCalled());
    }
}
