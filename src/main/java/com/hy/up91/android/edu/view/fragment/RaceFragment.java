/*
 * Lists today's races for the current course. onInitView wires the views and starts loadRaces,
 * which posts the course id to the race query endpoint on an IO thread and hands the parsed list
 * to showRaces on the main thread. The races list and the adapter's titles are kept index-aligned
 * so a tapped row maps to its Race for ExerciseLauncher, and the pending request is dropped in
 * onDestroyView.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.service.EduServer;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.view.base.EduBaseFragment;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.up591.android.R;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 每日竞赛: the races of the current course today, from the exam-preparation server; a tap on one
 * starts answering it on the exercise screen.
 */
public class RaceFragment extends EduBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView raceList;
    private View noRaceText;
    /**
     * Backs the list rows: entry i is the Race whose title is adapter row i.
     */
    private final List<Race> races = new ArrayList<Race>();
    private ArrayAdapter<String> adapter;
    private Subscription raceSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_race;
    }

    @Override
    protected void onInitView(Bundle savedState) {
        findView(R.id.btn_back).setOnClickListener(this);
        noRaceText = findView(R.id.tv_no_race);
        raceList = findView(R.id.lv_race);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        raceList.setAdapter(adapter);
        raceList.setOnItemClickListener(this);
        loadRaces();
    }

    private void loadRaces() {
        JSONObject body = new JSONObject();
        try {
            body.put("course_id", UserStudyRecord.getCurrentCourseId());
        } catch (JSONException e) {
            // If the course id can't be put into the JSON body, no request is sent.
            return;
        }
        // The type token describes the BaseEntry envelope around the race list, which EduServer
        // uses to parse the answer.
        Observable<List<Race>> request = EduServer.post("/v1/races/actions/query", body,
                new TypeToken<BaseEntry<List<Race>>>() {
                }.getType());
        // The request runs on the IO scheduler and results arrive on the main thread, because
        // showRaces and showMessage touch views; an error shows the throwable's message.
        raceSubscription = request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Race>>() {
                    @Override
                    public void call(List<Race> data) {
                        showRaces(data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showMessage(throwable.getMessage());
                    }
                });
    }

    private void showRaces(List<Race> data) {
        // Both lists are cleared together so they never get out of step; null data is treated like
        // an empty list and shows the no-race text.
        races.clear();
        adapter.clear();
        if (data != null) {
            races.addAll(data);
            for (Race race : data) {
                adapter.add(race.getTitle());
            }
        }
        noRaceText.setVisibility(races.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops a late answer from reaching showRaces after the views are gone.
        if (raceSubscription != null) {
            raceSubscription.unsubscribe();
            raceSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ExerciseLauncher.launch(getActivity(), races.get(position), 0);
    }

    @Override
    public void onClick(View v) {
        getActivity().finish();
    }
}
