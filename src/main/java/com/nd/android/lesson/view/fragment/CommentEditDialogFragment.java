/*
 * Full-screen dialog for writing either a new course evaluation (star score plus text) or an extra
 * comment on an existing evaluation; the IS_COMMENT_EDIT boolean picks which. afterCreate reads
 * the course and evaluation ids, shows the matching layout, and wires the buttons and a text
 * watcher. The watcher enables publishing only for non-blank text and keeps a remaining-character
 * counter. Publishing formats the text, checks it and the network, and posts a request. Success
 * posts UPDATE_EVALUATE_DATA on the event bus and dismisses; failure dismisses and shows the error
 * message.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.lesson.R;
import com.nd.android.lesson.action.AdditionalEvaluateRequest;
import com.nd.android.lesson.action.CourseEvaluateRequest;
import com.nd.android.lesson.util.EvaluateTextUtil;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.view.widget.StarScoreView;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.util.DpUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.util.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

public class CommentEditDialogFragment extends AssistDialogFragment implements View.OnClickListener {
    /**
     * IS_COMMENT_EDIT also marks a bundle as complete: afterCreate uses the passed bundle instead
     * of the arguments only when this key is present.
     */
    private static final String IS_COMMENT_EDIT = "IS_COMMENT_EDIT";
    private static final String COURSE_ID = "COURSE_ID";
    private static final String EVALUATE_ID = "EVALUATE_ID";
    /**
     * Upper bound on comment length, enforced by the LengthFilter in bindViews and used for the
     * remaining-count display.
     */
    private final int maxLength = 500;
    ProgressBarCircularIndeterminate progressBar;
    TextView cancelButton;
    StarScoreView scoreView;
    TextView publishButton;
    RelativeLayout evaluateLayout;
    TextView additionalCancelButton;
    TextView additionalPublishButton;
    TextView limitCountText;
    RelativeLayout additionalLayout;
    EditText contentEdit;
    RelativeLayout commentLayout;
    /**
     * courseId is sent only with a new evaluation; evaluateId only with an additional comment.
     */
    private int courseId;
    private int evaluateId;
    private View outsideView;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_course_comment_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent full-screen style lets outsideView cover the area around the panels, so
        // taps there reach onClick and dismiss.
        setStyle(STYLE_NORMAL, R.style.transparent_full_screen);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the keyboard open and resizes the window so the edit panel stays above it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void afterCreate(Bundle arguments) {
        // A saved bundle takes precedence over the fragment arguments when it carries these keys.
        // Missing COURSE_ID or EVALUATE_ID read as 0.
        arguments = ((arguments == null || !arguments.containsKey(IS_COMMENT_EDIT)) ? getArguments() : arguments);
        // bindViews must run first; the listeners and the visibility switch below use the fields
        // it fills.
        bindViews();
        bindClickListeners();
        courseId = arguments.getInt(COURSE_ID);
        evaluateId = arguments.getInt(EVALUATE_ID);
        // A false or absent flag shows the additional-comment layout.
        if (arguments.getBoolean(IS_COMMENT_EDIT)) {
            evaluateLayout.setVisibility(View.VISIBLE);
            additionalLayout.setVisibility(View.GONE);
        } else {
            evaluateLayout.setVisibility(View.GONE);
            additionalLayout.setVisibility(View.VISIBLE);
        }
        // Consume touches so they don't fall through to the outside view
        evaluateLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });
        additionalLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        additionalCancelButton.setOnClickListener(this);
        additionalPublishButton.setOnClickListener(this);
        outsideView.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text such as "   " trims to empty, so both publish buttons stay
                // disabled.
                if (s.length() > 0 && !TextUtils.isEmpty(s.toString().trim())) {
                    publishButton.setEnabled(true);
                    additionalPublishButton.setEnabled(true);
                } else {
                    publishButton.setEnabled(false);
                    additionalPublishButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The LengthFilter stops input at maxLength, so this fires only when the text sits
                // exactly at 500, once per edit there.
                if (s.length() >= maxLength) {
                    Toast.makeText(getActivity(), getString(R.string.sorry_is_too_long), Toast.LENGTH_SHORT).show();
                    limitCountText.setText(String.valueOf(maxLength - contentEdit.getText().length()));
                }
                // Example: 480 characters leave a residue of 20 in the normal gray; at 500 the
                // residue is 0 and the counter turns red.
                int residue = maxLength - contentEdit.getText().length();
                limitCountText.setText(String.valueOf(residue));
                if (residue == 0) {
                    limitCountText.setTextColor(getResources().getColor(R.color.exercise_red));
                } else {
                    limitCountText.setTextColor(ThemeUtil.getAttrColor(R.attr.common_black_38_gray_16));
                }
            }
        });
    }

    private void bindViews() {
        // Looks views up in getView(), so this requires the fragment view to exist.
        progressBar = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loading);
        cancelButton = (TextView) getView().findViewById(R.id.tv_cancle);
        scoreView = (StarScoreView) getView().findViewById(R.id.bsv_score);
        publishButton = (TextView) getView().findViewById(R.id.tv_publish);
        evaluateLayout = (RelativeLayout) getView().findViewById(R.id.rl_course_evaluate);
        additionalCancelButton = (TextView) getView().findViewById(R.id.tv_additional_cancle);
        additionalPublishButton = (TextView) getView().findViewById(R.id.tv_additonal_publish);
        limitCountText = (TextView) getView().findViewById(R.id.tv_limit_count);
        additionalLayout = (RelativeLayout) getView().findViewById(R.id.rl_additonal_evaluate);
        contentEdit = (EditText) getView().findViewById(R.id.et_course_evaluate);
        // LengthFilter cuts typed or pasted text beyond 500 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        contentEdit.setFilters(filters);
        commentLayout = (RelativeLayout) getView().findViewById(R.id.rl_comment);
        outsideView = getView().findViewById(R.id.view_out_side);
    }

    @Override
    protected int getWindowAnimation() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Either cancel button or a tap outside the panels closes the dialog without sending.
        if (R.id.tv_cancle == i || R.id.tv_additional_cancle == i || R.id.view_out_side == i) {
            dismiss();
        } else if (R.id.tv_publish == i) {
            // The text is formatted before submitEvaluate's empty check, so input that formats to
            // empty is rejected with the wrong-input message.
            submitEvaluate(scoreView.getScore(), EvaluateTextUtil.formatContent(contentEdit.getText().toString()));
        } else if (R.id.tv_additonal_publish == i) {
            submitAdditionalEvaluate(evaluateId, EvaluateTextUtil.formatContent(contentEdit.getText().toString()));
        }
    }

    /**
     * Checks run in order: empty text first, then network. Either failure shows a message and
     * leaves the dialog open with no request sent.
     */
    private void submitEvaluate(int score, String comment) {
        if (TextUtils.isEmpty(comment)) {
            showMessage(getString(R.string.evaluate_wrong_input));
            return;
        }
        if (!DpUtil.isNetworkAvailable(getActivity())) {
            showMessage(getString(R.string.no_net_please_check_setting));
            return;
        }
        // The progress bar stays visible until one of the two callbacks hides it.
        progressBar.show();
        CourseEvaluateRequest request = new CourseEvaluateRequest(courseId, score, comment);
        postAction(request, new RequestCallback<CourseEvaluate>() {
            @Override
            public void onSuccess(final CourseEvaluate courseEvaluate) {
                progressBar.hide();
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.course_evaluate_release_success), Toast.LENGTH_SHORT).show();
                // Other screens listening for UPDATE_EVALUATE_DATA can reload evaluations.
                EventBus.postEvent("UPDATE_EVALUATE_DATA");
                dismiss();
            }

            @Override
            public void onFail(RequestCallback.RequestError fail) {
                progressBar.hide();
                // A failed request also closes the dialog, then shows the error message from the
                // request.
                dismiss();
                showMessage(fail.getMessage());
            }
        });
    }

    /**
     * Same checks and callback flow as submitEvaluate, but sends the evaluation id with no score
     * and shows a different success text.
     */
    private void submitAdditionalEvaluate(int evaluateId, String comment) {
        if (TextUtils.isEmpty(comment)) {
            showMessage(getString(R.string.evaluate_wrong_input));
            return;
        }
        if (!DpUtil.isNetworkAvailable(getActivity())) {
            showMessage(getString(R.string.no_net_please_check_setting));
            return;
        }
        progressBar.show();
        AdditionalEvaluateRequest request = new AdditionalEvaluateRequest(evaluateId, comment);
        postAction(request, new RequestCallback<CourseEvaluate>() {
            @Override
            public void onSuccess(final CourseEvaluate courseEvaluate) {
                progressBar.hide();
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.additional_course_evaluate_release_success), Toast.LENGTH_SHORT).show();
                EventBus.postEvent("UPDATE_EVALUATE_DATA");
                dismiss();
            }

            @Override
            public void onFail(RequestCallback.RequestError fail) {
                progressBar.hide();
                dismiss();
                showMessage(fail.getMessage());
            }
        });
    }
}
