/*
 * Activity base that turns BasePwdActivity's setup into initExtra followed by initBanner, with
 * empty bindViews and initData; initWindow only colours the status bar.
 */
package ps.rio.privacysafe.base;

import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * 带广告位的页面基类。广告不在本项目内，广告位保持为空容器。
 */
public abstract class AdRootActivity extends BasePwdActivity {

    public LinearLayout bannerContainer;

    public abstract void initBanner();

    public abstract void initExtra();

    @Override
    public void bindViews() {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initExtra();
        initBanner();
    }

    @Override
    public void initData() {
    }

    public void initWindow() {
        setupToolbar();
    }
}
