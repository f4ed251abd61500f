/*
 * Binds a MoreFragment's views: inject looks up the ad banner, the web ad banner and the menu
 * RecyclerView by id in the source and casts them into the fragment's fields, while reset nulls
 * all three so the fragment no longer references them.
 */
package com.hy.up91.android.edu.view.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import com.nd.up91.p18.R;
import com.up91.android.exercise.customview.AdView;
import com.up91.android.exercise.customview.AdWebView;

public class MoreFragment$$ViewInjector implements ButterKnife.Injector<MoreFragment>
{
  public void inject(ButterKnife.Finder finder, MoreFragment fragment, Object source)
  {
    fragment.adView = ((AdView)finder.findRequiredView(source, R.id.ad_banner, "field 'adView'"));
    fragment.vpAdWebBanner = ((AdWebView)finder.findRequiredView(source, R.id.ad_web_bander, "field 'vpAdWebBanner'"));
    fragment.mRecyclerView = ((RecyclerView)finder.findRequiredView(source, R.id.my_recycler_view, "field 'mRecyclerView'"));
  }

  public void reset(MoreFragment fragment)
  {
    fragment.adView = null;
    fragment.vpAdWebBanner = null;
    fragment.mRecyclerView = null;
  }
}
