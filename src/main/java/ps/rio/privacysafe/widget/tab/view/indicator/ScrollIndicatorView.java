/*
 * Lays out tabs as equal-width children in a horizontal row and draws an indicator drawable
 * centred behind the child at currentItem. setCurrentItem marks one child selected, restyles text
 * tabs through the optional TransitionBuilder and triggers a redraw. Each tab's click reports its
 * index to tabClickListener, which IndicatorPager uses to turn the page.
 */
package ps.rio.privacysafe.widget.tab.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ps.rio.privacysafe.widget.tab.view.indicator.slidebar.ScrollBar;
import ps.rio.privacysafe.widget.tab.view.indicator.transition.TransitionBuilder;

/**
 * 横向标签栏。选中标签背后画指示条，点击标签回调 OnTabClickListener。
 */
public class ScrollIndicatorView extends LinearLayout {

    public ScrollBar scrollBar;
    public TransitionBuilder transition;
    public int currentItem = 0;
    public OnTabClickListener tabClickListener;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    public void setOnTransitionListener(TransitionBuilder transition) {
        this.transition = transition;
    }

    public void addTab(View tab) {
        // The index is captured from the child count when the tab is added, so tabs must be added
        // in order at the end; removing some children without re-adding all of them leaves stale
        // indices.
        final int position = getChildCount();
        // Zero width with weight 1 splits the row evenly among all tabs.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.setOnClickListener(v -> {
            if (tabClickListener != null) {
                tabClickListener.onTabClick(position);
            }
        });
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == item);
            if (transition != null && tab instanceof TextView) {
                transition.onTransition((TextView) tab, i == item);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // getChildAt gives null when currentItem is out of range, for example before any tab is
        // added, and then no indicator is drawn.
        View tab = getChildAt(currentItem);
        if (scrollBar != null && tab != null) {
            int width = scrollBar.getWidth(tab.getWidth());
            // The height is clamped to the strip's height; with SlideBar, a 120-pixel tab in an
            // 80-pixel strip gives width 120, height 80, left at tab.getLeft() and top 0.
            int height = Math.min(scrollBar.getHeight(tab.getWidth()), getHeight());
            int left = tab.getLeft() + (tab.getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            scrollBar.getDrawable().setBounds(left, top, left + width, top + height);
            scrollBar.getDrawable().draw(canvas);
        }
        // Drawing before super puts the indicator underneath the tab views.
        super.dispatchDraw(canvas);
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
