package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.view.fragment.ModifySexFragmentDialog;
import com.nd.android.lesson.course.info.PersonalInfoCache;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.up591.android.R;

/**
 * The user's profile (name, account, sex) as last loaded; the sex row opens the sex choice, whose
 * answer is kept in the profile.
 */
public class PersonalInfoActivity extends SingleActivity implements View.OnClickListener,
        ModifySexFragmentDialog.SexSelectListener {

    private PersonalInfo personalInfo;
    private TextView sexText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        personalInfo = PersonalInfoCache.get();
        if (personalInfo == null) {
            personalInfo = new PersonalInfo();
        }
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.personal_info);
        ((TextView) findViewById(R.id.tv_personal_nick_name)).setText(personalInfo.getNickName());
        ((TextView) findViewById(R.id.tv_personal_user_name)).setText(personalInfo.getUserName());
        sexText = (TextView) findViewById(R.id.tv_personal_sex);
        sexText.setText(personalInfo.getSex());
        findViewById(R.id.rl_personal_sex).setOnClickListener(this);
        findViewById(R.id.ib_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_personal_sex) {
            new ModifySexFragmentDialog().show(getSupportFragmentManager(), "modify_sex");
        } else {
            finish();
        }
    }

    @Override
    public void onSexSelected(String selectedSex) {
        personalInfo.setSex(selectedSex);
        PersonalInfoCache.save(personalInfo);
        sexText.setText(selectedSex);
    }
}
