/*
 * Puts the page and size into a JSON body and posts it to the specials query endpoint through
 * EduServer. It then waits for the reply, which the TypeToken describes as a CoursePackage wrapped
 * in a BaseEntry.
 */
package com.hy.up91.android.edu.action;

import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.service.EduServer;
import com.hy.up91.android.edu.service.model.CoursePackage;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;

import org.json.JSONObject;

/**
 * One page of the course packages: page pageIndex (from 0) of pageSize packages.
 */
public class CoursePackageRequest implements Action<CoursePackage> {

    private final int pageIndex;
    private final int pageSize;

    public CoursePackageRequest(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public CoursePackage execute() throws Exception {
        JSONObject body = new JSONObject();
        body.put("page", pageIndex);
        body.put("size", pageSize);
        // toBlocking().single() holds the calling thread until the one result arrives, and throws
        // if the stream fails or gives no item.
        return EduServer.<CoursePackage>post("/v1/specials/actions/query", body,
                new TypeToken<BaseEntry<CoursePackage>>() {
                }.getType()).toBlocking().single();
    }
}
