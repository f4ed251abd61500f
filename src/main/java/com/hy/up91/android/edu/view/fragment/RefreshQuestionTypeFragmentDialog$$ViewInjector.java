/*
 * Binds each view field of RefreshQuestionTypeFragmentDialog to its widget in the inflated layout,
 * and clears those fields again. ButterKnife calls inject once the dialog's view exists. It looks
 * up every id and casts the result to the field's declared type. It calls reset when the view is
 * torn down, so the dialog keeps no stale widgets. Every lookup is required, so a layout that
 * lacks any of the twelve ids fails injection, and the quoted field name appears in the error
 * message.
 */
package com.hy.up91.android.edu.view.fragment;

import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.assist.view.widget.ToggleButton;
import com.nd.up91.p18.R;
import com.up91.android.exercise.view.widget.CircleProgressView;

public class RefreshQuestionTypeFragmentDialog$$ViewInjector implements ButterKnife.Injector<com.hy.up91.android.edu.view.fragment.RefreshQuestionTypeFragmentDialog> {
  /**
   * Each cast must match the widget class declared in the layout for that id. A mismatch fails
   * here with a ClassCastException rather than later inside the dialog.
   */
  public void inject(ButterKnife.Finder finder, final com.hy.up91.android.edu.view.fragment.RefreshQuestionTypeFragmentDialog target, Object source) {
    target.tvRefreshQuestionTitle = (TextView) finder.findRequiredView(source, R.id.tv_brush_question_title, "field 'tvRefreshQuestionTitle'");
    target.tvRefreshQuestionCount = (TextView) finder.findRequiredView(source, R.id.tv_brush_question_count, "field 'tvRefreshQuestionCount'");
    target.tvHasAnswerQuestion = (TextView) finder.findRequiredView(source, R.id.tv_has_answer_count, "field 'tvHasAnswerQuestion'");
    target.tvHasMasterQuestion = (TextView) finder.findRequiredView(source, R.id.tv_has_answer_right_count, "field 'tvHasMasterQuestion'");
    target.cpvHasAnswerQuestion = (CircleProgressView) finder.findRequiredView(source, R.id.cpv_has_answer, "field 'cpvHasAnswerQuestion'");
    target.cpvHasMasterQuestion = (CircleProgressView) finder.findRequiredView(source, R.id.cpv_has_answer_right, "field 'cpvHasMasterQuestion'");
    target.rbHasNoAnswer = (RadioButton) finder.findRequiredView(source, R.id.rb_has_no_answer, "field 'rbHasNoAnswer'");
    target.rbHasAnswer = (RadioButton) finder.findRequiredView(source, R.id.rb_has_answer, "field 'rbHasAnswer'");
    target.btnBeginRefreshQuestion = (Button) finder.findRequiredView(source, R.id.btn_begin_refresh_question, "field 'btnBeginRefreshQuestion'");
    target.toggleButton = (ToggleButton) finder.findRequiredView(source, R.id.tb_question_type, "field 'toggleButton'");
    target.rgRefreshQuestion = (RadioGroup) finder.findRequiredView(source, R.id.rg_refresh_question, "field 'rgRefreshQuestion'");
    target.mTvPreviewQuestionCount = (TextView) finder.findRequiredView(source, R.id.tv_preview_question_count, "field 'mTvPreviewQuestionCount'");
  }

  /**
   * Nulls every field that inject sets, in the same order. When a field is added or removed, both
   * lists must be kept in step.
   */
  public void reset(com.hy.up91.android.edu.view.fragment.RefreshQuestionTypeFragmentDialog target) {
    target.tvRefreshQuestionTitle = null;
    target.tvRefreshQuestionCount = null;
    target.tvHasAnswerQuestion = null;
    target.tvHasMasterQuestion = null;
    target.cpvHasAnswerQuestion = null;
    target.cpvHasMasterQuestion = null;
    target.rbHasNoAnswer = null;
    target.rbHasAnswer = null;
    target.btnBeginRefreshQuestion = null;
    target.toggleButton = null;
    target.rgRefreshQuestion = null;
    target.mTvPreviewQuestionCount = null;
  }
}
