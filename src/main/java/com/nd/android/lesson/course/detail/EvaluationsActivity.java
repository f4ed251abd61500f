/*
 * Opens the evaluations screen for one course. start passes the course id as an extra. afterCreate
 * adds an EvaluationsFragment to the container only if one isn't already there.
 */
package com.nd.android.lesson.course.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

public class EvaluationsActivity extends AssistActivity {
	/**
	 * Unlike the detail activities, it adds no FLAG_ACTIVITY_NEW_TASK, so callers pass an Activity
	 * context.
	 */
	public static void start(Context context, long courseId){
		Bundle bundle = new Bundle();
		bundle.putLong("COURSE_ID", courseId);
		Intent intent = new Intent(context, EvaluationsActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
    }
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_evaluations;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		// Because the fragment is added rather than replaced, this lookup is what keeps recreation
		// from stacking a second copy in the container.
		EvaluationsFragment fragment = (EvaluationsFragment) getSupportFragmentManager().findFragmentById(R.id.fl_evaluations);
		if(fragment == null){
			fragment = EvaluationsFragment.newInstance();
			FragmentTransaction trx =  getSupportFragmentManager().beginTransaction();
			trx.add(R.id.fl_evaluations, fragment);
			trx.commit();
		}
	}
}
