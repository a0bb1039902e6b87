/*
 * Keeps a ScrollIndicatorView tab strip and a ViewPager in step. A tab click goes through the
 * strip's tabClickListener to the pager. The pager's page-selected callback then moves the strip's
 * selection and reports the old and new positions to the optional listener. setAdapter fills the
 * strip with one tab view per page from a FragmentAdapter and then hands that adapter's wrapped
 * FragmentPagerAdapter to the pager.
 */
package ps.rio.privacysafe.widget.tab.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 把标签栏和 ViewPager 连在一起：点标签翻页，翻页时标签跟着选中。
 */
public class IndicatorPager {

    public ScrollIndicatorView indicatorView;
    public ViewPager viewPager;
    public OnItemSelectListener listener;

    public IndicatorPager(ScrollIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        // Only the pager is changed here; the strip's selection follows through onPageSelected
        // below, so both kinds of page change share one update path.
        indicatorView.tabClickListener = position -> viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The previous item is read before setCurrentItem overwrites currentItem, so the
                // listener receives the real old position.
                int pre = IndicatorPager.this.indicatorView.currentItem;
                IndicatorPager.this.indicatorView.setCurrentItem(position);
                if (listener != null) {
                    listener.onItemSelected(pre, position);
                }
            }
        });
    }

    public void setOnPageChangeListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setAdapter(FragmentAdapter adapter) {
        // Existing tabs are removed first so repeated calls don't append duplicates, and the child
        // count restarts at 0, which addTab uses as each tab's index.
        indicatorView.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            indicatorView.addTab(adapter.getTabView(i, null, indicatorView));
        }
        viewPager.setAdapter(adapter.pagerAdapter);
        // Syncs the strip's selection and indicator with whatever page the pager shows once the
        // adapter is set.
        indicatorView.setCurrentItem(viewPager.getCurrentItem());
    }

    public interface OnItemSelectListener {
        void onItemSelected(int preItem, int currentItem);
    }

    /**
     * 每页一个 Fragment，并给出该页的标签视图
     */
    public abstract static class FragmentAdapter {

        /**
         * Built in the constructor with getItem and getCount delegating back to the abstract
         * methods, so subclasses supply pages without extending FragmentPagerAdapter themselves.
         */
        public FragmentPagerAdapter pagerAdapter;

        public FragmentAdapter(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @NonNull
                @Override
                public Fragment getItem(int position) {
                    return FragmentAdapter.this.getItem(position);
                }

                @Override
                public int getCount() {
                    return FragmentAdapter.this.getCount();
                }
            };
        }

        public abstract View getTabView(int position, View convertView, ViewGroup container);

        public abstract int getCount();

        public abstract Fragment getItem(int position);
    }
}
