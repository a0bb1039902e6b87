/*
 * Forwards debug messages to Log.d with the given tag.
 */
package app.lib.third;

import android.util.Log;

/**
 * 微信相关日志
 */
public class WxLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
