/*
 * Binds a ModifyAvartarFragmentDialog's views: inject looks up four views by resource id in the
 * source and casts each into the dialog's matching field, and reset sets those fields back to null
 * so the dialog stops holding them.
 */
package com.hy.up91.android.edu.view.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.up91.p18.R;

public class ModifyAvartarFragmentDialog$$ViewInjector implements ButterKnife.Injector<ModifyAvartarFragmentDialog>
{
  public void inject(ButterKnife.Finder finder, ModifyAvartarFragmentDialog dialog, Object source)
  {
    // findRequiredView fails with an error naming the quoted field when the id is not found in the
    // source.
    dialog.llShareRoot = ((LinearLayout)finder.findRequiredView(source, R.id.ll_share_root, "field 'llShareRoot'"));
    dialog.tvTakePhoto = ((TextView)finder.findRequiredView(source, R.id.tv_take_photo, "field 'tvTakePhoto'"));
    dialog.tvSelectPhoto = ((TextView)finder.findRequiredView(source, R.id.tv_select_photo, "field 'tvSelectPhoto'"));
    dialog.tvCancle = ((TextView)finder.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle'"));
  }

  public void reset(ModifyAvartarFragmentDialog dialog)
  {
    dialog.llShareRoot = null;
    dialog.tvTakePhoto = null;
    dialog.tvSelectPhoto = null;
    dialog.tvCancle = null;
  }
}
