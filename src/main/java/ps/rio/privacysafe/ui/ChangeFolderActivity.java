/*
 * Moves a set of files from one album directory into another album of the same media kind, keeping
 * each file's path relative to the album. start packs the full paths and the source directory into
 * the intent, and initView reads them back. initData loads the candidate albums and leaves out the
 * source. A tap on a row calls moveTo with that album, which renames each file, posts a MoveEvent
 * on the default EventBus and closes the screen.
 */
package ps.rio.privacysafe.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kluas.imagepicker.dbHelper.bean.ImageFolder;
import com.kluas.imagepicker.event.MoveEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

import media.picker.lib.data.FolderLoader;
import media.picker.lib.util.AppPaths;
import media.picker.lib.util.DirectoryUtil;
import ps.rio.privacysafe.R;
import ps.rio.privacysafe.adapter.PickeFolderAdapter;
import ps.rio.privacysafe.base.BasePwdActivity;

/**
 * 把相册里选中的文件移到同类的另一个相册：文件在相册内的相对路径不变，记录按原路径存，所以照旧
 */
public class ChangeFolderActivity extends BasePwdActivity {

    public static final String TAG = ChangeFolderActivity.class.getSimpleName();

    public ArrayList<String> paths;
    public String folder;
    /**
     * The adapter gets this same list in initView, and the click listener indexes into it, so row
     * positions and list indexes always match; initData refills it in place instead of replacing
     * it.
     */
    public ArrayList<ImageFolder> folders = new ArrayList<>();
    public RecyclerView recyclerView;
    public PickeFolderAdapter adapter;

    /**
     * paths 是文件在 folder 里的完整路径
     */
    public static void start(Context context, ArrayList<String> paths, String folder) {
        Intent intent = new Intent(context, ChangeFolderActivity.class);
        intent.putStringArrayListExtra("paths", paths);
        intent.putExtra("folder", folder);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_folder;
    }

    @Override
    public void bindViews() {
        recyclerView = findViewById(R.id.rv_folder);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        paths = getIntent().getStringArrayListExtra("paths");
        folder = getIntent().getStringExtra("folder");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PickeFolderAdapter(this);
        adapter.setFolders(folders);
        adapter.setOnItemClickListener((view, pos) -> moveTo(folders.get(pos)));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 列出同类（照片或视频）的其他相册
     */
    @Override
    public void initData() {
        // The flag asks for videos when the source directory starts with AppPaths.videoDir and for
        // photos otherwise. The callback drops only the entry whose getDir is exactly equal to
        // folder.
        FolderLoader.load(this, folder.startsWith(AppPaths.videoDir), list -> {
            folders.clear();
            for (ImageFolder f : list) {
                if (!f.getDir().equals(folder)) {
                    folders.add(f);
                }
            }
            adapter.updateFolders(folders);
        });
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    private void moveTo(ImageFolder target) {
        for (String path : paths) {
            // Precondition: every path begins with folder plus one separator, and the +1 skips
            // that separator. Example: folder "/a/b" and path "/a/b/x/1.jpg" give "x/1.jpg", which
            // lands at <target>/x/1.jpg.
            String relPath = path.substring(folder.length() + 1);
            File dest = new File(target.getDir(), relPath);
            // Creates subfolders such as "x" under the target before the rename; the result of
            // mkdirs is not checked.
            dest.getParentFile().mkdirs();
            // A failed rename is only logged. The loop carries on with the remaining paths, and
            // MoveEvent is still posted afterwards.
            if (!DirectoryUtil.rename(path, dest.getPath())) {
                Log.e(TAG, "move failed :" + path);
            }
        }
        EventBus.getDefault().post(new MoveEvent());
        finish();
    }
}
