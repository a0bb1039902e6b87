/*
 * Indicator backed by a resource drawable whose width and height both equal the tab width, so the
 * strip draws it as a square clamped to its own height.
 */
package ps.rio.privacysafe.widget.tab.view.indicator.slidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 以图片作指示条，画在选中标签的背后居中处
 */
public class SlideBar implements ScrollBar {

    public Drawable drawable;
    public Gravity gravity;

    public SlideBar(Context context, int drawableId, Gravity gravity) {
        // Loaded once and reused for every draw; the strip resets its bounds each time before
        // drawing.
        this.drawable = context.getResources().getDrawable(drawableId);
        this.gravity = gravity;
    }

    @Override
    public int getWidth(int tabWidth) {
        return tabWidth;
    }

    @Override
    public int getHeight(int tabWidth) {
        return tabWidth;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
