/*
 * A RecyclerView adapter for a grid of encrypted album items. Each bind sets the video badge and
 * checkbox from the adapter's flags and the bean's checked state, then asks DecodeHelper to
 * decrypt the file. Results arrive off the main thread, so the view is tagged with the item path
 * and the image is shown only if the tag still matches. Clicks report the holder's current adapter
 * position.
 */
package com.kluas.imagepicker.adapter.album;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kluas.imagepicker.dbHelper.bean.EncryptBean;
import com.kluas.imagepicker.dbHelper.bean.ThumbnailBean;

import java.util.ArrayList;

import media.picker.lib.data.secure.DecodeHelper;
import media.picker.lib.data.secure.Decoder;
import ps.rio.privacysafe.R;

/**
 * 相册内容的四列网格：每项解密到临时路径后用 Glide 显示；选择模式下显示勾选框
 */
public class AlbumDecoderAdapter extends RecyclerView.Adapter<AlbumDecoderAdapter.ImageViewHolder> {

    public static final String TAG = AlbumDecoderAdapter.class.getSimpleName();

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<ThumbnailBean> data = new ArrayList<>();
    /**
     * Applies to every item at once. setVideoMode does not refresh, so it should be set before
     * items are bound.
     */
    public boolean videoMode = false;
    public boolean selectMode = false;
    /**
     * Records only the last setSelectAll value; binding reads each bean's checked flag instead.
     */
    public boolean selectAll = false;
    public OnItemClickListener clickListener;
    public OnItemLongClickListener longClickListener;

    public AlbumDecoderAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 只换列表引用，不刷新
     */
    public void setData(ArrayList<ThumbnailBean> data) {
        // The adapter keeps the caller's list, not a copy, so later changes to it appear at the
        // next refresh, which the caller must trigger.
        this.data = data;
    }

    public ArrayList<ThumbnailBean> getData() {
        return data;
    }

    public void updateData(ArrayList<ThumbnailBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * 全选或全不选：每项的勾选状态跟着改
     */
    public void setSelectAll(boolean selectAll) {
        // Changes only the beans and does not refresh, so visible checkboxes keep their old state
        // until the caller notifies the adapter.
        this.selectAll = selectAll;
        for (ThumbnailBean bean : data) {
            bean.setChecked(selectAll);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.item_album_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        ThumbnailBean bean = data.get(position);
        holder.videoIcon.setVisibility(videoMode ? View.VISIBLE : View.GONE);
        holder.setCheckable(selectMode);
        // The checked state comes from the bean on every bind, so a recycled holder does not keep
        // a tick from its previous item.
        holder.setChecked(bean.isChecked());
        // Listeners are set again on each bind and read getAdapterPosition at click time, because
        // the bound position may shift after inserts or removals. It can be NO_POSITION while a
        // change is pending.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(holder, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(v, holder.getAdapterPosition());
            }
            // Returning true consumes the long press even when no listener is set, so it does not
            // also count as a click.
            return true;
        });
        loadThumbnail(holder, bean);
    }

    /**
     * 适配器不知道相册目录，由 DecodeHelper 找到加密文件再解密到临时路径。成功回调来自后台线程，
     * 显示时切回主线程；holder 已换了别的项就不显示
     */
    private void loadThumbnail(ImageViewHolder holder, ThumbnailBean bean) {
        ImageView imageView = holder.imageView;
        // Stores the item path as a tag under the it_iv_image id, marking which item this recycled
        // view currently shows.
        imageView.setTag(R.id.it_iv_image, bean.getPath());
        // The context must be an Activity, because the success handler casts it to post back to
        // the UI thread.
        DecodeHelper.decodeImage(context, bean, imageView, new Decoder.DecodeCallback() {
            @Override
            public void onDecodeStart() {
                Log.d(TAG, "onDecodeStart");
            }

            @Override
            public void onDecodeSuccess(EncryptBean encryptBean) {
                ((Activity) context).runOnUiThread(() -> {
                    // If the holder was rebound to another item while decoding, the tag differs
                    // and the late result is dropped.
                    if (bean.getPath().equals(imageView.getTag(R.id.it_iv_image))) {
                        Glide.with(context).load(encryptBean.getTempPath()).into(imageView);
                    }
                });
            }

            @Override
            public void onDecodeFailed(String msg) {
                // Failures are only logged, and the view keeps whatever image it showed before.
                Log.d(TAG, "onDecodeFailed :" + msg);
            }
        });
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView videoIcon;
        public CheckBox checkBox;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.it_iv_image);
            videoIcon = itemView.findViewById(R.id.iv_video_type);
            checkBox = itemView.findViewById(R.id.it_cb_check);
        }

        /**
         * Outside select mode the checkbox is removed from the layout entirely, not just
         * unchecked.
         */
        public void setCheckable(boolean checkable) {
            checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
        }

        public void setChecked(boolean checked) {
            checkBox.setChecked(checked);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ImageViewHolder holder, int pos);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int pos);
    }
}
