/*
 * Shows notes in a RecyclerView on top of BaseAdapter's shared list, with a title, date and
 * content on each row. Opening and deleting a note have separate callbacks. Each bind wires the
 * row's click and delete icon to the note at that position, using whichever listeners are set at
 * that moment. None of the methods that change the list notify the view, so callers must refresh
 * it after changing notes.
 */
package ps.rio.privacysafe.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.util.DateFormatter;
import ps.rio.privacysafe.R;
import ps.rio.privacysafe.bean.NoteBean;

public class NoteAdapter extends BaseAdapter<NoteBean, NoteAdapter.NoteViewHolder> {

    public static final String TAG = NoteAdapter.class.getSimpleName();
    public OnNoteDeleteListener deleteListener;
    public OnNoteClickListener itemClickListener;

    public NoteAdapter(List<NoteBean> noteList, Context context) {
        super(noteList, context);
    }

    /**
     * A null argument is treated as an empty list, so nothing is added; items itself must already
     * exist.
     */
    public void appendNotes(List<NoteBean> noteList) {
        if (noteList == null) {
            noteList = new ArrayList<>();
        }
        items.addAll(noteList);
    }


    /**
     * Clears first and then copies, so the adapter keeps its own list object. Passing that same
     * list back in ends with no notes, because it is emptied before the copy.
     */
    public void setNotes(List<NoteBean> noteList) {
        items.clear();
        if (noteList == null) {
            noteList = new ArrayList<>();
        }
        this.items.addAll(noteList);
    }

    public int getNoteCount() {
        // Unlike getItemCount, this tolerates a null list and reports zero.
        return items == null ? 0 : items.size();
    }

    public OnNoteDeleteListener getDeleteListener() {
        return this.deleteListener;
    }

    public OnNoteClickListener getItemClickListener() {
        return itemClickListener;
    }

    @Override
    public NoteViewHolder createViewHolder(@NonNull ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note,
                parent, false);
        return new NoteViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull NoteViewHolder holder, int position) {
        NoteBean bean = items.get(position);
        holder.titleView.setText(bean.getTitle());
        // Formats the note time with the yyyy-MM-dd pattern, so each row shows the day only.
        holder.timeView.setText(DateFormatter.format(bean.getTime(), "yyyy-MM-dd"));
        holder.contentView.setText(bean.getContent());
        // Listeners are read when the row binds, so a listener set later takes effect only on rows
        // bound after it.
        holder.itemView.setOnClickListener((v) -> {
            if (itemClickListener != null) {
                itemClickListener.onNoteClick(bean);
            }
        });
        holder.bindDeleteListener(deleteListener, bean);
    }


    public void clearNotes() {
        items.clear();
    }

    public void setDeleteListener(OnNoteDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setItemClickListener(OnNoteClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Declared as an inner class, so each holder keeps a reference to the adapter that created it.
     */
    public class NoteViewHolder extends RecyclerView.ViewHolder {

        public TextView contentView;
        public TextView titleView;
        public TextView timeView;
        public ImageView deleteIcon;

        @SuppressLint("ClickableViewAccessibility")
        public NoteViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
            titleView = itemView.findViewById(R.id.tv_title);
            timeView = itemView.findViewById(R.id.tv_time);
            deleteIcon = itemView.findViewById(R.id.iv_del);
        }

        public void bindDeleteListener(OnNoteDeleteListener deleteListener, NoteBean bean) {
            deleteIcon.setOnClickListener((v) -> {
                if (deleteListener != null) {
                    deleteListener.onNoteDelete(bean);
                }
            });
        }
    }

    public interface OnNoteClickListener {
        void onNoteClick(NoteBean bean);
    }

    public interface OnNoteDeleteListener {
        void onNoteDelete(NoteBean bean);
    }
}
