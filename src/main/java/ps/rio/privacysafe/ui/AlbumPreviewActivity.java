/*
 * Pages through vault items with a ViewPager, one PreviewFragment per item. start copies the list,
 * tags every bean with the source type, marks only the opened position for autoplay and passes the
 * list as a serializable extra. current tracks the visible page so the page being left can be
 * paused.
 */
package ps.rio.privacysafe.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.kluas.imagepicker.dbHelper.bean.ThumbnailBean;

import java.util.ArrayList;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.adapter.PreviewFragmentPagerAdapter;
import ps.rio.privacysafe.base.BasePwdActivity;
import ps.rio.privacysafe.ui.fragment.PreviewFragment;

/**
 * 相册预览：左右翻页，每页一个 PreviewFragment；打开的那一项自动播放，翻走时暂停视频
 */
public class AlbumPreviewActivity extends BasePwdActivity {

    public ViewPager viewPager;
    public PreviewFragmentPagerAdapter adapter;
    public ArrayList<ThumbnailBean> thumbnails;
    public int current;

    public static void start(Context context, ArrayList<ThumbnailBean> list, int pos, int sourceType, String folder) {
        // Only the list is copied; the beans are shared, so the caller's own beans also get the
        // new source type and autoplay flag.
        ArrayList<ThumbnailBean> beans = new ArrayList<>(list);
        for (int i = 0; i < beans.size(); i++) {
            beans.get(i).setSourceType(sourceType);
            beans.get(i).setAutoPlay(i == pos);
        }
        Intent intent = new Intent(context, AlbumPreviewActivity.class);
        // ThumbnailBean must be serializable for this extra, since initView reads the list back
        // with getSerializableExtra.
        intent.putExtra("list", beans);
        intent.putExtra("pos", pos);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_preview;
    }

    @Override
    public void bindViews() {
        viewPager = findViewById(R.id.vp_preview);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        thumbnails = (ArrayList<ThumbnailBean>) getIntent().getSerializableExtra("list");
        // Defaults to the first page when no position was passed.
        current = getIntent().getIntExtra("pos", 0);
        adapter = new PreviewFragmentPagerAdapter(getSupportFragmentManager(), thumbnails);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(current);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // current still holds the previous page here, so the paused fragment is the one
                // being left; only then does current move to the new position.
                PreviewFragment fragment = adapter.getFragment(current);
                if (fragment != null) {
                    fragment.pause();
                }
                current = position;
            }
        });
    }
}
