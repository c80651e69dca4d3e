/*
 * Final start-up step and host of the game page: start takes the entry link from the channel
 * proxy, loads it in a WebView kept across calls, shows it through WebGameFragment and hides the
 * start-up layout. Bridge events arrive as codes with string data and run on the UI thread, either
 * forwarded by registered name to the proxy or handled here. It also records microphone audio,
 * uploads it to mediaUrl and reports the result to the page through executeJavaScript.
 */
package com.raldenor.txsdk.controller;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.TxJSInterface;
import com.raldenor.txsdk.frags.FragmentManager;
import com.raldenor.txsdk.frags.WebGameFragment;
import com.raldenor.txsdk.net.NetRequestListener;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.RaldenorHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Step 9: the game page, and the events that its bridge hands on.
 */
public class WebGameController extends BaseStep {

    /**
     * Not assigned in this class; audioRecord posts to whatever it holds when a recording stops.
     */
    public String mediaUrl;
    /**
     * Built on the first start and reused; destroy() nulls it so the next start builds another.
     * WebGameFragment returns it as its view.
     */
    public WebView webView;
    private String webUrl = "";
    /**
     * A code registered here takes priority over the built-in switch in handlerJSEvent.
     */
    private final Map<Integer, String> jsEvents = new HashMap<>();
    /**
     * Non-null only from a successful type-1 call until the next stop.
     */
    private MediaRecorder recorder;
    private File audioFile;

    // Shows the game page for the logged-in user.
    @Override
    public void start() {
        super.start();
        BaseController base = RaldenorSDK.ins().base;
        // Stored before loading so getWebUrl names the page being shown.
        webUrl = RaldenorSDK.ins().third.proxy.getEnterLink();
        if (webView == null) {
            webView = createWebView(base.main);
        }
        webView.loadUrl(webUrl);
        // The fragment's view is webView, so the view must exist before this commit.
        FragmentManager.getIns().showFragment(new WebGameFragment());
        base.relativeLayout.setVisibility(View.GONE);
        over();
    }

    /**
     * Builds the page view with JavaScript and DOM storage enabled, the TxJSInterface bridge
     * exposed to scripts under that name, local-file interception, error reporting and touch
     * forwarding.
     */
    private WebView createWebView(Activity act) {
        final File res = new File(act.getFilesDir(), "res");
        WebView wv = new WebView(act);
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        wv.addJavascriptInterface(new TxJSInterface(), "TxJSInterface");
        wv.setWebViewClient(new WebViewClient() {
            // files unpacked from the OBB answer for the server
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String path = request.getUrl().getPath();
                if (path == null) return null;
                // A request for /img/a.png is served from files/res/img/a.png when that file
                // exists, with a MIME type guessed from the name; returning null lets the WebView
                // load it normally.
                File f = new File(res, path);
                if (!f.isFile()) return null;
                try {
                    return new WebResourceResponse(URLConnection.guessContentTypeFromName(f.getName()), null, new FileInputStream(f));
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                RaldenorSDK.ins().postError("web_error", request.getUrl() + " " + error.getDescription());
            }
        });
        wv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                RaldenorSDK.ins().onTouchEvent(event);
                // Returning false leaves the event to the WebView, so this only observes touches.
                return false;
            }
        });
        return wv;
    }

    // "" while no page is shown
    public String getWebUrl() {
        return webUrl;
    }

    /**
     * Back walks the page history first and asks the SDK to exit only when none is left.
     */
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            RaldenorSDK.ins().reqExit();
        }
    }

    /**
     * Removes the game fragment and shows the start-up layout and login button again; the WebView
     * is kept for the next start. With relogin the proxy's login is started again.
     */
    public void backToLogin(boolean relogin) {
        FragmentManager.getIns().clearFragment();
        webUrl = "";
        BaseController base = RaldenorSDK.ins().base;
        base.relativeLayout.setVisibility(View.VISIBLE);
        base.showLoginBtn();
        if (relogin) {
            RaldenorSDK.ins().third.proxy.preSDKLogin();
        }
    }

    public void executeJavaScript(final String js) {
        // Posted to the UI thread so network callbacks can call it; js goes through loadUrl, so it
        // must be a javascript: URL, and it is dropped after destroy().
        RaldenorSDK.ins().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) webView.loadUrl(js);
            }
        });
    }

    public void onActivityResumed(Activity act) {
        if (webView != null) webView.requestFocus();
    }

    public void destroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public String getPayFlag() {
        return RaldenorSDK.ins().third.proxy.getPayFlag();
    }

    public void txPlayerShare(String data) {
        RaldenorSDK.ins().third.proxy.methodInvoke("txPlayerShare", data);
    }

    // Events registered here go to the channel SDK's methodInvoke under their name.
    public void registJSEvent(int code, String name) {
        jsEvents.put(code, name);
    }

    /**
     * Example: after registJSEvent(1002, "x"), code 1002 stores the role fields from data and then
     * calls methodInvoke("x", data); an unregistered 1002 reaches the switch and is only logged.
     */
    public void handlerJSEvent(final int code, final String data) {
        final Activity act = RaldenorSDK.ins().getActivity();
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String name = jsEvents.get(code);
                if (name != null) {
                    if (code >= 1001 && code <= 1004) keepHero(data);
                    RaldenorSDK.ins().third.proxy.methodInvoke(name, data);
                    return;
                }
                // Built-in codes: 5 opens data as a URL, 6 saves a screenshot, 7 returns to login
                // and starts a new one, 8 logs out through the SDK, 10 hands data to the proxy's
                // startPay; others are logged.
                switch (code) {
                    case 5:
                        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
                        break;
                    case 6:
                        saveScreen(data);
                        break;
                    case 7:
                        backToLogin(true);
                        break;
                    case 8:
                        RaldenorSDK.ins().loginOut();
                        break;
                    case 10:
                        RaldenorSDK.ins().third.proxy.startPay(data);
                        break;
                    default:
                        MyLogger.i("未处理的JS事件: " + code + " " + data);
                }
            }
        });
    }

    /**
     * Each present field is stored on its own, so a bad serverId after a good roleId keeps the new
     * roleId; bad JSON or a non-numeric id is logged.
     */
    private void keepHero(String data) {
        try {
            JsonObject role = JsonParser.parseString(data).getAsJsonObject();
            if (role.has("roleId")) TxGameData.getIns().hero.putInt("roleId", role.get("roleId").getAsInt());
            if (role.has("serverId")) TxGameData.getIns().hero.putInt("serverId", role.get("serverId").getAsInt());
        } catch (RuntimeException e) {
            MyLogger.e("角色数据无效: " + data);
        }
    }

    // {path, data}: the screenshot, base64, written into the Pictures folder
    private void saveScreen(String json) {
        JsonObject shot = JsonParser.parseString(json).getAsJsonObject();
        // path is relative to the public Pictures folder: "game/s1.png" writes
        // Pictures/game/s1.png after creating game.
        File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), shot.get("path").getAsString());
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // Invalid base64 makes decode throw IllegalArgumentException, caught below along with
            // write errors.
            os.write(Base64.decode(shot.get("data").getAsString(), Base64.DEFAULT));
            MyLogger.i("截图已保存: " + out);
        } catch (IOException | IllegalArgumentException e) {
            MyLogger.e("截图保存失败: " + e);
        }
    }

    // 1 starts recording the microphone; any other type stops and sends the recording to mediaUrl.
    public void audioRecord(int type) {
        if (type == 1) {
            // Every recording reuses record.amr in the cache directory, overwriting the last one.
            audioFile = new File(RaldenorSDK.ins().base.context.getCacheDir(), "record.amr");
            recorder = new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(audioFile.getPath());
                recorder.prepare();
                recorder.start();
            } catch (IOException | RuntimeException e) {
                MyLogger.e("录音失败: " + e);
                // Releasing and clearing the recorder on any setup error makes a later stop call
                // do nothing.
                recorder.release();
                recorder = null;
            }
            return;
        }
        if (recorder == null) return;
        try {
            // stop throws when no audio was captured, for instance right after start; the recorder
            // is still released and the file still uploaded.
            recorder.stop();
        } catch (RuntimeException e) {
            MyLogger.e("录音结束失败: " + e);
        }
        recorder.release();
        recorder = null;
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", audioFile.getName(), RequestBody.create(audioFile, MediaType.parse("audio/amr")))
                .build();
        RaldenorHelper.sendPhpPost(mediaUrl, new NetRequestListener() {
            @Override
            public void OnCallBack(int code, String reason) {
                // JsonPrimitive writes reason as a quoted, escaped JSON string: code 200 and text
                // ok give javascript:TxGame.SDK_audioRecordCallBack(200,"ok").
                executeJavaScript("javascript:TxGame.SDK_audioRecordCallBack(" + code + "," + new JsonPrimitive(reason) + ")");
            }
        }, body);
    }
}
