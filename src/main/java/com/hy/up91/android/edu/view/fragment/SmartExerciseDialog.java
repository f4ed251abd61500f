/*
 * Dialog that starts a smart exercise session for one question bank. afterCreate reads BANK_ID and
 * wires the OK button. A click launches the exercise with the RACE_NORMAL_RESPONSE type for that
 * bank, records per user that the first smart exercise has happened, and dismisses the dialog.
 * onResume widens the window on every resume.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nd.hy.android.hermes.assist.util.DensityUtil;
import com.nd.hy.android.hermes.assist.util.ScreenUtil;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.up591.android.R;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

/**
 * 智能刷题dialog
 */
public class SmartExerciseDialog extends AssistDialogFragment implements View.OnClickListener {

    private int bankId;
    Button okButton;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_smart_exercise;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_TITLE;
        // Uses the no-title style together with the CommonsDialog theme.
        setStyle(style, R.style.CommonsDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is resized when the dialog or its window is absent.
        if (getDialog() == null || getDialog().getWindow() == null)
            return;
        int[] size = ScreenUtil.getScreenSize(getActivity());
        // The width becomes size[0] minus 32 dp, while the height keeps the window's current
        // value, so only the width changes.
        getDialog().getWindow().setLayout(size[0] - DensityUtil.dpToPx(getActivity(), 32), getDialog().getWindow().getAttributes().height);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        okButton = getViewById(R.id.btn_ok);
        // Saved state is used only when it holds BANK_ID; otherwise the arguments must carry
        // BANK_ID as an Integer, because the cast unboxes it into an int.
        Bundle bundle = savedInstanceState;
        if (bundle == null || !bundle.containsKey("BANK_ID")) {
            bundle = getArguments();
        }
        bankId = (Integer) bundle.getSerializable("BANK_ID");
        okButton.setOnClickListener(this);
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View view) {
        SmartExerciseData data = new SmartExerciseData();
        data.setBankId(bankId);
        data.setExerciseType(ExerciseType.RACE_NORMAL_RESPONSE);
        ExerciseLauncher.start(getActivity(), data);
        // The flag is keyed per user id inside one preferences file. It is written false only
        // while it still reads true, so later clicks skip the write, and commit stores it
        // synchronously.
        SharedPreferences first = getActivity().getSharedPreferences("is_first_smart_exercise", Context.MODE_PRIVATE);
        if (first.getBoolean("is_first_smart_exercise" + AssistModule.INSTANCE.getUserState().getUserId(), true)) {
            SharedPreferences.Editor edit = first.edit();
            edit.putBoolean("is_first_smart_exercise" + AssistModule.INSTANCE.getUserState().getUserId(), false);
            edit.commit();
        }
        dismiss();
    }
}
