/*
 * The arguments carry whether the choice is forced and which exam type to pre-check. afterCreate
 * fills a single-choice list from CourseListCache. onItemClick writes the choice into the cached
 * PersonalInfo, marks the profile complete with AssistManager, and then either opens home and
 * closes the other pages or returns the choice to the caller.
 */
package com.hy.up91.android.edu.view.locate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.android.lesson.course.info.PersonalInfoCache;
import com.nd.android.lesson.course.list.CourseListCache;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.base.PageManager;
import com.up591.android.R;

/**
 * Lets the user pick the exam type (location) to prepare for, from the list loaded at login
 * (CourseListCache). The choice completes the user's study profile. A forced choice (right after
 * login) goes on to home; otherwise the caller gets RESULT_OK and the chosen type.
 */
public class ChooseLocationFragment extends AssistFragment implements AdapterView.OnItemClickListener {

    private static final String ARG_FORCE = "is_force";
    private static final String ARG_EXAM_TYPE = "exam_type";

    private String[] examTypes;

    public static ChooseLocationFragment newInstance(boolean isForce, String examType) {
        ChooseLocationFragment fragment = new ChooseLocationFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FORCE, isForce);
        args.putString(ARG_EXAM_TYPE, examType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose_location;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        examTypes = CourseListCache.get();
        // A missing cache gives an empty list, so onItemClick can never be reached with no exam
        // types.
        if (examTypes == null) {
            examTypes = new String[0];
        }
        ListView listView = getViewById(R.id.lv_location);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice, examTypes));
        // The current exam type starts checked.
        String current = getArguments().getString(ARG_EXAM_TYPE);
        // Matching uses equals on each entry, so a null or unknown current type leaves nothing
        // checked; in single-choice mode, a later duplicate would take the check from an earlier
        // one.
        for (int i = 0; i < examTypes.length; i++) {
            if (examTypes[i].equals(current)) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String examType = examTypes[position];
        // With no cached profile a new PersonalInfo is made, so the save always stores the chosen
        // type.
        PersonalInfo info = PersonalInfoCache.get();
        if (info == null) {
            info = new PersonalInfo();
        }
        info.setExamType(examType);
        PersonalInfoCache.save(info);
        AssistManager.getInstance().setInfoCompleted(true);

        Activity activity = getActivity();
        // Forced: HomeActivty is started first, and PageManager is then asked to destroy the pages
        // except HomeActivty, this one included.
        if (getArguments().getBoolean(ARG_FORCE)) {
            startActivity(new Intent(activity, HomeActivty.class));
            PageManager.INSTANCE.destroyExcept(HomeActivty.class);
        } else {
            // The result extra reuses the key "exam_type", so the caller reads the chosen type
            // under that key.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(ARG_EXAM_TYPE, examType));
            activity.finish();
        }
    }
}
