/*
 * Static helpers for reading and writing strings in the default SharedPreferences.
 */
package com.dradenor.lock.lock.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes strings in the app's default shared preferences.
 */
public class SharedPreferencesUtils {
    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // commit writes synchronously, so the caller waits for the disk write; its boolean result
        // is dropped.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
