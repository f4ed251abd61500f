/*
 * Shows a titled screen whose body is a share fragment added to ll_container once in afterCreate.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.nd.android.lesson.R;
import com.hy.up91.android.edu.view.fragment.ShareFriendsterFragment;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.sdp.imapp.fix.Hack;

/**
 *  分享课程 Activity
 */
public class ShareLessonActivity extends BaseActivity {
	private FragmentManager fragmentManager;

	public ShareLessonActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_lesson_share;
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		super.afterCreate(savedInstanceState);
		setHeaderTitle(getString(R.string.title_activity_share_course));
		showShareFragment();
	}

	private void showShareFragment(){
		fragmentManager = getSupportFragmentManager();
		// If the container already holds a fragment, as after the activity is recreated, no second
		// copy is added.
		if (fragmentManager.findFragmentById(R.id.ll_container) != null) {
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		ShareFriendsterFragment fragment = new ShareFriendsterFragment();
		// Hosts ShareFriendsterFragment in ll_container.
		transaction.add(R.id.ll_container, fragment);
		// commitAllowingStateLoss lets the commit go through even after state has been saved, at
		// the cost that this transaction may be lost on restore.
		transaction.commitAllowingStateLoss();
	}
}
