/*
 * Shows the user privacy page with a toolbar and a back image that closes the activity. The back
 * image is found in initView and used in initListener, so initView has to run first or the
 * listener call meets a null field.
 */
package ps.rio.privacysafe.ui;

import android.os.Bundle;
import android.widget.ImageView;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.base.BasePwdActivity;

public class UserPrivacyActivity extends BasePwdActivity {
    public static final String TAG = UserPrivacyActivity.class.getSimpleName();
    public ImageView ivBask;

    @Override
    public void bindViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_privacy;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setupToolbar();
        ivBask = findViewById(R.id.as_iv_bask);
    }

    @Override
    public void initListener() {
        ivBask.setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {

    }
}
