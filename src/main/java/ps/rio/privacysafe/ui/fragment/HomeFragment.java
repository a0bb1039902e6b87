/*
 * Home screen with two tabs, photos and videos, shown in a ViewPager driven by an IndicatorPager
 * and a styled ScrollIndicatorView. ButterKnife fills the view fields in bindViews, initView
 * builds the indicator, pager and adapter from them, and initListener then hooks the page listener
 * onto the IndicatorPager that initView created, so that order is required. The selected tab is
 * kept in currentIndex; the add button uses it to pick the photo or video folder when proposing a
 * free album name and to tag the FolderMsg posted on EventBus once a name is confirmed.
 */
package ps.rio.privacysafe.ui.fragment;

import app.util.DialogUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.base.BaseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import media.picker.lib.util.AppPaths;

import org.greenrobot.eventbus.EventBus;

import app.shared.core.ui.dialog.DialogHelper;
import ps.rio.privacysafe.widget.tab.view.indicator.IndicatorPager;
import ps.rio.privacysafe.widget.tab.view.indicator.slidebar.SlideBar;
import ps.rio.privacysafe.widget.tab.view.indicator.transition.TransitionBuilder;

import java.io.File;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.bean.FolderMsg;
import ps.rio.privacysafe.widget.tab.view.indicator.ScrollIndicatorView;
import ps.rio.privacysafe.widget.tab.view.indicator.slidebar.ScrollBar;

public class HomeFragment extends BaseFragment {

    public static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * 0 means the photo tab and 1 the video tab, matching the adapter's fragment order; in this
     * class only the page listener changes it.
     */
    public int currentIndex = 0;

    @BindView(R.id.home_indicator)
    public ScrollIndicatorView homeIndicator;
    @BindView(R.id.home_viewPager)
    public ViewPager homeViewPager;
    @BindView(R.id.tv_add)
    public TextView tvAdd;


    public IndicatorPager indicatorHelper;
    public LayoutInflater inflater;
    public Context context;
    public Activity activity;

    public final String defaultAlbumName = "新相册";
    /**
     * Probes the file system for a folder name not yet taken in the current tab's root. If the
     * plain default name is free it is returned as is; otherwise numbered names are tried from 1
     * upward. Example: with the default and default+"1" present but default+"2" absent, the loop
     * sees the default exists, builds default1 (exists), builds default2 (absent) and returns
     * default2.
     */
    private String generateNewAlbumName() {
        File file = new File(AppPaths.imageRoot + File.separator + defaultAlbumName);
        if (1 == currentIndex) {
            file = new File(AppPaths.videoDir + File.separator + defaultAlbumName);
        }
        if (!file.exists()) {
            return defaultAlbumName;
        }
        int count = 1;
        while (file.exists()) {
            if (1 == currentIndex) {
                file = new File(AppPaths.videoDir + File.separator + defaultAlbumName + count);
            } else if (0 == currentIndex) {
                file = new File(AppPaths.imageRoot + File.separator + defaultAlbumName + count);
            }
            count++;
        }
        String newName = file.getName();
        Log.d(TAG, "newName " + newName);
        return newName;
    }
    public Unbinder unbinder;

    @Override
    public void initListener() {
        indicatorHelper.setOnPageChangeListener(new IndicatorPager.OnItemSelectListener() {
            @Override
            public void onItemSelected(int preItem, int currentItem) {
                Log.e(TAG, "preItem : " + preItem + " ; currentItem :" + currentItem);
                currentIndex = currentItem;
            }
        });

    }


    /**
     * Titles and fragments are parallel arrays indexed by tab position; the fragments are created
     * once with the adapter and reused by getItem, and getCount follows the fragments array.
     */
    public class TabPagerAdapter extends IndicatorPager.FragmentAdapter {

        public String[] titles = new String[]{"照片", "视频"};
        public Fragment[] fragments = new Fragment[]{new PicFragment(), new VideoFragment()};

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            // A given convertView is reused; the cast assumes the root of home_top_bar is a
            // TextView. This relies on the outer inflater field, which initView sets before the
            // adapter is attached.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.home_top_bar, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(titles[position]);
            return textView;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initData() {

    }

    @Override
    public void unbindViews() {
        // unbinder is set only in bindViews, so calling this before binding fails on a null
        // reference.
        unbinder.unbind();
    }

    @Override
    public void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void initView(View view) {
        context = getContext();
        activity = getActivity();
        //indicator
        homeIndicator.setBackgroundResource(R.drawable.round_border_bg);

        // The highlight's width and height are both the value passed in minus 2 dp in pixels,
        // leaving a thin margin inside each tab.
        homeIndicator.setScrollBar(new SlideBar(context.getApplicationContext(), R.drawable.round_border_white_selector, ScrollBar.Gravity.CENTENT_BACKGROUND) {
            @Override
            public int getWidth(int tabWidth) {
                return tabWidth - DialogUtil.dpToPxApp(2.0F);
            }

            @Override
            public int getHeight(int tabWidth) {
                return tabWidth - DialogUtil.dpToPxApp(2.0F);
            }
        });

        homeIndicator.setOnTransitionListener(new TransitionBuilder()
                .setColor(Color.parseColor("#FFFFFF"), Color.parseColor("#666666"))
                .setSize(14.0F, 14.0F));

        //viewPage
        homeViewPager.setOffscreenPageLimit(2);
        // With the offscreen limit of 2 set just above, both tab pages stay alive when switching;
        // initListener needs this IndicatorPager to exist.
        indicatorHelper = new IndicatorPager(homeIndicator, homeViewPager);
        //adapter
        inflater = LayoutInflater.from(context.getApplicationContext());
        // The child fragment manager ties the photo and video fragments to this fragment's
        // lifecycle.
        indicatorHelper.setAdapter(new TabPagerAdapter(getChildFragmentManager()));

    }

    @OnClick(R.id.tv_add)
    public void onViewClicked() {
        showCreateAlbumDialog(getResources().getString(R.string.add_album_new));
    }

    /**
     * 创建相册信息增加
     */
    private void showCreateAlbumDialog(String content) {
        // The proposed name is computed for the tab selected at this moment and placed in the
        // editable field, while the string passed in becomes the hint.
        String newName = generateNewAlbumName();
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder()
                .setHint(content)
                .setContent(newName)
                .setCancelable(false)
                .setEditable(true)
                .setConfirmText(App.context.getString(R.string.dialog_default_positive_text))
                .setCancelText(App.context.getString(R.string.dialog_default_negative_text));

        final AlertDialog dialog = DialogHelper.getInstance().createInputDialog(context, dialogBuilder, new DialogHelper.InputListener() {
            @Override
            public void onInput(AlertDialog dialog, String text) {
                // The entered text is posted unchanged with the tab index. Creating the folder is
                // left to EventBus subscribers.
                EventBus.getDefault().post(new FolderMsg(currentIndex, text));
                dialog.dismiss();

            }

            @Override
            public void onCancel(AlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        DialogUtil.setDialogSize(dialog, 260, 203);
    }
}
