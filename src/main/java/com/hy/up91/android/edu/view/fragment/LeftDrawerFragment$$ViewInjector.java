/*
 * Binds the views of LeftDrawerFragment's layout to its fields through ButterKnife. inject looks
 * up each view by resource id in the source and casts it into the matching field. reset clears the
 * same six fields so the fragment keeps no view references afterwards.
 */
package com.hy.up91.android.edu.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.up91.p18.R;
import com.up91.android.exercise.customview.AdView;
import com.up91.android.exercise.customview.AdWebView;

public class LeftDrawerFragment$$ViewInjector {
    /**
     * findRequiredView fails instead of returning null when an id is missing, and the quoted
     * string names the field in that error; a cast fails if the view has another type.
     */
    public static void inject(ButterKnife.Finder finder, LeftDrawerFragment target, Object source) {
        target.mRvCoursrList = (RecyclerView) finder.findRequiredView(source, R.id.rv_left_drawer_course_list, "field 'mRvCoursrList'");
        target.vpBanner = (AdView) finder.findRequiredView(source, R.id.ad_bander, "field 'vpBanner'");
        target.vpAdWebBanner = (AdWebView) finder.findRequiredView(source, R.id.ad_web_bander, "field 'vpAdWebBanner'");
        target.rlSpecial = (RelativeLayout) finder.findRequiredView(source, R.id.rl_special_change, "field 'rlSpecial'");
        target.mTvSpecialName = (TextView) finder.findRequiredView(source, R.id.tv_special_name, "field 'mTvSpecialName'");
        target.mLlHeaderRoot = (LinearLayout) finder.findRequiredView(source, R.id.ll_header_root, "field 'mLlHeaderRoot'");
    }

    /**
     * Must mirror inject field for field, so a field added there needs clearing here too.
     */
    public static void reset(LeftDrawerFragment target) {
        target.mRvCoursrList = null;
        target.vpBanner = null;
        target.vpAdWebBanner = null;
        target.rlSpecial = null;
        target.mTvSpecialName = null;
        target.mLlHeaderRoot = null;
    }
}
