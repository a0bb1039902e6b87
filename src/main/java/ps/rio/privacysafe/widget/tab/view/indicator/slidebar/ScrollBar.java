/*
 * Supplies the indicator drawable and its pixel size, both computed from the selected tab's width,
 * which ScrollIndicatorView uses to set the drawable's bounds on each draw.
 */
package ps.rio.privacysafe.widget.tab.view.indicator.slidebar;

import android.graphics.drawable.Drawable;

/**
 * 标签指示条：按标签宽度给出自身大小
 */
public interface ScrollBar {

    enum Gravity {
        CENTENT_BACKGROUND
    }

    int getWidth(int tabWidth);

    int getHeight(int tabWidth);

    Drawable getDrawable();
}
