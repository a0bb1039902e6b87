/*
 * Checks the typed mobile number, calls ApiService.login, and on success stores the returned
 * LoginBean through UserManager, posts UserMsg and closes. The login button is disabled while the
 * request runs and enabled again in both onNext and onError, so a second request cannot start
 * while one is pending.
 */
package ps.rio.privacysafe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;

import apache.rio.kluas_base.bean.LoginBean;
import app.shared.core.net.api.ApiService;
import app.shared.core.net.observer.BaseObserver;
import app.util.ToastUtil;
import app.util.UserManager;
import ps.rio.privacysafe.R;
import ps.rio.privacysafe.base.BasePwdActivity;
import ps.rio.privacysafe.bean.BaseModel;
import ps.rio.privacysafe.bean.UserMsg;

/**
 * 手机号登录：登录成功后保存用户信息，发出 UserMsg 并关闭
 */
public class LoginActivity extends BasePwdActivity {

    public ImageView ivBack;
    public EditText etMobile;
    public Button btnLogin;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void bindViews() {
        ivBack = findViewById(R.id.iv_back);
        etMobile = findViewById(R.id.et_mobile);
        btnLogin = findViewById(R.id.btn_login);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setupToolbar();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(v -> close());
        btnLogin.setOnClickListener(v -> login());
    }

    // 引导页打开的登录页是任务里唯一的页面，关闭时进入主页
    private void close() {
        // If this is the only activity in its task, finishing would leave nothing open. In that
        // case the main page is started first by its action name, the package name plus
        // ".mainpage".
        if (isTaskRoot()) {
            startActivity(new Intent(getPackageName() + ".mainpage"));
        }
        finish();
    }

    private void login() {
        String mobile = etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            etMobile.setError(getString(R.string.login_hint_mobile));
            return;
        }
        // Needs exactly 11 digits with a leading 1. A leading 1 followed by ten digits passes; ten
        // digits in total, or a leading 2, fails.
        if (!mobile.matches("1\\d{10}")) {
            etMobile.setError(getString(R.string.login_mobile_wrong));
            return;
        }
        btnLogin.setEnabled(false);
        ApiService.login(mobile, new BaseObserver<BaseModel<LoginBean>>() {
            @Override
            public void onNext(BaseModel<LoginBean> model) {
                btnLogin.setEnabled(true);
                // Success needs both the flag and non-null data. Otherwise the server's msg is
                // shown, or login_failed when msg is empty.
                if (model.isSuccess() && model.getData() != null) {
                    UserManager.saveLoginInfo(model.getData());
                    ToastUtil.show(getString(R.string.login_ok));
                    EventBus.getDefault().post(new UserMsg());
                    close();
                } else {
                    ToastUtil.show(TextUtils.isEmpty(model.msg) ? getString(R.string.login_failed) : model.msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The call to super keeps BaseObserver's own error handling before the button is
                // enabled again.
                super.onError(e);
                btnLogin.setEnabled(true);
                ToastUtil.show(getString(R.string.login_failed));
            }
        });
    }
}
