/*
 * Stops requests for user-info components that recently failed with a not-found style error code.
 * addHttpException records such a failure for a component in the current language, both in an
 * in-memory list and in per-user shared preferences. shouldIntercept answers true while that
 * record is under one day old, and deletes it from both places once it has expired. The in-memory
 * list is loaded once at construction, while each persistence step rereads the stored list, edits
 * it and writes it back as JSON.
 */
package com.nd.sdp.userinfoview.sdk.internal.interceptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.ent.Logger2;
import com.nd.ent.LoggerFactory;
import com.nd.ent.StringUtil2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.internal.di.AppContext;
import com.nd.sdp.userinfoview.sdk.internal.di.Dagger;
import com.nd.sdp.userinfoview.sdk.internal.util.UIVSUtil;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.frame.exception.DaoException;

import dagger.Provides;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

public final class Interceptor implements IInterceptor {
    private static final String TAG = "Interceptor";

    @Inject
    @AppContext
    Context mContext;

    @Inject
    Logger2 mILog;

    /**
     * In-memory copy of the stored list, read once when the instance is built. Lookups use only
     * this copy; additions and expiries are mirrored to preferences.
     */
    private final InterceptList mSpData;

    private Interceptor() {
        // Injection must run first, since getSpData below needs mContext and mILog.
        Dagger.instance.getSDKCmp().inject(this);

        mSpData = getSpData();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public synchronized boolean shouldIntercept(String component) {
        // A null or empty component is logged and never intercepted.
        if (StringUtil2.isEmpty(component)){
            mILog.warn(TAG, "call shouldIntercept with empty component");
            return false;
        }

        boolean ret;

        long now = System.currentTimeMillis();

        if (contains(component)) {
            InterceptItem item = get(component);
            // The window is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. An item that failed at
            // 1,000,000 is still intercepted at now = 50,000,000, because 87,400,000 > 50,000,000,
            // but not at now = 90,000,000.
            if (item.getLastFailTime() + 24 * 60 * 60 * 1000 > now) {
                ret = true;
            } else {
                // Removing the expired entry lets a later failure be recorded again, since
                // addHttpException skips components still present.
                mSpData.getInterceptItems().remove(item);
                removeSp(component);
                ret = false;
            }
        } else {
            ret = false;
        }

        return ret;
    }

    @Override
    public synchronized void addHttpException(String component, DaoException e) {
        // A component already recorded for the current language is not re-recorded, so its
        // original failure time, and with it the one-day window, stays unchanged.
        if (StringUtil2.isEmpty(component) || contains(component)) {
            return;
        }

        if (e == null || e.getExtraErrorInfo() == null) {
            return;
        }

        String code = e.getExtraErrorInfo().getCode();
        mILog.debug(TAG, "addHttpException code=[" + code + "]");

        if (StringUtil2.isEmpty(code)) {
            return;
        }

        // Only these three codes, compared ignoring case, mark a component for interception. Any
        // other code leaves the component unrecorded, so it keeps being requested.
        if ("USERINFO/SERVICE_NOT_FOUND".equalsIgnoreCase(code) ||
                "USERINFO/TEMPLATE_COMPONENT_NOT_EXIST".equalsIgnoreCase(code) ||
                "USERINFO/TEMPLATE_NOT_EXIST".equalsIgnoreCase(code)) {
            long now = System.currentTimeMillis();

            InterceptItem item = new InterceptItem();
            item.setComponent(component);
            item.setLanguage(UIVSUtil.getLanguage());
            item.setLastFailTime(now);
            mSpData.getInterceptItems().add(item);
            addSp(component, now);
        }
    }

    /**
     * Returns the first entry matching both the component and the current language, or null.
     * shouldIntercept calls it only after contains has found a match.
     */
    private InterceptItem get(String component) {
        for (InterceptItem item : mSpData.getInterceptItems()) {
            if (StringUtil2.isEqual(item.getComponent(), component)
                    && StringUtil2.isEqual(item.getLanguage(), UIVSUtil.getLanguage())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Uses the same match rule as get, and returns false for a missing or empty list.
     */
    private boolean contains(String component) {
        if (mSpData.getInterceptItems() == null || mSpData.getInterceptItems().isEmpty()) {
            return false;
        }

        for (InterceptItem item : mSpData.getInterceptItems()) {
            if (StringUtil2.isEqual(item.getComponent(), component)
                    && StringUtil2.isEqual(item.getLanguage(), UIVSUtil.getLanguage())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears any stored entry for this component and language first, then rereads the list and
     * appends. This path therefore leaves one stored entry per pair.
     */
    private void addSp(String component, long now) {
        removeSp(component);

        InterceptList list = getSpData();
        List<InterceptItem> itemList = list.getInterceptItems();

        InterceptItem item = new InterceptItem();
        item.setComponent(component);
        item.setLanguage(UIVSUtil.getLanguage());
        item.setLastFailTime(now);

        itemList.add(item);
        write2Sp(list);
    }

    /**
     * Rereads the current user's stored list and drops only the first entry matching the component
     * and current language. The list is written back even when nothing matched.
     */
    private void removeSp(String component) {
        InterceptList list = getSpData();
        String lang = UIVSUtil.getLanguage();
        Iterator<InterceptItem> it = list.getInterceptItems().iterator();
        while (it.hasNext()) {
            InterceptItem item = it.next();
            if (item.getComponent().equals(component) && item.getLanguage().equals(lang)) {
                it.remove();
                break;
            }
        }
        write2Sp(list);
    }

    @SuppressLint("ApplySharedPref")
    private void write2Sp(InterceptList itemList) {
        try {
            SharedPreferences prefs = mContext.getSharedPreferences("user-info-view",
                    Context.MODE_PRIVATE);

            ObjectMapper mapper = new ObjectMapper();
            String json = mapper.writeValueAsString(itemList);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(getCurrentInterceptorLogName(), json);
            editor.commit();// write synchronously
        } catch (JsonProcessingException e) {
            mILog.warnWithError(TAG, LoggerFactory.safeMessage(e), e);
        }
    }

    @NonNull
    private InterceptList getSpData() {
        SharedPreferences prefs = mContext.getSharedPreferences("user-info-view",
                Context.MODE_PRIVATE);
        String json = prefs.getString(getCurrentInterceptorLogName(), "");
        ObjectMapper mapper = new ObjectMapper();
        InterceptList list = null;
        try {
            list = mapper.readValue(json, InterceptList.class);
        } catch (IOException e) {
            mILog.warnWithError(TAG, LoggerFactory.safeMessage(e), e);
        }

        if (list == null) {
            mILog.debug(TAG, "create sp data");
            list = new InterceptList();
            list.setInterceptItems(new ArrayList<InterceptItem>());
        }
        return list;
    }

    /**
     * The key is "interception_log_list_" followed by the current user id, so each user keeps a
     * separate failure list.
     */
    private String getCurrentInterceptorLogName() {
        return String.format(Locale.getDefault(), "interception_log_list_%d", UCManager.getInstance().getCurrentUserId());
    }

    @dagger.Module
    public static class Module {
        public Module() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Provides
        @Singleton
        IInterceptor interceptor() {
            return new Interceptor();
        }
    }
}
