/*
 * Converts between dp and pixels, and sizes, centers or places an AlertDialog's window. Width and
 * height are taken in dp and turned into pixels with the application context's display density.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import apache.rio.kluas_base.R;
import apache.rio.kluas_base.base.App;

public class DialogUtil {
    public static final String TAG = "";

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.75 gives 27.5 + 0.5, stored as 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        // The same rounding runs in the other direction: 100 px at density 2.75 is about 36.4,
        // plus 0.5, truncated to 36 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses App.context instead of a caller's context, so that static context must be set before
     * the first call.
     */
    public static int dpToPxApp(float dp) {
        return (int) (dp * App.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDpApp(float px) {
        return (int) (px / App.context.getResources().getDisplayMetrics().density + 0.5f);
    }


    public static void setDialogSize(AlertDialog dialog, int width, int height) {
        Window win = dialog.getWindow();
        // The transparent background lets the dialog layout's own shape show instead of the
        // window's default frame.
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        win.setWindowAnimations(R.style.ActivityStyle);
        WindowManager.LayoutParams params = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        //设置Dialog的宽高
        params.width = DialogUtil.dpToPxApp(width);
        params.height = DialogUtil.dpToPxApp(height);
        win.setAttributes(params);
    }

    public static void setDialogSizeGravity(AlertDialog dialog, int width, int height, int gravity) {
        Window win = dialog.getWindow();
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        win.setWindowAnimations(R.style.ActivityStyle);
        WindowManager.LayoutParams params = win.getAttributes();
        win.setGravity(gravity);
        //设置Dialog的宽高
        params.width = DialogUtil.dpToPxApp(width);
        params.height = DialogUtil.dpToPxApp(height);
        win.setAttributes(params);
    }

    public static void setDialogSizeAtLocation(AlertDialog dialog, int width, int height, int[] location) {
        Window win = dialog.getWindow();
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        win.setGravity(Gravity.LEFT | Gravity.TOP);
        //设置Dialog的位置和宽高
        WindowManager.LayoutParams params = win.getAttributes();
        // LEFT|TOP gravity makes x and y offsets from the top-left corner. With density 2 and
        // location {100, 300}, x = 100 - 152 = -52 is not positive, so it falls back to (width +
        // 4) dp, while y = 300 + 16 = 316 is used as is.
        int x = location[0] - DialogUtil.dpToPxApp(76);
        int y = location[1] + DialogUtil.dpToPxApp(8);
        Log.d(TAG, "location :x =" + x + "" + y);
        params.x = x > 0 ? x : DialogUtil.dpToPxApp(width + 4);
        params.y = y > 0 ? y : location[1];
        params.width = DialogUtil.dpToPxApp(width);
        params.height = DialogUtil.dpToPxApp(height);
        win.setAttributes(params);
    }

}
