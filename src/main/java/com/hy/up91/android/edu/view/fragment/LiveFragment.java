/*
 * Shows one page of LivePagerAdapter inside the mContainer layout. onInit creates the adapter and
 * shows page 0, and showPage walks the adapter through instantiateItem, setPrimaryItem and
 * finishUpdate by hand.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.hy.up91.android.edu.view.adapter.LivePagerAdapter;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;
import com.nd.up91.p18.R;

public class LiveFragment extends BaseFragment {
	private LivePagerAdapter pagerAdapter;
	private int currentPage;
	@InjectView(R.id.rl_middle_content)
	RelativeLayout mContainer;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_live;
	}

	@Override
	protected void onInit(Bundle savedInstanceState) {
		initPager();
	}
	
	/**
	 * 初始化View Page
	 */
	private void initPager(){
		pagerAdapter = new LivePagerAdapter(getChildFragmentManager());
		showPage(0);
	}
	
	public void showPage(int page){
		this.currentPage = page;
        Fragment target = (Fragment) pagerAdapter.instantiateItem(mContainer, this.currentPage);
        // Position is passed as 0 whatever page is shown; finishUpdate then ends the update as the
        // PagerAdapter contract requires.
        pagerAdapter.setPrimaryItem(mContainer, 0, target);
        pagerAdapter.finishUpdate(mContainer);
	}
}
