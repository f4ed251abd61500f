package com.hy.up91.android.edu.action;

import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.service.EduServer;
import com.hy.up91.android.edu.service.model.ShareConfig;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;

import org.json.JSONObject;

/**
 * Asks the server what a share of the course to WeChat Moments shows: title, link and QR image.
 */
public class ShareConfigRequest implements Action<ShareConfig> {

    private final int courseId;

    public ShareConfigRequest(int courseId) {
        this.courseId = courseId;
    }

    @Override
    public ShareConfig execute() throws Exception {
        JSONObject body = new JSONObject();
        body.put("course_id", courseId);
        return EduServer.<ShareConfig>post("/v1/share_configs/actions/query", body, new TypeToken<BaseEntry<ShareConfig>>() {
        }.getType()).toBlocking().single();
    }
}
