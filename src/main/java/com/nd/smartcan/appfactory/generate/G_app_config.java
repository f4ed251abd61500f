/*
 * Builds a fixed, nested app-configuration tree of maps, lists and values, and returns a fresh
 * copy on every call to createMap. A Stack holds the path from the root map down to the container
 * being filled. Each nested container is pushed as it is inserted into its parent and popped once
 * its contents are written. The root map is the only item left on the stack at the end.
 * LinkedHashMap keeps keys in insertion order, so any output made from the result lists keys in
 * the order they are put here.
 */
package com.nd.smartcan.appfactory.generate;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.businessInterface.IJsonMapCreator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

public class G_app_config implements IJsonMapCreator {
    /**
     * Boolean.FALSE unboxes to false at run time, so the print never happens, but the class
     * literal still makes this class depend on Hack when it is compiled.
     */
    public G_app_config() {
        // Never runs; only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Writes every entry in one straight pass with no input. Each push must be undone by exactly
     * one pop before the parent gets its next entry, or later keys land in the wrong container. A
     * mismatch can also throw ClassCastException where a list is cast to Map.
     */
    @Override
    public Map<String, Object> createMap() {

        // The map or list being filled is always on top of the stack.
        Stack<Object> s = new Stack<>();
        // The capacity argument equals the number of entries that follow: 24 root keys here and 18
        // in the android map below. It only sizes the table and does not limit it.
        s.push(new LinkedHashMap<String, Object>(24));
        ((Map) s.peek()).put("android", s.push(new ArrayList<>(1)));
        ((ArrayList) s.peek()).add(s.push(new LinkedHashMap<String, Object>(18)));
        ((Map) s.peek()).put("android_lancher_icon", "");
        ((Map) s.peek()).put("notice", "");
        ((Map) s.peek()).put("strictMode.open_strictmode_ActivityLeaks", "");
        ((Map) s.peek()).put("strictMode.open_strictmode_CleartextNetwork", "");
        ((Map) s.peek()).put("strictMode.open_strictmode_ContentUriWithoutPermission", "");
        ((Map) s.peek()).put("strictMode.open_strictmode_CustomSlowCalls", "");
        ((Map) s.peek()).put("strictMode.open_strictmode_FileUriExposure", "");
        ((Map) s.peek()).put("strictMode.open_strictmode_LeakedClosableObjects", "");
        ((Map) s.peek()).put("strictMode.open_strictmode_LeakedRegistrationObjects", "");
        ((Map) s.peek()).put("strictMode.open_strictmode_LeakedSqlLiteObjects", "");
        ((Map) s.peek()).put("strictMode.open_strictmode_ResourceMismatches", "");
        ((Map) s.peek()).put("strictMode.open_strictmode_disk_read", "");
        ((Map) s.peek()).put("strictMode.open_strictmode_disk_write", "");
        ((Map) s.peek()).put("strictMode.open_strictmode_network", "");
        ((Map) s.peek()).put("strictMode.open_strictmode_penaltyDialog", "");
        ((Map) s.peek()).put("strictMode.open_strictmode_penaltyDropBox", "");
        ((Map) s.peek()).put("strictMode.open_strictmode_penaltyFlashScreen", "");
        ((Map) s.peek()).put("versionMinSdk", "");
        // The first pop leaves the android map and the second leaves its one-element list,
        // bringing the root back to the top.
        s.pop();
        s.pop();
        ((Map) s.peek()).put("appid", "");
        ((Map) s.peek()).put("assemble_mode", "");
        ((Map) s.peek()).put("build_time", 1501742613611L);
        ((Map) s.peek()).put("cs_offline_host", "http://cs-offline.bd.web.svc.example");
        ((Map) s.peek()).put("dns_enable", "true");
        ((Map) s.peek()).put("env", "8");
        ((Map) s.peek()).put("env_client", "preproduction");
        ((Map) s.peek()).put("history_url", "https://app-history-server.svc.example/");
        ((Map) s.peek()).put("i18n", s.push(new LinkedHashMap<String, Object>(1)));
        ((Map) s.peek()).put("zh-CN", "简体（大陆）");
        s.pop();
        ((Map) s.peek()).put("iOSUsageDescription", s.push(new ArrayList<>(1)));
        ((ArrayList) s.peek()).add(s.push(new LinkedHashMap<String, Object>(5)));
        ((Map) s.peek()).put("NSCameraUsageDescription", "App需要您的同意，才能访问相机");
        ((Map) s.peek()).put("NSLocationAlwaysUsageDescription", "可根据您的地理位置信息，提供精准服务");
        ((Map) s.peek()).put("NSMicrophoneUsageDescription", "App需要您的同意，才能访问麦克风");
        ((Map) s.peek()).put("NSPhotoLibraryUsageDescription", "App需要您的同意，才能访问相册");
        ((Map) s.peek()).put("NSRemindersUsageDescription", "App需要您的同意，才能访问提醒事项");
        s.pop();
        s.pop();
        ((Map) s.peek()).put("ios", s.push(new ArrayList<>(1)));
        ((ArrayList) s.peek()).add(s.push(new LinkedHashMap<String, Object>(5)));
        ((Map) s.peek()).put("UIFileSharing", "");
        ((Map) s.peek()).put("ios_ats_arbitrary", "");
        ((Map) s.peek()).put("ios_standard_architecture", "");
        ((Map) s.peek()).put("pad", "");
        ((Map) s.peek()).put("versionMinSdk", "");
        s.pop();
        s.pop();
        ((Map) s.peek()).put("label", "");
        ((Map) s.peek()).put("language", s.push(new ArrayList<>(1)));
        ((ArrayList) s.peek()).add(s.push(new LinkedHashMap<String, Object>(3)));
        ((Map) s.peek()).put("alias", s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("android", "zh-CN");
        ((Map) s.peek()).put("ios", "zh-Hans");
        s.pop();
        ((Map) s.peek()).put("display", "简体（大陆）");
        ((Map) s.peek()).put("name", "zh-CN");
        s.pop();
        s.pop();
        ((Map) s.peek()).put("language_default", s.push(new LinkedHashMap<String, Object>(3)));
        ((Map) s.peek()).put("chs", "zh-CN");
        ((Map) s.peek()).put("default", "zh-CN");
        ((Map) s.peek()).put("zh", "zh-CN");
        s.pop();
        ((Map) s.peek()).put("language_enable", s.push(new ArrayList<>(1)));
        ((ArrayList) s.peek()).add("zh-CN");
        s.pop();
        ((Map) s.peek()).put("language_group", s.push(new ArrayList<>(1)));
        ((ArrayList) s.peek()).add(s.push(new ArrayList<>(1)));
        ((ArrayList) s.peek()).add("zh-CN");
        s.pop();
        s.pop();
        ((Map) s.peek()).put("language_list", s.push(new ArrayList<>(7)));
        ((ArrayList) s.peek()).add(s.push(new LinkedHashMap<String, Object>(3)));
        ((Map) s.peek()).put("alias", s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("android", "en");
        ((Map) s.peek()).put("ios", "en");
        s.pop();
        ((Map) s.peek()).put("display", "English");
        ((Map) s.peek()).put("name", "en");
        s.pop();
        ((ArrayList) s.peek()).add(s.push(new LinkedHashMap<String, Object>(3)));
        ((Map) s.peek()).put("alias", s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("android", "zh-CN");
        ((Map) s.peek()).put("ios", "zh-Hans");
        s.pop();
        ((Map) s.peek()).put("display", "简体（大陆）");
        ((Map) s.peek()).put("name", "zh-CN");
        s.pop();
        ((ArrayList) s.peek()).add(s.push(new LinkedHashMap<String, Object>(3)));
        ((Map) s.peek()).put("alias", s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("android", "zh-HK");
        ((Map) s.peek()).put("ios", "zh-Hant-HK");
        s.pop();
        ((Map) s.peek()).put("display", "繁体（香港）");
        ((Map) s.peek()).put("name", "zh-HK");
        s.pop();
        ((ArrayList) s.peek()).add(s.push(new LinkedHashMap<String, Object>(3)));
        ((Map) s.peek()).put("alias", s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("android", "zh-TW");
        ((Map) s.peek()).put("ios", "zh-Hant");
        s.pop();
        ((Map) s.peek()).put("display", "繁体（台湾）");
        ((Map) s.peek()).put("name", "zh-TW");
        s.pop();
        ((ArrayList) s.peek()).add(s.push(new LinkedHashMap<String, Object>(3)));
        ((Map) s.peek()).put("alias", s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("android", "in");
        ((Map) s.peek()).put("ios", "id");
        s.pop();
        ((Map) s.peek()).put("display", "Indonesia");
        ((Map) s.peek()).put("name", "id");
        s.pop();
        ((ArrayList) s.peek()).add(s.push(new LinkedHashMap<String, Object>(3)));
        ((Map) s.peek()).put("alias", s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("android", "th");
        ((Map) s.peek()).put("ios", "th");
        s.pop();
        ((Map) s.peek()).put("display", "ไทย");
        ((Map) s.peek()).put("name", "th");
        s.pop();
        ((ArrayList) s.peek()).add(s.push(new LinkedHashMap<String, Object>(3)));
        ((Map) s.peek()).put("alias", s.push(new LinkedHashMap<String, Object>(2)));
        ((Map) s.peek()).put("android", "ar");
        ((Map) s.peek()).put("ios", "ar");
        s.pop();
        ((Map) s.peek()).put("display", "عربي");
        ((Map) s.peek()).put("name", "ar");
        s.pop();
        // This pop closes language_list itself, since each entry's own pop came just before it.
        s.pop();
        ((Map) s.peek()).put("launcher", "cmp://com.nd.sdp.ele.bk101/beikao_splash");
        ((Map) s.peek()).put("lite_app_host", "https://lite-app-server.svc.example/");
        ((Map) s.peek()).put("scope", "component_function");
        ((Map) s.peek()).put("stage", "release");
        ((Map) s.peek()).put("strictModel", "false");
        ((Map) s.peek()).put("update_host", "https://portal-android-grey.svc.example/");
        return (Map<String, Object>) s.peek();
    }
}
