package com.hy.up91.android.edu.view;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hy.up91.android.edu.model.AdEntry;
import com.nd.hy.android.hermes.assist.util.PrefUtil;

/**
 * The "online" entry of the mine and discovery pages. It comes with the online configuration as
 * the JSON value "OnlineEntry" ({"title","des","icon","link"}); without one (or without a link)
 * there is no entry and the pages hide its row.
 */
public final class AdManager {

    public static final String KEY_ONLINE_ENTRY = "OnlineEntry";

    private AdManager() {
    }

    public static AdEntry getAd() {
        String json = PrefUtil.getValue(KEY_ONLINE_ENTRY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            AdEntry entry = new Gson().fromJson(json, AdEntry.class);
            return entry == null || TextUtils.isEmpty(entry.getLink()) ? null : entry;
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static AdEntry getOnlineEntry() {
        return getAd();
    }
}
