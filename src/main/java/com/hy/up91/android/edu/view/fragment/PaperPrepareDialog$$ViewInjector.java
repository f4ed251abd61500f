package com.hy.up91.android.edu.view.fragment;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.up91.p18.R;

public class PaperPrepareDialog$$ViewInjector
{
  /**
   * All six ids must be in paper_prepare_dialog's inflated view. findRequiredView fails on any
   * missing one.
   */
  public static void inject(ButterKnife.Finder finder, PaperPrepareDialog target, Object source)
  {
    target.tvPaperName = ((TextView)finder.findRequiredView(source, R.id.tv_paper_name, "field 'tvPaperName'"));
    target.tvSubjectCount = ((TextView)finder.findRequiredView(source, R.id.tv_subject_count, "field 'tvSubjectCount'"));
    target.tvAllScore = ((TextView)finder.findRequiredView(source, R.id.tv_all_score, "field 'tvAllScore'"));
    target.tvReferenceTime = ((TextView)finder.findRequiredView(source, R.id.tv_reference_time, "field 'tvReferenceTime'"));
    target.tvPaperType = ((TextView)finder.findRequiredView(source, R.id.tv_paper_type, "field 'tvPaperType'"));
    target.tvBeginAnswerQuestion = ((TextView)finder.findRequiredView(source, R.id.tv_begin_answer_question, "field 'tvBeginAnswerQuestion'"));
  }

  /**
   * Nulls every injected view, so the fields are unusable until inject runs again.
   */
  public static void reset(PaperPrepareDialog target)
  {
    target.tvPaperName = null;
    target.tvSubjectCount = null;
    target.tvAllScore = null;
    target.tvReferenceTime = null;
    target.tvPaperType = null;
    target.tvBeginAnswerQuestion = null;
  }
}
