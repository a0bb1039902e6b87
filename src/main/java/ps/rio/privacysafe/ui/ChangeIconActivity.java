/*
 * Lists the launcher icons the user can choose and applies the tapped one through
 * AppIconHelper.switchIcon, passing the row position as the icon index. initListener calls
 * setListener on the adapter that initData creates, so initData must already have run.
 */
package ps.rio.privacysafe.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import apache.rio.kluas_update.util.AppIconHelper;
import app.util.ToastUtil;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.adapter.IconAdapter;
import ps.rio.privacysafe.base.BasePwdActivity;
import ps.rio.privacysafe.bean.IconEntry;

/**
 * 更换桌面图标。列表的顺序与 AppIconHelper.ALIASES 一致，点哪个就切换到哪个。
 */
public class ChangeIconActivity extends BasePwdActivity {

    public static final String TAG = ChangeIconActivity.class.getSimpleName();

    public RecyclerView rvIcon;
    public IconAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_icon;
    }

    @Override
    public void bindViews() {
        rvIcon = findViewById(R.id.rv_icon);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        rvIcon.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        setupToolbar();
        // List order is the index given to switchIcon: position 0 is the default icon and 1 is the
        // calculator icon. Adding or reordering entries changes which icon a tap selects.
        ArrayList<IconEntry> icons = new ArrayList<>();
        icons.add(new IconEntry(getString(R.string.lock_icon_default), R.mipmap.ic_launcher));
        icons.add(new IconEntry(getString(R.string.lock_calculator), R.mipmap.icon_calculator));
        adapter = new IconAdapter(this, icons);
        rvIcon.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        adapter.setListener(new IconAdapter.OnIconClickListener() {
            @Override
            public void onIconClick(int position) {
                AppIconHelper.switchIcon(ChangeIconActivity.this, position);
                // The toast shows straight after the call, whatever the switch did.
                ToastUtil.show("图标已更换，桌面稍后刷新");
            }
        });
    }
}
