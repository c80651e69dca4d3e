/*
 * Gathers device facts and sends form posts for the SDK. getDevInfo builds a JSON object from the
 * WebView's default user agent, the Android release and the first readable hardware address.
 * getPhpRequest flattens a JSON object into a form body, and sendPhpPost posts such a body through
 * the shared OkHttp client. The outcome goes to a NetRequestListener as the HTTP code and body, or
 * as -1 and the error.
 */
package com.raldenor.txsdk.utils;

import android.os.Build;
import android.webkit.WebSettings;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.net.NetRequestListener;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RaldenorHelper {

    /**
     * One client serves every post, so all posts share OkHttp's connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    // browser, os, and mac when a hardware address can be read
    public static JsonObject getDevInfo() {
        JsonObject info = new JsonObject();
        String agent = WebSettings.getDefaultUserAgent(RaldenorSDK.ins().base.context);
        // Any default user agent that contains "Chrome/" counts as Chrome; every other agent is
        // reported as WebView.
        info.addProperty("browser", agent.contains("Chrome/") ? "Chrome" : "WebView");
        info.addProperty("os", "Android " + Build.VERSION.RELEASE);
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] hw = ni.getHardwareAddress();
                // Interfaces with no readable address are skipped, and the break below keeps the
                // first one that has an address.
                if (hw == null || hw.length == 0) continue;
                StringBuilder mac = new StringBuilder();
                for (byte b : hw) {
                    // Each byte becomes two lowercase hex digits, with a negative byte read as
                    // unsigned, and the pairs are joined by colons: bytes 0x02, -1, 0x10 give
                    // "02:ff:10".
                    mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                info.addProperty("mac", mac.toString());
                break;
            }
        } catch (IOException e) {
            // When the interface lookup fails, the result holds only browser and os.
            MyLogger.e("mac: " + e.getMessage());
        }
        return info;
    }

    // A form body with one field for each property.
    public static RequestBody getPhpRequest(JsonObject data) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            JsonElement v = e.getValue();
            // A primitive goes in as its plain text, so 77 gives "77" and the string "Aria" loses
            // its quotes. Objects, arrays and JSON null go in as JSON text, such as {"a":1}.
            form.add(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return form.build();
    }

    // Called back on okhttp's thread.
    public static void sendPhpPost(String url, final NetRequestListener listener, RequestBody body) {
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call reports code -1, with the exception's toString as the reason.
                listener.OnCallBack(-1, String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response frees its connection. Every HTTP code, 500 included,
                // reaches the listener with the body text, so callers have to check the code.
                try (Response r = response) {
                    listener.OnCallBack(r.code(), r.body().string());
                }
            }
        });
    }
}
