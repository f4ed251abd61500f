/*
 * Shows one list screen. It is headed "my books" when started with tab 1 and "my courses"
 * otherwise. The list is filled with the strings the course API returns for the signed-in user's
 * id. The request runs on the io scheduler and its result or error is handled on the main thread.
 * There the list gets a one-line adapter, or the error text is shown as a message. The tab only
 * changes the title, and the same request is made for both.
 */
package com.nd.android.lesson.course.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.service.api.client.CourseApi;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The user's courses (tab 0) or bought books (tab 1), as the course server lists them.
 */
public class MyCourseActivity extends AssistActivity {

    public static void start(Context context) {
        // Opens on tab 0, so the header shows the courses title.
        start(context, 0);
    }

    public static void start(Context context, int tab) {
        // The tab travels in the "tab" extra that afterCreate reads, and any value other than 1
        // gets the courses title.
        context.startActivity(new Intent(context, MyCourseActivity.class).putExtra("tab", tab));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_course;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        // A missing extra defaults to 0, so only an explicit 1 picks the books title.
        boolean books = getIntent().getIntExtra("tab", 0) == 1;
        ((TextView) findViewById(R.id.tv_header_title)).setText(books ? R.string.my_books : R.string.my_courses);
        findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ListView list = (ListView) findViewById(R.id.lv_my_course);
        // The uid is read once here, and the list has no adapter until a response arrives.
        CourseApi.getCourseList(AssistManager.getInstance().getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseEntry<List<String>>>() {
                    @Override
                    public void call(BaseEntry<List<String>> entry) {
                        // Each string of the response becomes one row, in the order received.
                        list.setAdapter(new ArrayAdapter<String>(MyCourseActivity.this,
                                android.R.layout.simple_list_item_1, entry.getDataOrError()));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error from the request ends here, so only a message is shown and the
                        // list never gets an adapter.
                        showMessage(throwable.getMessage());
                    }
                });
    }
}
