package com.up91.android.exercise.service.model;

import java.util.List;

/**
 * One page of a question's notes: the user's own notes and a page of other users' notes;
 * totalCount counts all the other users' notes.
 */
public class NoteListResult {

    private int totalCount;
    private List<Note> noteList;

    public int getTotalCount() {
        return totalCount;
    }

    public List<Note> getNoteList() {
        return noteList;
    }
}
