/*
 * Posts page and size to the specials query and unwraps the answer in two steps. EduServer takes
 * the data out of the server entry, then the map keeps only the package list and drops totalCount.
 */
package com.hy.up91.android.edu.service;

import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.service.model.CoursePackage;
import com.hy.up91.android.edu.service.model.Special;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * The course packages (specials) of the exam-preparation server, page by page.
 */
public class SpecialService {

    public Observable<List<Special>> getSpecialList(int page, int size) {
        JSONObject body = new JSONObject();
        try {
            body.put("page", page);
            body.put("size", size);
        } catch (JSONException e) {
            return Observable.error(e);
        }
        // The type token names the whole entry, BaseEntry<CoursePackage>, because EduServer parses
        // the body as an entry before unwrapping it.
        return EduServer.<CoursePackage>post("/v1/specials/actions/query", body, new TypeToken<BaseEntry<CoursePackage>>() {
        }.getType()).map(new Func1<CoursePackage, List<Special>>() {
            @Override
            public List<Special> call(CoursePackage coursePackage) {
                return coursePackage.getSpecials();
            }
        });
    }
}
