/*
 * Shows a confirmation dialog about a race exercise that was left in an unusual state. newInstance
 * packs a RaceUnusualState, a title and a content string into the arguments. afterCreate first
 * calls loadRaceData, which reads them back, fetches the cached Race or FinishRace for the current
 * user, course and race, and rewrites the content around that race's title. The positive button
 * either calls a registered OnConfirmListener or dismisses the dialog and launches the exercise at
 * the saved question position, while any other click just dismisses. onStop clears
 * RaceStateManager's unusual state unless the launch path set navigated first.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.service.cache.DataCacheManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.DensityUtil;
import com.nd.hy.android.hermes.assist.util.ScreenUtil;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.data.request.RestfulRequestParams;
import com.nd.sdp.imapp.fix.Hack;
import com.up591.android.R;
import com.up91.android.exercise.service.model.RaceUnusualState;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.state.RaceStateManager;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

public class NotifyDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private String title;

    private String content;

    private Race race;

    private FinishRace finishRace;

    private RaceUnusualState raceState;

    private TextView titleView;

    private TextView contentView;

    private TextView positiveButton;

    private TextView negativeButton;

    /**
     * Set only on the positive path that launches the exercise itself, so that onStop keeps the
     * stored unusual state for the resumed exercise.
     */
    private boolean navigated;

    private RelativeLayout dialogLayout;

    private OnConfirmListener listener;

    public NotifyDialogFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notify_dialog;
    }

    /**
     * The argument keys written here must match the ones read back in loadRaceData.
     */
    public static NotifyDialogFragment newInstance(RaceUnusualState raceState, String title, String content) {
        Bundle arg = new Bundle();
        arg.putSerializable("RACE_STATE", raceState);
        arg.putString("DIALOG_TITLE", title);
        arg.putString("DIALOG_CONTENT", content);

        NotifyDialogFragment dialog = new NotifyDialogFragment();
        dialog.setArguments(arg);
        return dialog;
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the cache key from uid, courseId and raceId, and the exercise type decides whether a
     * Race or a FinishRace is looked up. If raceState is null, title and content stay as passed.
     * If nothing is found in the cache, the dialog dismisses itself, and dismissAllowingStateLoss
     * does not throw even when state is already saved.
     */
    private void loadRaceData() {
        Bundle arg = this.getArguments();
        title = arg.getString("DIALOG_TITLE");
        content = arg.getString("DIALOG_CONTENT");
        raceState = (RaceUnusualState) arg.getSerializable("RACE_STATE");
        if (raceState != null) {
            // The user id is concatenated with an empty string so it can be passed as a string
            // parameter.
            RestfulRequestParams parms = new RestfulRequestParams("uid", "" + AssistModule.INSTANCE.getUserState().getUserId())
                    .put("courseId", raceState.getCourseId())
                    .put("raceId", raceState.getRaceId());
            if (ExerciseType.RACE_NORMAL_RESPONSE == raceState.getExerciseType()) {
                race = DataCacheManager.getInstance().get(Race.class, parms);
            } else if (ExerciseType.RACE_FINISH_RESPONSE == raceState.getExerciseType()) {
                finishRace = DataCacheManager.getInstance().get(FinishRace.class, parms);
            }

            if (race != null){
                // The found race's title fills the single placeholder of dialog_content and
                // replaces any content given to newInstance.
                content = String.format(getResources().getString(R.string.dialog_content), race.getTitle());
            } else if (finishRace != null){
                content = String.format(getResources().getString(R.string.dialog_content), finishRace.getTitle());
            } else {
                NotifyDialogFragment.this.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width is the screen width minus 48dp and the height stays as it is. For example, a
        // 1080 px screen at density 3 gives 1080 − 144 = 936 px.
        int[] widthHeightArray = ScreenUtil.getScreenSize(getActivity());
        if (getDialog() != null){
            getDialog().getWindow().setLayout(widthHeightArray[0] - DensityUtil.dpToPx(getActivity(), 48.0F), getDialog().getWindow().getAttributes().height);
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // Must run before the views are filled, because it may replace content and may dismiss the
        // dialog.
        loadRaceData();
        dialogLayout = (RelativeLayout) getView().findViewById(com.up91.android.exercise.R.id.rl_dialog);
        titleView = (TextView) getView().findViewById(com.up91.android.exercise.R.id.tv_title);
        contentView = (TextView) getView().findViewById(com.up91.android.exercise.R.id.tv_content);
        titleView.setText(title);
        contentView.setText(content);
        positiveButton = (TextView) getView().findViewById(com.up91.android.exercise.R.id.tv_positive);
        negativeButton = (TextView) getView().findViewById(com.up91.android.exercise.R.id.tv_negative);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    @Override
    protected int getWindowAnimation() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, com.up91.android.exercise.R.style.CommitExerciseDlg);
    }

    @Override
    public void onClick(View v) {
        // When a listener is set, it alone handles confirmation, and the dialog stays open unless
        // the listener closes it. Otherwise navigated is set before dismiss so onStop keeps the
        // state. The race is launched if it was found, and finishRace otherwise, and this path
        // expects raceState to have come from the arguments.
        if (v.getId() == R.id.tv_positive) {
            if (listener == null){
                navigated = true;
                NotifyDialogFragment.this.dismiss();
                if (race != null){
                    ExerciseLauncher.launch(getActivity(), race, raceState.getQuestionPosition());
                }else {
                    ExerciseLauncher.launch(getActivity(), finishRace, raceState.getQuestionPosition());
                }
            } else {
                listener.onConfirm();
            }
        } else {
            NotifyDialogFragment.this.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the dialog any other way, including the negative button, discards the stored
        // unusual state.
        if (!navigated){
            RaceStateManager.clearUnusualState();
        }
    }

    public interface OnConfirmListener{
        void onConfirm();
    }
}
