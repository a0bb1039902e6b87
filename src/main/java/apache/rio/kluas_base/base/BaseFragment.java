/*
 * Base for fragments. onCreateView inflates the layout from getLayoutId without attaching it to
 * the container, then calls bindViews, initView, initData and initListener in that order, so
 * subclasses can rely on views being bound before setup and data loading. unbindViews runs after
 * the view is destroyed, and openActivity starts another screen with optional extras.
 */
package apache.rio.kluas_base.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 页面碎片基类：按 getLayoutId 加载布局，再依次绑定视图、初始化视图、数据和监听。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Host activity, captured when the view is created; it is null before the first onCreateView.
     */
    public Activity activity;

    public abstract int getLayoutId();

    public abstract void bindViews(View view);

    public abstract void initView(View view);

    public abstract void initData();

    public abstract void initListener();

    public abstract void unbindViews();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(getLayoutId(), container, false);
        bindViews(view);
        initView(view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbindViews();
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        // A null bundle means no extras are attached.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
