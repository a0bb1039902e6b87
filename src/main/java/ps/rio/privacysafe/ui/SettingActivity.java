/*
 * Settings screen with one row: the back icon finishes the screen, and the privacy row opens
 * UserPrivacyActivity through openActivity.
 */
package ps.rio.privacysafe.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.base.BasePwdActivity;

/**
 * 设置：一行隐私政策
 */
public class SettingActivity extends BasePwdActivity {

    public ImageView ivBack;
    public View settingPrivacy;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void bindViews() {
        ivBack = findViewById(R.id.iv_back);
        settingPrivacy = findViewById(R.id.setting_privacy);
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
        ivBack.setOnClickListener(v -> finish());
        settingPrivacy.setOnClickListener(v -> openActivity(UserPrivacyActivity.class));
    }
}
