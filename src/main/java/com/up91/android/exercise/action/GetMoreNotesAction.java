package com.up91.android.exercise.action;

/**
 * A further page of other users' notes on a question (the user's own notes come with it again):
 * the same query as the first page.
 */
public class GetMoreNotesAction extends GetNoteListAction {

    public GetMoreNotesAction(int questionId, int pageIndex, int pageSize) {
        super(questionId, pageIndex, pageSize);
    }
}
