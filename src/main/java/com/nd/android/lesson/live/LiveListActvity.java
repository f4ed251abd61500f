/*
 * Shows the project's live schedule as a list, one row per schedule built from title, live date
 * and live time. On create it requests the schedules for the project id, with the fixed arguments
 * 20 and 1 and three flags. The request runs on the io scheduler and the result is handled on the
 * main thread. The subscription is kept in a field so that onDestroy can unsubscribe, which stops
 * a late response from reaching the finished activity. Errors only show their message.
 */
package com.nd.android.lesson.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.service.api.request.CourseApi;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 全部直播：项目的直播课表，每行一节直播的课程名与时间。
 */
public class LiveListActvity extends AssistActivity {

    /**
     * Assigned in afterCreate and released in onDestroy, and null if afterCreate never ran.
     */
    private Subscription mSubscription;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LiveListActvity.class));
    }

    @Override
    protected int getLayoutId() {
        // Reuses the my-course layout, whose header title, back button and list ids are looked up
        // below.
        return R.layout.activity_my_course;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.live_all);
        findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ListView list = (ListView) findViewById(R.id.lv_my_course);
        mSubscription = CourseApi.getLiveSchedules(AssistManager.getInstance().getProjectId(), true, false, 20, 1, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LiveCourseSchedules>>() {
                    @Override
                    public void call(List<LiveCourseSchedules> schedules) {
                        List<String> rows = new ArrayList<String>();
                        for (LiveCourseSchedules s : schedules) {
                            // Example: title "Math", date "今天" and time "19:00" give "Math  今天
                            // 19:00", with two spaces after the title. A null part shows as the
                            // text "null".
                            rows.add(s.getTitle() + "  " + s.getLiveDate() + " " + s.getLiveTime());
                        }
                        list.setAdapter(new ArrayAdapter<String>(LiveListActvity.this,
                                android.R.layout.simple_list_item_1, rows));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showMessage(throwable.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Guards the case where afterCreate never assigned the subscription.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
