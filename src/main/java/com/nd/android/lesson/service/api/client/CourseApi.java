package com.nd.android.lesson.service.api.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.AddressWrapper;
import com.nd.android.lesson.model.Coupon;
import com.nd.android.lesson.model.UserAccountInfo;
import com.nd.android.lesson.model.WechatPayOrder;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Course calls to the course server (AppConfig.lessonRawApi).
 */
public class CourseApi {

    /**
     * The exam types (courses) open to the user.
     */
    public static Observable<BaseEntry<List<String>>> getCourseList(long uid) {
        return get("/v1/users/" + uid + "/courses", new TypeToken<BaseEntry<List<String>>>() {
        }.getType());
    }

    /** A course with its catalog, its evaluation summary and the first page of evaluations. */
    public static Observable<BaseEntry<CourseDetail>> getCourseDetail(long courseId) {
        return get("/v1/courses/" + courseId, new TypeToken<BaseEntry<CourseDetail>>() {
        }.getType());
    }

    /** One page (from 1) of the courses a coupon can be used for. */
    public static Observable<BaseEntry<CourseRecommendedList>> getCouponCourses(int couponId, int size, int page) {
        return get("/v1/coupons/" + couponId + "/courses?size=" + size + "&page=" + page,
                new TypeToken<BaseEntry<CourseRecommendedList>>() {
                }.getType());
    }

    /** One page (from 1) of a course's evaluations; hasContent leaves out those without text. */
    public static Observable<BaseEntry<CourseEvaluates>> getEvaluates(long courseId, int size, int page, boolean hasContent) {
        return get("/v1/courses/" + courseId + "/evaluates?size=" + size + "&page=" + page + "&has_content=" + hasContent,
                new TypeToken<BaseEntry<CourseEvaluates>>() {
                }.getType());
    }

    /** Places an order; the server sets its amount and status (1: paid, the course is open). */
    public static Observable<BaseEntry<OrderInfoResponse>> createOrder(OrderInfoRequest request) {
        return post("/v1/orders", request, new TypeToken<BaseEntry<OrderInfoResponse>>() {
        }.getType());
    }

    /** The user's balance and the best coupon for a course at an amount (in fen). */
    public static Observable<BaseEntry<UserAccountInfo>> getUserAccount(long courseId, int amount) {
        return get("/v1/users/account?course_id=" + courseId + "&amount=" + amount, new TypeToken<BaseEntry<UserAccountInfo>>() {
        }.getType());
    }

    /** The user's coupons. */
    public static Observable<BaseEntry<List<Coupon>>> getCoupons(long courseId, int amount) {
        return get("/v1/users/coupons?course_id=" + courseId + "&amount=" + amount, new TypeToken<BaseEntry<List<Coupon>>>() {
        }.getType());
    }

    /** The user's shipping addresses. */
    public static Observable<BaseEntry<AddressWrapper>> getAddresses() {
        return get("/v1/users/addresses", new TypeToken<BaseEntry<AddressWrapper>>() {
        }.getType());
    }

    /** The WeChat prepay order of an order that waits for payment. */
    public static Observable<BaseEntry<WechatPayOrder>> getWechatPayOrder(String orderId) {
        return post("/v1/orders/" + orderId + "/wechat", new HashMap<String, Object>(), new TypeToken<BaseEntry<WechatPayOrder>>() {
        }.getType());
    }

    /** The user's evaluation of a course: a score of 1 to 5 and a text. */
    public static Observable<BaseEntry<CourseEvaluate>> evaluate(int courseId, int score, String content) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("score", score);
        body.put("content", content);
        return post("/v1/courses/" + courseId + "/evaluates", body, new TypeToken<BaseEntry<CourseEvaluate>>() {
        }.getType());
    }

    /** An add-on text to an evaluation the user wrote before. */
    public static Observable<BaseEntry<CourseEvaluate>> addToEvaluate(int evaluateId, String content) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("content", content);
        return post("/v1/evaluates/" + evaluateId + "/additional", body, new TypeToken<BaseEntry<CourseEvaluate>>() {
        }.getType());
    }

    /**
     * POSTs body as JSON to path of the course server when subscribed and reads the answer's envelope.
     */
    static <T> Observable<T> post(final String path, final Object body, final Type type) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.lessonRawApi.replaceFirst("/+$", "") + path).openConnection();
                try {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    out.write(new Gson().toJson(body).getBytes("UTF-8"));
                    out.close();
                    return read(connection, path, type);
                } finally {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * GETs path from the course server when subscribed and reads the answer's envelope.
     */
    public static <T> Observable<T> get(final String path, final Type type) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.lessonRawApi.replaceFirst("/+$", "") + path).openConnection();
                try {
                    return read(connection, path, type);
                } finally {
                    connection.disconnect();
                }
            }
        });
    }

    static <T> T read(HttpURLConnection connection, String path, Type type) throws IOException {
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            throw new IllegalStateException(path + ": HTTP " + code);
        }
        Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
        try {
            return new Gson().fromJson(reader, type);
        } finally {
            reader.close();
        }
    }
}
