/*
 * Hosts CourseDetailFragment in a fixed container and gives the fragment control of the back key.
 * start packs the course id and title as extras. afterCreate attaches the fragment only when none
 * is already present. onBackPressed then forwards to the fragment.
 */
package com.nd.android.lesson.course.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

public class CourseDetailActivityV2 extends AssistActivity {
	private CourseDetailFragment detailFragment;
	
	public static void start(Context context, long courseId, String courseTitle){
		Bundle bundle = new Bundle();
		bundle.putLong("COURSE_ID", courseId);
		bundle.putString("course_title", courseTitle);
		Intent intent = new Intent(context, CourseDetailActivityV2.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		context.startActivity(intent);
    }
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_course_detail_v2;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		// On recreation, the manager has already restored the fragment in this container, so
		// looking it up first avoids replacing it with a new instance.
		detailFragment = (CourseDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fl_course_detail);
		if(detailFragment == null){
			detailFragment = CourseDetailFragment.newInstance();
			FragmentTransaction trx =  getSupportFragmentManager().beginTransaction();
			trx.replace(R.id.fl_course_detail, detailFragment);
			trx.commit();
		}
	}
	
	/**
	 * Once afterCreate has run, detailFragment is non-null, so back presses go to
	 * handleBackPressed and the default back behaviour is only reached if the fragment is missing.
	 */
	@Override
	public void onBackPressed() {
		if(detailFragment != null){
			detailFragment.handleBackPressed();
		}else{
			super.onBackPressed();
		}
	}
}
