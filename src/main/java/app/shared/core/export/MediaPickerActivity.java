/*
 * Scans the DCIM, Pictures and Movies folders of external storage recursively, keeping only files
 * whose guessed MIME type is an image, or a video when the video extra is set. Items are sorted
 * newest first by modification time and shown in a four-column grid, where a tap toggles a checked
 * flag on the item itself. The done button collects the checked items into a PickDataEvent, posts
 * it on the default EventBus and closes, so whoever opened the picker must be subscribed to
 * receive them.
 */
package app.shared.core.export;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kluas.imagepicker.adapter.album.AlbumDecoderAdapter;
import com.kluas.imagepicker.dbHelper.bean.ThumbnailBean;
import com.kluas.imagepicker.event.PickDataEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

import media.picker.lib.util.MediaTypeUtil;
import ps.rio.privacysafe.R;
import ps.rio.privacysafe.base.BasePwdActivity;

/**
 * 设备照片或视频的选择页：列出存储里 DCIM、Pictures、Movies 下的文件（新的在前），勾选后点完成发出
 * PickDataEvent 并关闭
 */
public class MediaPickerActivity extends BasePwdActivity {

    /**
     * Intent key for the boolean that switches between video and photo mode; a missing value means
     * photos.
     */
    public static final String EXTRA_VIDEO = "video";
    public static final String[] DIRS = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
            Environment.DIRECTORY_MOVIES};

    /**
     * Set in initView before initData scans, because collect filters by it.
     */
    public boolean video;
    public RecyclerView recyclerView;
    /**
     * One list shared by the scan, the adapter and the done button; the checked state lives in
     * each bean.
     */
    public ArrayList<ThumbnailBean> items = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_media_picker;
    }

    @Override
    public void bindViews() {
        recyclerView = findViewById(R.id.rv_media);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        video = getIntent().getBooleanExtra(EXTRA_VIDEO, false);
        ((TextView) findViewById(R.id.tv_title)).setText(video ? R.string.pick_video : R.string.pick_photo);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
    }

    @Override
    public void initData() {
        // Each standard folder is resolved under this external storage root.
        File root = Environment.getExternalStorageDirectory();
        for (String dir : DIRS) {
            collect(new File(root, dir));
        }
        // Descending by date, with b compared before a; for example, dates 100 and 200 come out as
        // 200, then 100.
        items.sort((a, b) -> Long.compare(b.getDate(), a.getDate()));
        // The adapter is set only after scanning and sorting, so it sees the full list.
        recyclerView.setAdapter(new PickAdapter());
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_done).setOnClickListener(v -> {
            // Collected in list order, so the picks are newest first; an empty list is posted when
            // nothing is checked.
            ArrayList<ThumbnailBean> picked = new ArrayList<>();
            for (ThumbnailBean bean : items) {
                if (bean.isChecked()) {
                    picked.add(bean);
                }
            }
            EventBus.getDefault().post(new PickDataEvent(picked));
            finish();
        });
    }

    /**
     * 递归收集照片或视频，跳过隐藏目录
     */
    private void collect(File dir) {
        // listFiles returns null for a missing or unreadable folder, which ends that branch.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Names starting with a dot are skipped, whether they are folders or files.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file);
                continue;
            }
            // The type is guessed from the file name alone; an unknown extension gives null, which
            // is passed on to MediaTypeUtil unchanged.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            // Files of the other kind are skipped; for example, a .mp4 file in photo mode.
            if (video ? MediaTypeUtil.getInstance().isVideo(type) : MediaTypeUtil.getInstance().isImage(type)) {
                ThumbnailBean bean = new ThumbnailBean();
                bean.setPath(file.getPath());
                // lastModified becomes the sort key used in initData.
                bean.setDate(file.lastModified());
                bean.setType(type);
                items.add(bean);
            }
        }
    }

    /**
     * 用相册网格的条目布局，点一下勾选或取消
     */
    public class PickAdapter extends RecyclerView.Adapter<AlbumDecoderAdapter.ImageViewHolder> {

        @NonNull
        @Override
        public AlbumDecoderAdapter.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_image, parent, false);
            return new AlbumDecoderAdapter.ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumDecoderAdapter.ImageViewHolder holder, int position) {
            ThumbnailBean bean = items.get(position);
            // In video mode the video icon is shown on every item; in photo mode it is hidden.
            holder.videoIcon.setVisibility(video ? View.VISIBLE : View.GONE);
            // Checkable and checked state are set again on every bind because holders are recycled
            // between items.
            holder.setCheckable(true);
            holder.setChecked(bean.isChecked());
            // Glide loads the file asynchronously and ties the request to this activity's
            // lifecycle.
            Glide.with(MediaPickerActivity.this).load(new File(bean.getPath())).into(holder.imageView);
            holder.itemView.setOnClickListener(v -> {
                // The tap toggles the bean and updates this holder directly, without notifying the
                // adapter.
                bean.setChecked(!bean.isChecked());
                holder.setChecked(bean.isChecked());
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
