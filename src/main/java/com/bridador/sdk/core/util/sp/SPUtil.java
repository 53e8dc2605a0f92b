/*
 * Stores single values in one private preferences file and reads them back, choosing the typed
 * SharedPreferences call from the runtime class of the value or of the default. A value must be
 * read back with a default of the class it was stored with: a Long read with an Integer default
 * makes getInt throw ClassCastException.
 */
package com.bridador.sdk.core.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences; the type of a value is that of the value stored or of the default.
 */
public class SPUtil {
    private static final String FILE_NAME = "bridador_sdk";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * value must be an Integer, Long, Boolean or String. Any other class fails the String cast. A
     * null value goes to putString, which removes the key.
     */
    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory values at once and writes to disk later, so a getParam right
        // after this call already sees the new value.
        editor.apply();
    }

    /**
     * A null or String default takes the String branch, so the result is the stored string, or the
     * default when nothing is stored.
     */
    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences sp = preferences(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }
}
