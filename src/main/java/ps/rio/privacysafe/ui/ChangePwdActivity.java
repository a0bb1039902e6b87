/*
 * Serves both to set the app password and as the lock screen that asks for it; the IS_SETTING
 * extra picks the mode. initView reads the mode, sets the title and shows the second field only in
 * setting mode. The confirm button then goes to savePassword or checkPassword. The password is
 * stored under the PASSWORD preference key, which getPassword reads and SetCalculatorActivity also
 * uses.
 */
package ps.rio.privacysafe.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.util.ToastUtil;
import app.util.UserManager;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.base.BasePwdActivity;

/**
 * 密码页。设置模式：新密码输入两次，一致才保存；验证模式（密码锁）：输入正确的密码才关闭，回到原来的页面。
 */
public class ChangePwdActivity extends BasePwdActivity {

    public static final String TAG = ChangePwdActivity.class.getSimpleName();
    public static final String IS_SETTING = "is_setting";  //true 设置密码，false 验证密码（密码锁）
    /**
     * Preference key for the stored password, also read and written by SetCalculatorActivity.
     */
    public static final String PASSWORD = "password";  //密码

    public TextView tvTitle;
    public EditText etPwd;
    public EditText etPwdAgain;
    public Button btnConfirm;
    public boolean isSetting;

    public static void start(Context context, boolean isSetting) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        intent.putExtra(IS_SETTING, isSetting);
        context.startActivity(intent);
    }

    /**
     * 已设置的密码，未设置时为空
     */
    public static String getPassword(Context context) {
        // Returns "" when nothing is stored. The cast assumes the stored value is a String.
        return (String) UserManager.getPref(context, PASSWORD, "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void bindViews() {
        tvTitle = findViewById(R.id.tv_title);
        etPwd = findViewById(R.id.et_pwd);
        etPwdAgain = findViewById(R.id.et_pwd_again);
        btnConfirm = findViewById(R.id.btn_confirm);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // If the extra is missing, the screen defaults to setting mode.
        isSetting = getIntent().getBooleanExtra(IS_SETTING, true);
        tvTitle.setText(isSetting ? R.string.lock_title_set : R.string.lock_title_check);
        etPwdAgain.setVisibility(isSetting ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        setupToolbar();
    }

    @Override
    public void initListener() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSetting) {
                    savePassword();
                } else {
                    checkPassword();
                }
            }
        });
    }

    private void savePassword() {
        String pwd = etPwd.getText().toString();
        // Empty input is rejected before the two fields are compared.
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show("密码不能为空");
            return;
        }
        if (!pwd.equals(etPwdAgain.getText().toString())) {
            ToastUtil.show("两次输入的密码不一致");
            return;
        }
        // Overwrites any earlier password without asking for the old one.
        UserManager.putPref(context, PASSWORD, pwd);
        ToastUtil.show("密码设置成功");
        finish();
    }

    private void checkPassword() {
        // Exact match with no trimming. On a mismatch the field is cleared, so the user types the
        // password again from the start.
        if (!etPwd.getText().toString().equals(getPassword(context))) {
            etPwd.setText("");
            ToastUtil.show("密码错误");
            return;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // 密码锁不能用返回键跳过：退到后台
        if (isSetting) {
            super.onBackPressed();
        } else {
            // Sends the whole task to the background instead of finishing, so this screen is still
            // on top when the task comes back.
            moveTaskToBack(true);
        }
    }
}
