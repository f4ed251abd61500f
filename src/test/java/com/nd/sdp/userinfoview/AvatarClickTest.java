/*
 * Checks what clicking the avatar in a user info group view does. A test component, Recorder, is
 * added to the demo entries. On init it registers for the pre-click hook event and the default
 * avatar click event. Every event it receives goes into a static list. Its hook answer says
 * whether the click was handled, taken from a static flag. With the flag false, the hook runs
 * first and then the default event; with it true, only the hook runs. The static list and flag are
 * shared by all instances.
 */
package com.nd.sdp.userinfoview;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.sdp.userinfoview.group.IUserInfoGroupView;
import com.nd.sdp.userinfoview.group.di.UserInfoGroupDagger;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.HandlerEventInfo;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.demo.ComponentEntryUtil;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvatarClickTest {

    /** Receives the avatar events; answers the hook with handled = sHandle. */
    public static class Recorder extends ComponentBase {
        /**
         * Static, so the test can read it without holding the instance the factory creates. It is
         * cleared before use because it outlives each test.
         */
        static final List<String> calls = new ArrayList<String>();
        static boolean sHandle;

        @Override
        public void onInit() {
            // Events are bound to methods by name, so onPre and onClick must keep these names and
            // the (Context, MapScriptable) signature.
            AppFactory.instance().registerEvent(getContext(), "uiv_click_avatar_pre", getId(), "onPre");
            AppFactory.instance().registerEvent(getContext(), "uv_on_click_person_avatar", getId(), "onClick");
        }

        /**
         * Records "pre:uid/component". It answers with the uiv_click_avatar_pre_result flag; true
         * means the click was handled.
         */
        public MapScriptable onPre(Context context, MapScriptable param) {
            calls.add("pre:" + param.get("uid") + "/" + param.get("component"));
            MapScriptable result = new MapScriptable();
            result.put("uiv_click_avatar_pre_result", sHandle);
            return result;
        }

        /**
         * Records only the uid. The null return carries no answer back.
         */
        public MapScriptable onClick(Context context, MapScriptable param) {
            calls.add("click:" + param.get("uid"));
            return null;
        }

        @Override
        public void onDestroy() {
        }

        /**
         * These page methods are required by ComponentBase. The recorder opens no pages, so they
         * do nothing.
         */
        @Override
        public PageWrapper getPage(Context context, PageUri pageUri) {
            return null;
        }

        @Override
        public void goPage(Context context, PageUri pageUri) {
        }

        @Override
        public void goPageForResult(PageUri pageUri, ICallBackListener callBackListener) {
        }
    }

    /**
     * Depth-first search that returns the first ImageView in child order, or null when none
     * exists.
     */
    private static ImageView avatar(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = avatar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // UIV-04: avatar click
    @Test
    public void clickFiresHookThenDefaultEventUnlessHandled() throws Exception {
        // Copies the default entries so the shared map is not changed. The copy is a
        // LinkedHashMap, so insertion order is kept.
        Map<String, ComponentEntry> entries = new LinkedHashMap<String, ComponentEntry>(ComponentEntryUtil.instance().componentEntryMap);
        entries.put("test.uiv.recorder", new ComponentEntry("test.uiv", "recorder", Recorder.class.getName(),
                new ArrayList<HandlerEventInfo>(), new HashMap<String, Object>()));
        Application app = UivTestSupport.start(entries);
        Recorder.calls.clear();

        // "C01" and 751 come back in the hook's record as the component and the uid.
        IUserInfoGroupView groupView = UserInfoGroupDagger.instance.getUserInfoGroupCmp().manager()
                .getGroupView(app, "C01", 751, null, 600, null);
        ImageView avatar = avatar(groupView.getView());

        // Unhandled: the hook must come first and then the default click event, so the test waits
        // for two records.
        Recorder.sHandle = false;
        avatar.performClick();
        UivTestSupport.waitFor(() -> Recorder.calls.size() >= 2);
        assertEquals("[pre:751/C01, click:751]", Recorder.calls.toString());

        Recorder.calls.clear();
        Recorder.sHandle = true;
        avatar.performClick();
        // The wait condition never becomes true. The list must then hold only the hook's record,
        // because a handled click suppresses the default event.
        UivTestSupport.waitFor(() -> false);
        assertEquals("[pre:751/C01]", Recorder.calls.toString());
    }
}
