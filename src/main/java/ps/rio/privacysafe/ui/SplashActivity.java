/*
 * Entry screen that sends returning users straight to MainActivity and shows a four-page guide
 * otherwise. The IS_FIRST preference, which defaults to true, decides which; this class only reads
 * it. It extends AppCompatActivity directly rather than BasePwdActivity.
 */
package ps.rio.privacysafe.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.UserManager;
import ps.rio.privacysafe.R;
import ps.rio.privacysafe.ui.fragment.GuideEnd;
import ps.rio.privacysafe.ui.fragment.GuideOne;
import ps.rio.privacysafe.ui.fragment.GuideThree;
import ps.rio.privacysafe.ui.fragment.GuideTwo;

/**
 * 启动页：第一次启动显示引导页，之后直接进入主页
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes a Boolean is stored. With nothing stored, the default true shows the
        // guide.
        if (!(boolean) UserManager.getPref(this, UserManager.IS_FIRST, true)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // The return skips setContentView, so no layout is inflated on the redirect path.
            return;
        }
        setContentView(R.layout.activity_splash);
        // The pages are built fresh on each onCreate, and the adapter returns these instances by
        // position.
        Fragment[] guides = new Fragment[]{new GuideOne(), new GuideTwo(), new GuideThree(), new GuideEnd()};
        ViewPager pager = findViewById(R.id.guide_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return guides[position];
            }

            @Override
            public int getCount() {
                return guides.length;
            }
        });
    }
}
