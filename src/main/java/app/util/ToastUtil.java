/*
 * Shows a short toast through the global App.context, so no Activity is needed.
 */
package app.util;

import android.widget.Toast;

import apache.rio.kluas_base.base.App;

/**
 * 短提示
 */
public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(App.context, msg, Toast.LENGTH_SHORT).show();
    }
}
