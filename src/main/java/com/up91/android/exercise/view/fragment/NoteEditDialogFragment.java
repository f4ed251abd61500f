/*
 * Shows an edit box filled with the given note text and saves the trimmed text for a course and
 * question through SaveNoteAction. newInstance stores the arguments in a Bundle; afterCreate reads
 * the content back and connects the save and cancel views to onClick; onClick then reads the
 * course and question ids from the same Bundle. If the save fails, the server's message is shown
 * and the dialog stays open.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.SaveNoteAction;
import com.up91.android.exercise.service.model.RequestIntResult;

/**
 * Writes the user's note on a question: a new one, or the user's note with its text given. Once
 * the server has it, "UPDATE_MY_NOTE" tells the note list to reload the user's notes.
 */
public class NoteEditDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private EditText contentEdit;

    /**
     * The arguments go into the fragment's Bundle so they are still there if the system re-creates
     * the fragment.
     */
    public static NoteEditDialogFragment newInstance(String content, int courseId, int questionId, boolean noNotes) {
        NoteEditDialogFragment fragment = new NoteEditDialogFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putInt("courseId", courseId);
        args.putInt("questionId", questionId);
        args.putBoolean("noNotes", noNotes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_edit;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        contentEdit = getViewById(R.id.et_note_content);
        contentEdit.setText(getArguments().getString("content"));
        getViewById(R.id.tv_note_save).setOnClickListener(this);
        getViewById(R.id.tv_note_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_note_cancel) {
            // Cancel closes the dialog without saving. dismissAllowingStateLoss does not throw if
            // the fragment's state has already been saved.
            dismissAllowingStateLoss();
            return;
        }
        // Trimming first means a note made only of spaces counts as empty and is refused with a
        // message instead of being sent.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showMessage(getString(R.string.note_empty));
            return;
        }
        Bundle args = getArguments();
        postAction(new SaveNoteAction(args.getInt("courseId"), args.getInt("questionId"), content),
                new RequestCallback<RequestIntResult>() {
                    @Override
                    public void onSuccess(RequestIntResult result) {
                        // The event is posted before the dialog closes. The dialog is dismissed
                        // only in this success path, so after a failed save the typed text is
                        // still there to try again.
                        EventBus.post("UPDATE_MY_NOTE");
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFail(RequestError error) {
                        showMessage(error.getMessage());
                    }
                });
    }
}
