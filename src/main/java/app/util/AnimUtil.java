/*
 * Static helpers that slide a view vertically by a pixel distance over 300 ms, plus a dp-to-pixel
 * conversion for working out that distance.
 */
package app.util;

import android.content.Context;
import android.view.View;

/**
 * 底部栏的滑入滑出动画
 */
public class AnimUtil {

    public static final long DURATION = 300;

    /**
     * 从下方 distance 像素处滑入
     */
    public static void slideIn(View view, int distance) {
        // Cancelling first stops a running slide-out, so its end action cannot hide the view after
        // it slides back in.
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(distance);
        view.animate().translationY(0).setDuration(DURATION).start();
    }

    /**
     * 向下滑出 distance 像素，结束后隐藏
     */
    public static void slideOut(View view, int distance) {
        view.animate().cancel();
        view.animate().translationY(distance).setDuration(DURATION)
                .withEndAction(() -> view.setVisibility(View.GONE)).start();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel, for example 10 dp at density
        // 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
