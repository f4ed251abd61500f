/*
 * Binds views found by resource id in a ModifyAreaFragmentDialog layout to that dialog's fields,
 * then clears them. inject must run before the dialog uses the fields, and reset undoes it.
 */
package com.hy.up91.android.edu.view.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.assist.view.widget.WheelView;
import com.nd.up91.p18.R;

public class ModifyAreaFragmentDialog$$ViewInjector implements ButterKnife.Injector<ModifyAreaFragmentDialog> {
    /**
     * Each lookup casts the found view to its field's type. ButterKnife's findRequiredView throws
     * when the id is absent, so inject fails rather than leaving a field null.
     */
    public void inject(ButterKnife.Finder finder, final ModifyAreaFragmentDialog target, Object source) {
        target.llShareRoot = (LinearLayout) finder.findRequiredView(source, R.id.ll_area_root, "field 'tvCancle'");
        target.tvCancle = (TextView) finder.findRequiredView(source, R.id.tv_cancle, "field 'tvConfirm'");
        target.tvConfirm = (TextView) finder.findRequiredView(source, R.id.tv_confirm, "field 'wvProvince'");
        target.wvProvince = (WheelView) finder.findRequiredView(source, R.id.wv_province, "field 'wvCity'");
        target.wvCity = (WheelView) finder.findRequiredView(source, R.id.wv_city, "field 'wvCity'");
    }

    /**
     * Nulls the same five fields that inject sets. They stay null until inject runs again.
     */
    public void reset(ModifyAreaFragmentDialog target) {
        target.llShareRoot = null;
        target.tvCancle = null;
        target.tvConfirm = null;
        target.wvProvince = null;
        target.wvCity = null;
    }
}
