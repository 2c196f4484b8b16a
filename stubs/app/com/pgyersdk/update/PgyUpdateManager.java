/*
 * Stand-in: a small working replacement of the update-service SDK (com.pgyersdk.update), which no
 * package registry serves. Only what the app calls is here.
 */
package com.pgyersdk.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.pgyersdk.update.javabean.AppBean;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Checks for a newer build. The newest-build record is JSON, {"versionCode": int, "releaseNote":
 * text, "downloadURL": address}, read from the address that the system property
 * {@value #URL_PROPERTY} names (file:, http: or https:).
 */
public class PgyUpdateManager {
    private static final String URL_PROPERTY = "pgyer.update.url";
    private static final int TIMEOUT_MS = 15000;

    /** Hands the download address to the system, which opens it (a browser or a download app). */
    public static void downLoadApk(String downloadURL) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context().startActivity(intent);
    }

    private static Context context() {
        Context context = PgyerProvider.appContext;
        if (context == null) {
            throw new IllegalStateException("PgyerProvider is not declared in the manifest or has not started");
        }
        return context;
    }

    public static class Builder {
        private UpdateManagerListener listener;

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Runs the check off the main thread, then calls exactly one listener method on the main
         * thread. Without a listener it only runs the check.
         */
        public void register() {
            final UpdateManagerListener l = listener;
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Runnable result;
                    try {
                        final AppBean newer = check();
                        result = new Runnable() {
                            @Override
                            public void run() {
                                if (newer != null) {
                                    l.onUpdateAvailable(newer);
                                } else {
                                    l.onNoUpdateAvailable();
                                }
                            }
                        };
                    } catch (final Exception e) {
                        result = new Runnable() {
                            @Override
                            public void run() {
                                l.checkUpdateFailed(e);
                            }
                        };
                    }
                    if (l != null) {
                        main.post(result);
                    }
                }
            }, "update-check").start();
        }
    }

    /** Returns the newer build, or null when the installed one is as new. */
    @SuppressWarnings("deprecation")
    static AppBean check() throws Exception {
        Context context = context();
        JSONObject record = new JSONObject(read(address()));
        int installed = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0).versionCode;
        if (record.getLong("versionCode") <= installed) {
            return null;
        }
        return new AppBean(record.getString("releaseNote"), record.getString("downloadURL"));
    }

    private static URL address() {
        String address = System.getProperty(URL_PROPERTY);
        if (address == null || address.trim().isEmpty()) {
            throw new IllegalArgumentException("no update address: set " + URL_PROPERTY);
        }
        try {
            return URI.create(address.trim()).toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("bad update address: " + address, e);
        }
    }

    private static String read(URL url) throws java.io.IOException {
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
