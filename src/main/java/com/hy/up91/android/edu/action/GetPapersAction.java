/*
 * Posts the paper filter, together with the current course id, to the papers query endpoint, and
 * blocks for the parsed Papers page. Every field is fixed at construction; only the course id is
 * read at execute time from the shared user state.
 */
package com.hy.up91.android.edu.action;

import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.service.EduServer;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.service.model.paper.Papers;

import org.json.JSONObject;

/**
 * One page of the current course's exam papers that match the filter (0 and status -1 match
 * all), with the user's status and scores of them when withUserData is set.
 */
public class GetPapersAction implements Action<Papers> {

    private final int areaId;
    private final int year;
    private final int paperType;
    private final int pageIndex;
    private final int pageSize;
    private final boolean withUserData;
    private final int status;

    public GetPapersAction(int areaId, int year, int paperType, int pageIndex, int pageSize,
                           boolean withUserData, int status) {
        this.areaId = areaId;
        this.year = year;
        this.paperType = paperType;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.withUserData = withUserData;
        this.status = status;
    }

    @Override
    public Papers execute() throws Exception {
        JSONObject body = new JSONObject();
        // Read at execute time, so the papers come from whichever course is current when the
        // action runs.
        body.put("course_id", AssistModule.INSTANCE.getUserState().getCourseId());
        body.put("area_id", areaId);
        body.put("year", year);
        body.put("paper_type", paperType);
        body.put("page", pageIndex);
        body.put("size", pageSize);
        // with_user_data goes as a JSON boolean; every other field goes as a number.
        body.put("with_user_data", withUserData);
        body.put("status", status);
        // Waits on the calling thread for the single reply, and throws if the stream fails.
        return EduServer.<Papers>post("/v1/papers/actions/query", body, new TypeToken<BaseEntry<Papers>>() {
        }.getType()).toBlocking().single();
    }
}
