/*
 * Posts an offset and a limit to the history records query endpoint through EduServer and blocks
 * for the HistoryRecord page.
 */
package com.hy.up91.android.edu.action;

import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.service.EduServer;
import com.hy.up91.android.edu.service.model.HistoryRecord;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;

import org.json.JSONObject;

/**
 * One page of the user's practice history: offset records skipped, at most pageSize given.
 */
public class HistoryRecordRequest implements Action<HistoryRecord> {

    private final int offset;
    private final int pageSize;

    /**
     * offset counts records, not pages: with pageSize 20, the third page starts at offset 40.
     */
    public HistoryRecordRequest(int offset, int pageSize) {
        this.offset = offset;
        this.pageSize = pageSize;
    }

    @Override
    public HistoryRecord execute() throws Exception {
        JSONObject body = new JSONObject();
        body.put("offset", offset);
        body.put("limit", pageSize);
        return EduServer.<HistoryRecord>post("/v1/history_records/actions/query", body,
                new TypeToken<BaseEntry<HistoryRecord>>() {
                }.getType()).toBlocking().single();
    }
}
