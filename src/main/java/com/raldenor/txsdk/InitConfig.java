/*
 * Loads the init.properties asset once into a static table shared by the whole process; until load
 * succeeds, getSetting returns null for every key.
 */
package com.raldenor.txsdk;

import com.raldenor.txsdk.utils.RaldeNorCallBackListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The game's settings, read from assets/init.properties.
 */
public class InitConfig {

    public static boolean isInit = false;

    private static final Properties settings = new Properties();

    public static void load(RaldeNorCallBackListener<Void> cb) throws IOException {
        try (InputStream in = RaldenorSDK.ins().base.context.getAssets().open("init.properties")) {
            // A UTF-8 reader is used because Properties.load on a raw stream decodes as
            // ISO-8859-1.
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        // Reached only after a successful parse; an IOException skips both the flag and the
        // callback.
        isInit = true;
        cb.onCallback(null);
    }

    // null for a key that the file lacks
    public static String getSetting(String key) {
        return settings.getProperty(key);
    }
}
