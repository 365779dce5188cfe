/*
 * Reads and writes strings in one private SharedPreferences file named "wisdom", reached through
 * MyApplication.getInstance(). It therefore only works after the Application's onCreate has set
 * that instance.
 */
package com.branevo.wisdom.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @ClassName: SPUtils
 * @Description:本地保存, 键见 Constant
 */

public class SPUtils {

    private static final String FILE_NAME = "wisdom";

    private static SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key comes back as an empty string, not null.
        return getPreferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, while the in-memory value is visible to
        // getString at once.
        getPreferences().edit().putString(key, value).apply();
    }
}
