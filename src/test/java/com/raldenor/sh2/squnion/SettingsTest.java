/*
 * Checks the SDK's settings and side tools on a running app. The tests cover choosing a language
 * and relaunching, error and watch reports posted as forms, the crash handler and the crash
 * dialog, and the long-press debug tool. They also cover setting lookup, language id mapping and
 * the kept install id. Tests that change static SDK or InitConfig state through reflection put it
 * back in finally blocks, because later tests share that state.
 */
package com.raldenor.sh2.squnion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldenor.txsdk.InitConfig;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.TxJSInterface;
import com.raldenor.txsdk.utils.CrashDialog;
import com.raldenor.txsdk.utils.CrashHandler;
import com.raldenor.txsdk.utils.UniqueIdUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Properties;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class SettingsTest extends AppTest {

    @Test
    public void chosenLanguageTakesEffectOnTheNextStart() throws Exception {
        loggedIn();
        MainActivity act = main.get();
        sdk().switchLanguage();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Only the configured languages are offered, two here, although LangType knows three;
        // index 1 picks English.
        assertArrayEquals(new CharSequence[]{"简体中文", "English"}, shadowOf(choice).getItems());
        shadowOf(choice).clickOnItem(1);
        // Choosing a language finishes this activity and starts MainActivity again.
        assertTrue(act.isFinishing());
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());

        main = Robolectric.buildActivity(MainActivity.class, relaunch).setup();
        waitFor(() -> sdk().loginController.getState() == 1);
        // The dialog is kept before pressing back, because the latest dialog is then the exit
        // dialog.
        AlertDialog sdkLogin = ShadowAlertDialog.getLatestAlertDialog();
        main.get().onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // The English title shows that the relaunched activity runs in the chosen language.
        assertEquals("Exit game", shadowOf(exit).getTitle().toString());
        // the new page's bridge works on the new activity's controller
        login(sdkLogin, "alice");
        waitFor(() -> sdk().gameController.getState() == 2);
        ((TxJSInterface) shadowOf(page()).getJavascriptInterface("TxJSInterface")).mediaUrl("http://localhost:8765/voice");
        assertEquals("http://localhost:8765/voice", sdk().gameController.mediaUrl);
    }

    static String form(MockWebServer server) throws Exception {
        // takeRequest waits for the next request. Decoding the body lets the expected form be
        // written with plain braces, colons and commas.
        return URLDecoder.decode(server.takeRequest().getBody().readUtf8(), "UTF-8");
    }

    @Test
    public void errorsAndWatchEventsAreReported() throws Exception {
        TxJSInterface js = loggedIn();
        js.enterGame(GamePageTest.ROLE);
        idle();
        // ccid is the install's kept id, and acc is the name-based UUID of the account alice, the
        // same value as the login token.
        String id = UniqueIdUtil.getUniqueId(RuntimeEnvironment.getApplication());
        String acc = UUID.nameUUIDFromBytes("alice".getBytes("UTF-8")).toString();
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse());
            server.enqueue(new MockResponse());
            server.start(8765);
            // An error form carries proj, plat, chan, ccid, name, pid, sid, acc and data in that
            // order, with pid 77 and sid 5 taken from the role reported above.
            sdk().postError("js_error", "boom");
            assertEquals("proj=sh2&plat=squnion&chan=android&ccid=" + id + "&name=js_error&pid=77&sid=5&acc=" + acc
                    + "&data={acc:" + acc + ",msg:boom}", form(server));
            // A watch form adds ccty=1 after ccid and moves name after sid.
            sdk().postWatch("cpu_abi", "x86");
            assertEquals("proj=sh2&plat=squnion&chan=android&ccid=" + id + "&ccty=1&pid=77&sid=5&name=cpu_abi&acc=" + acc
                    + "&data={acc:" + acc + ",msg:x86}", form(server));
            // with no report URL set, nothing is sent
            Field field = InitConfig.class.getDeclaredField("settings");
            // InitConfig keeps its settings in a private static Properties. Removing the two
            // report URLs makes both posts send nothing.
            field.setAccessible(true);
            Properties settings = (Properties) field.get(null);
            Object errorUrl = settings.remove("GAME_REPORT_ERROR_URL");
            Object watchUrl = settings.remove("GAME_REPORT_WATCH_URL");
            try {
                sdk().postError("js_error", "boom");
                sdk().postWatch("cpu_abi", "x86");
                // The count is still two: only the posts made while the URLs were set reached the
                // server.
                assertEquals(2, server.getRequestCount());
            } finally {
                settings.put("GAME_REPORT_ERROR_URL", errorUrl);
                settings.put("GAME_REPORT_WATCH_URL", watchUrl);
            }
        }
    }

    @Test
    public void crashHandlerHandsOnTheStackTrace() {
        // A one-element array lets the lambda hand its argument out.
        final String[] got = new String[1];
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication(),
                crashMsg -> got[0] = crashMsg);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // The text is the exception's toString followed by its frames, each on a line that starts
        // with a tab and "at".
        assertTrue(got[0].startsWith("java.lang.IllegalStateException: boom\n\tat "));
    }

    @Test
    public void crashDialogShowsAndReportsTheCrash() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse());
            server.start(8765);
            sdk().third = null; // a crash restarts the process: no MainActivity has run
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrashDialog.class).putExtra("errMsg", "java.lang.Error: x");
            CrashDialog dialog = Robolectric.buildActivity(CrashDialog.class, intent).setup().get();
            // The dialog's LinearLayout: child 0 is the close button, and child 1 is the
            // ScrollView that holds the message.
            ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("java.lang.Error: x", ((TextView) ((ViewGroup) layout.getChildAt(1)).getChildAt(0)).getText().toString());
            // With no login and no MainActivity run, chan is empty and data holds only msg,
            // without acc.
            assertTrue(form(server).matches("proj=sh2&plat=squnion&chan=&ccid=.*&name=crash.*&data=\\{msg:java.lang.Error: x}"));
            layout.getChildAt(0).performClick();
            assertTrue(dialog.isFinishing());
        }
    }

    @Test
    public void longPressOpensTheDebugTool() throws Exception {
        loggedIn();
        long now = SystemClock.uptimeMillis();
        // A down event with no up, followed by two seconds of virtual time, counts as a long press
        // on the page.
        page().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup content = main.get().findViewById(android.R.id.content);
        // The debug tool adds its logo as the last child of the content view and its panel just
        // before the logo.
        View logo = content.getChildAt(content.getChildCount() - 1);
        View panel = content.getChildAt(content.getChildCount() - 2);
        assertEquals(View.VISIBLE, logo.getVisibility());
        logo.performClick();
        // Lines appended after the panel opens still reach it, each ending in a newline.
        sdk().appendDebugText("a debug line");
        idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        String text = ((TextView) ((ViewGroup) panel).getChildAt(0)).getText().toString();
        assertTrue(text.startsWith(sdk().getPackageInfo()));
        assertTrue(text.endsWith("a debug line\n"));
        sdk().hideFloatView();
        assertEquals(View.GONE, logo.getVisibility());
    }

    @Test
    public void missingSettingIsNull() {
        assertNull(InitConfig.getSetting("NO_SUCH_KEY"));
    }

    @Test
    public void outOfRangeLanguageIdIsTheFirst() throws Exception {
        Field ids = RaldenorSDK.class.getDeclaredField("langIds");
        ids.setAccessible(true);
        // Ids are 1-based into LangType. 3 picks English, and 9 is out of range, so it falls back
        // to the first language, 简体中文.
        ids.set(sdk(), new String[]{"3", "9"});
        Field langs = RaldenorSDK.class.getDeclaredField("langs");
        langs.setAccessible(true);
        // Clearing the cached list makes getLangs build it again from the ids set above.
        langs.set(sdk(), null);
        try {
            assertArrayEquals(new String[]{"English", "简体中文"}, sdk().getLangs());
        } finally {
            // Both fields go back to null, so other tests build their lists from the settings.
            ids.set(sdk(), null);
            langs.set(sdk(), null);
        }
    }

    @Test
    public void uniqueIdIsKept() {
        String id = UniqueIdUtil.getUniqueId(RuntimeEnvironment.getApplication());
        assertEquals(id, UniqueIdUtil.getUniqueId(RuntimeEnvironment.getApplication()));
    }
}
