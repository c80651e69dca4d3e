/*
 * Bridges page JavaScript to the web game controller, with each method called on the WebView's
 * bridge thread rather than the UI thread. Each method forwards a string to
 * WebGameController.handlerJSEvent under a fixed event code, calls a dedicated controller method,
 * or returns device and session strings. The codes are set here: 8 logout, 5 open browser, 6
 * screenshot, 7 back to login, 10 pay, 1000 login, 1002 enter server or game, 1003 new role, 1004
 * level up.
 */
package com.raldenor.txsdk;

import android.webkit.JavascriptInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raldenor.txsdk.controller.WebGameController;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.RaldenorHelper;

public class TxJSInterface {
    /**
     * Read when the bridge is made, so each bridge works on the gameController that existed then.
     */
    private WebGameController controller = RaldenorSDK.ins().gameController;

    /**
     * Builds a new device info object on each call, so browser, os and mac each query it again.
     */
    private JsonObject getDeviceInfo() {
        return RaldenorHelper.getDevInfo();
    }

    /**
     * js接口
     * 由Web传回url
     *
     * @param url
     */
    @JavascriptInterface
    public void mediaUrl(String url) {
        // Only stores the URL on the controller; nothing runs here.
        this.controller.mediaUrl = url;
    }

    @JavascriptInterface
    public void playerShare(String data) {
        this.controller.txPlayerShare(data);
    }

    //退出登录
    @JavascriptInterface
    public void loginout() {
        this.controller.handlerJSEvent(8, ""); // 退出
    }

    /**
     * js接口
     * 开始浏览器的路径
     *
     * @param url
     */
    @JavascriptInterface
    public void txLinkToBrowserURL(String url) {
        this.controller.handlerJSEvent(5, url); // 跳转到第三方浏览器
    }

    /**
     * js接口
     * 录音
     *
     * @param type
     */
    @JavascriptInterface
    public void audioRecord(int type) {
        this.controller.audioRecord(type);
    }

    @JavascriptInterface
    public void postMessage(int type, String msg) {
        this.controller.handlerJSEvent(type, msg);
    }

    @JavascriptInterface
    public void txDoSomethingWithArgs(int type, String callInfo) {
        // Remaps codes before dispatch: 3 becomes 1003, 5 becomes 1010, 6 becomes 1009, 7 and 8
        // are dropped, and others pass unchanged. Type 3 thus reaches the controller as 1003, the
        // same event as createNewRole.
        int event = type;
        if (type == 3) event = 1003;
        if (type == 5) event = 1010;
        if (type == 6) event = 1009;
        if (type == 7 || type == 8) return;
        postMessage(event, callInfo);
    }

    @JavascriptInterface
    public void exitApp() {
        RaldenorSDK.ins().reqExit();
    }

    @JavascriptInterface
    public void txSavaGameScreen(String filePath, String fileBufBase64) {
        // 截图
        String fileB64 = fileBufBase64.substring(fileBufBase64.indexOf(",")+1,fileBufBase64.length());
        // Only the text after the first comma is kept, which strips a "data:image/png;base64,"
        // prefix; with no comma indexOf gives -1, so the whole string is kept.
        JsonObject obj = new JsonObject();
        obj.addProperty("path", filePath);
        obj.addProperty("data", fileB64);
        String postData = obj.toString();
        this.controller.handlerJSEvent(6, postData);
    }

    @JavascriptInterface
    public String browser() {
        // JsonElement.toString returns JSON text, so a string value comes back quoted; a missing
        // key throws NullPointerException, unlike mac().
        return getDeviceInfo().get("browser").toString();
    }

    @JavascriptInterface
    public String os() {
        return getDeviceInfo().get("os").toString();
    }

    @JavascriptInterface
    public String mac() {
        JsonElement mac = getDeviceInfo().get("mac");
        return mac != null ? mac.toString() : "";
    }

    @JavascriptInterface
    public String session() {
        // RaldenorSDK does not override toString, so this is the default class name plus hash code
        // of the singleton.
        return RaldenorSDK.ins().toString();
    }


    @JavascriptInterface
    public String getPayFlag() {
        return this.controller.getPayFlag();
    }
    // // 更多扩展接口

    @JavascriptInterface
    public void enterLogin(String data) {
        MyLogger.i("-------------------- enter login --------------------");
        MyLogger.i(data);
        this.controller.handlerJSEvent(1000, data);
    }

    @JavascriptInterface
    public void enterServer(String data) {
        this.controller.handlerJSEvent(1002, data);
    }

    @JavascriptInterface
    public void backToLogin(String data) {
        this.controller.handlerJSEvent(7, data);
    }

    @JavascriptInterface
    public void createNewRole(String data) {
        this.controller.handlerJSEvent(1003, data);
    }

    @JavascriptInterface
    public void roleLevelUp(String data) {
        this.controller.handlerJSEvent(1004, data);
    }

    @JavascriptInterface
    public void enterGame(String data) {
        // Uses the same event code, 1002, as enterServer.
        this.controller.handlerJSEvent(1002, data);
    }

    @JavascriptInterface
    public void askPay(String data) {
        this.controller.handlerJSEvent(10, data);
    }
}
