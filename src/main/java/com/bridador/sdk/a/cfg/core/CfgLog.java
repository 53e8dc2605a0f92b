/*
 * Debug-only logger shared through static fields: with debugMode set, each message goes to logcat
 * under one tag and, once a context is assigned, also to a short toast; otherwise every call does
 * nothing.
 */
package com.bridador.sdk.a.cfg.core;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class CfgLog {
    private static final String TAG = "BridaDorSdk";

    public static Context context;

    public static boolean debugMode;

    public static void i(String msg) {
        if (debugMode) {
            Log.i(TAG, msg);

            if (context != null) {
                toast(msg);
            }
        }
    }

    public static void e(String msg) {
        if (debugMode) {
            Log.e(TAG, msg);

            if (context != null) {
                toast(msg);
            }
        }
    }

    public static void exception(String msg, Throwable e) {
        if (debugMode) {
            Log.e(TAG, msg, e);

            if (context != null) {
                toast(msg);
            }
        }
    }


    private static void toast(String msg) {
        // Toast failures, such as a call from a thread without a Looper, are swallowed so logging
        // itself does not throw.
        try {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {}
    }
}
