/*
 * Fragment base whose initView only delegates to initBanner and whose initData does nothing,
 * leaving subclasses to supply initBanner.
 */
package ps.rio.privacysafe.base;

import android.view.View;

import apache.rio.kluas_base.base.BaseFragment;

/**
 * 带广告位的碎片基类。广告不在本项目内，广告位保持为空容器。
 */
public abstract class AdImageRootFragment extends BaseFragment {

    public View bannerContainer;

    public abstract void initBanner(View view);

    @Override
    public void initView(View view) {
        initBanner(view);
    }

    @Override
    public void initData() {
    }
}
