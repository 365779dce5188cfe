/*
 * Thin wrappers over android.util.Log at error level, using the fixed "wisdom" tag unless the
 * caller passes one.
 */
package com.branevo.wisdom.util;

import android.util.Log;

/**
 * @ClassName: LogUtil
 */

public class LogUtil {

    private static final String TAG = "wisdom";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
