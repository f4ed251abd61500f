/*
 * Builds a fixed list of service settings, one entry per component, and returns a new list on each
 * call to createList. Every entry is a map with two keys. "component" holds a name and namespace
 * map, and "properties" holds that component's string settings. A Stack tracks the container being
 * filled. Each entry follows the same order: push the entry, push and pop its component map, then
 * push and pop its properties map. A final pop on the entry leaves the root list on top.
 */
package com.nd.smartcan.appfactory.generate;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.businessInterface.IJsonListCreator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

public class G_app_service implements IJsonListCreator {
    /**
     * Boolean.FALSE unboxes to false, so the body never prints. The class literal still ties
     * compilation of this class to Hack.
     */
    public G_app_service() {
        // Never runs; only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Takes no input and fills containers in one fixed order. Every push is matched by a pop, and
     * the stack returns to one item, the root list, only at the end.
     */
    @Override
    public ArrayList<Object> createList() {

        // The map or list being filled is always on top of the stack.
        Stack<Object> s = new Stack<>();
        // Eight entries follow, matching the capacity argument, which only sizes the list.
        s.push(new ArrayList<>(8));
        ((ArrayList) s.peek()).add(s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("component", s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("name", "bk101");
        ((Map) s.peek()).put("namespace", "com.nd.sdp.ele");
        // This pop returns to the entry map so that "properties" becomes its sibling key.
        s.pop();
        ((Map) s.peek()).put("properties", s.push(new LinkedHashMap<String, Object>(5)));
        ((Map) s.peek()).put("base_url", "http://cloud.apihub.example");
        ((Map) s.peek()).put("lesson_raw_api", "http://webapi.learn.example");
        ((Map) s.peek()).put("notify_url", "http://www.learn.example/alipay/notify");
        ((Map) s.peek()).put("raw_api", "http://openapi.learn.example");
        ((Map) s.peek()).put("return_url", "http://www.learn.example/alipay/return");
        // Two pops: the first closes properties and the second closes the entry, restoring the
        // root list for the next add.
        s.pop();
        s.pop();
        ((ArrayList) s.peek()).add(s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("component", s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("name", "im");
        ((Map) s.peek()).put("namespace", "com.nd.social");
        s.pop();
        ((Map) s.peek()).put("properties", s.push(new LinkedHashMap<String, Object>(25)));
        ((Map) s.peek()).put("AGENT_AVATAR_SERVICE", "product_content_im_agent_avata");
        ((Map) s.peek()).put("AGENT_URL", "https://im-agent.svc.example/v0.2/api");
        ((Map) s.peek()).put("APP_MENU_URL", "https://im-tools.svc.example/v0.1");
        ((Map) s.peek()).put("CHAT_BACKGROUND_URL", "https://imconfig.svc.example/v1.0/api");
        ((Map) s.peek()).put("CHAT_ROOM_CS_SERVER_NAME", "chatroom");
        ((Map) s.peek()).put("CHAT_ROOM_URL", "https://im-chatroom.svc.example");
        ((Map) s.peek()).put("CS_SERVER_NAME", "chatroom");
        ((Map) s.peek()).put("ENTITY_GROUP_URL", "https://imcore.svc.example/v0.2/api");
        ((Map) s.peek()).put("FRIEND_URL", "https://im-friend.svc.example/v0.1");
        ((Map) s.peek()).put("GROUP_AVATAR_SERVICE", "im_group_file");
        ((Map) s.peek()).put("GROUP_URL", "https://im-group.svc.example/v0.2");
        ((Map) s.peek()).put("HISTORY_MSG_URL", "https://im-message-search.svc.example/v2.0/");
        ((Map) s.peek()).put("IM_CHAT_SERVICE", "im_conversation_file");
        ((Map) s.peek()).put("IM_CONFIG_URL", "https://im-config.svc.example");
        ((Map) s.peek()).put("IM_CONV_FILE_URL", "https://im-conv-file.svc.example/v0.2");
        ((Map) s.peek()).put("IM_GROUP_FILE_SERVICE", "im_group_file");
        ((Map) s.peek()).put("IM_GROUP_FILE_URL", "https://im-group-file.svc.example/v0.2");
        ((Map) s.peek()).put("IM_GROUP_LEVEL_H5_URL", "https://im-group-grade.svc.example");
        ((Map) s.peek()).put("IM_GROUP_ROLE_SYSTEM_H5_URL", "https://im-h5-pages.svc.example");
        ((Map) s.peek()).put("IM_LBS_HOST", "lbsim.svc.example");
        ((Map) s.peek()).put("IM_LBS_HOST_PORT", "22200");
        ((Map) s.peek()).put("IM_RECOMMEND_GROUP_URL", "https://auto-group.svc.example/v0.1/api");
        ((Map) s.peek()).put("MEETING_URL", "https://im-conference.svc.example");
        ((Map) s.peek()).put("PSP_URL", "https://imoa.corp.example/v1.8");
        ((Map) s.peek()).put("QRCODE_LOGIN_URL", "https://qrcode.corp.example/v2.0");
        s.pop();
        s.pop();
        ((ArrayList) s.peek()).add(s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("component", s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("name", "uc_component");
        ((Map) s.peek()).put("namespace", "com.nd.sdp");
        s.pop();
        ((Map) s.peek()).put("properties", s.push(new LinkedHashMap<String, Object>(9)));
        ((Map) s.peek()).put("CSAvatarInstance", "cscommon");
        ((Map) s.peek()).put("CSSessionUrl", "http://cscommon.web.svc.example/v0.1/");
        ((Map) s.peek()).put("CaptchaBaseUrl", "https://captcha.corp.example/v0.1/");
        ((Map) s.peek()).put("ContentBaseUrl", "http://cs.corp.example/v0.1/");
        ((Map) s.peek()).put("ContentDownBaseUrl", "http://cdncs.corp.example/v0.1/");
        ((Map) s.peek()).put("OXUCBaseUrl", "https://smuc.corp.example/v0.93/");
        ((Map) s.peek()).put("UCBaseUrl", "https://aqapi.corp.example/v0.93/");
        ((Map) s.peek()).put("UCNewVersionBaseUrl", "https://a.corp.example/v1.0/");
        ((Map) s.peek()).put("UCVORGBaseUrl", "https://ucvorg.corp.example/v0.1/");
        s.pop();
        s.pop();
        ((ArrayList) s.peek()).add(s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("component", s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("name", "cscom");
        ((Map) s.peek()).put("namespace", "com.nd.sdp.library");
        s.pop();
        ((Map) s.peek()).put("properties", s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("ContentBaseUrl", "http://cs.corp.example/v0.1/");
        ((Map) s.peek()).put("ContentDownBaseUrl", "http://cdncs.corp.example/v0.1/");
        s.pop();
        s.pop();
        ((ArrayList) s.peek()).add(s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("component", s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("name", "main_component");
        ((Map) s.peek()).put("namespace", "com.nd.smartcan.appfactory");
        s.pop();
        ((Map) s.peek()).put("properties", s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("exception_collection_host", "http://rlogger.oth.web.svc.example");
        ((Map) s.peek()).put("report_service_host", "https://qc-report.svc.example");
        s.pop();
        s.pop();
        ((ArrayList) s.peek()).add(s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("component", s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("name", "aggregationsearchcomponent");
        ((Map) s.peek()).put("namespace", "com.nd.sdp.component");
        s.pop();
        ((Map) s.peek()).put("properties", s.push(new LinkedHashMap<String, Object>(1)));
        ((Map) s.peek()).put("PORTAL_URL", "https://search-config.svc.example/v1.0");
        s.pop();
        s.pop();
        ((ArrayList) s.peek()).add(s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("component", s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("name", "userinfo-view-single-app");
        ((Map) s.peek()).put("namespace", "com.nd.sdp.component");
        s.pop();
        ((Map) s.peek()).put("properties", s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("host", "https://userinfo.svc.example/v0.1");
        ((Map) s.peek()).put("my_page_url", "https://mypage.social.web.svc.example/v0.1");
        s.pop();
        s.pop();
        ((ArrayList) s.peek()).add(s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("component", s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("name", "cloud-atlas-component-bussiness");
        ((Map) s.peek()).put("namespace", "com.nd.sdp.component.cloudatlas");
        s.pop();
        ((Map) s.peek()).put("properties", s.push(new LinkedHashMap<String, Object>(1)));
        ((Map) s.peek()).put("cloud_atlas_host", "http://cloud-atlas-collection.oth.web.svc.example/");
        // Closing pops for the last entry; after them the stack holds just the root list.
        s.pop();
        s.pop();
        return (ArrayList<Object>) s.peek();
    }
}
