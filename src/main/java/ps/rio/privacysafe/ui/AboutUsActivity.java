/*
 * Shows the app name and version from AppInfo; following BasePwdActivity's order, the views are
 * bound, then initView colours the status bar and initData fills the text.
 */
package ps.rio.privacysafe.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppInfo;
import ps.rio.privacysafe.R;
import ps.rio.privacysafe.base.BasePwdActivity;

/**
 * 关于我们：应用名和版本
 */
public class AboutUsActivity extends BasePwdActivity {

    public ImageView ivBack;
    public TextView tvAppName;
    public TextView tvVersion;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void bindViews() {
        ivBack = findViewById(R.id.iv_back);
        tvAppName = findViewById(R.id.tv_app_name);
        tvVersion = findViewById(R.id.tv_version);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setupToolbar();
    }

    @Override
    public void initData() {
        tvAppName.setText(AppInfo.getAppName());
        // The version name is the single argument of the about_version format string.
        tvVersion.setText(getString(R.string.about_version, AppInfo.getVersionName()));
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(v -> finish());
    }
}
