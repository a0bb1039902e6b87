/*
 * Generic RecyclerView adapter base that holds a list of items and a Context. Subclasses supply
 * the row holder through createViewHolder and do their own binding. The helpers here add to, clear
 * and test the shared list.
 */
package ps.rio.privacysafe.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends
        RecyclerView.Adapter<VH> {

    public Context context;
    /**
     * This is the caller's list, not a copy, so addItems and clearItems change it in place. None
     * of the helpers notify the view, so callers refresh it themselves.
     */
    public List<T> items;

    public BaseAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void addItems(List<T> moreList) {
        if (items == null) {
            this.items = new ArrayList<>();
        }
        items.addAll(moreList);
    }

    /**
     * 是否为空
     *
     * @return true if the items collection is null or empty
     */
    public boolean isEmpty() {
        return items == null || items.size() == 0;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }


    public abstract VH createViewHolder(@NonNull ViewGroup parent);

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }
}
