/*
 * Shows folders as RecyclerView rows with a name, an item count and a thumbnail, for images or, in
 * video mode, videos. Each row's holder reads a stored entry for its folder naming the last
 * thumbnail that decoded, tries that item first and otherwise the folder's first item, then hands
 * the item to ThumbnailLoader. A successful decode shows the temporary file and rewrites the
 * stored entry, so the next bind of that folder prefers the same item. Clicks on the row or on its
 * more button both report the row position to one listener.
 */
package ps.rio.privacysafe.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import media.picker.lib.data.secure.PathConverter;
import media.picker.lib.data.secure.Decoder;
import media.picker.lib.data.task.ThumbnailLoader;
import media.picker.lib.util.AppPaths;
import media.picker.lib.util.FileIo;
import media.picker.lib.util.NameCodec;

import com.kluas.imagepicker.dbHelper.bean.EncryptBean;
import com.kluas.imagepicker.dbHelper.bean.ImageFolder;
import com.kluas.imagepicker.dbHelper.bean.ThumbnailBean;

import java.util.ArrayList;
import java.util.List;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.widget.circle.CircleView;

public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = FolderAdapter.class.getSimpleName();

    //类型
    public static final int TYPE_FOLDER = 1;
    public static final int TYPE_ALBUM = 2;

    /**
     * Read only when holders are created, and holders keep the mode they were built with, so set
     * it before the list is first laid out.
     */
    public boolean videoMode = false;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Must be set through setFolders or updateFolders before the list lays out, because
     * getItemCount reads its size.
     */
    public List<ImageFolder> folders;//文件夹
    public List<String> selectedPaths;//文件
    public OnFolderClickListener listener;

    public FolderAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnFolderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The current listener and videoMode are copied into each new holder, so later changes
        // reach only holders made afterwards.
        return new FolderViewHolder(context,
                inflater.inflate(R.layout.item_per_folder, parent, false), videoMode, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        FolderViewHolder holder = (FolderViewHolder) vh;
        holder.bindName(folders.get(position));
        holder.bindCount(folders.get(position));
        holder.loadThumbnail(folders.get(position));
    }

    public boolean isVideoMode() {
        return videoMode;
    }

    /**
     * Replaces the list without notifying; use updateFolders when rows are already showing.
     */
    public void setFolders(List<ImageFolder> folders) {
        this.folders = folders;
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    public void updateFolders(List<ImageFolder> folders) {
        this.folders = folders;
        super.notifyDataSetChanged();
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public CircleView thumbnailView;
        public ImageView videoTypeIcon;
        public TextView nameView;
        public TextView countView;
        public ImageView moreButton;

        public final OnFolderClickListener listener;
        public Context context;

        public boolean videoMode = false;

        public FolderViewHolder(Context context, View itemView, boolean videoMode, OnFolderClickListener listener) {
            super(itemView);
            this.context = context;
            this.listener = listener;
            this.videoMode = videoMode;
            thumbnailView = itemView.findViewById(R.id.it_iv_icon);
            videoTypeIcon = itemView.findViewById(R.id.iv_video_type);
            nameView = itemView.findViewById(R.id.it_tv_name);
            countView = itemView.findViewById(R.id.it_tv_num);
            moreButton = itemView.findViewById(R.id.it_iv_more);
            // The row and the more button share this handler, and the listener tells them apart by
            // the view passed in.
            itemView.setOnClickListener(this);
            moreButton.setOnClickListener(this);
        }

        public void bindName(ImageFolder folder) {
            nameView.setText(folder.getName());
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the row is no longer
                // bound to an adapter item, so the listener should check for it.
                listener.onItemClick(view, getAdapterPosition());
            }
        }

        public void setMoreListener() {
            moreButton.setOnClickListener(this);
        }


        public void bindCount(ImageFolder folder) {
            if (videoMode) {
                countView.setText("" + folder.getCount());
            } else {
                countView.setText("" + folder.getCount());
            }
        }

        public void loadThumbnail(ImageFolder folder) {
            boolean use = false;
            videoTypeIcon.setVisibility(videoMode ? View.VISIBLE : View.GONE);
            ArrayList<ThumbnailBean> list = folder.getData();
            // An empty or null item list shows the video or default placeholder and decodes
            // nothing.
            if (list == null || list.size() == 0) {
                Glide.with(context)
                        .load(videoMode ? R.mipmap.img_video : R.mipmap.img_default)
                        .into(thumbnailView);
            } else {
                String dir = folder.getDir();
                // Reads the entry kept for this folder, which is the encoded original path written
                // after its last successful decode. An empty result sends control to the
                // first-item fallback.
                String thumb = FileIo.read(PathConverter.convert(dir), "");
                String name = NameCodec.decode(thumb);
                // Rebuilds the temporary path that the remembered item would have, so it can be
                // compared with each bean's temp path.
                String thumbPath = AppPaths.TEMP_DIR + PathConverter.convert(name);
                Log.d(TAG, "dir :" + dir);
                Log.d(TAG, "thumb :" + thumb);
                if (!TextUtils.isEmpty(thumb)) {
                    if (folder.getData() == null || folder.getData().size() == 0) {
                        return;
                    }
                    for (ThumbnailBean bean : folder.getData()) {
                        // The match ignores case. The first matching bean is decoded and the loop
                        // stops; if none match, the first item is used instead.
                        if (thumbPath.equalsIgnoreCase(bean.getTempPath())) {
                            decodeThumbnail(bean, dir);
                            use = true;
                            break;
                        }
                    }
                    if (!use)
                        loadFromList(list, dir);
                } else {
                    loadFromList(list, dir);
                }
            }
        }

        /**
         * Fallback that decodes the folder's first item; it returns quietly when the list is empty
         * or its first entry is null.
         */
        private void loadFromList(ArrayList<ThumbnailBean> list, String dir) {
            if (list == null || list.size() <= 0)
                return;

            ThumbnailBean bean = list.get(0);
            if (bean == null)
                return;

            decodeThumbnail(bean, dir);
        }

        private void decodeThumbnail(ThumbnailBean bean, String dir) {
            // Decoding runs through ThumbnailLoader and reports back through these callbacks, and
            // the image shown depends on which callback fires.
            ThumbnailLoader.load(context, bean, thumbnailView, dir, new Decoder.DecodeCallback() {
                @Override
                public void onDecodeStart() {
                    Log.d(TAG, "onDecodeStart");
                }

                @Override
                public void onDecodeSuccess(EncryptBean encryptBean) {
                    // Only an Activity context can post to the UI thread here, so with any other
                    // context a successful decode changes neither the view nor the stored entry.
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(() -> {
                            Glide.with(context).load(encryptBean.getTempPath()).into(thumbnailView);
                            // Records this item as the folder's thumbnail, so the next
                            // loadThumbnail finds it by temp path and decodes it first.
                            FileIo.write(PathConverter.convert(dir), NameCodec.encode(encryptBean.getOriginalPath()));
                        });
                    }
                }

                @Override
                public void onDecodeFailed(String s) {
                    Log.d(TAG, "onDecodeFailed :" + s);
                    // On failure the album icon replaces whatever the row was showing.
                    Glide.with(context)
                            .load(R.mipmap.icon_xiangce)
                            .into(thumbnailView);
                }
            });
        }
    }

    public interface OnFolderClickListener {
        void onItemClick(View view, int position);
    }
}
