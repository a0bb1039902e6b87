/*
 * Shows an album's name and directory as plain text taken from the intent extras; the back icon
 * closes the screen.
 */
package ps.rio.privacysafe.ui;

import android.os.Bundle;
import android.widget.TextView;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.base.BasePwdActivity;

/**
 * 相册信息页：显示 IMAGE_NAME 和 IMAGE_FOLDER 传来的相册名与目录
 */
public class EditFolderActivity extends BasePwdActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_folder;
    }

    /**
     * No view fields are kept, because initView looks up the two text views directly.
     */
    @Override
    public void bindViews() {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("IMAGE_NAME"));
        ((TextView) findViewById(R.id.tv_dir)).setText(getIntent().getStringExtra("IMAGE_FOLDER"));
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
