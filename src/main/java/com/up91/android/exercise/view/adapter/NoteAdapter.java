/*
 * Binds a mixed list to a RecyclerView. Each Note item gets the note layout with its author, text
 * and digg counter, and any other item gets the title layout showing its String.valueOf text. The
 * adapter keeps the caller's list itself, so the caller's later changes to it show once the
 * adapter is notified. Tapping a digg counter goes to registerListener for an unregistered user
 * and to the digg listener otherwise. Tapping a row reports its adapter position.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.Note;

import java.util.List;

/**
 * The notes of a question: section titles (String, view type 0) and notes (view type 1). A note's
 * digg count is tagged with its author's user id; tapping it diggs the note, or, for a user
 * without a registered account, asks to register first.
 */
public class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<Object> items;
    private final OnNetworkSettingClickListener registerListener;
    private NoteAdapterListeners.OnItemClickListener itemClickListener;
    private NoteAdapterListeners.OnDiggClickListener diggClickListener;

    public NoteAdapter(Context context, List<Object> items, OnNetworkSettingClickListener registerListener) {
        this.context = context;
        this.items = items;
        this.registerListener = registerListener;
    }

    public void setOnItemClickListener(NoteAdapterListeners.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnDiggClickListener(NoteAdapterListeners.OnDiggClickListener listener) {
        this.diggClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Notes get view type 1 and anything else gets 0; onCreateViewHolder picks the layout by
        // the same numbers.
        return items.get(position) instanceof Note ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_note : R.layout.item_note_title;
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // The title layout's root is cast to TextView, so that root must be a TextView.
        if (!(item instanceof Note)) {
            ((TextView) holder.itemView).setText(String.valueOf(item));
            return;
        }
        final Note note = (Note) item;
        ((TextView) holder.itemView.findViewById(R.id.tv_note_user)).setText(note.getUserName());
        ((TextView) holder.itemView.findViewById(R.id.tv_note_content)).setText(note.getContent());
        TextView digg = (TextView) holder.itemView.findViewById(R.id.tv_note_digg);
        digg.setTag(note.getUserId());
        digg.setText(String.valueOf(note.getDigCount()));
        // The background shows whether the current user has already digged this note.
        digg.setBackgroundResource(note.isHasUserDigg() ? R.drawable.ic_note_zan_click : R.drawable.ic_note_zan_normal);
        // Listeners are set again on every bind, because a recycled view still holds those of the
        // note it showed before.
        digg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unregistered user is sent to register instead of digging; with no digg
                // listener set, the tap does nothing.
                if (AssistModule.INSTANCE.isNoneRegisterState()) {
                    registerListener.onNetworkSettingClick();
                } else if (diggClickListener != null) {
                    diggClickListener.toggleDigg(note);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, so the row reports where it is now
                // even after items move. It can be NO_POSITION (-1) while the row is being
                // removed.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Called when an unregistered user taps a digg counter.
     */
    public interface OnNetworkSettingClickListener {
        void onNetworkSettingClick();
    }
}
