/*
 * Thin wrappers over android.util.Log. The overloads that take no tag log under the shared
 * "BridaDorSdk" tag.
 */
package com.bridador.sdk.core.util.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "BridaDorSdk";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void v(String msg) {
        v(TAG, msg);
    }
}
