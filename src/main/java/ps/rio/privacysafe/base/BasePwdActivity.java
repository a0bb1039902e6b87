/*
 * Base for screens. onCreate fixes the order layout, bindViews, initView, initData, initListener,
 * so subclasses can rely on views being bound before initView runs. onResume checks a background
 * flag kept by UserManager, clears it, and opens a password or calculator lock screen when a
 * password is set.
 */
package ps.rio.privacysafe.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.util.UserManager;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.ui.ChangePwdActivity;
import ps.rio.privacysafe.ui.SetCalculatorActivity;

/**
 * 页面基类：按 getLayoutId 加载布局，再依次绑定视图、初始化视图、数据和监听。应用从后台回来时先要求输入密码。
 */
public abstract class BasePwdActivity extends AppCompatActivity {

    public Context context;

    public abstract int getLayoutId();

    public abstract void bindViews();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initListener();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        bindViews();
        initView(savedInstanceState);
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // lock: 从后台回来且设置了密码时先验证密码（伪装模式用计算器页）；密码锁页本身不再上锁
        if (UserManager.isFromBackground(this)) {
            // Clearing the flag first means the next onResume, such as after the lock screen
            // closes, does not lock again.
            UserManager.setBackgroundState(this, false);
            // Activities started without the IS_SETTING extra default to true and count as
            // ordinary pages; only an explicit false marks the lock screen.
            boolean isLockPage = !getIntent().getBooleanExtra(ChangePwdActivity.IS_SETTING, true);
            if (!isLockPage && !TextUtils.isEmpty(ChangePwdActivity.getPassword(this))) {
                if (UserManager.isDisguise()) {
                    SetCalculatorActivity.start(this, false);
                } else {
                    ChangePwdActivity.start(this, false);
                }
            }
        }
    }

    /**
     * 状态栏与标题栏同色
     */
    public void setupToolbar() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
