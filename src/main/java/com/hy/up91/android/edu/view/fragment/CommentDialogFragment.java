/*
 * A two-button dialog on top of CommonDialogFragment: newInstance puts the title and message in
 * the arguments and makes the dialog its own button listener, so the base class's left and right
 * callbacks reach the two listeners that setFirstButton and setSecondButton store.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;

import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;

/**
 * A question with two answers: the first button on the left, the second on the right; either
 * closes the dialog after its listener ran.
 */
public class CommentDialogFragment extends CommonDialogFragment implements CommonDialogFragment.OnButtonClickListener {

    private OnFirstButtonClickListener firstListener;
    private OnSecondButtonClickListener secondListener;

    public interface OnFirstButtonClickListener {
        void onClick();
    }

    public interface OnSecondButtonClickListener {
        void onClick();
    }

    public static CommentDialogFragment newInstance(String title, String message) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        CommentDialogFragment dialog = new CommentDialogFragment();
        dialog.setArguments(args);
        dialog.setOnButtonClickListener(dialog);
        return dialog;
    }

    public void setFirstButton(String text, OnFirstButtonClickListener listener) {
        // getArguments() is non-null only for instances made by newInstance, so call this after
        // newInstance; the label is stored under the key "left".
        getArguments().putString("left", text);
        firstListener = listener;
    }

    public void setSecondButton(String text, OnSecondButtonClickListener listener) {
        getArguments().putString("right", text);
        secondListener = listener;
    }

    @Override
    public void onLeftBtnCallBack() {
        // A button whose listener was never set does nothing here.
        if (firstListener != null) {
            firstListener.onClick();
        }
    }

    @Override
    public void onRightBtnCallBack() {
        if (secondListener != null) {
            secondListener.onClick();
        }
    }
}
