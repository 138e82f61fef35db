/*
 * Reads and writes single values in a named private SharedPreferences file, which get opens anew
 * on every call. A missing key reads as an empty string or false, so a caller can't tell a stored
 * empty or false value from an absent key. Writes use commit, which saves synchronously before
 * returning.
 */
package com.example.zs.utils;

import android.content.Context;
import android.content.SharedPreferences;

// SharedPreferences读写工具, file为SharedPreferences文件名
public class SharedPreferencesUtils {

    private static SharedPreferences get(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key) {
        return get(context, file).getString(key, "");
    }

    public static void putString(Context context, String file, String key, String value) {
        get(context, file).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String file, String key) {
        return get(context, file).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        get(context, file).edit().putBoolean(key, value).commit();
    }
}
