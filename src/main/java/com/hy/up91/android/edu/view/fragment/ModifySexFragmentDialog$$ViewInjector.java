/*
 * Binds a ModifySexFragmentDialog's views: inject finds the root layout, the radio group, both
 * radio buttons and the cancel text by id in the source and stores them in the dialog's fields,
 * and reset nulls the same five fields.
 */
package com.hy.up91.android.edu.view.fragment;

import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.up91.p18.R;

public class ModifySexFragmentDialog$$ViewInjector implements ButterKnife.Injector<ModifySexFragmentDialog>
{
  public void inject(ButterKnife.Finder finder, ModifySexFragmentDialog dialog, Object source)
  {
    // Each cast must match the view's type in the layout, or a ClassCastException is thrown during
    // injection.
    dialog.llSexRoot = ((LinearLayout)finder.findRequiredView(source, R.id.ll_sex_root, "field 'llSexRoot'"));
    dialog.rgSexSelect = ((RadioGroup)finder.findRequiredView(source, R.id.rg_sex_select, "field 'rgSexSelect'"));
    dialog.rbMale = ((RadioButton)finder.findRequiredView(source, R.id.rb_male, "field 'rbMale'"));
    dialog.rbFemale = ((RadioButton)finder.findRequiredView(source, R.id.rb_female, "field 'rbFemale'"));
    dialog.tvCancle = ((TextView)finder.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle'"));
  }

  public void reset(ModifySexFragmentDialog dialog)
  {
    dialog.llSexRoot = null;
    dialog.rgSexSelect = null;
    dialog.rbMale = null;
    dialog.rbFemale = null;
    dialog.tvCancle = null;
  }
}
