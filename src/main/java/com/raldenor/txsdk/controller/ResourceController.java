/*
 * Unpacks only when the OBB step found a file and the stored resource version differs from the
 * current version code. Extraction runs on a new thread while the progress bar advances per entry;
 * the finish is posted to the UI thread, which stores the version only on success, hides the
 * progress UI and ends the step either way.
 */
package com.raldenor.txsdk.controller;

import android.view.View;

import com.raldenor.txsdk.R;
import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.TxSharedPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Step 6: unpacks the OBB (a zip) into files/res, once for each version.
 */
public class ResourceController extends BaseStep {

    @Override
    public void start() {
        super.start();
        final String obbPath = RaldenorSDK.ins().obb.obbPath;
        final String key = RaldenorSDK.ins().getPackageName() + "_res_version";
        final String version = "" + RaldenorSDK.ins().versionCode;
        // Example: a stored "120" with versionCode 120 skips the work; any other value, or none,
        // unpacks again.
        if (obbPath == null || version.equals(TxSharedPreference.get(key))) {
            over();
            return;
        }
        final BaseController base = RaldenorSDK.ins().base;
        base.txUpdate.setText(R.string.apk_res_unzip);
        base.updateProgress.setProgress(0);
        base.updateProgress.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    unzip(obbPath, new File(base.context.getFilesDir(), "res"));
                    ok = true;
                } catch (IOException e) {
                    MyLogger.e("资源解压失败: " + e);
                }
                // Copied to a final local so the UI-thread Runnable can read it.
                final boolean done = ok;
                base.main.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Leaving the key unchanged after a failure makes the next launch try
                        // again.
                        if (done) TxSharedPreference.set(key, version);
                        base.txUpdate.setText("");
                        base.updateProgress.setVisibility(View.INVISIBLE);
                        over();
                    }
                });
            }
        }).start();
    }

    private void unzip(String path, File dir) throws IOException {
        try (ZipFile zip = new ZipFile(path)) {
            int count = 0;
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                // Entry names are taken as paths under dir; file entries create their parent
                // folders because a zip need not list its directories.
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                    }
                }
                // Directories count too: the 3rd of 12 entries sets 3*100/12 = 25; multiplying
                // first keeps integer division from giving 0 until the end.
                RaldenorSDK.ins().base.updateProgress.setProgress(++count * 100 / zip.size());
            }
        }
    }
}
