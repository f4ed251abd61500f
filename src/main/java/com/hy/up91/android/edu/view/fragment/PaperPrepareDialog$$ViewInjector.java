/*
 * Fills the paper prepare dialog's six TextView fields from views found by resource id, and nulls
 * them again. inject must run before the dialog reads those fields.
 */
package com.hy.up91.android.edu.view.fragment;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.up91.p18.R;

public class PaperPrepareDialog$$ViewInjector implements ButterKnife.Injector<PaperPrepareDialog>
{
  /**
   * Each id must exist in the dialog's layout, or findRequiredView fails naming the field. All six
   * views are cast to TextView, so each view found must be a TextView or a subclass of it.
   */
  public void inject(ButterKnife.Finder finder, PaperPrepareDialog target, Object source)
  {
    target.paperNameText = ((TextView)finder.findRequiredView(source, R.id.tv_paper_name, "field 'paperNameText'"));
    target.subjectCountText = ((TextView)finder.findRequiredView(source, R.id.tv_subject_count, "field 'subjectCountText'"));
    target.totalScoreText = ((TextView)finder.findRequiredView(source, R.id.tv_all_score, "field 'totalScoreText'"));
    target.referenceTimeText = ((TextView)finder.findRequiredView(source, R.id.tv_reference_time, "field 'referenceTimeText'"));
    target.paperTypeText = ((TextView)finder.findRequiredView(source, R.id.tv_paper_type, "field 'paperTypeText'"));
    target.beginAnswerButton = ((TextView)finder.findRequiredView(source, R.id.tv_begin_answer_question, "field 'beginAnswerButton'"));
  }

  /**
   * Mirrors inject field for field, releasing each view reference.
   */
  public void reset(PaperPrepareDialog target)
  {
    target.paperNameText = null;
    target.subjectCountText = null;
    target.totalScoreText = null;
    target.referenceTimeText = null;
    target.paperTypeText = null;
    target.beginAnswerButton = null;
  }
}
