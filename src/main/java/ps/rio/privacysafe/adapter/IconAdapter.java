/*
 * Lists icon entries as RecyclerView rows, each showing a name and an image resource. A tap
 * reports the row's position to an optional listener.
 */
package ps.rio.privacysafe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ps.rio.privacysafe.R;
import ps.rio.privacysafe.bean.IconEntry;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {

    public static final String TAG = IconAdapter.class.getSimpleName();
    public ArrayList<IconEntry> icons;
    public LayoutInflater inflater;
    public OnIconClickListener listener;
    public Context context;

    public IconAdapter(Context context, ArrayList<IconEntry> icons) {
        this.context = context;
        this.icons = icons;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return icons == null ? 0 : icons.size();
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        IconEntry entry = icons.get(position);
        holder.setName(entry.getName());
        holder.setIcon(entry.getIconResId());
        // A fresh click listener is set on every bind, so the captured position matches the entry
        // just shown and a recycled holder gets the new one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks RecyclerView to rebind every row before the listener is told. The rebind
                // happens on a later layout pass, not inside this call.
                notifyDataSetChanged();
                if (listener != null) {
                    // This is the position captured at bind time, not one read again from the
                    // holder.
                    listener.onIconClick(position);
                }
            }
        });
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_icon, parent, false);
        return new IconViewHolder(view);
    }


    public static class IconViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView iconView;

        public IconViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.iv_icon);
        }

        public void setName(String name) {
            nameView.setText(name);
        }

        /**
         * Takes a drawable resource id, as stored in IconEntry.
         */
        public void setIcon(int iconResId) {
            iconView.setImageResource(iconResId);
        }
    }

    public void setListener(OnIconClickListener listener) {
        this.listener = listener;
    }

    public interface OnIconClickListener {
        void onIconClick(int position);
    }
}
