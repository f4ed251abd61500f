package com.up91.android.exercise.view.adapter;

import com.up91.android.exercise.service.model.Note;

/**
 * What a tap on a note row does.
 */
public final class NoteAdapterListeners {

    private NoteAdapterListeners() {
    }

    public interface OnDiggClickListener {
        void toggleDigg(Note note);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
