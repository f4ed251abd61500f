/*
 * Turns a plugin page URI into the concrete URL to load, using the page-controller map read from
 * "/app/page_controller.json" through the app's JSON factory. parsePlugin picks the controller
 * entry whose key is a prefix of the page URL, then walks that entry's candidate items in order.
 * For each item it asks getMatchUrl whether the item's match conditions hold for the URI's
 * parameters. The first item that yields a non-empty page is passed to refactUriParam, which adds
 * the plugin URI's extra parameters. getTestData and getTestPluginData build a sample controller
 * structure as JSONObjects.
 */
package com.nd.smartcan.appfactory.virtual;

import android.net.Uri;
import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件辅助工具
 *
 */
public final class PlugInUtils {

    public PlugInUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 解析plugin://协议生成实际的加载的url
     */
    public static String parsePlugin(PageUri pageUri){

        if(pageUri == null){
            return null;
        }

        // Keys are treated as URL prefixes, and each value as a list of candidate items holding
        // "page" and "match".
        Map<String,Object> pageControllers = AppFactory.instance().getJsonFactory().getMapByPath("/app/page_controller.json");
        //找到module对应的page_controller中的</page,match>集合
        List<Map<String,Object>> mListPageUrlAndMatch = null;

        for(Map.Entry<String,Object> pageController :pageControllers.entrySet()){
            if(pageUri.getPageUrl().startsWith(pageController.getKey())) {
                mListPageUrlAndMatch = (List<Map<String,Object>>) pageController.getValue();
                break;
            }
        }

        if(mListPageUrlAndMatch != null){
            String url =null;

            // Candidates are tried in list order, so items with more match conditions must come
            // before the catch-all item whose match is empty, as in the sample data.
            for(Map<String,Object> parserObj: mListPageUrlAndMatch){
                // A null item ends the whole lookup with null rather than skipping to the next
                // candidate.
                if(parserObj == null){
                    Logger.e(PlugInUtils.class,"page_controllers.json error. Must containe one matcher item, plugin url:" + pageUri);
                    return null;
                }

                url = getMatchUrl(parserObj,pageUri.getParam());
                if(!TextUtils.isEmpty(url)) {
                    return refactUriParam(url,pageUri.getParam());
                }
            }
        }
        // Reached when no key prefixed the URL or no candidate produced a page.
        return null;
    }

    /**
     * 重构uri参数。插件url中有而page的url中没有的参数附加到page的url中
     * 参数无url decode
     * @param resBaseUrl 被加载的原始url
     * @param param 插件url中的参数表
     * @return 重构后的url
     */
    private static String refactUriParam(String resBaseUrl,Map<String,String> param){
        //被loader的界面需要的url参数
        Uri uri = Uri.parse(resBaseUrl);
        //进行需要loader的url参数重构
        Uri.Builder builder = uri.buildUpon();

        //属于用户扩展的参数
        if(param != null) {
            for(Map.Entry<String,String> entry: param.entrySet()){
                String key = entry.getKey();
                //参数必须要以uri中传过来的参数为准
                if(uri.getQueryParameter(key) == null)
                    builder.appendQueryParameter(key,entry.getValue());
            }
        }
        uri = builder.build();
        return uri.toString();
    }

    /**
     * 获取匹配的Url
     * @param item page_controller配置
     * @param urlParam 原始url参数
     * @return 实际需要加载的url
     */
    private static String getMatchUrl(Map<String,Object> item,  Map<String, String> urlParam){

        if(item == null){
            return null;
        }

        // The match map is cast unchecked, and its values are later read as strings.
        Object matchObj = item.get("match");
        String url = (String) item.get("page");
        Map<String,String> matchs = null;
        if(matchObj != null)
            matchs = (Map<String, String>) matchObj;

        //没有match,直接指向page
        if(matchs == null || matchs.isEmpty()){
            // An item without conditions matches unconditionally; the result is null if the item
            // has no "page".
            return url;
        }

        //有match需要验证，没有任何url参数时不匹配
        if(urlParam == null || urlParam.isEmpty()){
            // An item with conditions can never match a URI that carries no parameters.
            return null;
        }

        StringBuilder sb = new StringBuilder(url);
        // Every match key must be present and equal after Uri.decode on both sides; extra URI
        // parameters are allowed, so {board:B} matches {board:B, id:X}.
        for(Object matchKey : matchs.keySet()){
            String key = String.valueOf(matchKey);
            if(!urlParam.containsKey(key)){
                return null;
            }
            if(!Uri.decode(urlParam.get(key)).equals(Uri.decode(matchs.get(key)))) {
                return null;
            }
        }
        return sb.toString();
    }

    /**
     * Builds two controller entries, each ordered from most specific to least, ending with an item
     * whose match is an empty object.
     */
    private static JSONObject getTestData(){

        JSONObject obj = new JSONObject();
        JSONArray array = null;

        try {
            array = new JSONArray();

            JSONObject m1 = new JSONObject();
            m1.put("id","592571baa310bb361ac8d61d");
            m1.put("board","55af3825a3101762a54cef72");

            JSONObject m2 = new JSONObject();
            m2.put("board", "55af3825a3101762a54cef72");

            JSONObject m3 = new JSONObject();
            array.put(getTestPluginData( "react://com.nd.apf.react.native.widget/news--news_detail--board.55af3825a3101762a54cef72--id.592571baa310bb361ac8d61d",m1));
            array.put(getTestPluginData( "react://com.nd.apf.react.native.widget/news--news_detail--board.55af3825a3101762a54cef72",m2));
            array.put(getTestPluginData( "react://com.nd.apf.react.native.widget/news--news_detail",m3));

            obj.put("plugin://news/news_detail",array);


            array = new JSONArray();
            m1 = new JSONObject();
            m1.put("id", "123");
            m1.put("query", "%E8%85%BE%E8%AE%AF%E8%A7%86%E9%A2%91");

            m2 = new JSONObject();
            array.put(getTestPluginData( "react://com.nd.apf.react.native.widget/news--news_list--query.%E8%85%BE%E8%AE%AF%E8%A7%86%E9%A2%91--id.123",m1));
            array.put(getTestPluginData( "react://com.nd.apf.react.native.widget/news--news_list",m2));

            obj.put("plugin://news/news_list",array);

        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned.
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Wraps one candidate as {"page": page, "match": match}, the shape getMatchUrl reads.
     */
    private static JSONObject getTestPluginData(String page,JSONObject match) throws JSONException {

        JSONObject pageObj = new JSONObject();

        pageObj.put("page",page);
        pageObj.put("match",match);

        return pageObj;
    }
}
