/*
 * Lists folders by name so the user can pick one, and reports the tapped row's adapter position to
 * an optional listener. Unlike FolderAdapter, it binds only the folder name.
 */
package ps.rio.privacysafe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.kluas.imagepicker.dbHelper.bean.ImageFolder;

import java.util.List;

import ps.rio.privacysafe.R;

public class PickeFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_PICK_FOLDER = 2;

    public LayoutInflater inflater;
    /**
     * Must be set before the list lays out, because getItemCount reads its size without a null
     * check.
     */
    public List<ImageFolder> folders;
    public OnPickFolderClickListener clickListener;

    public PickeFolderAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnPickFolderClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Replaces the list without telling RecyclerView; updateFolders does the same and then
     * refreshes all rows.
     */
    public void setFolders(List<ImageFolder> folders) {
        this.folders = folders;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener is handed to each holder when it is created, so setOnItemClickListener must
        // run before the first layout to reach every row.
        return new PickFolderViewHolder(inflater.inflate(R.layout.item_pick_folder,
                parent,false), clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        PickFolderViewHolder holder = (PickFolderViewHolder) vh;
        // Only the name is bound for each position; nothing else in the row changes on rebind.
        holder.bindName(folders.get(position));
    }

    public void updateFolders(List<ImageFolder> folders) {
        this.folders = folders;
        super.notifyDataSetChanged();
    }

    public static class PickFolderViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public ImageView thumbnailView;
        public TextView nameView;

        public final OnPickFolderClickListener clickListener;

        public PickFolderViewHolder(View itemView, OnPickFolderClickListener listener) {
            super(itemView);
            this.clickListener = listener;
            thumbnailView = itemView.findViewById(R.id.it_iv_icon);
            nameView = itemView.findViewById(R.id.it_tv_name);
            // Only the whole row is clickable, and the click goes to onClick below.
            itemView.setOnClickListener(this);
        }

        public void bindName(ImageFolder folder) {
            nameView.setText(folder.getName());
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                // detached from its item, so listeners should check for it before indexing
                // folders.
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }

        public void bindCount(ImageFolder folder) {

        }
    }

    public interface OnPickFolderClickListener {
        void onItemClick(View view, int position);
    }
}
