/*
 * A dialog for picking a sex from two radio buttons and reporting the choice to the host activity.
 * onAttach casts the activity to SexSelectListener. Checking either button sends that button's
 * label text to the listener and dismisses the dialog. Tapping the root layout or the cancel text
 * dismisses it without reporting anything. afterCreate wires the listeners, so the injected views
 * must already be bound at that point.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.up91.p18.R;

public class ModifySexFragmentDialog extends AssistDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    @InjectView(R.id.ll_sex_root)
    LinearLayout llSexRoot;
    @InjectView(R.id.rg_sex_select)
    RadioGroup rgSexSelect;
    @InjectView(R.id.rb_male)
    RadioButton rbMale;
    @InjectView(R.id.rb_female)
    RadioButton rbFemale;
    @InjectView(R.id.tv_cancle)
    TextView tvCancle;

    private String selectedSex;
    private SexSelectListener sexListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_sex_dialog;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initListeners();
    }

    private void initListeners() {
        llSexRoot.setOnClickListener(this);
        rgSexSelect.setOnCheckedChangeListener(this);
        tvCancle.setOnClickListener(this);

    }

    @Override
    protected int getWindowAnimation() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only before the dialog is built, which is why it is called in
        // onCreate and not in afterCreate.
        setStyle(STYLE_NO_TITLE, R.style.Bottom_dialog);
        setCancelable(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_sex_root:
            case R.id.tv_cancle:
                // dismissAllowingStateLoss does not throw if the host has already saved its state.
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.rb_male:
                // The listener receives the button's displayed label text, not its id.
                selectedSex = rbMale.getText().toString();
                sexListener.onSexSelected(selectedSex);
                dismissAllowingStateLoss();
                break;
            case R.id.rb_female:
                selectedSex = rbFemale.getText().toString();
                sexListener.onSexSelected(selectedSex);
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement SexSelectListener, or this cast throws
        // ClassCastException on attach.
        sexListener = (SexSelectListener) activity;
    }

    public interface SexSelectListener {
        public void onSexSelected(String selectedSex);
    }

}
