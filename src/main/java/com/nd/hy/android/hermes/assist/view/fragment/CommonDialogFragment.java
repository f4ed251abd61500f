/*
 * A two-button question dialog. newInstance stores the title, message and button labels in the
 * arguments, and afterCreate reads them into the views. onClick routes a tap to the listener's
 * left or right callback, then dismisses. The listener is set separately, through
 * setOnButtonClickListener or setListener, which do the same.
 */
package com.nd.hy.android.hermes.assist.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;

/**
 * A question with a title, a message and two buttons; each button tells the listener, then closes
 * the dialog.
 */
public class CommonDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    /**
     * Not part of the arguments, so a dialog that the framework rebuilds from its arguments has no
     * listener until one is set again. With none, a tap only closes the dialog.
     */
    private OnButtonClickListener listener;

    public interface OnButtonClickListener {
        void onLeftBtnCallBack();

        void onRightBtnCallBack();
    }

    public static CommonDialogFragment newInstance(String title, String message, String left, String right) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("left", left);
        args.putString("right", right);
        CommonDialogFragment dialog = new CommonDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /** The listener of the pay screens' confirmation: the same two buttons. */
    public interface DialogButtonListener extends OnButtonClickListener {
    }

    public void setListener(OnButtonClickListener listener) {
        setOnButtonClickListener(listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_assist;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        ((TextView) getViewById(R.id.tv_common_dialog_title)).setText(args.getString("title"));
        ((TextView) getViewById(R.id.tv_common_dialog_message)).setText(args.getString("message"));
        TextView left = getViewById(R.id.btn_common_dialog_left);
        TextView right = getViewById(R.id.btn_common_dialog_right);
        left.setText(args.getString("left"));
        right.setText(args.getString("right"));
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Any clicked view other than the left button counts as the right one; only these two
            // buttons get this listener.
            if (v.getId() == R.id.btn_common_dialog_left) {
                listener.onLeftBtnCallBack();
            } else {
                listener.onRightBtnCallBack();
            }
        }
        // Runs after the callback. It allows state loss, so a tap that arrives after the activity
        // saved its state still closes the dialog instead of throwing.
        dismissAllowingStateLoss();
    }
}
