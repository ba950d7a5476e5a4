package com.torlavio.sdk.utils;

import android.content.Context;

/**
 * Keeps the SDK's small values in the app's SharedPreferences.
 */
public class StoreUtils {

    private static final String PREFS_NAME = "marsdk";

    /** The stored value, or "" when there is none. */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
