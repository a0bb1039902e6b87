/*
 * Hosts three fragments in a ViewPager and keeps a row of tab views in step with it. Tapping a tab
 * sets the current page, and a page change marks the matching tab as selected. The activity
 * registers with EventBus in initData and unregisters in onDestroy. A VipMsg, delivered on the
 * main thread, moves the pager to the member page.
 */
package ps.rio.privacysafe.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.base.BasePwdActivity;
import ps.rio.privacysafe.bean.VipMsg;
import ps.rio.privacysafe.ui.fragment.HomeFragment;
import ps.rio.privacysafe.ui.fragment.MineFragment;
import ps.rio.privacysafe.ui.fragment.VipFragment;

/**
 * 主页：相册、会员、我的三个标签。收到 VipMsg 时切到会员页。
 */
public class MainActivity extends BasePwdActivity {

    /**
     * The index of each fragment is also the index of its child view in tabs. Index 1 is the page
     * onReceiveVipMsg jumps to.
     */
    public Fragment[] fragments = new Fragment[]{new HomeFragment(), new VipFragment(), new MineFragment()};
    public ViewPager pager;
    public ViewGroup tabs;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void bindViews() {
        pager = findViewById(R.id.main_pager);
        tabs = findViewById(R.id.main_tabs);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The limit equals the page count, so every page stays created while another page is
        // showing.
        pager.setOffscreenPageLimit(fragments.length);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Always returns the same instances built when this field was set.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        // Marks the first tab by hand, because onPageSelected is not called for the starting page.
        selectTab(0);
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The copy is needed because the lambda cannot capture the changing loop variable i.
            final int position = i;
            tabs.getChildAt(i).setOnClickListener(v -> pager.setCurrentItem(position));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveVipMsg(VipMsg msg) {
        // Fixed index of the member page in fragments.
        pager.setCurrentItem(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so the bus keeps no reference to this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
