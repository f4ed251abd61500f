/*
 * Loads the current user's messages in one request and lists them. A Callable built on subscribe
 * runs on the io scheduler. It opens a GET connection to the base URL plus
 * /v1/users/{uid}/messages, rejects any non-2xx status, and parses the UTF-8 body with Gson into a
 * BaseEntry. It then returns that entry's data. The list is delivered on the main thread to a new
 * MyMsgAdapter. Any exception along the way, HTTP, I/O or parsing, reaches the error action and is
 * shown as a message.
 */
package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.service.model.Message;
import com.hy.up91.android.edu.view.adapter.MyMsgAdapter;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.up591.android.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The user's in-app messages from the exam-preparation server (AppConfig.baseUrl), newest first.
 */
public class MyMsgActivity extends SingleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_msg;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.my_messages);
        // The header back button closes the screen.
        findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ListView list = (ListView) findViewById(R.id.lv_my_msg);
        // fromCallable defers the request until subscription, and the callable's exceptions become
        // onError.
        Observable.fromCallable(new Callable<List<Message.MessageItem>>() {
            @Override
            public List<Message.MessageItem> call() throws IOException {
                // The uid is placed into the path as AssistManager returns it; with no request
                // method set, HttpURLConnection sends a GET.
                HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.baseUrl + "/v1/users/"
                        + AssistManager.getInstance().getUid() + "/messages").openConnection();
                try {
                    // Integer division groups the status: 200 or 204 give 2 and pass, while 304
                    // gives 3 and 500 gives 5 and throw.
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new IOException("messages: HTTP " + connection.getResponseCode());
                    }
                    Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                    try {
                        BaseEntry<List<Message.MessageItem>> entry = new Gson().fromJson(reader,
                                new TypeToken<BaseEntry<List<Message.MessageItem>>>() {
                                }.getType());
                        // Whatever getDataOrError throws leaves the callable and reaches the error
                        // action below.
                        return entry.getDataOrError();
                    } finally {
                        // The reader is closed in the inner finally, before the outer finally
                        // disconnects.
                        reader.close();
                    }
                } finally {
                    connection.disconnect();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Message.MessageItem>>() {
            @Override
            public void call(List<Message.MessageItem> messages) {
                // A fresh adapter is attached for each result.
                list.setAdapter(new MyMsgAdapter(MyMsgActivity.this, messages));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure only the message is shown, and the list stays without an adapter.
                showMessage(throwable.getMessage());
            }
        });
    }
}
