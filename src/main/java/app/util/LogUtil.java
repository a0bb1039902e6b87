/*
 * Writes debug logs through android.util.Log, under the fixed tag LogUtil or a tag the caller
 * supplies.
 */
package app.util;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtil {

    public static final String TAG = "LogUtil";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
