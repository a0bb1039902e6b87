/*
 * Offers the same set and check modes as ChangePwdActivity, using the same IS_SETTING extra and
 * PASSWORD key, but takes input from a calculator-style keypad into tvDisplay. Digit buttons
 * append, clear empties the display, and = reads the text, clears the display, and then either
 * runs the two-step save or compares the input with the stored password. In setting mode,
 * firstInput holds the first entry between the two presses of =.
 */
package ps.rio.privacysafe.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.util.ToastUtil;
import app.util.UserManager;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.base.BasePwdActivity;

/**
 * 伪装模式下的密码页，外观是计算器键盘，输入数字后按 = 确认。设置模式：输入两次一致才保存；
 * 验证模式（密码锁）：输入正确的密码才关闭，输错只清空，不露出提示。
 */
public class SetCalculatorActivity extends BasePwdActivity {

    public static final String TAG = SetCalculatorActivity.class.getSimpleName();
    /**
     * Order has no effect, because every button appends its own label text.
     */
    public static final int[] DIGIT_IDS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

    public TextView tvTip;
    public TextView tvDisplay;
    public boolean isSetting;
    /**
     * 设置模式下第一次输入的密码
     */
    public String firstInput;

    public static void start(Context context, boolean isSetting) {
        Intent intent = new Intent(context, SetCalculatorActivity.class);
        intent.putExtra(ChangePwdActivity.IS_SETTING, isSetting);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_calculator;
    }

    @Override
    public void bindViews() {
        tvTip = findViewById(R.id.tv_tip);
        tvDisplay = findViewById(R.id.tv_display);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        isSetting = getIntent().getBooleanExtra(ChangePwdActivity.IS_SETTING, true);
        // In check mode the tip keeps its layout text.
        if (isSetting) {
            tvTip.setText(R.string.lock_calc_tip_set);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        View.OnClickListener digitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's visible label is what goes into the password.
                tvDisplay.append(((TextView) v).getText());
            }
        };
        for (int id : DIGIT_IDS) {
            findViewById(id).setOnClickListener(digitListener);
        }
        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDisplay.setText("");
            }
        });
        findViewById(R.id.btn_equal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = tvDisplay.getText().toString();
                // The display is cleared before the decision, so every entry starts from empty.
                tvDisplay.setText("");
                if (isSetting) {
                    savePassword(input);
                } else if (input.equals(ChangePwdActivity.getPassword(context))) {
                    finish();
                }
            }
        });
    }

    private void savePassword(String input) {
        if (TextUtils.isEmpty(input)) {
            ToastUtil.show("密码不能为空");
            return;
        }
        // The first press stores the entry and asks again. "1234" then "1234" saves the password;
        // "1234" then "1235" goes back to the first step.
        if (firstInput == null) {
            firstInput = input;
            tvTip.setText(R.string.lock_calc_tip_again);
            return;
        }
        if (!firstInput.equals(input)) {
            firstInput = null;
            tvTip.setText(R.string.lock_calc_tip_set);
            ToastUtil.show("两次输入的密码不一致");
            return;
        }
        // Same key as ChangePwdActivity, so either screen checks a password set by the other.
        UserManager.putPref(context, ChangePwdActivity.PASSWORD, input);
        ToastUtil.show("密码设置成功");
        finish();
    }

    @Override
    public void onBackPressed() {
        // 密码锁不能用返回键跳过：退到后台
        if (isSetting) {
            super.onBackPressed();
        } else {
            // Backgrounds the task instead of closing, so the lock is still showing when the task
            // returns.
            moveTaskToBack(true);
        }
    }
}
