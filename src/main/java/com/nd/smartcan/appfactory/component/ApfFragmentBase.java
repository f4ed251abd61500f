/*
 * Lets each subclass name a layout resource, which onCreateView inflates. When no layout is given,
 * it falls back to BaseFragment's own view creation. The skin comes from the hosting activity, but
 * only when that activity is an a_2.
 */
package com.nd.smartcan.appfactory.component;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.skin.Skin;
import com.nd.android.skin.base.BaseFragment;
import com.nd.android.skin.base.a_2;
import com.nd.sdp.imapp.fix.Hack;

/**
 * 面向apf的fragment基类，主要提供换肤能力
 */
public abstract class ApfFragmentBase extends BaseFragment {
	/**
	 * 返回资源ID的空值，如果{@link ApfFragmentBase#onProvideLayoutResId()}返回该值，表示不提供Layout，
	 * 客户端需要处理好 <em>onCreateView</em> 方法，见{@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}方法说明
	 */
	protected int NULL_RES_ID = -1;

	public ApfFragmentBase() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Final, so subclasses cannot bypass the layout hook. Inflation uses the activity's inflater
	 * with attachToRoot false, so the view is not added to container here.
	 */
	@Override
	@Nullable
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		int layoutId = onProvideLayoutResId();
		View view = null;
		if(layoutId != NULL_RES_ID){
			view = getActivity().getLayoutInflater().inflate(layoutId, container, false);
		}
		// Covers both the NULL_RES_ID case and an inflation that returned null.
		if(view == null){
			view = super.onCreateView(inflater, container, savedInstanceState);
		}
		return view;
	}

	@Override
	public Skin getActivitySkin() {
		// Gives null when the fragment is detached (getActivity() is null) or the activity is not
		// an a_2, so callers must handle a missing skin.
		return getActivity() instanceof a_2?((a_2)getActivity()).getSkin():null;
	}
	/**
	 * 获取Layout资源ID，如果返回值为{@link #NULL_RES_ID}，表示本fragment不提供layout布局文件，在{@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
	 * 时使用的布局不变
	 * @return 资源ID
	 */
	public abstract int onProvideLayoutResId();
}
